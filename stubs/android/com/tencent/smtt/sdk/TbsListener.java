// Stand-in for Tencent X5's TbsListener: core download/install progress; no X5 core is downloaded here, so it is never called.
package com.tencent.smtt.sdk;

public interface TbsListener {

    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int percent);
}
