/*
 * Holds a signed-in user's profile, contact bindings and tokens as a plain mutable bean with no
 * logic: each setter stores its argument as given and each getter returns the field. Accessors use
 * snake_case names such as getFirst_login while fields are camelCase, so a mapper working from
 * accessors sees keys like first_login and one reading fields sees firstLogin. Integer flags read
 * 0 when never set.
 */
package app.model;

/**
 * Desc: 用户基本信息
 */
public class UserProfile {
    private String uid;
    private String nickname;
    private String realname;
    private String hospital;
    private String avatar; //头像地址
    private String bindMobile; //绑定的手机号
    /**
     * Kept apart from avatar; the two image fields are read and written independently.
     */
    private String docAvatar;


    private String imtoken; //IM账号的token
    /**
     * Stored and returned as a raw string; nothing here parses or refreshes it.
     */
    private String cookie;

    private String clinic; //科室名称
    private String doctorTitle; //医院职称
    private String clinicTitle; //临床职称
    private String academyTitle; //学术职称
    /**
     * The 0, 1 and 2 codes here and on the next line match AuditStatus, so
     * AuditStatus.statusOfValue can turn them into constants, with any other value read as
     * un_audit.
     */
    private int isDoctorStatus;//0 - 未审核，1 - 审核中 ，2 - 审核通过
    private int isAcademyStatus;//0 - 未审核，1 - 审核中 ，2 - 审核通过
    private int isExpert;//专家 0 = 非专家，1= 专家

    /**
     * Access and refresh tokens sit side by side; setting one leaves the other untouched, so each
     * must be set on its own.
     */
    private String jsonToken;
    private String jsonRefreshToken;

    /**
     * An int flag rather than a boolean; 0 is also what an unset field reads.
     */
    private int firstLogin;//标记是否第一次登录
    private int wechatBind;//0 未绑定 ，1 绑定
    private int qqBind;//0 未绑定 ，1 绑定
    /**
     * Kept apart from clinic; setDept and setClinic write different fields.
     */
    private String dept; //科室

    public String getAcademy_title() {
        return academyTitle;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBind_mobile() {
        return bindMobile;
    }

    public String getClinic() {
        return clinic;
    }

    public String getClinic_title() {
        return clinicTitle;
    }

    public String getCookie() {
        return cookie;
    }

    public String getDoc_avatar() {
        return docAvatar;
    }

    public String getDoctor_title() {
        return doctorTitle;
    }

    public int getFirst_login() {
        return firstLogin;
    }

    public String getHospital() {
        return hospital;
    }

    public String getImtoken() {
        return imtoken;
    }

    public int getIs_academy_status() {
        return isAcademyStatus;
    }

    public int getIs_doctor_status() {
        return isDoctorStatus;
    }

    public int getIs_expert() {
        return isExpert;
    }

    public String getJson_refresh_token() {
        return jsonRefreshToken;
    }

    public String getJson_token() {
        return jsonToken;
    }

    public String getNickname() {
        return nickname;
    }

    public int getQq_bind() {
        return qqBind;
    }

    public String getRealname() {
        return realname;
    }

    public String getUid() {
        return uid;
    }

    public int getWechat_bind() {
        return wechatBind;
    }

    public void setAcademy_title(String academyTitle) {
        this.academyTitle = academyTitle;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBind_mobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }

    public void setClinic(String clinic) {
        this.clinic = clinic;
    }

    public void setClinic_title(String clinicTitle) {
        this.clinicTitle = clinicTitle;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setDoc_avatar(String docAvatar) {
        this.docAvatar = docAvatar;
    }

    public void setDoctor_title(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public void setFirst_login(int firstLogin) {
        this.firstLogin = firstLogin;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setImtoken(String imtoken) {
        this.imtoken = imtoken;
    }

    public void setIs_academy_status(int isAcademyStatus) {
        this.isAcademyStatus = isAcademyStatus;
    }

    public void setIs_doctor_status(int isDoctorStatus) {
        this.isDoctorStatus = isDoctorStatus;
    }

    public void setIs_expert(int isExpert) {
        this.isExpert = isExpert;
    }

    public void setJson_refresh_token(String jsonRefreshToken) {
        this.jsonRefreshToken = jsonRefreshToken;
    }

    public void setJson_token(String jsonToken) {
        this.jsonToken = jsonToken;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setQq_bind(int qqBind) {
        this.qqBind = qqBind;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWechat_bind(int wechatBind) {
        this.wechatBind = wechatBind;
    }
    
    /**
     * Unlike the other accessors, this pair uses a plain camelCase name.
     */
    public String getDept() {
        return dept;
    }
    
    public void setDept(String dept) {
        this.dept = dept;
    }
}
