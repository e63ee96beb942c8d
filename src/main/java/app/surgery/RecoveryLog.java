/*
 * Holds one recovery log entry and turns it into display text. getContent joins temperature, wound
 * state, pain, medication and remark into labelled lines, using getWoundShow to expand the wound
 * field, which holds JSON object text parsed with org.json. Both derived strings are cached in
 * fields that fastjson skips, as is the expand flag, so only the raw fields are read from and
 * written to JSON.
 */
package app.surgery;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import org.json.JSONObject;

public class RecoveryLog {

    //录入日期
    private String log_date;
    //体温
    private String temperature;
    //伤口情况
    @JSONField(serialize = false, deserialize = false)
    private String woundShow;
    private String wound;
    /**
     * Cache for getContent; an empty value means it has to be rebuilt.
     */
    @JSONField(serialize = false, deserialize = false)
    private String content;
    //疼痛情况
    private String ache_level;
    //用药情况
    private String medication;
    //其他备注
    private String remark;
    //医生真实姓名
    private String doc_realname;
    //图片
    private List<String> wound_imgls;
    private String wound_str;
    /**
     * Client-only flag, never serialized or read from JSON.
     */
    @JSONField(serialize = false, deserialize = false)
    private boolean expand;

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * Rebuilt whenever content is empty, so an entry with no values builds "" again on every call.
     * Each present value adds a labelled line; when temperature is empty the text starts with "\n"
     * and that one character is removed. Example: temperature "36.5" and remark "无" give
     * "体温：36.5℃\n其他备注：无".
     */
    public String getContent() {
        if(TextUtils.isEmpty(content)){
            content = "";
            if(!TextUtils.isEmpty(temperature)){
                content = "体温："+temperature+"℃";
            }
            if(!TextUtils.isEmpty(getWoundShow())){
                content += "\n伤口情况："+getWoundShow();
            }
            if(!TextUtils.isEmpty(ache_level)){
                content += "\n疼痛情况："+ache_level;
            }
            if(!TextUtils.isEmpty(medication)){
                content += "\n用药情况："+medication;
            }
            if(!TextUtils.isEmpty(remark)){
                content += "\n其他备注："+remark;
            }
            if(content.startsWith("\n")){
                content = content.substring(1);
            }
        }
        return content;
    }

    public String getWoundShow() {
        if(woundShow == null) {
            try {
                JSONObject woundJson = new JSONObject(wound);
                StringBuilder builder = new StringBuilder();
                String fenmiwu = woundJson.optString("fenmiwu");
                String shuizong = woundJson.optString("shuizong");
                String shenchuwu = woundJson.optString("shenchuwu");
                String chuxue = woundJson.optString("chuxue");
                String rouya = woundJson.optString("rouya");
                if(!TextUtils.isEmpty(fenmiwu)){
                    builder.append("\n　分泌物：");
                    builder.append(fenmiwu);
                    builder.append(";");
                }
                if(!TextUtils.isEmpty(shuizong)){
                    builder.append("\n　水肿：");
                    builder.append(shuizong);
                    builder.append(";");
                }
                if(!TextUtils.isEmpty(shenchuwu)){
                    builder.append("\n　渗出物：");
                    builder.append(shenchuwu);
                    builder.append(";");
                }
                if(!TextUtils.isEmpty(chuxue)){
                    builder.append("\n　出血：");
                    builder.append(chuxue);
                    builder.append(";");
                }
                if(!TextUtils.isEmpty(rouya)){
                    builder.append("\n　肉芽：");
                    builder.append(rouya);
                    builder.append(";");
                }
                woundShow = builder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return woundShow;
    }

    public String getAche_level() {
        return ache_level;
    }

    public String getDoc_realname() {
        return doc_realname;
    }

    public String getLog_date() {
        return log_date;
    }

    public String getMedication() {
        return medication;
    }

    public String getRemark() {
        return remark;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWound() {
        return wound;
    }

    public List<String> getWound_imgls() {
        return wound_imgls;
    }

    public String getWound_str() {
        return wound_str;
    }

    public void setAche_level(String ache_level) {
        this.ache_level = ache_level;
    }

    public void setDoc_realname(String doc_realname) {
        this.doc_realname = doc_realname;
    }

    public void setLog_date(String log_date) {
        this.log_date = log_date;
    }

    public void setMedication(String medication) {
        this.medication = medication;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setWound(String wound) {
        this.wound = wound;
    }

    public void setWound_imgls(List<String> wound_imgls) {
        this.wound_imgls = wound_imgls;
    }

    public void setWound_str(String wound_str) {
        this.wound_str = wound_str;
    }
}
