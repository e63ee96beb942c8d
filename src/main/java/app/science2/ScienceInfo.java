/*
 * Holds the details of one doctor-related science item as plain fields with matching getters and
 * setters: text fields, two counters, a share object, a list of content sections and an optional
 * dialog description. It contains no logic and performs no checks, so any field can be null or
 * zero until it is set. The nested ContentItem and DialogInfo classes follow the same pattern for
 * one section and for a dialog's title and button labels.
 */
package app.science2;

import model.ShareInfo;

import java.util.List;

public class ScienceInfo {
    private String id;
    private String doc_avatar;
    private String realname;
    private String clinic_show;
    private String dept_name;
    private String hos_name;
    private String tech_clinic;
    /**
     * An int, so it reads 0 when never set.
     */
    private int article_nums;
    /**
     * Stored as an int, not a boolean. The code gives no meaning to particular values.
     */
    private int is_bind;
    private String cover_img;
    private String bucket;
    private String video_url;
    private String url;
    private String videoid;
    /**
     * May be null when no share data was set.
     */
    private ShareInfo share_info;
    /**
     * May be null when never set. The getter returns this same list object, so a caller's changes
     * to it show up here.
     */
    private List<ContentItem> content;
    private DialogInfo dialog;

    public int getArticle_nums() {
        return article_nums;
    }

    public String getBucket() {
        return bucket;
    }

    public String getClinic_show() {
        return clinic_show;
    }

    public List<ContentItem> getContent() {
        return content;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getDept_name() {
        return dept_name;
    }

    public DialogInfo getDialog() {
        return dialog;
    }

    public String getDoc_avatar() {
        return doc_avatar;
    }

    public String getHos_name() {
        return hos_name;
    }

    public String getId() {
        return id;
    }

    public int getIs_bind() {
        return is_bind;
    }

    public String getRealname() {
        return realname;
    }

    public ShareInfo getShare_info() {
        return share_info;
    }

    public String getTech_clinic() {
        return tech_clinic;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setArticle_nums(int article_nums) {
        this.article_nums = article_nums;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setClinic_show(String clinic_show) {
        this.clinic_show = clinic_show;
    }

    /**
     * Stores the caller's list reference, not a copy.
     */
    public void setContent(List<ContentItem> content) {
        this.content = content;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public void setDialog(DialogInfo dialog) {
        this.dialog = dialog;
    }

    public void setDoc_avatar(String doc_avatar) {
        this.doc_avatar = doc_avatar;
    }

    public void setHos_name(String hos_name) {
        this.hos_name = hos_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_bind(int is_bind) {
        this.is_bind = is_bind;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setShare_info(ShareInfo share_info) {
        this.share_info = share_info;
    }

    public void setTech_clinic(String tech_clinic) {
        this.tech_clinic = tech_clinic;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    /**
     * One section of content: a title and its description text.
     */
    public static class ContentItem {
        private String title;
        private String des;

        public String getDes() {
            return des;
        }

        public String getTitle() {
            return title;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Text for a dialog: its title and the labels of its confirm and cancel buttons.
     */
    public static class DialogInfo {
        private String title;
        private String btn_ok;
        private String btn_cancel;

        public String getBtn_cancel() {
            return btn_cancel;
        }

        public String getBtn_ok() {
            return btn_ok;
        }

        public String getTitle() {
            return title;
        }

        public void setBtn_cancel(String btn_cancel) {
            this.btn_cancel = btn_cancel;
        }

        public void setBtn_ok(String btn_ok) {
            this.btn_ok = btn_ok;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
