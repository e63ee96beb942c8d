/*
 * Describes one tool menu entry: a background colour string, icon, title, url and two int markers,
 * is_new and ishot; HomeData holds a list of these.
 */
package app.home.bean;

public class ToolEntry {
    private String bg_color;

    private String icon;

    /**
     * is_new and ishot are ints rather than booleans, so they read 0 when absent and callers
     * compare numbers.
     */
    private int is_new;

    private int ishot;

    private String title;

    private String url;

    public String getBg_color() {
        return bg_color;
    }

    public String getIcon() {
        return icon;
    }

    public int getIs_new() {
        return is_new;
    }

    public int getIshot() {
        return ishot;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
