/*
 * Holds the withdrawal overview: total, recorded and unrecorded amounts, bank status, a rules link
 * and a fee rate, and lets Android pass it in a Parcel. writeToParcel and the Parcel constructor
 * handle six strings followed by one double, in field declaration order.
 */
package com.ixvivel.gangchang.bean.workbench.withdraw;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：获取提现较基本信息
 */

public class WithdrawInfoBean implements Parcelable {

    /**
     * Money values and bank_status arrive and stay as strings; any arithmetic or comparison is
     * left to callers, which have to parse the strings and handle null.
     */
    private String total_money, cashout_amount, recorded_amount, unrecorded_amount, bank_status, rules_url;
    /**
     * tax_rate is the only numeric field and reads 0.0 until it is set.
     */
    private double tax_rate;

    public WithdrawInfoBean() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.total_money);
        dest.writeString(this.cashout_amount);
        dest.writeString(this.recorded_amount);
        dest.writeString(this.unrecorded_amount);
        dest.writeString(this.bank_status);
        dest.writeString(this.rules_url);
        // tax_rate goes last as a double; reading it with readString, or moving it ahead of
        // rules_url, would misalign the parcel.
        dest.writeDouble(this.tax_rate);
    }

    /**
     * Uses the same sequence as writeToParcel, so the rebuilt bean carries the same seven values
     * as the one that was sent.
     */
    protected WithdrawInfoBean(Parcel in) {
        this.total_money = in.readString();
        this.cashout_amount = in.readString();
        this.recorded_amount = in.readString();
        this.unrecorded_amount = in.readString();
        this.bank_status = in.readString();
        this.rules_url = in.readString();
        this.tax_rate = in.readDouble();
    }

    /**
     * The platform looks this field up by the exact name CREATOR.
     */
    public static final Parcelable.Creator<WithdrawInfoBean> CREATOR = new Parcelable.Creator<WithdrawInfoBean>() {
        @Override
        public WithdrawInfoBean createFromParcel(Parcel source) {
            return new WithdrawInfoBean(source);
        }

        @Override
        public WithdrawInfoBean[] newArray(int size) {
            return new WithdrawInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBank_status() {
        return bank_status;
    }

    public String getCashout_amount() {
        return cashout_amount;
    }

    public String getRecorded_amount() {
        return recorded_amount;
    }

    public String getRules_url() {
        return rules_url;
    }

    public double getTax_rate() {
        return tax_rate;
    }

    public String getTotal_money() {
        return total_money;
    }

    public String getUnrecorded_amount() {
        return unrecorded_amount;
    }

    public void setBank_status(String bank_status) {
        this.bank_status = bank_status;
    }

    public void setCashout_amount(String cashout_amount) {
        this.cashout_amount = cashout_amount;
    }

    public void setRecorded_amount(String recorded_amount) {
        this.recorded_amount = recorded_amount;
    }

    public void setRules_url(String rules_url) {
        this.rules_url = rules_url;
    }

    public void setTax_rate(double tax_rate) {
        this.tax_rate = tax_rate;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public void setUnrecorded_amount(String unrecorded_amount) {
        this.unrecorded_amount = unrecorded_amount;
    }

}
