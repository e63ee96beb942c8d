/*
 * Carries one post: text content, an add time string, image entries, patient ids and names with a
 * patient count, and an optional ScienceInfo holding id, title, type and link. It implements
 * Serializable so the whole object graph can go through Java serialization. That also requires
 * every List instance stored in it to be serializable.
 */
package app.bean;

import java.io.Serializable;
import java.util.List;

public class ConsultPostBean implements Serializable
{

    private ScienceInfo science;

    private List<String> patientIds;

    private String content;

    private String addTime;

    /**
     * A String that is not derived from patientIds, and nothing here keeps it equal to that list's
     * size; setting a list of three ids leaves this value unchanged.
     */
    private String patientNum;

    private List<String> imgls;

    private List<String> patientName;

    public String getAdd_time()
    {
        return addTime;
    }

    public String getContent()
    {
        return content;
    }

    public List<String> getImgls()
    {
        return imgls;
    }

    public List<String> getPatient_ids()
    {
        return patientIds;
    }

    public List<String> getPatient_name()
    {
        return patientName;
    }

    public String getPatient_num()
    {
        return patientNum;
    }

    public ScienceInfo getScience()
    {
        return science;
    }

    public void setAdd_time(String add_time)
    {
        this.addTime = add_time;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setImgls(List<String> imgls)
    {
        this.imgls = imgls;
    }

    public void setPatient_ids(List<String> patient_ids)
    {
        this.patientIds = patient_ids;
    }

    public void setPatient_name(List<String> patient_name)
    {
        this.patientName = patient_name;
    }

    public void setPatient_num(String patient_num)
    {
        this.patientNum = patient_num;
    }

    public void setScience(ScienceInfo science)
    {
        this.science = science;
    }

    /**
     * A non-static inner class, so each instance holds a hidden reference to its enclosing
     * ConsultPostBean. It is created with outer.new ScienceInfo(), and serializing it also
     * serializes that outer object.
     */
    public class ScienceInfo implements Serializable
    {

        private String id;
        private String title;
        private String type;
        private String link;

        public String getId()
        {
            return id;
        }

        public String getLink()
        {
            return link;
        }

        public String getTitle()
        {
            return title;
        }

        public String getType()
        {
            return type;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public void setLink(String link)
        {
            this.link = link;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public void setType(String type)
        {
            this.type = type;
        }
    }
}
