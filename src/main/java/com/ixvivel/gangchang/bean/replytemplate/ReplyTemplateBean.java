/*
 * Holds one reply template's id, title and body text and flattens them to a Parcel in that order.
 * The protected constructor reads the three strings back in the same order for CREATOR. The
 * setters replace any of the three values without checks.
 */
package com.ixvivel.gangchang.bean.replytemplate;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fast-reply template of the doctor's: passed to the edit screen as the "reply_template" extra.
 */
public class ReplyTemplateBean implements Parcelable {
    private String id;
    private String title;
    private String content;

    public ReplyTemplateBean() {
    }

    /**
     * Reads id, title and content in the order writeToParcel writes them below, so the two must be
     * kept in step.
     */
    protected ReplyTemplateBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
    }

    public static final Creator<ReplyTemplateBean> CREATOR = new Creator<ReplyTemplateBean>() {
        @Override
        public ReplyTemplateBean createFromParcel(Parcel in) {
            return new ReplyTemplateBean(in);
        }

        @Override
        public ReplyTemplateBean[] newArray(int size) {
            return new ReplyTemplateBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
