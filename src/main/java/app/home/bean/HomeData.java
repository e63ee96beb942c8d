/*
 * Groups the parts of the home-screen payload into one bean: banner and notice lists, tool
 * entries, two three-slot ItemRow blocks, a doctor section, a list of forum articles and a single
 * expert BannerItem. Getters return the stored references as they are, so a missing part reads as
 * null rather than as an empty list.
 */
package app.home.bean;

import app.model2.ArticleItem;

import model.BannerItem;

import java.util.List;

public class HomeData {
    private List<BannerItem> banner;//banner

    private List<Notice> notice;//公告

    private List<ToolEntry> tool;//工具菜单

    /**
     * technical_personnel and hospital share the ItemRow type, so each holds left, middle and
     * right HomeSection slots.
     */
    private ItemRow technical_personnel;//技术人员

    private ItemRow hospital;//机构

    private DoctorSection doctor;//医生

    private List<ArticleItem> forum;//帖子列表

    /**
     * Unlike banner, this is a single BannerItem, not a list.
     */
    private BannerItem expert_zk;//专家栏目

    public List<BannerItem> getBanner() {
        return banner;
    }

    public DoctorSection getDoctor() {
        return doctor;
    }

    public BannerItem getExpert_zk() {
        return expert_zk;
    }

    public List<ArticleItem> getForum() {
        return forum;
    }

    public ItemRow getHospital() {
        return hospital;
    }

    public List<Notice> getNotice() {
        return notice;
    }

    public ItemRow getTechnical_personnel() {
        return technical_personnel;
    }

    public List<ToolEntry> getTool() {
        return tool;
    }

    public void setBanner(List<BannerItem> banner) {
        this.banner = banner;
    }

    public void setDoctor(DoctorSection doctor) {
        this.doctor = doctor;
    }

    public void setExpert_zk(BannerItem expert_zk) {
        this.expert_zk = expert_zk;
    }

    public void setForum(List<ArticleItem> forum) {
        this.forum = forum;
    }

    public void setHospital(ItemRow hospital) {
        this.hospital = hospital;
    }

    public void setNotice(List<Notice> notice) {
        this.notice = notice;
    }

    public void setTechnical_personnel(ItemRow technical_personnel) {
        this.technical_personnel = technical_personnel;
    }

    public void setTool(List<ToolEntry> tool) {
        this.tool = tool;
    }
}
