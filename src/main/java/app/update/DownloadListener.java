/*
 * Callbacks that ApkDownloadManager sends for a download's start, whole-percent progress, finish
 * and error.
 */
package app.update;

public interface DownloadListener {
    void onDownloadError();

    void onDownloadFinish();

    void onDownloadProgress(int progress);

    void onDownloadStart();
}
