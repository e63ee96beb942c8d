/*
 * Holds one banner's image, title and link as strings with plain getters and setters; there are no
 * checks or defaults, so an unset field stays null.
 */
package model;

public class BannerItem {

    private String img;

    private String title;

    private String url;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
