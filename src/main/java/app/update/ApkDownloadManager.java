/*
 * Downloads an upgrade APK and hands it off for installation, through one shared instance that is
 * both the download's progress listener and the owner of a progress notification. update checks
 * its arguments, then either reuses a file that exists and whose recorded status is finished, or
 * starts a download and shows the notification. The callbacks update or clear that notification
 * and relay events to one DownloadListener. onFinish installs the file and then calls destroy to
 * detach from the task.
 */
package app.update;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import app.notify.NotifyBuilder;

import com.ixvivel.gangchang.JkyApp;
import com.ixvivel.gangchang.receiver.UpdateDownloadFinishReceiver;
import com.ixvivel.gangchang.R;

import java.io.File;

import app.session.AppHolder;
import com.lzy.okserver.ProgressListener;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.OkDownload;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import app.util.CommonUtils;
import app.util.FileUtils;
import app.util.LogUtils;
import app.util.ToastUtils;

/**
 * apk下载管理(升级)
 */
public class ApkDownloadManager implements ProgressListener<File> {
    /**
     * This same id both creates the progress notification and clears it, so both paths must use
     * this field.
     */
    private int notificationId = 6;

    private String url;

    private String savePath;

    private String saveName;

    /**
     * One instance serves every caller, and each update call overwrites url, savePath, saveName
     * and downloader.
     */
    private static ApkDownloadManager instance;

    private DownloadTask downloader;

    private DownloadListener listener;

    private NotifyBuilder notification;

    private ApkDownloadManager() {
    }

    /**
     * Does nothing if no notification was ever built; otherwise it removes the notification and
     * deletes the same channel id that showDownloadNotification sets.
     */
    private void clearNotification() {
        if (notification != null) {
            notification.clear(notificationId);
            notification.deleteNotificationChannel("com.ts.zys.update");
        }
    }

