/*
 * Holds one card of home content: title, image and cover image, address, hospital name, unit,
 * type, url and id, plus a doctor reference kept both as doc_id and as an embedded DoctorBean.
 * Every field is a plain reference with no default or check, so each reads as null until set.
 * HomeSection holds lists of these cards.
 */
package app.home.bean;

import com.ixvivel.gangchang.bean.home.DoctorBean;

public class HomeCard {
    private String title;

    private String address;

    private String doc_id;

    private String hos_name;

    private String id;

    private String image;

    private String type;

    private String unit;

    private String url;
    /**
     * doc_info is a full DoctorBean stored separately from doc_id; nothing here keeps the two
     * consistent.
     */
    private DoctorBean doc_info;

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    /**
     * Declared after its accessors, but it is an ordinary instance field like the others.
     */
    private String cover_img;

    public String getAddress() {
        return address;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public String getHos_name() {
        return hos_name;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public String getUrl() {
        return url;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public void setHos_name(String hos_name) {
        this.hos_name = hos_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public DoctorBean getDoc_info() {
        return doc_info;
    }

    public void setDoc_info(DoctorBean doc_info) {
        this.doc_info = doc_info;
    }
}
