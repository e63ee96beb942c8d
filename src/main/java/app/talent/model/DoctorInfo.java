/*
 * Mutable holder of seven strings: avatar, real name, hospital name, department, clinic, intro and
 * a link, each with a plain getter and setter and no checks. SkillDetail nests it, so fastjson
 * fills it while parsing the SkillList response, binding each JSON key through the setter of the
 * same snake_case name; a key absent from the JSON leaves its field null.
 */
package app.talent.model;

public class DoctorInfo {
    private String doc_avatar;
    private String realname;
    private String hos_name;
    private String dept;
    private String clinic;
    private String intro;
    private String url;

    public String getClinic() {
        return clinic;
    }

    public String getDept() {
        return dept;
    }

    public String getDoc_avatar() {
        return doc_avatar;
    }

    public String getHos_name() {
        return hos_name;
    }

    public String getIntro() {
        return intro;
    }

    public String getRealname() {
        return realname;
    }

    public String getUrl() {
        return url;
    }

    public void setClinic(String clinic) {
        this.clinic = clinic;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setDoc_avatar(String doc_avatar) {
        this.doc_avatar = doc_avatar;
    }

    public void setHos_name(String hos_name) {
        this.hos_name = hos_name;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
