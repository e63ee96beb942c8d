/*
 * Describes a doctor group: its id, docId, group name, add time, pUid, hosId and a list of member
 * doctors, each a GroupDoctor with a name and a doc id. The outer bean holds the member list by
 * reference and performs no validation.
 */
package app.bean;

import java.util.List;

public class DoctorGroupBean
{

    private String id;
    private String docId;
    private String groupName;
    private String addTime;
    private String pUid;
    private String hosId;
    /**
     * Null until setDoc_list is called, after which it is the same list object that was passed in.
     */
    private List<GroupDoctor> docList;

    /**
     * A non-static inner class, so every GroupDoctor holds a reference to an enclosing
     * DoctorGroupBean and must be created through an existing group instance.
     */
    public class GroupDoctor
    {
        private String docName;

        private String docId;

        public String getDoc_id()
        {
            return docId;
        }

        public String getDoc_name()
        {
            return docName;
        }

        public void setDoc_id(String doc_id)
        {
            this.docId = doc_id;
        }

        public void setDoc_name(String doc_name)
        {
            this.docName = doc_name;
        }
    }

    public String getAdd_time()
    {
        return addTime;
    }

    public String getDoc_id()
    {
        return docId;
    }

    public List<GroupDoctor> getDoc_list()
    {
        return docList;
    }

    public String getGroup_name()
    {
        return groupName;
    }

    public String getHos_id()
    {
        return hosId;
    }

    public String getId()
    {
        return id;
    }

    public String getP_uid()
    {
        return pUid;
    }

    public void setAdd_time(String add_time)
    {
        this.addTime = add_time;
    }

    public void setDoc_id(String doc_id)
    {
        this.docId = doc_id;
    }

    public void setDoc_list(List<GroupDoctor> doc_list)
    {
        this.docList = doc_list;
    }

    public void setGroup_name(String group_name)
    {
        this.groupName = group_name;
    }

    public void setHos_id(String hos_id)
    {
        this.hosId = hos_id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setP_uid(String p_uid)
    {
        this.pUid = p_uid;
    }
}
