/*
 * Four-field mutable holder for a named link with an image, read and written only through plain
 * accessors.
 */
package app.model4;

public class LinkCard {

    private String name;
    private String img_url;
    private String link;
    /**
     * Kept as an int rather than a boolean, so callers decide which values mean shown; an unset
     * card holds 0.
     */
    private int is_show_right_btn;

    public String getImg_url() {
        return img_url;
    }

    public int getIs_show_right_btn() {
        return is_show_right_btn;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setIs_show_right_btn(int is_show_right_btn) {
        this.is_show_right_btn = is_show_right_btn;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }
}
