package net.ellazo;

import android.webkit.URLUtil;

public class UrlUtils {

    /**
     * 是否是网络地址，直接访问服务器的地址
     *
     * @param url 网络地址
     * @return 是http或https地址时返回true
     */
    public static boolean isNetWorkUrl(String url) {
        // Only the scheme prefix is checked, ignoring case. The rest of the string is not
        // validated.
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }
}
