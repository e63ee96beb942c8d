/*
 * A group record holding id, name, hospital id, doctor id and add time as strings, plus a list of
 * ObserveGroupMemberBean members, passed between components as a Parcelable. writeToParcel writes
 * the five strings and then the member list as a typed list. The Parcel constructor, reached
 * through CREATOR, reads the strings back in order and rebuilds the list with the member class's
 * CREATOR.
 */
package com.ixvivel.gangchang.bean.workbench.manager.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ObserveGroupBean implements Parcelable {

    private String id;
    private String groupName;
    private String hosId;
    private String docId;
    private String addTime;
    /**
     * Parceled as a typed list, so each element is written through its own writeToParcel without a
     * class name, and the reader must supply ObserveGroupMemberBean.CREATOR.
     */
    private List<ObserveGroupMemberBean> docList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroup_name() {
        return groupName;
    }

    public void setGroup_name(String group_name) {
        this.groupName = group_name;
    }

    public String getHos_id() {
        return hosId;
    }

    public void setHos_id(String hos_id) {
        this.hosId = hos_id;
    }

    public String getDoc_id() {
        return docId;
    }

    public void setDoc_id(String doc_id) {
        this.docId = doc_id;
    }

    public String getAdd_time() {
        return addTime;
    }

    public void setAdd_time(String add_time) {
        this.addTime = add_time;
    }

    public List<ObserveGroupMemberBean> getDoc_list() {
        return docList;
    }

    public void setDoc_list(List<ObserveGroupMemberBean> doc_list) {
        this.docList = doc_list;
    }

    /**
     * Protected, so code outside the package and subclasses obtains instances through CREATOR
     * rather than by calling new.
     */
    protected ObserveGroupBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.groupName);
        dest.writeString(this.hosId);
        dest.writeString(this.docId);
        dest.writeString(this.addTime);
        // writeTypedList writes -1 as the length for a null list, which createTypedArrayList turns
        // back into null. An empty list is written with length 0 and comes back empty.
        dest.writeTypedList(this.docList);
    }

    protected ObserveGroupBean(Parcel in) {
        this.id = in.readString();
        this.groupName = in.readString();
        this.hosId = in.readString();
        this.docId = in.readString();
        this.addTime = in.readString();
        // The list must be read last, after the five strings, because it was written last. The
        // member CREATOR parses each element in turn.
        this.docList = in.createTypedArrayList(ObserveGroupMemberBean.CREATOR);
    }

    /**
     * The framework uses this to rebuild groups and group arrays, including the nested member
     * list.
     */
    public static final Parcelable.Creator<ObserveGroupBean> CREATOR = new Parcelable.Creator<ObserveGroupBean>() {
        @Override
        public ObserveGroupBean createFromParcel(Parcel source) {
            return new ObserveGroupBean(source);
        }

        @Override
        public ObserveGroupBean[] newArray(int size) {
            return new ObserveGroupBean[size];
        }
    };
}
