/*
 * Holds one sort entry with id, uid, inSort, sortName and status, all plain Strings behind
 * underscore-style accessors and with no logic beyond storing them.
 */
package app.bean;

public class SortBean
{

    private String id;
    private String uid;
    /**
     * Kept as a String, so ordering by this value is textual unless the caller converts it to a
     * number.
     */
    private String inSort;
    private String sortName;
    private String status;

    public String getId()
    {
        return id;
    }

    public String getIn_sort()
    {
        return inSort;
    }

    public String getSort_name()
    {
        return sortName;
    }

    public String getStatus()
    {
        return status;
    }

    public String getUid()
    {
        return uid;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setIn_sort(String in_sort)
    {
        this.inSort = in_sort;
    }

    public void setSort_name(String sort_name)
    {
        this.sortName = sort_name;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }
}
