package sign;

import com.lzy.okgo.model.HttpParams;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.crypto.Md5Utils;

/**
 * Request signing: the MD5 of the params sorted by name ("k1=v1&k2=v2..."), followed by the app key and secret.
 */
public class SignUtils {

    public static String getSignature2(String appKey, String appSecret, HttpParams params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, List<String>> param : new TreeMap<>(params.urlParamsMap).entrySet()) {
            for (String value : param.getValue()) {
                text.append(param.getKey()).append('=').append(value).append('&');
            }
        }
        text.append("key=").append(appKey).append("&secret=").append(appSecret);
        return Md5Utils.getMessageDigest(text.toString());
    }
}
