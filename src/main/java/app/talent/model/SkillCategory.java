/*
 * Titled group of SkillDetail entries; SkillEvaluationFragment compares its title with the
 * requested title to decide which group to scroll to.
 */
package app.talent.model;

import java.util.List;

public class SkillCategory {
    private String title;
    private List<SkillDetail> details;

    public List<SkillDetail> getDetails() {
        return details;
    }

    public String getTitle() {
        return title;
    }

    public void setDetails(List<SkillDetail> details) {
        this.details = details;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
