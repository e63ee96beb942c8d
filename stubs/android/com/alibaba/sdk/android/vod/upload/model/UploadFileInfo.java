// Stand-in for Aliyun VOD upload's UploadFileInfo: one queued file and its video info.
package com.alibaba.sdk.android.vod.upload.model;

public class UploadFileInfo {

    private String filePath;
    private VodInfo vodInfo;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public VodInfo getVodInfo() {
        return vodInfo;
    }

    public void setVodInfo(VodInfo vodInfo) {
        this.vodInfo = vodInfo;
    }
}
