/*
 * Stores one session entry: a session id and a record id, from type, patient uid, nickname,
 * avatar, team and service type strings, a red-dot count and a time string.
 */
package app.bean;

public class SessionBean {

    private String sessionId;
    private String id;
    private String fromType;
    private String patientUid;
    private String nickname;
    private String avatar;
    /**
     * Kept as a String rather than a boolean or int, so checks on it are string comparisons.
     */
    private String isTeam;
    private String serviceType;
    /**
     * The only numeric field in this bean; it reads 0 when never set.
     */
    private int reddot;
    private String time;

    public String getAvatar()
    {
        return avatar;
    }

    public String getFrom_type()
    {
        return fromType;
    }

    public String getId()
    {
        return id;
    }

    public String getIs_team()
    {
        return isTeam;
    }

    public String getNickname()
    {
        return nickname;
    }

    public String getPatient_uid()
    {
        return patientUid;
    }

    public int getReddot()
    {
        return reddot;
    }

    public String getService_type()
    {
        return serviceType;
    }

    /**
     * Named getSessionid rather than getSession_id, so its JavaBeans property is sessionid, unlike
     * the underscore style of the other accessors.
     */
    public String getSessionid()
    {
        return sessionId;
    }

    public String getTime()
    {
        return time;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public void setFrom_type(String from_type)
    {
        this.fromType = from_type;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setIs_team(String is_team)
    {
        this.isTeam = is_team;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public void setPatient_uid(String patient_uid)
    {
        this.patientUid = patient_uid;
    }

    public void setReddot(int reddot)
    {
        this.reddot = reddot;
    }

    public void setService_type(String service_type)
    {
        this.serviceType = service_type;
    }

    public void setSessionid(String sessionid)
    {
        this.sessionId = sessionid;
    }

    public void setTime(String time)
    {
        this.time = time;
    }
}
