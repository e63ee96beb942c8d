/*
 * Carries what is needed to share an item: type, a share flag, title, target URL, description,
 * image and a message. The des and description getter/setter pairs read and write the same field,
 * so setting one changes what the other returns. Only the image getter puts an empty string in
 * place of null.
 */
package model;

import java.io.Serializable;

public class ShareInfo implements Serializable {


    private String share_type;
    private int is_share;//是否可分享
    private String title;
    private String share_url;

    // des 与 description 共用此字段
    private String description;

    private String share_img;
    private String msg;

    /**
     * Returns the same value as getDescription; after setDes("a"), getDescription() returns "a".
     */
    public String getDes() {
        return description;
    }

    public String getDescription() {
        return description;
    }

    public int getIs_share() {
        return is_share;
    }

    public String getMsg() {
        return msg;
    }

    public String getShare_img() {
        // Callers get "" when no image was set, while the stored field itself stays null.
        return share_img == null ? "" : share_img;
    }

    public String getShare_type() {
        return share_type;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getTitle() {
        return title;
    }

    public void setDes(String des) {
        this.description = des;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public void setShare_type(String share_type) {
        this.share_type = share_type;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
