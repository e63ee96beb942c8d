// Stand-in for NetEase NIM: a picture sent in a message, with its pixel size.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageAttachment extends FileAttachment {

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public FileAttachment copyForReceiver() {
        ImageAttachment copy = new ImageAttachment();
        copyTo(copy);
        copy.width = width;
        copy.height = height;
        return copy;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = json();
        try {
            json.put("w", width);
            json.put("h", height);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
