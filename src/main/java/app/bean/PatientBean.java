/*
 * Holds patient display data: patient name and id, remark name, real name, avatar, disease, gender
 * and age, each a String with a getter and setter and no other logic.
 */
package app.bean;

public class PatientBean
{
    private String patientName;
    private String patientId;
    /**
     * Separate from patientName and realname; the bean does not choose among these three names, so
     * display code must pick which one to show.
     */
    private String remarkPname;

    private String realname;
    private String avatar;
    private String disease;
    private String gender;
    /**
     * Age is a String here, while CaseDetailBean and MedicalRecordBean keep age as an int, so
     * values passed between them need converting.
     */
    private String age;

    public String getAge()
    {
        return age;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public String getDisease()
    {
        return disease;
    }

    public String getGender()
    {
        return gender;
    }

    public String getPatient_id()
    {
        return patientId;
    }

    public String getPatient_name()
    {
        return patientName;
    }

    public String getRealname()
    {
        return realname;
    }

    public String getRemark_pname()
    {
        return remarkPname;
    }

    public void setAge(String age)
    {
        this.age = age;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public void setDisease(String disease)
    {
        this.disease = disease;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public void setPatient_id(String patient_id)
    {
        this.patientId = patient_id;
    }

    public void setPatient_name(String patient_name)
    {
        this.patientName = patient_name;
    }

    public void setRealname(String realname)
    {
        this.realname = realname;
    }

    public void setRemark_pname(String remark_pname)
    {
        this.remarkPname = remark_pname;
    }
}
