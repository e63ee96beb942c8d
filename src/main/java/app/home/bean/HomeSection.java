/*
 * Describes one titled block of home content: name, title, description, a content url, a more url,
 * a list of HomeCard entries and a TextLink button. ItemRow places three of these side by side.
 */
package app.home.bean;

import java.util.List;

public class HomeSection {
    private String name;

    private String title;

    private String des;

    private String content_url;

    private String more_url;

    /**
     * list and btn have no defaults, so a missing card list or button reads as null.
     */
    private List<HomeCard> list;

    private TextLink btn;

    public TextLink getBtn() {
        return btn;
    }

    public String getContent_url() {
        return content_url;
    }

    public String getDes() {
        return des;
    }

    public List<HomeCard> getList() {
        return list;
    }

    public String getMore_url() {
        return more_url;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setBtn(TextLink btn) {
        this.btn = btn;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setList(List<HomeCard> list) {
        this.list = list;
    }

    public void setMore_url(String more_url) {
        this.more_url = more_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
