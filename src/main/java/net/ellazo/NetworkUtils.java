/*
 * Reads the device's network state through ConnectivityManager and reports IP addresses and the
 * carrier name. The type and connection checks share getActiveNetworkInfo, and a null there counts
 * as no connection. getIpAddress enumerates interfaces on mobile and uses the Wi-Fi manager's
 * packed integer address on Wi-Fi, then logs the result. getNetWorkIp fetches the public address
 * from a web service in the background and only logs it.
 */
package net.ellazo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.util.LogUtils;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkUtils {

    /**
     * Kind of the active network.
     */
    public enum NetworkType {
        None, Wifi, Mobile, Unknown
    }

    private static android.net.NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Yields null when the connectivity service is unavailable, and callers treat that as no
        // network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * True when there is an active network that is connected.
     */
    public static boolean isConnected(Context context) {
        android.net.NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * True when there is an active network and it is available (it may still be connecting).
     */
    public static boolean isAvailable(Context context) {
        android.net.NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * True when the connected active network is the mobile (cellular) one, e.g. to warn before
     * playing video on mobile data. False on Wi-Fi or with no connection.
     */
    public static boolean isMobileConnected(Context context) {
        return getNetworkType(context) == NetworkType.Mobile;
    }

    /**
     * Type of the connected active network: Wifi, Mobile, Unknown for any other, None when not
     * connected.
     */
    public static NetworkType getNetworkType(Context context) {
        android.net.NetworkInfo info = getActiveNetworkInfo(context);
        // A network that is available but not yet connected also returns None.
        if (info == null || !info.isConnected()) {
            return NetworkType.None;
        }
        // Matches the legacy type constants, so e.g. an Ethernet or VPN connection gives Unknown.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.Wifi;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.Mobile;
            default:
                return NetworkType.Unknown;
        }
    }

    /**
     * Returns the first non-loopback IPv4 address in interface order. If only IPv6 addresses are
     * found, the last one seen is returned, because ip is overwritten on each address. Returns an
     * empty string when there are none, or an error text if enumeration fails.
     */
    private static String getLocalIpAddress() {
        String ip = "";
        try {
            List<NetworkInterface> interfaces =
                    Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> interAddrs =
                        Collections.list(intf.getInetAddresses());
                for (InetAddress interAddr : interAddrs) {
                    if (!interAddr.isLoopbackAddress()) {
                        ip = interAddr.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(ip)) // 判断IP是ipv4的还是ipv6
                        {
                            return ip;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            ip = "ip获取异常：" + e.toString();
        }
        return ip;
    }


    /**
     * 将int转换成IP地址
     *
     * @param i 输入的整型参数
     * @return 返回值
     */
    private static String intToIp(int i)

    {
        // The low byte comes first: 0x0100A8C0 gives 192.168.0.1. Masking each shifted value with
        // 0xFF drops the sign bits of a negative int.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * 获取运营商
     */
    public static String getCarrier(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Lowercased using the default locale, so compare it against lowercase names.
        return telephonyManager.getNetworkOperatorName().toLowerCase(Locale.getDefault());
    }


    /**
     * 获取当前网络的IP地址
     *
     * @return 成功时返回IP地址，未连接网络时返回空字符串
     */
    public static String getIpAddress(Context context) {
        String ip = "";
        ConnectivityManager conMann =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks for the mobile and Wi-Fi networks by type rather than the active one; mobile wins
        // when both are connected.
        android.net.NetworkInfo mobileNetworkInfo = conMann.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        android.net.NetworkInfo wifiNetworkInfo = conMann.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        String info = "";
        if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
            ip = getLocalIpAddress();
            info = "ip: --type--(mobile network):";
        } else if (wifiNetworkInfo.isConnected()) {
            @SuppressLint("WifiManagerLeak") WifiManager WifiMan =
                    (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo mWifiInfo = WifiMan.getConnectionInfo();
            int ipAddress = mWifiInfo.getIpAddress();
            ip = intToIp(ipAddress);
            info = "ip:--type-- (wifi network):";
        }
        // The log line carries the network kind label, followed by the address.
        LogUtils.d("IPInformation", "ip信息如下：" + info + ip);
        return ip;
    }


    /**
     * 获取公网ip地址
     */
    public static void getNetWorkIp() {
        // Nothing is returned; the response or error only reaches the log.
        String url = "https://ifconfig.me/all.json";
        // execute with a callback runs the request in the background, so this method returns
        // before the result arrives.
        com.lzy.okgo.OkGo.get(url).execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onError(okhttp3.Call request, okhttp3.Response response, Exception e) {
                super.onError(request, response, e);
                LogUtils.d("IPInformation", "ip信息如下：网络地址获取ip信息：失败" + e.getMessage());
            }

            @Override
            public void onSuccess(String result, okhttp3.Call request, okhttp3.Response response) {
                LogUtils.d("IPInformation",  "ip信息如下：ip:--type-- (网络接口地址获取):" + result);
            }
        });
    }



}
