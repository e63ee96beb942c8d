/*
 * Serializable record of one booking. Identifiers, amount, times and status are all stored as
 * strings exactly as given, with no parsing or checking. Nested patient, doctor and action-button
 * objects hang off the booking. The accessors use snake_case names while the fields are camelCase,
 * so bean-property tools see names such as book_date and case_id rather than the field names.
 */
package patient.bean;

import java.io.Serializable;
import java.util.List;

public class Appointment implements Serializable {

    /**
     * id : 开单记录id
     * status : 状态  3已确认 4就诊完毕
     * book_date : 开单日期
     * book_time : 开单时间
     * use_time : 就诊时间
     * doc_id : 医生id
     * case_id : 病例id
     * icon : 开单、病例类型图标
     * doctor : 开单医生信息
     *  realname : 真实姓名
     *  hos_name : 所属医院
     *  doc_avatar : 医生头像
     *  clinic : 诊室
     *  doc_job : 医生职称
     *  assn_position : 学术职务
     *
     * patient : 开单病人信息
     *  id : 病人id
     *  uid : 用户id
     *  patient_name : 病人名字
     *  patient_gender : 病人性别 1男 2女
     *  patient_birthdate : 病人出生年月
     *  diagnosis : 病人诊断
     *  patient_talk : 患者主诉
     *  check_pics : 检查图片
     *  report_pics : 报告图片
     *  is_remind : 患者是否在患者列表隐藏 1为隐藏 默认0 用作是否备忘标识
     * btns : 应该按钮列表
     *  code : 按钮代码
     *  title : 按钮名称
     */

    private String orderId;
    private String id;
    /**
     * A string, so any arithmetic needs parsing by the caller.
     */
    private String amount;
    private String uid;
    private String addTime;
    private String frozenTime;
    private String settleTime;
    /**
     * Held as text, so checks against the codes 3 and 4 described above must compare strings, not
     * ints.
     */
    private String status;
    private String bookDate;
    private String bookTime;
    private String useTime;
    private String docId;
    /**
     * A string flag whose values are not interpreted anywhere in this class.
     */
    private String isExpert;
    private String caseId;
    private String icon;
    private String userPhone;
    /**
     * PatientInfo's picture setters take JSON text. Filling this object through setters therefore
     * parses the patient's picture lists at that point.
     */
    private PatientInfo patient;
    private DoctorInfo doctor;
    /**
     * Null until setBtns is called.
     */
    private List<ActionButton> btns;


    public String getAdd_time() {
        return addTime;
    }

    public String getAmount() {
        return amount;
    }

    public String getBook_date() {
        return bookDate;
    }

    public String getBook_time() {
        return bookTime;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this object.
     */
    public List<ActionButton> getBtns() {
        return btns;
    }

    public String getCase_id() {
        return caseId;
    }

    public String getDoc_id() {
        return docId;
    }

    public DoctorInfo getDoctor() {
        return doctor;
    }

    public String getFrozen_time() {
        return frozenTime;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getIs_expert() {
        return isExpert;
    }

    public String getOrder_id() {
        return orderId;
    }

    public PatientInfo getPatient() {
        return patient;
    }

    public String getSettle_time() {
        return settleTime;
    }

    public String getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public String getUse_time() {
        return useTime;
    }

    public String getUser_phone() {
        return userPhone;
    }

    public void setAdd_time(String add_time) {
        this.addTime = add_time;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBook_date(String book_date) {
        this.bookDate = book_date;
    }

    public void setBook_time(String book_time) {
        this.bookTime = book_time;
    }

    public void setBtns(List<ActionButton> btns) {
        this.btns = btns;
    }

    public void setCase_id(String case_id) {
        this.caseId = case_id;
    }

    public void setDoc_id(String doc_id) {
        this.docId = doc_id;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }

    public void setFrozen_time(String frozen_time) {
        this.frozenTime = frozen_time;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_expert(String is_expert) {
        this.isExpert = is_expert;
    }

    public void setOrder_id(String order_id) {
        this.orderId = order_id;
    }

    public void setPatient(PatientInfo patient) {
        this.patient = patient;
    }

    public void setSettle_time(String settle_time) {
        this.settleTime = settle_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUse_time(String use_time) {
        this.useTime = use_time;
    }

    public void setUser_phone(String user_phone) {
        this.userPhone = user_phone;
    }

}
