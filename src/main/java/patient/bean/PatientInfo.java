/*
 * Serializable patient record whose check and report picture lists arrive as JSON text and are
 * parsed into MediaFile lists with fastjson when set. The other fields are stored unchanged;
 * gender is an int and the rest are strings. The picture getters return the parsed lists, or null
 * when nothing usable was set.
 */
package patient.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

import model.MediaFile;

public class PatientInfo implements Serializable {

    /**
     * id : 病人id
     * uid : 用户id
     * patient_name : 病人名字
     * patient_gender : 病人性别 1男 2女
     * patient_birthdate : 病人出生年月
     * diagnosis : 病人诊断
     * patient_talk : 患者主诉
     * check_pics : 检查图片
     * report_pics : 报告图片
     * is_remind : 患者是否在患者列表隐藏 1为隐藏 默认0
     * reportPics : 报告图片
     * checkPics : 检查图片
     */

    private String id;
    private String uid;
    private String patientName;
    /**
     * An int, so it reads as 0 when never set. The comment above gives 1 and 2 as the meaningful
     * values.
     */
    private int patientGender;
    private String patientBirthdate;
    private String diagnosis;
    private String patientTalk;
    /**
     * A string flag, so checks against 0 or 1 compare text.
     */
    private String isRemind;
    private List<MediaFile> reportPics;
    private List<MediaFile> checkPics;

    public void setCheck_pics(String check_pics) {
        // Null, empty or exactly "[]" input leaves the list null rather than empty, so readers
        // must check for null. Any other text goes to JSON.parseArray, which decides what
        // malformed input does.
        if (!TextUtils.isEmpty(check_pics) && !TextUtils.equals("[]", check_pics)) {
            this.checkPics = JSON.parseArray(check_pics, MediaFile.class);
        }else this.checkPics = null;
    }

    public void setReport_pics(String report_pics) {
        // Same rule as the check pictures: "[]" or empty text gives null, and anything else is
        // parsed into MediaFile items.
        if (!TextUtils.isEmpty(report_pics) && !TextUtils.equals("[]", report_pics)) {
            this.reportPics = JSON.parseArray(report_pics, MediaFile.class);
        }else this.reportPics = null;
    }

    public List<MediaFile> getCheck_pics() {
        return checkPics;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getId() {
        return id;
    }

    public String getIs_remind() {
        return isRemind;
    }

    public String getPatient_birthdate() {
        return patientBirthdate;
    }

    public int getPatient_gender() {
        return patientGender;
    }

    public String getPatient_name() {
        return patientName;
    }

    public String getPatient_talk() {
        return patientTalk;
    }

    public List<MediaFile> getReport_pics() {
        return reportPics;
    }

    public String getUid() {
        return uid;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_remind(String is_remind) {
        this.isRemind = is_remind;
    }

    public void setPatient_birthdate(String patient_birthdate) {
        this.patientBirthdate = patient_birthdate;
    }

    public void setPatient_gender(int patient_gender) {
        this.patientGender = patient_gender;
    }

    public void setPatient_name(String patient_name) {
        this.patientName = patient_name;
    }

    public void setPatient_talk(String patient_talk) {
        this.patientTalk = patient_talk;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
