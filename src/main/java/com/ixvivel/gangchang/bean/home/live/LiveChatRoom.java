/*
 * Holds five string fields, named for a sender's nickname, account and avatar plus attach and id,
 * and makes them Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order, and CREATOR rebuilds instances for the platform.
 */
package com.ixvivel.gangchang.bean.home.live;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveChatRoom implements Parcelable {

    private String fromNick;
    private String fromAccount;
    private String fromAvator;
    private String attach;
    private String id;

    public LiveChatRoom() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fromNick);
        dest.writeString(this.fromAccount);
        dest.writeString(this.fromAvator);
        dest.writeString(this.attach);
        dest.writeString(this.id);
    }

    /**
     * Must read in the order of writeToParcel, since swapping two reads would silently exchange
     * their values, for example fromNick and fromAccount.
     */
    protected LiveChatRoom(Parcel in) {
        this.fromNick = in.readString();
        this.fromAccount = in.readString();
        this.fromAvator = in.readString();
        this.attach = in.readString();
        this.id = in.readString();
    }

    /**
     * Kept under the exact name CREATOR because the platform looks the field up by that name.
     */
    public static final Parcelable.Creator<LiveChatRoom> CREATOR = new Parcelable.Creator<LiveChatRoom>() {
        @Override
        public LiveChatRoom createFromParcel(Parcel source) {
            return new LiveChatRoom(source);
        }

        @Override
        public LiveChatRoom[] newArray(int size) {
            return new LiveChatRoom[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAttach() {
        return attach;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getFromAvator() {
        return fromAvator;
    }

    public String getFromNick() {
        return fromNick;
    }

    public String getId() {
        return id;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public void setFromAvator(String fromAvator) {
        this.fromAvator = fromAvator;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    public void setId(String id) {
        this.id = id;
    }
}
