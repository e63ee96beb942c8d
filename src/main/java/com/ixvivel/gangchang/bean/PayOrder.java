package com.ixvivel.gangchang.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order the server created and that is still to be paid: its id and the amount to pay. It
 * travels to the pay screens as the "payBean" parcelable extra.
 */
public class PayOrder implements Parcelable {
    private String id;
    private String pay_amount;

    public PayOrder() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.pay_amount);
    }

    protected PayOrder(Parcel in) {
        this.id = in.readString();
        this.pay_amount = in.readString();
    }

    public static final Parcelable.Creator<PayOrder> CREATOR = new Parcelable.Creator<PayOrder>() {
        @Override
        public PayOrder createFromParcel(Parcel source) {
            return new PayOrder(source);
        }

        @Override
        public PayOrder[] newArray(int size) {
            return new PayOrder[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }
}
