/*
 * Mutable holder of seven strings: id, image, address, hospital name, department id, intro and a
 * link, with one getter and setter per field and no logic. SkillDetail nests it beside DoctorInfo,
 * and fastjson fills it during the SkillList parse by matching JSON keys to the snake_case setter
 * names, so renaming an accessor stops that key from binding and a missing key leaves null.
 */
package app.talent.model;

public class HospitalInfo {
    private String id;
    private String image;
    private String address;
    private String hos_name;
    private String dept_id;
    private String intro;
    private String url;

    public String getAddress() {
        return address;
    }

    public String getDept_id() {
        return dept_id;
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

    public String getIntro() {
        return intro;
    }

    public String getUrl() {
        return url;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDept_id(String dept_id) {
        this.dept_id = dept_id;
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

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
