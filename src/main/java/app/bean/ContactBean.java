/*
 * Represents one contact entry: ids linking a doctor and a patient, phone, avatar, nickname and
 * remark name, sort, status and active strings, latest and earliest times, latest diagnosis and
 * type, team and operator ids, integer flags, a nested PatientBean and a list of DoctorGroupBean
 * groups. It only stores these values and performs no checks. Beside the data fields it keeps a
 * boolean checked state, whose isChecked and setChecked accessors give the plain property name
 * checked rather than an underscore form.
 */
package app.bean;

import java.util.List;

public class ContactBean
{

    /**
     * Has no underscore accessor and defaults to false on each new instance, so a freshly created
     * contact starts unchecked.
     */
    private boolean checked;

    private String id;
    private String docId;
    private String pPid;
    private String pUid;
    private String phone;
    private String avatar;
    private String nickname;
    private String remarkPname;
    /**
     * sort, status and active are plain Strings, and no allowed set of values is enforced here.
     */
    private String sort;
    private String relatedTime;
    private String active;
    /**
     * isContact, isNew and isGroup are ints rather than booleans, so callers compare numbers; each
     * reads 0 when never set.
     */
    private int isContact;
    private String teamId;
    private int isNew;
    private String status;
    private String latestDiagnosis;
    private String latestTime;
    private String earliestTime;
    private String latestType;
    private String operateId;

    /**
     * Nested patient object that stays null until set, so code reading patient fields must check
     * it first.
     */
    private PatientBean patient;

    private int isGroup;

    /**
     * setGroup stores the list reference as given, without copying, so later changes to that list
     * show through getGroup; it is null, not empty, when unset.
     */
    private List<DoctorGroupBean> group;

    public String getActive()
    {
        return active;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public String getDoc_id()
    {
        return docId;
    }

    public String getEarliest_time()
    {
        return earliestTime;
    }

    public List<DoctorGroupBean> getGroup()
    {
        return group;
    }

    public String getId()
    {
        return id;
    }

    public int getIs_contact()
    {
        return isContact;
    }

    public int getIs_group()
    {
        return isGroup;
    }

    public int getIs_new()
    {
        return isNew;
    }

    public String getLatest_diagnosis()
    {
        return latestDiagnosis;
    }

    public String getLatest_time()
    {
        return latestTime;
    }

    public String getLatest_type()
    {
        return latestType;
    }

    public String getNickname()
    {
        return nickname;
    }

    public String getOperate_id()
    {
        return operateId;
    }

    public String getP_pid()
    {
        return pPid;
    }

    public String getP_uid()
    {
        return pUid;
    }

    public PatientBean getPatient()
    {
        return patient;
    }

    public String getPhone()
    {
        return phone;
    }

    public String getRelated_time()
    {
        return relatedTime;
    }

    public String getRemark_pname()
    {
        return remarkPname;
    }

    public String getSort()
    {
        return sort;
    }

    public String getStatus()
    {
        return status;
    }

    public String getTeam_id()
    {
        return teamId;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setActive(String active)
    {
        this.active = active;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public void setDoc_id(String doc_id)
    {
        this.docId = doc_id;
    }

    public void setEarliest_time(String earliest_time)
    {
        this.earliestTime = earliest_time;
    }

    public void setGroup(List<DoctorGroupBean> group)
    {
        this.group = group;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setIs_contact(int is_contact)
    {
        this.isContact = is_contact;
    }

    public void setIs_group(int is_group)
    {
        this.isGroup = is_group;
    }

    public void setIs_new(int is_new)
    {
        this.isNew = is_new;
    }

    public void setLatest_diagnosis(String latest_diagnosis)
    {
        this.latestDiagnosis = latest_diagnosis;
    }

    public void setLatest_time(String latest_time)
    {
        this.latestTime = latest_time;
    }

    public void setLatest_type(String latest_type)
    {
        this.latestType = latest_type;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public void setOperate_id(String operate_id)
    {
        this.operateId = operate_id;
    }

    public void setP_pid(String p_pid)
    {
        this.pPid = p_pid;
    }

    public void setP_uid(String p_uid)
    {
        this.pUid = p_uid;
    }

    public void setPatient(PatientBean patient)
    {
        this.patient = patient;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public void setRelated_time(String related_time)
    {
        this.relatedTime = related_time;
    }

    public void setRemark_pname(String remark_pname)
    {
        this.remarkPname = remark_pname;
    }

    public void setSort(String sort)
    {
        this.sort = sort;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setTeam_id(String team_id)
    {
        this.teamId = team_id;
    }
}
