/*
 * Carries the bank card a user withdraws to, with owner name, branch, region, icon and a prompt
 * text, and lets Android pass it in a Parcel. writeToParcel and the Parcel constructor handle
 * fourteen strings in one shared order, and that order differs from the field declarations.
 * bank_list is set only through its setter and is skipped by both, so a bean rebuilt from a Parcel
 * has bank_list null.
 */
package com.ixvivel.gangchang.bean.workbench.withdraw;

import android.os.Parcel;
import android.os.Parcelable;

import app.withdraw.model.BankInfo;

import java.util.List;

/**
 * 功能：获取银行卡数据（body数据）
 */

public class WithdrawBankInfoBean implements Parcelable {

    /**
     * Every value, including last_time and status, is a plain string; nothing here parses or
     * checks them.
     */
    private String uid, bank_name, bank_account, bank_branch, realname, bank_province, bank_city, area, bank_id, bank_icon, warm_prompt, status, last_time;
    // not written to the parcel
    private List<BankInfo> bank_list;
    /**
     * cardid is declared apart from the other strings but is parcelled with them, eighth in order,
     * right after uid.
     */
    private String cardid;

    public WithdrawBankInfoBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order, starting with bank_branch rather than uid, is the wire format. The
        // constructor below must read in the same sequence, and a new field has to be added to
        // both methods at the same position.
        dest.writeString(this.bank_branch);
        dest.writeString(this.realname);
        dest.writeString(this.bank_account);
        dest.writeString(this.status);
        dest.writeString(this.bank_name);
        dest.writeString(this.last_time);
        dest.writeString(this.uid);
        dest.writeString(this.cardid);
        dest.writeString(this.bank_province);
        dest.writeString(this.bank_city);
        dest.writeString(this.area);
        dest.writeString(this.warm_prompt);
        dest.writeString(this.bank_icon);
        dest.writeString(this.bank_id);
    }

    /**
     * Mirrors writeToParcel with one read per write; a missing or swapped read silently gives each
     * later field its neighbour's value.
     */
    protected WithdrawBankInfoBean(Parcel in) {
        this.bank_branch = in.readString();
        this.realname = in.readString();
        this.bank_account = in.readString();
        this.status = in.readString();
        this.bank_name = in.readString();
        this.last_time = in.readString();
        this.uid = in.readString();
        this.cardid = in.readString();
        this.bank_province = in.readString();
        this.bank_city = in.readString();
        this.area = in.readString();
        this.warm_prompt = in.readString();
        this.bank_icon = in.readString();
        this.bank_id = in.readString();
    }

    /**
     * The platform finds this field by the exact name CREATOR when unparcelling, including when
     * this bean is nested inside WithdrawComfirmInfoBean.
     */
    public static final Parcelable.Creator<WithdrawBankInfoBean> CREATOR = new Parcelable.Creator<WithdrawBankInfoBean>() {
        @Override
        public WithdrawBankInfoBean createFromParcel(Parcel source) {
            return new WithdrawBankInfoBean(source);
        }

        @Override
        public WithdrawBankInfoBean[] newArray(int size) {
            return new WithdrawBankInfoBean[size];
        }
    };

    /**
     * Zero: no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getArea() {
        return area;
    }

    public String getBank_account() {
        return bank_account;
    }

    public String getBank_branch() {
        return bank_branch;
    }

    public String getBank_city() {
        return bank_city;
    }

    public String getBank_icon() {
        return bank_icon;
    }

    public String getBank_id() {
        return bank_id;
    }

    /**
     * Returns the field's list reference, so changes a caller makes to the list show up in this
     * bean. It is null unless a list was passed to setBank_list on this instance.
     */
    public List<BankInfo> getBank_list() {
        return bank_list;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_province() {
        return bank_province;
    }

    public String getCardid() {
        return cardid;
    }

    public String getLast_time() {
        return last_time;
    }

    public String getRealname() {
        return realname;
    }

    public String getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public String getWarm_prompt() {
        return warm_prompt;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public void setBank_branch(String bank_branch) {
        this.bank_branch = bank_branch;
    }

    public void setBank_city(String bank_city) {
        this.bank_city = bank_city;
    }

    public void setBank_icon(String bank_icon) {
        this.bank_icon = bank_icon;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public void setBank_list(List<BankInfo> bank_list) {
        this.bank_list = bank_list;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setBank_province(String bank_province) {
        this.bank_province = bank_province;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWarm_prompt(String warm_prompt) {
        this.warm_prompt = warm_prompt;
    }

}
