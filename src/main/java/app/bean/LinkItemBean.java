/*
 * Holds one link entry: a title, url and icon, an isNew value kept as a String and an isGroup flag
 * kept as an int, each exposed through underscore-named accessors.
 */
package app.bean;

public class LinkItemBean
{

    private String title;
    private String url;
    private String icon;
    /**
     * Unlike isGroup, this is stored as a String, so an absent value reads as null rather than 0.
     */
    private String isNew;
    private int isGroup;

    public String getIcon()
    {
        return icon;
    }

    public int getIs_group()
    {
        return isGroup;
    }

    public String getIs_new()
    {
        return isNew;
    }

    public String getTitle()
    {
        return title;
    }

    public String getUrl()
    {
        return url;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public void setIs_group(int is_group)
    {
        this.isGroup = is_group;
    }

    public void setIs_new(String is_new)
    {
        this.isNew = is_new;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
