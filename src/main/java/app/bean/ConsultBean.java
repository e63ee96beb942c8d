/*
 * Describes one consultation entry: name and type, a link, toAccount and convType, two time
 * strings, a status, title, ids and an isDone flag, plus one nested ConsultDetailBean with
 * diagnosis details. The outer object holds a single reference to that detail object, which stays
 * null until setDetails is called. Callers must therefore check it before reading diagnosis
 * fields. Each accessor only reads or writes its field, and JavaBeans-style tools see the
 * underscore accessor names, not the field names, as property names.
 */
package app.bean;

public class ConsultBean
{

    private String name;
    private String type;
    private String link;
    private String toAccount;
    private String convType;
    /**
     * Both times are kept as Strings and never parsed here, so any ordering or formatting is left
     * to the caller.
     */
    private String latestTime;
    private String chatTime;
    private String consultStatus;
    private String id;
    private String title;
    private String serviceId;
    private String operateId;
    /**
     * Null by default, so getDetails().getDiagnosis() throws a NullPointerException until a detail
     * object has been set.
     */
    private ConsultDetailBean details;

    /**
     * Held as an int flag rather than a boolean; it reads as 0 when never set.
     */
    private int isDone;

    /**
     * Static nested, so it can be created on its own without a ConsultBean. It repeats the pUid,
     * docId, diagnosis, secondary diagnosis and solution fields that CaseDetailBean also carries.
     */
    public static class ConsultDetailBean
    {

        private String pUid;
        private String docId;
        private String diagnosis;
        private String secondaryDiagnosis;
        private String solution;

        public String getDiagnosis()
        {
            return diagnosis;
        }

        public String getDoc_id()
        {
            return docId;
        }

        public String getP_uid()
        {
            return pUid;
        }

        public String getSecondary_diagnosis()
        {
            return secondaryDiagnosis;
        }

        public String getSolution()
        {
            return solution;
        }

        public void setDiagnosis(String diagnosis)
        {
            this.diagnosis = diagnosis;
        }

        public void setDoc_id(String doc_id)
        {
            this.docId = doc_id;
        }

        public void setP_uid(String p_uid)
        {
            this.pUid = p_uid;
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

    public String getChat_time()
    {
        return chatTime;
    }

    public String getConsult_status()
    {
        return consultStatus;
    }

    public String getConv_type()
    {
        return convType;
    }

    public ConsultDetailBean getDetails()
    {
        return details;
    }

    public String getId()
    {
        return id;
    }

    public int getIs_done()
    {
        return isDone;
    }

    public String getLatest_time()
    {
        return latestTime;
    }

    public String getLink()
    {
        return link;
    }

    public String getName()
    {
        return name;
    }

    public String getOperate_id()
    {
        return operateId;
    }

    public String getService_id()
    {
        return serviceId;
    }

    public String getTitle()
    {
        return title;
    }

    public String getTo_account()
    {
        return toAccount;
    }

    public String getType()
    {
        return type;
    }

    public void setChat_time(String chat_time)
    {
        this.chatTime = chat_time;
    }

    public void setConsult_status(String consult_status)
    {
        this.consultStatus = consult_status;
    }

    public void setConv_type(String conv_type)
    {
        this.convType = conv_type;
    }

    public void setDetails(ConsultDetailBean details)
    {
        this.details = details;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setIs_done(int is_done)
    {
        this.isDone = is_done;
    }

    public void setLatest_time(String latest_time)
    {
        this.latestTime = latest_time;
    }

    public void setLink(String link)
    {
        this.link = link;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOperate_id(String operate_id)
    {
        this.operateId = operate_id;
    }

    public void setService_id(String service_id)
    {
        this.serviceId = service_id;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setTo_account(String to_account)
    {
        this.toAccount = to_account;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
