/*
 * Root object fastjson builds from the tech_list response: one ShareConfig for the header adapter
 * and an ordered SkillCategory list for the group adapter.
 */
package app.talent.model;

import java.util.List;

public class SkillList {
    private ShareConfig config;
    private List<SkillCategory> list;

    public ShareConfig getConfig() {
        return config;
    }

    public List<SkillCategory> getList() {
        return list;
    }

    public void setConfig(ShareConfig config) {
        this.config = config;
    }

    public void setList(List<SkillCategory> list) {
        this.list = list;
    }
}