    /**
     * The sound and the 800 ms vibration play once here, while the notification itself turns sound
     * and vibration off, so later progress sends stay silent.
     */
    private void showDownloadNotification() {
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone rt = RingtoneManager.getRingtone(AppHolder.getContext(), ringtoneUri);
        if (rt != null) { // a device without a notification sound has none
            rt.play();
        }
        Vibrator vibrator = (Vibrator) AppHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(800L);
        }
        String appName = AppHolder.getContext().getString(AppHolder.getContext().getApplicationInfo().labelRes);
        String title = "正在下载升级包 - " + appName;
        notification = new NotifyBuilder(AppHolder.getContext(), notificationId);
        notification.setOngoing(true)
                .setAutoCancel(false)
                .setNotifityStyle(6)
                .setRepeat(true, 0)
                .setTitle(title)
                .setProgress(100, 0, false)
                .isSound(false)
                .isVibrate(false)
                .setChannelId("com.ts.zys.update")
                .setChannelDes("版本更新")
                .send();
    }

    public static synchronized ApkDownloadManager create() {
        if (instance == null) {
            instance = new ApkDownloadManager();
        }
        return instance;
    }

    /**
     * On Android 10 and later, it installs at once only when the context is an Application flagged
     * as in the foreground. Otherwise it posts a notification whose tap sends
     * UpdateDownloadFinishReceiver a broadcast carrying savePath and saveName. Earlier versions
     * always install directly.
     */
    private void installApk(File file1, String savePath, String saveName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (AppHolder.getContext() instanceof Application && ((JkyApp) AppHolder.getContext()).inForeground) {
                CommonUtils.InstallAPP(AppHolder.getContext(), file1);
            } else {
                Intent intentplus = new Intent(AppHolder.getContext(), UpdateDownloadFinishReceiver.class);
                intentplus.putExtra("savePath", savePath);
                intentplus.putExtra("saveName", saveName);
                // Request code 0 with FLAG_UPDATE_CURRENT means a later completion replaces the
                // extras of an earlier pending broadcast instead of adding a second one.
                PendingIntent p = PendingIntent.getBroadcast(AppHolder.getContext(), 0, intentplus, PendingIntent.FLAG_UPDATE_CURRENT);
                new NotifyBuilder(AppHolder.getContext()).setTitle("升级包下载完成 - " + AppHolder.getContext().getString(R.string.app_name)).setRepeat(true, 0).setContent("点击安装").setPendingIntent(p).setIntentType(1).send();
            }
        } else {
            CommonUtils.InstallAPP(AppHolder.getContext(), file1);
        }
    }

    private static void setTimeouts(GetRequest configuration) {
        configuration.readTimeOut(30000L);
        configuration.writeTimeOut(30000L);
        configuration.connTimeOut(30000L);
    }

    private void updateNotificationProgress(int progress) {
        if (notification != null) {
            notification.setProgress(100, progress, false).send();
        }
    }

    /**
     * Pauses the task only if its status is not yet finished, then unregisters this listener and
     * clears the notification; any exception is caught, so teardown problems do not reach the
     * caller.
     */
    public void destroy() {
        try {
            if (downloader != null) {
                // 5: 下载完成
                if (downloader.progress != null && downloader.progress.status != 5) {
                    downloader.pause();
                }
                downloader.unRegister(this);
            }
            clearNotification();
        } catch (Exception e) {

        }
    }

    @Override
    public void onError(Progress progressInfo) {
        ToastUtils.showToastShort(AppHolder.getContext(), "下载错误");
        clearNotification();
        LogUtils.e("UpdateManager", "下载错误", progressInfo.exception);
        // The listener is told about the error before this instance detaches, so UpdateInstaller
        // clears its downloading flag and will accept a new install request.
        if (listener != null) {
            listener.onDownloadError();
        }
        if (downloader != null) {
            downloader.unRegister(this);
        }
    }

    @Override
    public void onProgress(Progress progressInfo) {
        // Returning on a total of zero or less avoids a division by zero and a meaningless
        // percentage.
        if (progressInfo.totalSize <= 0) {
            return;
        }
        // The result is truncated to a whole percent: 3,500,000 of 10,000,000 bytes gives 0.35 ×
        // 100 = 35, and 9,999,000 of 10,000,000 gives 99.99, reported as 99.
        int progress = (int) ((double) progressInfo.currentSize * 1.0 / progressInfo.totalSize * 100);
        updateNotificationProgress(progress);
        if (listener != null) {
            listener.onDownloadProgress(progress);
        }
    }

    @Override
    public void onStart(Progress progressInfo) {
        if (listener != null) {
            listener.onDownloadStart();
        }
    }

    /**
     * A missing SD card only shows a warning toast, and execution continues. The three values are
     * stored before the empty check, and onFinish later reads savePath and saveName from these
     * fields.
     */
    public void update(String url, String path, String name) {
        if (!FileUtils.isSDCardAvailable()) {
            ToastUtils.showToastShort(AppHolder.getContext(), "内存卡不可用");
        }

        this.url = url;
        this.savePath = path;
        this.saveName = name;

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
            ToastUtils.showToastShort(AppHolder.getContext(), "下载错误");
            return;
        }
        File file = new File(path, name);
        Progress progress = OkDownload.getInstance().getProgress(url);
        // 5: 下载完成
        if (file.exists() && progress != null && progress.status == 5) {
            // The file is reused only when it is on disk and OkDownload's recorded progress for
            // this url reads finished; a finished record whose file was deleted falls through to a
            // new download.
            installApk(file, path, name);
        } else {
            // The callback applies the 30-second read, write and connect timeouts to the request,
            // and this instance receives the task's progress events.
            downloader = OkDownload.download(url, path, name, this, request -> setTimeouts(request));
            showDownloadNotification();
        }
    }

    /**
     * The listener is told first, then the file is installed from the stored path and name, and
     * destroy detaches and clears the notification, skipping its pause when the status already
     * reads finished.
     */
    @Override
    public void onFinish(File file, Progress progressInfo) {
        if (listener != null) {
            listener.onDownloadFinish();
        }
        installApk(file, savePath, saveName);
        destroy();
    }

    public boolean isUpdating() {
        // 2: 下载中
        return downloader != null && downloader.progress != null && downloader.progress.status == 2;
    }

    @Override
    public void onRemove(Progress progressInfo) {
        clearNotification();
    }

    /**
     * Only one listener is kept; each call replaces the previous one, and passing null stops the
     * callbacks.
     */
    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }
}
