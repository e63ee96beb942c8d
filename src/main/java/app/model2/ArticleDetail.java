/*
 * Model of one article's full detail: author, title, body, creation time, counters, the viewer's
 * praise and collect flags, replies, report options and share data. It is made only of getter and
 * setter pairs with snake_case accessor names over camelCase fields. No method validates input.
 * List getters return the stored reference as is, so they give null until the matching setter has
 * run.
 */
package app.model2;

import java.util.List;

import model.ShareInfo;

public class ArticleDetail {

    /**
     * Author block, the same ArticleAuthor type used by list items and replies.
     */
    private ArticleAuthor author;
    private String artId;
    private String title;
    private String uid;
    /**
     * Stored as a long; getCreate_time returns it unchanged.
     */
    private long createTime;
    private String detail;
    private int praises;
    private int certification;
    private int isPraises;
    private int comments;
    /**
     * Reply entries. They stay null unless setReplys is called.
     */
    private List<ReplyItem> replys;
    private int isCollects;
    /**
     * Here shareInfo is a ShareInfo object. ForumInfo keeps a plain String under the same
     * accessor name.
     */
    private ShareInfo shareInfo;
    /**
     * Report options as name and type pairs.
     */
    private List<ReportItem> report;

    /**
     * The accessor pair carries the snake_case name art_id, so renaming either method changes the
     * property name that a bean-style mapper sees.
     */
    public String getArt_id() {
        return artId;
    }

    public ArticleAuthor getAuthor() {
        return author;
    }

    public int getCertification() {
        return certification;
    }

    public int getComments() {
        return comments;
    }

    public long getCreate_time() {
        return createTime;
    }

    public String getDetail() {
        return detail;
    }

    public int getIs_collects() {
        return isCollects;
    }

    public int getIs_praises() {
        return isPraises;
    }

    public int getPraises() {
        return praises;
    }

    public List<ReplyItem> getReplys() {
        return replys;
    }

    public List<ReportItem> getReport() {
        return report;
    }

    public ShareInfo getShare_info() {
        return shareInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public void setArt_id(String artId) {
        this.artId = artId;
    }

    public void setAuthor(ArticleAuthor author) {
        this.author = author;
    }

    public void setCertification(int certification) {
        this.certification = certification;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setCreate_time(long createTime) {
        this.createTime = createTime;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setIs_collects(int isCollects) {
        this.isCollects = isCollects;
    }

    public void setIs_praises(int isPraises) {
        this.isPraises = isPraises;
    }

    public void setPraises(int praises) {
        this.praises = praises;
    }

    public void setReplys(List<ReplyItem> replys) {
        this.replys = replys;
    }

    public void setReport(List<ReportItem> report) {
        this.report = report;
    }

    public void setShare_info(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
