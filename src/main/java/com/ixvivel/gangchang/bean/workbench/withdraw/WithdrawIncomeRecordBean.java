/*
 * Holds one withdrawal income record as eight display strings and moves it through an Android
 * Parcel. writeToParcel writes the fields in declaration order, and the protected constructor
 * reads them in that order for CREATOR. The times and the amount are text, and nothing here parses
 * or checks them.
 */
package com.ixvivel.gangchang.bean.workbench.withdraw;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：提现收入记录（一条服务收入）
 */

public class WithdrawIncomeRecordBean implements Parcelable {

    /**
     * Declares eight strings in one line. The parcel order follows this list, title first and
     * status_bg_color last, but only the write and read sequences must match each other;
     * reordering this declaration alone changes nothing.
     */
    private String title, service_icon, add_time, use_time, amount, status_msg, status_color, status_bg_color;

    /**
     * Leaves all eight fields null until they are set.
     */
    public WithdrawIncomeRecordBean() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every value is a string, so a null written here reads back as null; the only rule is
        // that the read sequence below matches this one.
        dest.writeString(this.title);
        dest.writeString(this.service_icon);
        dest.writeString(this.add_time);
        dest.writeString(this.use_time);
        // amount is text, so sums or comparisons need the caller to parse it.
        dest.writeString(this.amount);
        dest.writeString(this.status_msg);
        // The colour values are strings and are not checked here.
        dest.writeString(this.status_color);
        dest.writeString(this.status_bg_color);
    }

    protected WithdrawIncomeRecordBean(Parcel in) {
        this.title = in.readString();
        this.service_icon = in.readString();
        this.add_time = in.readString();
        this.use_time = in.readString();
        this.amount = in.readString();
        this.status_msg = in.readString();
        this.status_color = in.readString();
        this.status_bg_color = in.readString();
    }

    public static final Parcelable.Creator<WithdrawIncomeRecordBean> CREATOR = new Parcelable.Creator<WithdrawIncomeRecordBean>() {
        @Override
        public WithdrawIncomeRecordBean createFromParcel(Parcel source) {
            return new WithdrawIncomeRecordBean(source);
        }

        @Override
        public WithdrawIncomeRecordBean[] newArray(int size) {
            return new WithdrawIncomeRecordBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getService_icon() {
        return service_icon;
    }

    public void setService_icon(String service_icon) {
        this.service_icon = service_icon;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    public String getStatus_color() {
        return status_color;
    }

    public void setStatus_color(String status_color) {
        this.status_color = status_color;
    }

    public String getStatus_bg_color() {
        return status_bg_color;
    }

    public void setStatus_bg_color(String status_bg_color) {
        this.status_bg_color = status_bg_color;
    }
}
