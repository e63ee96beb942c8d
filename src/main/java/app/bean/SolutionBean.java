/*
 * Holds a saved solution text together with its id, docId, title and a numeric add time.
 */
package app.bean;

public class SolutionBean
{

    private String id;
    private String docId;
    private String title;
    private String solution;
    /**
     * A long that stays 0 until set, unlike the String times used by several other beans in this
     * package.
     */
    private long addTime;

    public long getAdd_time()
    {
        return addTime;
    }

    public String getDoc_id()
    {
        return docId;
    }

    public String getId()
    {
        return id;
    }

    public String getSolution()
    {
        return solution;
    }

    public String getTitle()
    {
        return title;
    }

    public void setAdd_time(long add_time)
    {
        this.addTime = add_time;
    }

    public void setDoc_id(String doc_id)
    {
        this.docId = doc_id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setSolution(String solution)
    {
        this.solution = solution;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
