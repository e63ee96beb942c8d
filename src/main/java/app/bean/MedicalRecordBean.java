/*
 * Holds a full medical record: identity and body measurements, diagnoses, solution, operation date
 * and details, histories, drug allergy, and four image groups, each with an image string and a
 * path string. Each image string holds a JSON array and is converted only on read. The list
 * getters parse it with fastjson into a new List<String>, while the matching setters take the raw
 * String. A null or empty string yields an empty list. Only getMaterial_imgls and getPreop_imgls
 * catch parse errors; in the other four list getters the exception reaches the caller.
 */
package app.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class MedicalRecordBean
{

    private String id;
    private String pUid;
    private String docId;
    private String realname;
    private String gender;
    private String birthdate;
    private int age;
    /**
     * height, weight and the combined heightWeight are separate Strings, and nothing here keeps
     * heightWeight in step with the other two.
     */
    private String height;
    private String weight;
    private String heightWeight;
    private String diagnosis;
    private String secondaryDiagnosis;
    private String solution;
    private String operateDate;
    private String operation;
    private String bloodLoss;
    private String smokingHistory;
    private String drinkingHistory;
    private String drugAllergy;
    private String patientInfo;
    // 图片列表以JSON数组字符串保存
    private String preopImgls;
    /**
     * Each image group has this second path string, parsed the same way by its own getter; nothing
     * ties its length to the matching image list.
     */
    private String preopImglsPath;
    private String periopImgls;
    private String periopImglsPath;
    private String postopImgls;
    private String postopImglsPath;
    private String materialImgls;
    /**
     * Named materialImgPath, not materialImglsPath, yet it is read by getMaterial_imgls_path and
     * written by setMaterial_imgls_path.
     */
    private String materialImgPath;
    /**
     * A long that reads 0 when never set, while lastTime is a String.
     */
    private long addTime;
    private String lastTime;

    /**
     * Parses the stored string into a fresh list on every call, so editing the returned list does
     * not change materialImgls; the only way to store a change is setMaterial_imgls with a new
     * string. For example, ["a.jpg","b.jpg"] gives a two-element list.
     */
    public List<String> getMaterial_imgls()
    {
        if (!TextUtils.isEmpty(materialImgls))
        {
            try
            {
                return JSON.parseArray(materialImgls, String.class);
            } catch (Exception e)
            {
                // A parse failure is logged through printStackTrace and falls through to the empty
                // list below, so to callers a malformed string looks the same as having no images.
                e.printStackTrace();
            }
            return new ArrayList<>();
        }
        return new ArrayList<>();
    }

    /**
     * Unlike getMaterial_imgls, there is no try block here, so a non-empty string that is not a
     * JSON array makes parseArray throw out of this getter.
     */
    public List<String> getMaterial_imgls_path()
    {
        if (TextUtils.isEmpty(materialImgPath))
        {
            return new ArrayList<>();
        }
        return JSON.parseArray(materialImgPath, String.class);
    }

    /**
     * Returns an empty list for a null or empty periopImgls; otherwise it returns whatever
     * parseArray produces, building a new list on each call.
     */
    public List<String> getPeriop_imgls()
    {
        if (TextUtils.isEmpty(periopImgls))
        {
            return new ArrayList<>();
        }
        return JSON.parseArray(periopImgls, String.class);
    }

    public List<String> getPeriop_imgls_path()
    {
        if (TextUtils.isEmpty(periopImglsPath))
        {
            return new ArrayList<>();
        }
        return JSON.parseArray(periopImglsPath, String.class);
    }

    public List<String> getPostop_imgls()
    {
        if (TextUtils.isEmpty(postopImgls))
        {
            return new ArrayList<>();
        }
        return JSON.parseArray(postopImgls, String.class);
    }

    public List<String> getPostop_imgls_path()
    {
        if (TextUtils.isEmpty(postopImglsPath))
        {
            return new ArrayList<>();
        }
        return JSON.parseArray(postopImglsPath, String.class);
    }

    /**
     * Same guarded pattern as getMaterial_imgls: any exception from parsing preopImgls is logged
     * and turned into an empty list.
     */
    public List<String> getPreop_imgls()
    {
        if (!TextUtils.isEmpty(preopImgls))
        {
            try
            {
                return JSON.parseArray(preopImgls, String.class);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }
        return new ArrayList<>();
    }

    public List<String> getPreop_imgls_path()
    {
        if (TextUtils.isEmpty(preopImglsPath))
        {
            return new ArrayList<>();
        }
        return JSON.parseArray(preopImglsPath, String.class);
    }


    public long getAdd_time()
    {
        return addTime;
    }

    public int getAge()
    {
        return age;
    }

    public String getBirthdate()
    {
        return birthdate;
    }

    public String getBlood_loss()
    {
        return bloodLoss;
    }

    public String getDiagnosis()
    {
        return diagnosis;
    }

    public String getDoc_id()
    {
        return docId;
    }

    public String getDrinking_history()
    {
        return drinkingHistory;
    }

    public String getDrug_allergy()
    {
        return drugAllergy;
    }

    public String getGender()
    {
        return gender;
    }

    public String getHeight()
    {
        return height;
    }

    public String getHeight_weight()
    {
        return heightWeight;
    }

    public String getId()
    {
        return id;
    }

    public String getLast_time()
    {
        return lastTime;
    }

    public String getOperate_date()
    {
        return operateDate;
    }

    public String getOperation()
    {
        return operation;
    }

    public String getP_uid()
    {
        return pUid;
    }

    public String getPatient_info()
    {
        return patientInfo;
    }

    public String getRealname()
    {
        return realname;
    }

    public String getSecondary_diagnosis()
    {
        return secondaryDiagnosis;
    }

    public String getSmoking_history()
    {
        return smokingHistory;
    }

    public String getSolution()
    {
        return solution;
    }

    public String getWeight()
    {
        return weight;
    }

    public void setAdd_time(long add_time)
    {
        this.addTime = add_time;
    }

    public void setAge(int age)
    {
        this.age = age;
    }

    public void setBirthdate(String birthdate)
    {
        this.birthdate = birthdate;
    }

    public void setBlood_loss(String blood_loss)
    {
        this.bloodLoss = blood_loss;
    }

    public void setDiagnosis(String diagnosis)
    {
        this.diagnosis = diagnosis;
    }

    public void setDoc_id(String doc_id)
    {
        this.docId = doc_id;
    }

    public void setDrinking_history(String drinking_history)
    {
        this.drinkingHistory = drinking_history;
    }

    public void setDrug_allergy(String drug_allergy)
    {
        this.drugAllergy = drug_allergy;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public void setHeight(String height)
    {
        this.height = height;
    }

    public void setHeight_weight(String height_weight)
    {
        this.heightWeight = height_weight;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setLast_time(String last_time)
    {
        this.lastTime = last_time;
    }


    /**
     * Takes the raw JSON array string while getMaterial_imgls returns a List, so this property's
     * getter and setter have different types. The string is stored unchecked and parsed only when
     * read.
     */
    public void setMaterial_imgls(String material_imgls)
    {
        this.materialImgls = material_imgls;
    }

    public void setMaterial_imgls_path(String material_imgls_path)
    {
        this.materialImgPath = material_imgls_path;
    }

    public void setOperate_date(String operate_date)
    {
        this.operateDate = operate_date;
    }

    public void setOperation(String operation)
    {
        this.operation = operation;
    }

    public void setP_uid(String p_uid)
    {
        this.pUid = p_uid;
    }

    public void setPatient_info(String patient_info)
    {
        this.patientInfo = patient_info;
    }

    public void setPeriop_imgls(String periop_imgls)
    {
        this.periopImgls = periop_imgls;
    }

    public void setPeriop_imgls_path(String periop_imgls_path)
    {
        this.periopImglsPath = periop_imgls_path;
    }

    public void setPostop_imgls(String postop_imgls)
    {
        this.postopImgls = postop_imgls;
    }

    public void setPostop_imgls_path(String postop_imgls_path)
    {
        this.postopImglsPath = postop_imgls_path;
    }


    /**
     * Stores the string without validating it; a malformed value is only noticed by
     * getPreop_imgls, which then returns an empty list.
     */
    public void setPreop_imgls(String preop_imgls)
    {
        this.preopImgls = preop_imgls;
    }

    public void setPreop_imgls_path(String preop_imgls_path)
    {
        this.preopImglsPath = preop_imgls_path;
    }

    public void setRealname(String realname)
    {
        this.realname = realname;
    }

    public void setSecondary_diagnosis(String secondary_diagnosis)
    {
        this.secondaryDiagnosis = secondary_diagnosis;
    }

    public void setSmoking_history(String smoking_history)
    {
        this.smokingHistory = smoking_history;
    }

    public void setSolution(String solution)
    {
        this.solution = solution;
    }

    public void setWeight(String weight)
    {
        this.weight = weight;
    }

}
