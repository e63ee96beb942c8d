/*
 * Describes one operation for a patient: ids, the patient and group_doc people, the operation date
 * and counters, and a PostopStatus in data. getData creates an empty status on first use so
 * callers never get null, and getOperateDate derives a display date by moving operate_date forward
 * by a day count, caching the first result in a field excluded from JSON.
 */
package app.surgery;

import com.alibaba.fastjson.annotation.JSONField;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.util.CommonUtils;

public class OperationRecord {
    //id号
    private String id;
    //patient id
    private String p_uid;
    //病人信息
    private Patient patient;
    private Patient group_doc;
    //手术时间
    private String operate_date;
    //最后更新时间
    private String last_time;
    //第几次手术
    private String operate_id;//第几次手术
    private PostopStatus data;


    //术后天数
    private String past_days;
    /**
     * Cache for getOperateDate; fastjson neither writes nor reads it, so every parsed record
     * starts with it null.
     */
    @JSONField(serialize = false, deserialize = false)
    private String formattedDate;
    public PostopStatus getData() {
        if(data == null){
            data = new PostopStatus();
        }
        return data;
    }
    /**
     * The date is computed once: the pastDays of the first call fixes the value, and later calls
     * return it whatever argument they pass. With pastDays "3" the parsed date moves three days
     * ahead, with Calendar rolling over month ends; a count below 1 keeps operate_date as it is.
     */
    public String getOperateDate(String pastDays) {
        if(formattedDate == null){
            try {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                Date date = format.parse(operate_date);
                int pastday = CommonUtils.string2int(pastDays);
                if(date != null && pastday >= 1){
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.add(Calendar.DAY_OF_MONTH, pastday);
                    formattedDate = format.format(c.getTime());
                }else {
                    formattedDate = operate_date;
                }
            } catch (Exception e) {
                // Any exception, such as operate_date not matching yyyy-MM-dd, falls back to the
                // raw operate_date so the cache is still filled.
                e.printStackTrace();
                formattedDate = operate_date;
            }
        }
        return formattedDate;
    }

    /**
     * When operate_date is already set it is passed back through setOperate_date unchanged; a date
     * already cached by getOperateDate stays as it was.
     */
    public void setPast_days(String past_days) {
        this.past_days = past_days;
        if(operate_date != null) {
            setOperate_date(operate_date);
        }
    }

    public Patient getGroup_doc() {
        return group_doc;
    }

    public String getId() {
        return id;
    }

    public String getLast_time() {
        return last_time;
    }

    public String getOperate_date() {
        return operate_date;
    }

    public String getOperate_id() {
        return operate_id;
    }

    public String getP_uid() {
        return p_uid;
    }

    public String getPast_days() {
        return past_days;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setData(PostopStatus data) {
        this.data = data;
    }

    public void setGroup_doc(Patient group_doc) {
        this.group_doc = group_doc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public void setOperate_date(String operate_date) {
        this.operate_date = operate_date;
    }

    public void setOperate_id(String operate_id) {
        this.operate_id = operate_id;
    }

    public void setP_uid(String p_uid) {
        this.p_uid = p_uid;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }
}
