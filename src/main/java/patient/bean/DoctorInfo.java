/*
 * Serializable holder of a doctor's display details: name, hospital, clinic, avatar, job title and
 * academic post. All of them are plain strings stored as given. Accessor names are snake_case
 * while the fields are camelCase.
 */
package patient.bean;

import java.io.Serializable;

public class DoctorInfo implements Serializable {

    /**
     * realname : 真实姓名
     * hos_name : 医院名字
     * clinic : 科室名称
     * doc_avatar : 医生头像
     * doc_job : 医生职称
     * assnPosition : 学术职务
     */

    private String realname;
    private String hosName;
    private String clinic;
    private String docAvatar;
    private String docJob;
    private String assnPosition;

    public String getAssn_position() {
        return assnPosition;
    }

    public String getClinic() {
        return clinic;
    }

    /**
     * Returned exactly as stored, with no URL handling or default image applied here.
     */
    public String getDoc_avatar() {
        return docAvatar;
    }

    public String getDoc_job() {
        return docJob;
    }

    public String getHos_name() {
        return hosName;
    }

    public String getRealname() {
        return realname;
    }

    public void setAssn_position(String assn_position) {
        this.assnPosition = assn_position;
    }

    public void setClinic(String clinic) {
        this.clinic = clinic;
    }

    public void setDoc_avatar(String doc_avatar) {
        this.docAvatar = doc_avatar;
    }

    public void setDoc_job(String doc_job) {
        this.docJob = doc_job;
    }

    public void setHos_name(String hos_name) {
        this.hosName = hos_name;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

}
