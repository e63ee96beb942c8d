// Stand-in for Tencent X5's QbSdk: the kernel here is this folder's stand-in (system WebView, TbsReaderView); it reports ready at once.
package com.tencent.smtt.sdk;

import android.content.Context;

import com.tencent.smtt.utils.TbsLogClient;

public class QbSdk {

    public interface PreInitCallback {

        void onCoreInitFinished();

        /** The stand-in kernel is always ready. */
        void onViewInitFinished(boolean isX5Core);
    }

    private static TbsListener tbsListener;
    private static TbsLogClient logClient;
    private static boolean downloadWithoutWifi;

    private QbSdk() {
    }

    public static boolean isTbsCoreInited() {
        return true;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(true);
        }
    }

    /** Kept only; no core is ever downloaded. */
    public static void setDownloadWithoutWifi(boolean allow) {
        downloadWithoutWifi = allow;
    }

    /** Kept only; with no download it gets no calls. */
    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    public static void setTbsLogClient(TbsLogClient client) {
        logClient = client;
    }
}
