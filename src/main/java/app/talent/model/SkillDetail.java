/*
 * Flat record for one entry inside a SkillCategory, filled by fastjson during the SkillList parse,
 * with two nested objects, DoctorInfo and HospitalInfo, for related display data. All scalar
 * values, including ids, times, status fields and image references, arrive as strings and are
 * stored exactly as received, so any parsing or comparison is left to the reader. SkillVideoDetail
 * extends it, letting one detail payload also carry video, gallery and share fields while reusing
 * these accessors.
 */
package app.talent.model;

/**
 * Holds no logic beyond accessors: every getter returns the stored reference unchanged and every
 * setter overwrites it, so a JSON key missing from the payload leaves the matching field null
 * rather than empty.
 */
public class SkillDetail {

    /**
     * Field names keep the payload's snake_case keys; fastjson binds by the setter names below, so
     * renaming a setter without keeping its key stops that value from being filled.
     */
    private String id;
    private String type;
    private String wtgl_id;
    private String doc_id;
    private String hos_id;
    private String apply_realname;
    private String apply_status;
    private String title;
    private String valuate_time;
    private String videoid;
    private String certificate_image;
    /**
     * imgs and certificate_image are single strings here; only SkillVideoDetail adds a list-typed
     * image field.
     */
    private String imgs;
    private String conclusion;
    private String issue;
    private String add_time;
    private String status;
    private String p_id;
    private String edit_time;
    private String cover_img;
    private String intro;
    private String unit;

    /**
     * Built from nested JSON objects; when the payload omits them these stay null, so callers must
     * check before reading doctor or hospital fields.
     */
    private DoctorInfo doctor_info;
    private HospitalInfo hospital_info;

    public String getAdd_time() {
        return add_time;
    }

    public String getApply_realname() {
        return apply_realname;
    }

    public String getApply_status() {
        return apply_status;
    }

    public String getCertificate_image() {
        return certificate_image;
    }

    public String getConclusion() {
        return conclusion;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getDoc_id() {
        return doc_id;
    }

    /**
     * Returns the same nested instance held here, so changes made through it are seen by every
     * holder of this detail.
     */
    public DoctorInfo getDoctor_info() {
        return doctor_info;
    }

    public String getEdit_time() {
        return edit_time;
    }

    public String getHos_id() {
        return hos_id;
    }

    public HospitalInfo getHospital_info() {
        return hospital_info;
    }

    public String getId() {
        return id;
    }

    public String getImgs() {
        return imgs;
    }

    public String getIntro() {
        return intro;
    }

    public String getIssue() {
        return issue;
    }

    public String getP_id() {
        return p_id;
    }

    public String getStatus() {
        return status;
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

    public String getValuate_time() {
        return valuate_time;
    }

    public String getVideoid() {
        return videoid;
    }

    public String getWtgl_id() {
        return wtgl_id;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setApply_realname(String apply_realname) {
        this.apply_realname = apply_realname;
    }

    public void setApply_status(String apply_status) {
        this.apply_status = apply_status;
    }

    public void setCertificate_image(String certificate_image) {
        this.certificate_image = certificate_image;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public void setDoctor_info(DoctorInfo doctor_info) {
        this.doctor_info = doctor_info;
    }

    public void setEdit_time(String edit_time) {
        this.edit_time = edit_time;
    }

    public void setHos_id(String hos_id) {
        this.hos_id = hos_id;
    }

    public void setHospital_info(HospitalInfo hospital_info) {
        this.hospital_info = hospital_info;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public void setValuate_time(String valuate_time) {
        this.valuate_time = valuate_time;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public void setWtgl_id(String wtgl_id) {
        this.wtgl_id = wtgl_id;
    }
}
