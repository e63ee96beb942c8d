/*
 * One row of the creative-tech list. CreativeTechListFragment fills it from each element of the
 * response's list array by matching JSON keys to these fields. The fragment then uses
 * enterprise_id to open the index screen and url to open the web page. video_url and videoid have
 * getters and setters like the others.
 */
package app.model3;

public class CreativeItem {

    /**
     * Every String field is null when its key is missing from the response.
     */
    private String id;
    private String enterprise_id;
    private String title;
    private String explain;
    private String cover_img;
    private String type;
    /**
     * Held as a primitive int, so a missing key leaves it at 0 instead of null.
     */
    private int certification;
    /**
     * Filled from a nested JSON object; null when the response has none.
     */
    private EnterpriseInfo enterprise;
    private String url;
    private String video_url;
    private String videoid;

    public String getVideoid() {return videoid;}

    public void setVideoid(String videoid) {this.videoid = videoid;}

    public String getVideo_url() {return video_url;}

    public void setVideo_url(String video_url) {this.video_url = video_url;}

    public int getCertification() {        return certification;    }

    public String getCover_img() {        return cover_img;    }

    public EnterpriseInfo getEnterprise() {  return enterprise;    }

    public String getEnterprise_id() {   return enterprise_id;    }

    public String getExplain() { return explain;    }

    public String getId() {        return id;    }

    public String getTitle() {    return title;    }

    public String getType() {    return type;    }

    public String getUrl() {    return url;    }

    public void setCertification(int certification) {    this.certification = certification;    }

    public void setCover_img(String cover_img) {    this.cover_img = cover_img;    }

    public void setEnterprise(EnterpriseInfo enterprise) {  this.enterprise = enterprise;    }

    public void setEnterprise_id(String enterprise_id) {    this.enterprise_id = enterprise_id;    }

    public void setExplain(String explain) {    this.explain = explain;    }

    public void setId(String id) {    this.id = id;    }

    public void setTitle(String title) {    this.title = title;    }

    public void setType(String type) {    this.type = type;    }

    public void setUrl(String url) {   this.url = url;    }
}
