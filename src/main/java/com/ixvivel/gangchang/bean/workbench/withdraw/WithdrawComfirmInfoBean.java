/*
 * Gathers the data for submitting a withdrawal request: amount limit and total, prompt and rule
 * text, a fee rate, the chosen bank card and the protocol rule. It parcels four strings, a double
 * and two nested Parcelable beans, WithdrawBankInfoBean and WithdrawRuleInfo. Each nested bean
 * writes and reads itself inside this parcel through its own CREATOR field.
 */
package com.ixvivel.gangchang.bean.workbench.withdraw;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：提交提现申请信息
 */

public class WithdrawComfirmInfoBean implements Parcelable {
    /**
     * 获取信息：
     * 输入金额（limit_amount），
     * 添加或修改银行（bank_info），
     * 申请提现规则（protocol_rule），
     * 余额提现协议(withdraw_rule），
     * 提现温馨提示（warm_prompt），
     * 申请提现总金额（recorded_amount），
     * 手续费（tax_rate）。
     */
    private String limit_amount, recorded_amount, warm_prompt, withdraw_rule;
    private WithdrawBankInfoBean bank_info;//银行卡信息，提现温馨提示等..
    private WithdrawRuleInfo protocol_rule;//获取协议信息
    /**
     * tax_rate is 0.0 until it is set; unlike the amounts, it is a number rather than a string.
     */
    private double tax_rate;

    public WithdrawComfirmInfoBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.recorded_amount);
        dest.writeString(this.warm_prompt);
        dest.writeString(this.limit_amount);
        dest.writeString(this.withdraw_rule);
        // Field order is the wire format: four strings, then tax_rate, then the two nested beans.
        // The constructor must read them in that order.
        dest.writeDouble(this.tax_rate);
        // writeParcelable also records the bean's class name, and a null bean is written as a null
        // marker, so either nested field may be absent.
        dest.writeParcelable(this.bank_info, flags);
        dest.writeParcelable(this.protocol_rule, flags);
    }

    protected WithdrawComfirmInfoBean(Parcel in) {
        this.recorded_amount = in.readString();
        this.warm_prompt = in.readString();
        this.limit_amount = in.readString();
        this.withdraw_rule = in.readString();
        this.tax_rate = in.readDouble();
        // Each nested bean is read with its own class's loader so that its CREATOR can be found; a
        // null written earlier comes back as null.
        this.bank_info = in.readParcelable(WithdrawBankInfoBean.class.getClassLoader());
        this.protocol_rule = in.readParcelable(WithdrawRuleInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<WithdrawComfirmInfoBean> CREATOR = new Parcelable.Creator<WithdrawComfirmInfoBean>() {
        @Override
        public WithdrawComfirmInfoBean createFromParcel(Parcel source) {
            return new WithdrawComfirmInfoBean(source);
        }

        @Override
        public WithdrawComfirmInfoBean[] newArray(int size) {
            return new WithdrawComfirmInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public WithdrawBankInfoBean getBank_info() {
        return bank_info;
    }

    public String getLimit_amount() {
        return limit_amount;
    }

    public WithdrawRuleInfo getProtocol_rule() {
        return protocol_rule;
    }

    public String getRecorded_amount() {
        return recorded_amount;
    }

    public double getTax_rate() {
        return tax_rate;
    }

    public String getWarm_prompt() {
        return warm_prompt;
    }

    public String getWithdraw_rule() {
        return withdraw_rule;
    }

    public void setBank_info(WithdrawBankInfoBean bank_info) {
        this.bank_info = bank_info;
    }

    public void setLimit_amount(String limit_amount) {
        this.limit_amount = limit_amount;
    }

    public void setProtocol_rule(WithdrawRuleInfo protocol_rule) {
        this.protocol_rule = protocol_rule;
    }

    public void setRecorded_amount(String recorded_amount) {
        this.recorded_amount = recorded_amount;
    }

    public void setTax_rate(double tax_rate) {
        this.tax_rate = tax_rate;
    }

    public void setWarm_prompt(String warm_prompt) {
        this.warm_prompt = warm_prompt;
    }

    public void setWithdraw_rule(String withdraw_rule) {
        this.withdraw_rule = withdraw_rule;
    }

}
