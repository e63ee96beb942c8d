/*
 * Bundles share data with a button link, title, description and url, all plain fields. SkillList
 * carries one, and SkillEvaluationFragment passes it to the header adapter and adds a share icon
 * to the title bar only when its share_info is non-null.
 */
package app.talent.model;

import model.ShareInfo;

import app.home.bean.TextLink;

public class ShareConfig {
    private TextLink btn;
    private ShareInfo share_info;
    private String title;
    private String des;
    private String url;

    public TextLink getBtn() {
        return btn;
    }

    public String getDes() {
        return des;
    }

    public ShareInfo getShare_info() {
        return share_info;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setBtn(TextLink btn) {
        this.btn = btn;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setShare_info(ShareInfo share_info) {
        this.share_info = share_info;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
