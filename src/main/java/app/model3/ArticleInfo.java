/*
 * Plain data holder for an article entry, with string fields in the same snake_case style that
 * CreativeItem uses for its JSON-parsed fields. Each getter returns its field and each setter
 * stores its argument without checks.
 */
package app.model3;

public class ArticleInfo{
    private String id;
    /**
     * Kept as a string, the same type CreativeItem uses for enterprise_id.
     */
    private String enterprise_id;
    private String title;
    private String author;
    private String dept; //专科名称
    private String clinic;
    private String hos_name; //所属医院
    private String cover_img;
    private String url;
    private String avatar;
    /**
     * No field has a default value, so any getter returns null until the matching setter has run.
     */
    public String getAuthor() {    return author;  }
    public String getAvatar() {    return avatar;  }
    public String getCover_img() { return cover_img;  }

    public String getClinic() {  return clinic;  }

    public String getDept() { return dept; }

    public String getEnterprise_id() {return enterprise_id;}

    public String getHos_name() { return hos_name; }

    public String getId() {    return id;  }

    public String getTitle() {     return title;  }
    public String getUrl() {  return url;  }

    public void setAuthor(String author) { this.author = author; }

    public void setAvatar(String avatar) {  this.avatar = avatar;  }

    public void setCover_img(String cover_img) {      this.cover_img = cover_img;    }

    public void setClinic(String clinic) {  this.clinic = clinic; }

    public void setDept(String dept) { this.dept = dept;}

    public void setEnterprise_id(String enterprise_id) {    this.enterprise_id = enterprise_id;  }

    public void setHos_name(String hos_name) {    this.hos_name = hos_name;  }

    public void setId(String id) {   this.id = id;  }

    public void setTitle(String title) {    this.title = title;  }

    public void setUrl(String url) { this.url = url;   }

}
