// Stand-in for NetEase NIM: a message file.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its local path on the sending side and the url it is fetched from (the stand-in "uploads" by
 * handing out the file's path, which the app opens as a file).
 */
public abstract class FileAttachment implements MsgAttachment {

    private String path;
    private String url;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Copies the url (not the sender's local path) for the receiving side. */
    public abstract FileAttachment copyForReceiver();

    protected void copyTo(FileAttachment other) {
        other.url = url;
    }

    protected JSONObject json() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
