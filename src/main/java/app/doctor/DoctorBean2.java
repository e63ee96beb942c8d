/*
 * Serializable bean of seven String fields, each with a plain getter and setter that stores or
 * returns the value exactly as given, with no validation or defaults, so any field is null until
 * it is set.
 */
package app.doctor;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so Java computes one from the class shape. Adding,
 * removing or retyping a field changes that id, and previously serialized instances then fail to
 * deserialize.
 */
public class DoctorBean2 implements Serializable {
    private String realname;
    private String avatar;
    private String clinic;
    private String dept;
    private String hos_name;
    private String intro;
    private String good_at;

    public String getGood_at() {
        return good_at;
    }

    public void setGood_at(String good_at) {
        this.good_at = good_at;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getClinic() {
        return clinic;
    }

    public void setClinic(String clinic) {
        this.clinic = clinic;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getHos_name() {
        return hos_name;
    }

    public void setHos_name(String hos_name) {
        this.hos_name = hos_name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

}
