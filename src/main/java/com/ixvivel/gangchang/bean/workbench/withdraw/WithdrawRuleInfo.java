/*
 * Holds one withdrawal rule as a title and its text, and lets Android pass it in a Parcel, either
 * on its own or nested in WithdrawComfirmInfoBean.
 */
package com.ixvivel.gangchang.bean.workbench.withdraw;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：余额提现规则 POJO
 */

public class WithdrawRuleInfo implements Parcelable {

    /**
     * Both strings may be null; nothing here checks them.
     */
    private String rule_content, title_name;

    public WithdrawRuleInfo() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // title_name is written before rule_content, the reverse of the declaration order; the
        // constructor reads in this same order.
        dest.writeString(this.title_name);
        dest.writeString(this.rule_content);
    }

    protected WithdrawRuleInfo(Parcel in) {
        this.title_name = in.readString();
        this.rule_content = in.readString();
    }

    /**
     * The platform, and WithdrawComfirmInfoBean's readParcelable, both reach the Parcel
     * constructor through this field.
     */
    public static final Parcelable.Creator<WithdrawRuleInfo> CREATOR = new Parcelable.Creator<WithdrawRuleInfo>() {
        @Override
        public WithdrawRuleInfo createFromParcel(Parcel source) {
            return new WithdrawRuleInfo(source);
        }

        @Override
        public WithdrawRuleInfo[] newArray(int size) {
            return new WithdrawRuleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRule_content() {
        return rule_content;
    }

    public String getTitle_name() {
        return title_name;
    }

    public void setRule_content(String rule_content) {
        this.rule_content = rule_content;
    }

    public void setTitle_name(String title_name) {
        this.title_name = title_name;
    }

}
