/*
 * Represents one observation group member as an id, a name and a selection flag, and passes all
 * three through an Android Parcel. The flag is stored as one byte, so it makes the trip along with
 * the two strings.
 */
package com.ixvivel.gangchang.bean.workbench.manager.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 观察组成员（医生或护士）。select 只在本地记录勾选状态。
 */
public class ObserveGroupMemberBean implements Parcelable {

    private String doc_id;
    private String realname;
    /**
     * Starts false. It is still parcelled, so a selection made before the bean is sent arrives
     * with it.
     */
    private boolean select;

    public ObserveGroupMemberBean() {
    }

    public String getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.doc_id);
        dest.writeString(this.realname);
        // The boolean goes through the parcel as a single byte, 1 for true and 0 for false, and
        // the constructor treats any nonzero byte as true.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
    }

    protected ObserveGroupMemberBean(Parcel in) {
        this.doc_id = in.readString();
        this.realname = in.readString();
        this.select = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ObserveGroupMemberBean> CREATOR = new Parcelable.Creator<ObserveGroupMemberBean>() {
        @Override
        public ObserveGroupMemberBean createFromParcel(Parcel source) {
            return new ObserveGroupMemberBean(source);
        }

        @Override
        public ObserveGroupMemberBean[] newArray(int size) {
            return new ObserveGroupMemberBean[size];
        }
    };
}
