/*
 * Holds one case record for a patient: ids, real name, gender and age, primary and secondary
 * diagnosis, solution, remark, ache level and time, a duration, patient info and the time it was
 * added. It only stores values, and each getter returns its field exactly as set. An unset String
 * reads back as null and an unset int or long as 0. The accessors use underscore names such as
 * getAche_level over camelCase fields, so under JavaBeans naming the property is ache_level, and
 * renaming an accessor changes that property name.
 */
package app.bean;

public class CaseDetailBean
{

    private String id;
    private String pUid;
    private String docId;
    private String realname;
    private String gender;
    private int age;
    private String diagnosis;
    private String secondaryDiagnosis;
    private String solution;
    private String remark;
    /**
     * Numeric, unlike acheTime, which is held as a String; an absent value reads back as 0.
     */
    private int acheLevel;
    private String acheTime;
    private int durationTime;
    private String patientInfo;
    /**
     * Stored as a long number rather than a formatted String; it stays 0 until setAdd_time is
     * called.
     */
    private long addTime;

    public int getAche_level()
    {
        return acheLevel;
    }

    public String getAche_time()
    {
        return acheTime;
    }

    public long getAdd_time()
    {
        return addTime;
    }

    public int getAge()
    {
        return age;
    }

    public String getDiagnosis()
    {
        return diagnosis;
    }

    public String getDoc_id()
    {
        return docId;
    }

    public int getDuration_time()
    {
        return durationTime;
    }

    public String getGender()
    {
        return gender;
    }

    public String getId()
    {
        return id;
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

    public String getRemark()
    {
        return remark;
    }

    public String getSecondary_diagnosis()
    {
        return secondaryDiagnosis;
    }

    public String getSolution()
    {
        return solution;
    }

    public void setAche_level(int ache_level)
    {
        this.acheLevel = ache_level;
    }

    public void setAche_time(String ache_time)
    {
        this.acheTime = ache_time;
    }

    public void setAdd_time(long add_time)
    {
        this.addTime = add_time;
    }

    public void setAge(int age)
    {
        this.age = age;
    }

    public void setDiagnosis(String diagnosis)
    {
        this.diagnosis = diagnosis;
    }

    public void setDoc_id(String doc_id)
    {
        this.docId = doc_id;
    }

    public void setDuration_time(int duration_time)
    {
        this.durationTime = duration_time;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setP_uid(String p_uid)
    {
        this.pUid = p_uid;
    }

    public void setPatient_info(String patient_info)
    {
        this.patientInfo = patient_info;
    }

    public void setRealname(String realname)
    {
        this.realname = realname;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public void setSecondary_diagnosis(String secondary_diagnosis)
    {
        this.secondaryDiagnosis = secondary_diagnosis;
    }

    public void setSolution(String solution)
    {
        this.solution = solution;
    }
}
