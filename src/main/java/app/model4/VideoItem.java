/*
 * Mutable video entry holding an id, title, video address and two image addresses, each a String
 * that stays null until its setter runs.
 */
package app.model4;

public class VideoItem {

    private String id;
    /**
     * cover_img and upright_img are independent; setting one leaves the other null, so a reader
     * needing an image must check each.
     */
    private String cover_img;
    private String video_url;
    private String title;
    private String upright_img;

    public String getCover_img() {
        return cover_img;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUpright_img() {
        return upright_img;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpright_img(String upright_img) {
        this.upright_img = upright_img;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
