// Stand-in for NetEase NIM: a voice recording sent in a message; duration in milliseconds.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAttachment extends FileAttachment {

    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public FileAttachment copyForReceiver() {
        AudioAttachment copy = new AudioAttachment();
        copyTo(copy);
        copy.duration = duration;
        return copy;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = json();
        try {
            json.put("dur", duration);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
