/*
 * Produces a device id that stays the same across calls. getDeviceId returns the value saved in
 * shared preferences under "device_id". Only when none is saved does it derive one, from the IMEI
 * first, else from build fields and the hardware serial, else from a random UUID. Whichever source
 * wins is hashed with SHA-1, written as upper-case hex and saved, so later calls return the same
 * string without reading the hardware again.
 */
package app.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

import app.util.EmptyChecks;

public class DeviceIdUtil {

    /**
     * Writes each byte as two hex digits, padding a single digit with a leading zero (0x0A becomes
     * "0A"), so a 20-byte SHA-1 digest yields 40 characters.
     */
    private static String toHexString(byte[] binary) {
        StringBuilder md5StrBuff = new StringBuilder();
        for (byte aBinary : binary) {
            String hex = Integer.toHexString(aBinary & 0xFF);
            if (hex.length() == 1) {
                md5StrBuff.append("0");
            }
            md5StrBuff.append(hex);
        }
        return md5StrBuff.toString().toUpperCase(Locale.CHINA);
    }

    @SuppressLint("MissingPermission")
    private static String buildHardwareId() {
        // 主板
        String m_szBoardID = Build.BOARD;
        // 系统定制商
        String m_szBrand = Build.BRAND;
        // cpu指令集
        String m_szCpuAbi = Build.CPU_ABI;
        // 设备参数
        String m_szDevice = Build.DEVICE;
        // 显示版本
        String m_szDisplay = Build.DISPLAY;
        // 主机名
        String m_szFingerPrint = Build.HOST;
        // 构建ID
        String m_szId = Build.ID;
        // 硬件制造商
        String m_szManufacturer = Build.MANUFACTURER;
        // 型号
        String m_szModel = Build.MODEL;
        // 产品名称
        String m_szProduct = Build.PRODUCT;
        // 描述build的标签
        String m_szTags = Build.TAGS;
        // TYPE
        String m_szType = Build.TYPE;
        // USER
        String m_szUser = Build.USER;

        // Builds "35" followed by thirteen digits, each being one build field's length modulo 10;
        // for example, a 5-letter brand adds 5 and a 12-character model adds 2.
        String m_szDevIdShort =
                "35" + (m_szBoardID.length() % 10) + (m_szBrand.length() % 10) + (m_szCpuAbi.length() % 10)
                        + (m_szDevice.length() % 10) + (m_szDisplay.length() % 10) + (m_szFingerPrint.length() % 10)
                        + (m_szId.length() % 10) + (m_szManufacturer.length() % 10) + (m_szModel.length() % 10)
                        + (m_szProduct.length() % 10) + (m_szTags.length() % 10) + (m_szType.length() % 10)
                        + (m_szUser.length() % 10);
        // The UUID takes the short string's hash as its upper 64 bits and the serial's hash as its
        // lower 64, with dashes removed, giving 32 hex characters.
        try {
            //硬件序列号
            String serial;
            // Build.getSerial needs a phone-state permission from API 26 on; if it throws, the
            // catch returns null and getDeviceId falls back to a random id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }

            //使用硬件信息生成的ID
            String m_szLongId = new UUID(m_szDevIdShort.hashCode(), serial.hashCode()).toString().replaceAll("-", "");
            return m_szLongId;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] sha1(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.reset();
            digest.update(input.getBytes(StandardCharsets.UTF_8));
            return digest.digest();
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    @SuppressLint("MissingPermission")
    private static String getImei(Context mContext) {
        String imei = null;
        try {
            TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            imei = manager.getDeviceId();
            // An IMEI with more than ten '0' characters is treated as unusable and returns null,
            // so the hardware-based id is tried next. A missing permission or service also leaves
            // it null through the catch.
            if (imei != null) {
                char[] chars = imei.toCharArray();
                int count = 0;
                for (char aChar : chars) {
                    if (aChar == '0')
                        count++;
                }
                if (count > 10)
                    return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    private static String generateRandomId() {
        String deviceId = null;
        try {
            deviceId = UUID.randomUUID().toString();
            deviceId = deviceId.replaceAll("-", "");
            // The two leading hex characters are replaced by "id", so the result keeps the
            // 32-character length of a dash-free UUID.
            deviceId = "id" + deviceId.substring(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static String getDeviceId(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("sharedPreference", Context.MODE_PRIVATE);
        String deviceId = sharedPreferences.getString("device_id", null);
        // A saved id is returned as is; the fallback chain below runs only when nothing has been
        // saved yet.
        if (EmptyChecks.noEmpty(deviceId)) {
            return deviceId;
        }

//        imei
        deviceId = getImei(mContext);
        if (TextUtils.isEmpty(deviceId)) {
            //     设备硬件信息
            deviceId = buildHardwareId();
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateRandomId();
        }
        byte[] sha1Bytes = sha1(deviceId);
        deviceId = toHexString(sha1Bytes);
        // apply writes to disk asynchronously, but the in-memory preferences already hold the id,
        // so an immediate second call returns the same value.
        sharedPreferences.edit().putString("device_id", deviceId).apply();
        return deviceId;
    }
}
