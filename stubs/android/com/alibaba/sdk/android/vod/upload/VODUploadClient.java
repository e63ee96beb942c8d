// Stand-in for Aliyun VOD upload's VODUploadClient: the calls the app makes on the upload client.
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

public interface VODUploadClient {

    void init(VODUploadCallback callback);

    void addFile(String filePath, VodInfo vodInfo);

    void clearFiles();

    void start();

    /** Stops the upload under way; its outcome is no longer reported. */
    void stop();

    /** Called from onUploadStarted with the credentials the app's server issued for that file. */
    void setUploadAuthAndAddress(UploadFileInfo uploadFileInfo, String uploadAuth, String uploadAddress);

    void resumeWithAuth(String uploadAuth);
}
