/*
 * Holds one post-operative status entry: free-text strings for the observations named in the field
 * comments, plus a list of wound image addresses. Every field is a plain string except the image
 * list, whose setter takes JSON array text and parses it, while its getter returns the parsed
 * List. OperationRecord.getData creates an empty instance on demand, so all fields may be null.
 */
package app.surgery;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import app.util.EmptyChecks;

public class PostopStatus {

    //大小便情况1
    private String urinate;
    //大小便情况2
    private String defecate;
    //大小便描述
    private String defecate_desc;
    //便痛
    private String defecate_ache;
    //血量
    private String blood_loss;
    //痛感
    private String ache_level;
    //服药情况
    private String medicines;
    //表面状况
    private String surface_plat;
    private String reduced_velocity;
    //水肿情况
    private String wound_edema;
    //是否使用抗生素
    private String antibiotic;
    //描述
    private String describe;
    private String summary;
    //图片地址
    private List<String> wound_imgls;


    /**
     * Leaves wound_imgls untouched, null unless set before, when EmptyChecks.noEmpty rejects the
     * text or the text is exactly "[]", so an empty array never yields an empty list. Other text
     * goes to fastjson's parseArray with no catch here, so malformed JSON throws to the caller;
     * "[\"a.jpg\",\"b.jpg\"]" gives a list of two strings.
     */
    public void setWound_imgls(String wound_imgls) {
        if (EmptyChecks.noEmpty(wound_imgls) && !TextUtils.equals("[]", wound_imgls)) {
            this.wound_imgls = JSON.parseArray(wound_imgls, String.class);
        }
    }

    public String getAche_level() {
        return ache_level;
    }

    public String getAntibiotic() {
        return antibiotic;
    }

    public String getBlood_loss() {
        return blood_loss;
    }

    public String getDefecate() {
        return defecate;
    }

    public String getDefecate_ache() {
        return defecate_ache;
    }

    public String getDefecate_desc() {
        return defecate_desc;
    }

    public String getDescribe() {
        return describe;
    }

    public String getMedicines() {
        return medicines;
    }

    public String getReduced_velocity() {
        return reduced_velocity;
    }

    public String getSummary() {
        return summary;
    }

    public String getSurface_plat() {
        return surface_plat;
    }

    public String getUrinate() {
        return urinate;
    }

    public String getWound_edema() {
        return wound_edema;
    }

    /**
     * Returns null, not an empty list, when no non-empty array text was ever set, so callers must
     * check before iterating.
     */
    public List<String> getWound_imgls() {
        return wound_imgls;
    }

    public void setAche_level(String ache_level) {
        this.ache_level = ache_level;
    }

    public void setAntibiotic(String antibiotic) {
        this.antibiotic = antibiotic;
    }

    public void setBlood_loss(String blood_loss) {
        this.blood_loss = blood_loss;
    }

    public void setDefecate(String defecate) {
        this.defecate = defecate;
    }

    public void setDefecate_ache(String defecate_ache) {
        this.defecate_ache = defecate_ache;
    }

    public void setDefecate_desc(String defecate_desc) {
        this.defecate_desc = defecate_desc;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setMedicines(String medicines) {
        this.medicines = medicines;
    }

    public void setReduced_velocity(String reduced_velocity) {
        this.reduced_velocity = reduced_velocity;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSurface_plat(String surface_plat) {
        this.surface_plat = surface_plat;
    }

    public void setUrinate(String urinate) {
        this.urinate = urinate;
    }

    public void setWound_edema(String wound_edema) {
        this.wound_edema = wound_edema;
    }
}
