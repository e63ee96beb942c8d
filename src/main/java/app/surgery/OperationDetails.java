/*
 * Extends the operation record with the doctor id, the operation text, patient measures and
 * histories as free strings, and three image address lists: preop_imgls, periop_imgls and
 * postop_imgls. Everything inherited from OperationRecord, including the lazy date and status
 * getters, applies unchanged; this class adds only plain getters and setters. Height, weight and
 * birthdate are kept as strings exactly as received, so no parsing or unit checks happen here.
 */
package app.surgery;

import java.util.List;

public class OperationDetails extends OperationRecord {
    //医生Id号
    private String doc_id;
    private String operation;
    //身高
    private String height;
    //体重
    private String weight;
    //出生日期
    private String birthdate;
    //抽烟情况
    private String smoking_history;
    //饮酒情况
    private String drinking_history;
    //失血量
    private String blood_loss;
    //药物过敏
    private String drug_allergy;
    //术前拍摄图片地址
    private List<String> preop_imgls;
    private List<String> periop_imgls;
    //术后拍摄图片地址
    private List<String> postop_imgls;

    public String getBirthdate() {
        return birthdate;
    }

    public String getBlood_loss() {
        return blood_loss;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public String getDrinking_history() {
        return drinking_history;
    }

    public String getDrug_allergy() {
        return drug_allergy;
    }

    public String getHeight() {
        return height;
    }

    public String getOperation() {
        return operation;
    }

    public List<String> getPeriop_imgls() {
        return periop_imgls;
    }

    public List<String> getPostop_imgls() {
        return postop_imgls;
    }

    public List<String> getPreop_imgls() {
        return preop_imgls;
    }

    public String getSmoking_history() {
        return smoking_history;
    }

    public String getWeight() {
        return weight;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setBlood_loss(String blood_loss) {
        this.blood_loss = blood_loss;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public void setDrinking_history(String drinking_history) {
        this.drinking_history = drinking_history;
    }

    public void setDrug_allergy(String drug_allergy) {
        this.drug_allergy = drug_allergy;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setPeriop_imgls(List<String> periop_imgls) {
        this.periop_imgls = periop_imgls;
    }

    public void setPostop_imgls(List<String> postop_imgls) {
        this.postop_imgls = postop_imgls;
    }

    public void setPreop_imgls(List<String> preop_imgls) {
        this.preop_imgls = preop_imgls;
    }

    public void setSmoking_history(String smoking_history) {
        this.smoking_history = smoking_history;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
