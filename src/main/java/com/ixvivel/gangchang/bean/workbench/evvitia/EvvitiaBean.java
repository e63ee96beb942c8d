/*
 * Holds one post-operation education record, with its text, owner and two timestamps, and lets
 * Android pass it between components as a Parcel. writeToParcel and the Parcel constructor move
 * the same eight values in the same order: six strings and two longs. The platform calls that
 * constructor back through the CREATOR field.
 */
package com.ixvivel.gangchang.bean.workbench.evvitia;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：手术后宣教明细接口（body-->data字段）
 */

public class EvvitiaBean implements Parcelable {

    /**
     * Values are kept as received; nothing here checks or converts them, so any of these strings
     * may be null.
     */
    private String id, doc_id, channel, title, content, status;
    private long add_time, edit_time;

    /**
     * Reads must follow writeToParcel exactly: add_time and edit_time sit between content and
     * status, so changing the order on one side only shifts every later value.
     */
    protected EvvitiaBean(Parcel in) {
        id = in.readString();
        doc_id = in.readString();
        channel = in.readString();
        title = in.readString();
        content = in.readString();
        add_time = in.readLong();
        edit_time = in.readLong();
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(doc_id);
        dest.writeString(channel);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(add_time);
        dest.writeLong(edit_time);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        // Zero says the parcel carries no file descriptors.
        return 0;
    }

    /**
     * The platform finds this field by the exact name CREATOR, so renaming it breaks rebuilding
     * the bean from a Parcel.
     */
    public static final Creator<EvvitiaBean> CREATOR = new Creator<EvvitiaBean>() {
        @Override
        public EvvitiaBean createFromParcel(Parcel in) {
            return new EvvitiaBean(in);
        }

        @Override
        public EvvitiaBean[] newArray(int size) {
            return new EvvitiaBean[size];
        }
    };

    public EvvitiaBean() {
    }

    public long getAdd_time() {
        return add_time;
    }

    public String getChannel() {
        return channel;
    }

    public String getContent() {
        return content;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public long getEdit_time() {
        return edit_time;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public void setEdit_time(long edit_time) {
        this.edit_time = edit_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
