/*
 * A record with twelve string fields plus a long addTime and an int remindNum, exposed through
 * getters and setters with underscored names and passed between components as a Parcelable.
 * writeToParcel emits the twelve strings first, then the long, then the int. The protected Parcel
 * constructor, reached through CREATOR, reads the same sequence back. The two methods must stay
 * aligned field for field because a Parcel keeps only values in order, not names.
 */
package com.ixvivel.gangchang.bean.workbench;

import android.os.Parcel;
import android.os.Parcelable;

public class GeneCodeBean implements Parcelable {

    private String id;
    private String goodsCode;
    private String docId;
    private String cPhone;
    private String cRealname;
    private String userType;
    private String shopOid;
    private String shopItemid;
    private String title;
    private String reportUrl;
    private String status;
    private String reportStatus;
    /**
     * Stored as a primitive long, so a fresh instance holds 0 rather than null, and it is parceled
     * with writeLong instead of as a string.
     */
    private long addTime;
    /**
     * A primitive int that defaults to 0 and travels through the parcel as an int.
     */
    private int remindNum;

    /**
     * Leaves every string null and both numbers 0. Outside of parceling, this is how an instance
     * is built before it is filled through the setters.
     */
    public GeneCodeBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_code() {
        return goodsCode;
    }

    public void setGoods_code(String goods_code) {
        this.goodsCode = goods_code;
    }

    public String getDoc_id() {
        return docId;
    }

    public void setDoc_id(String doc_id) {
        this.docId = doc_id;
    }

    public String getC_phone() {
        return cPhone;
    }

    public void setC_phone(String c_phone) {
        this.cPhone = c_phone;
    }

    public String getC_realname() {
        return cRealname;
    }

    public void setC_realname(String c_realname) {
        this.cRealname = c_realname;
    }

    public String getUser_type() {
        return userType;
    }

    public void setUser_type(String user_type) {
        this.userType = user_type;
    }

    public String getShop_oid() {
        return shopOid;
    }

    public void setShop_oid(String shop_oid) {
        this.shopOid = shop_oid;
    }

    public String getShop_itemid() {
        return shopItemid;
    }

    public void setShop_itemid(String shop_itemid) {
        this.shopItemid = shop_itemid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReport_url() {
        return reportUrl;
    }

    public void setReport_url(String report_url) {
        this.reportUrl = report_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReport_status() {
        return reportStatus;
    }

    public void setReport_status(String report_status) {
        this.reportStatus = report_status;
    }

    public long getAdd_time() {
        return addTime;
    }

    public void setAdd_time(long add_time) {
        this.addTime = add_time;
    }

    public int getRemind_num() {
        return remindNum;
    }

    public void setRemind_num(int remind_num) {
        this.remindNum = remind_num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.goodsCode);
        dest.writeString(this.docId);
        dest.writeString(this.cPhone);
        dest.writeString(this.cRealname);
        dest.writeString(this.userType);
        dest.writeString(this.shopOid);
        dest.writeString(this.shopItemid);
        dest.writeString(this.title);
        dest.writeString(this.reportUrl);
        dest.writeString(this.status);
        dest.writeString(this.reportStatus);
        dest.writeLong(this.addTime);
        dest.writeInt(this.remindNum);
    }

    /**
     * Must read in the exact order writeToParcel wrote: twelve readString calls, then readLong for
     * addTime, then readInt for remindNum.
     */
    protected GeneCodeBean(Parcel in) {
        this.id = in.readString();
        this.goodsCode = in.readString();
        this.docId = in.readString();
        this.cPhone = in.readString();
        this.cRealname = in.readString();
        this.userType = in.readString();
        this.shopOid = in.readString();
        this.shopItemid = in.readString();
        this.title = in.readString();
        this.reportUrl = in.readString();
        this.status = in.readString();
        this.reportStatus = in.readString();
        this.addTime = in.readLong();
        this.remindNum = in.readInt();
    }

    /**
     * The framework uses this to rebuild single GeneCodeBean objects and arrays of them from a
     * parcel.
     */
    public static final Parcelable.Creator<GeneCodeBean> CREATOR = new Parcelable.Creator<GeneCodeBean>() {
        @Override
        public GeneCodeBean createFromParcel(Parcel source) {
            return new GeneCodeBean(source);
        }

        @Override
        public GeneCodeBean[] newArray(int size) {
            return new GeneCodeBean[size];
        }
    };
}
