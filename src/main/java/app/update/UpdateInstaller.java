/*
 * Starts an upgrade download through the shared ApkDownloadManager and turns away a second request
 * while one is running. A single instance keeps the most recent Activity, which it uses for toasts
 * and to reach the app data directory. It registers itself as the manager's listener, so start,
 * finish and error events set and clear its downloading flag.
 */
package app.update;

import android.app.Activity;

import com.ixvivel.gangchang.JkyApp;

import app.model4.UpdateInfo;
import app.util.FileUtils;
import app.util.ToastUtils;

public class UpdateInstaller implements DownloadListener {
    private Activity activity;

    private boolean downloading;

    private static UpdateInstaller instance;

    private UpdateInstaller(Activity activity) {
        this.activity = activity;
    }

    /**
     * The SD card is checked before the manager is touched, and the APK is saved under the app's
     * appDataDir with the file name taken from UpdateInfo.
     */
    private void startDownload(UpdateInfo ret) {
        if (FileUtils.isSDCardAvailable()) {
            ApkDownloadManager manager = ApkDownloadManager.create();
            manager.setDownloadListener(this);
            manager.update(ret.getDownload_url(), ((JkyApp) activity.getApplication()).appDataDir, ret.getApk_name());
        } else {
            ToastUtils.showToastShort(activity, "升级失败，内存卡不可用");
        }
    }

    /**
     * Each call replaces the held Activity, so toasts and the data directory come from whichever
     * Activity asked last.
     */
    public static UpdateInstaller getInstance(Activity activity) {
        if (instance == null) {
            instance = new UpdateInstaller(activity);
        } else {
            instance.activity = activity;
        }
        return instance;
    }

    public void install(UpdateInfo version) {
        // downloading becomes true only when the manager reports onDownloadStart, not when
        // startDownload runs.
        if (downloading) {
            ToastUtils.showToastShort(activity, "新版本下载中");
        } else {
            startDownload(version);
        }
    }

    public boolean isDownloading() {
        return downloading;
    }

    @Override
    public void onDownloadError() {
        downloading = false;
    }

    @Override
    public void onDownloadFinish() {
        downloading = false;
    }

    @Override
    public void onDownloadProgress(int progress) {

    }

    @Override
    public void onDownloadStart() {
        downloading = true;
    }
}
