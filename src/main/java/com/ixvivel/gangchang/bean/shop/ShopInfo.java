/*
 * Describes a shop item (id, title, price, images, pv, link, show price) plus a check flag, and
 * carries it between components as a Parcelable. writeToParcel writes seven strings, then one byte
 * for the flag, then the last string. The protected Parcel constructor, invoked through CREATOR,
 * reads them back in exactly that order, so the two methods must always change together.
 */
package com.ixvivel.gangchang.bean.shop;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopInfo implements Parcelable {

    private String itemId;
    private String title;
    private String price;
    private String img;
    private String thumbImg;
    private String pv;
    private String link;
    /**
     * This is the only primitive field, so it is false on a new instance and is parceled as a
     * single byte rather than as a string.
     */
    private boolean check;
    private String showPrice;

    public String getImg() {
        return img;
    }

    public String getItem_id() {
        return itemId;
    }

    public String getLink() {
        return link;
    }

    public String getPrice() {
        return price;
    }

    public String getPv() {
        return pv;
    }

    public String getThumb_img() {
        return thumbImg;
    }

    public String getTitle() {
        return title;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setItem_id(String item_id) {
        this.itemId = item_id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public void setThumb_img(String thumb_img) {
        this.thumbImg = thumb_img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShow_price() {
        return showPrice;
    }

    public void setShow_price(String showPrice) {
        this.showPrice = showPrice;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public ShopInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.title);
        dest.writeString(this.price);
        dest.writeString(this.img);
        dest.writeString(this.thumbImg);
        dest.writeString(this.pv);
        dest.writeString(this.link);
        // The flag is encoded as byte 1 for true and 0 for false. It sits between link and
        // showPrice in the stream and must keep that slot on both sides.
        dest.writeByte(this.check ? (byte) 1 : (byte) 0);
        dest.writeString(this.showPrice);
    }

    /**
     * Reads strictly by position. If showPrice were read before the flag byte, the byte would be
     * taken as part of a string and the remaining fields would be misaligned.
     */
    protected ShopInfo(Parcel in) {
        this.itemId = in.readString();
        this.title = in.readString();
        this.price = in.readString();
        this.img = in.readString();
        this.thumbImg = in.readString();
        this.pv = in.readString();
        this.link = in.readString();
        // Any non-zero byte reads as true, so 1 gives true and 0 gives false, matching the
        // encoding in writeToParcel.
        this.check = in.readByte() != 0;
        this.showPrice = in.readString();
    }

    /**
     * Used by the framework to recreate ShopInfo objects and arrays from a parcel.
     */
    public static final Parcelable.Creator<ShopInfo> CREATOR = new Parcelable.Creator<ShopInfo>() {
        @Override
        public ShopInfo createFromParcel(Parcel source) {
            return new ShopInfo(source);
        }

        @Override
        public ShopInfo[] newArray(int size) {
            return new ShopInfo[size];
        }
    };
}
