/*
 * Opens each of the three evaluation lists from the My tab, checks their rows' texts and opens one
 * detail from each. Talent and skill items open the same detail screen, while technology items
 * open their own.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertTrue;

import com.ixvivel.gangchang.ui.home.evaluation.TalentSkillEvaluationDetailActivity;
import com.ixvivel.gangchang.ui.home.evaluation.TechnologyEvaluationDetailActivity;

import java.util.Arrays;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the talent, technology and skill evaluation lists (the My tab's cards) and their details. */
@RunWith(RobolectricTestRunner.class)
public class ContentEvaluationTest {
    private Host host;

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my");
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theEvaluationListsOpenTheirDetails() {
        host.tapText("人才评价");
        // The "[详情]" suffix is part of one text, so the whole string must match as shown.
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("领军人才", "赵启明", "评价肛肠领域的科技人才 [详情]")));
        host.tapText("痔病微创治疗领军人才");
        assertTrue(host.current() instanceof TalentSkillEvaluationDetailActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("赵启明医生简介", "南京示例医院 肛肠外科")));

        // Two backs leave the detail and then the list, which returns to the My tab for the next
        // card.
        host.back().back().tapText("技术评价");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("2025年度成果", "完成单位：南京示例医院")));
        host.tapText("吻合器痔上黏膜环切术改良");
        assertTrue(host.current() instanceof TechnologyEvaluationDetailActivity);
        assertTrue(host.texts().toString(), host.texts().contains("改良术式缩短住院时间"));

        host.back().back().tapText("技能评价");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("医生技能", "机构技能")));
        // The skill row is tapped by its declarant text, and its detail shows the institution's
        // name and address.
        host.tapText("申报人：周立");
        assertTrue(host.current() instanceof TalentSkillEvaluationDetailActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("南京示例医院", "南京市玄武区示例路1号")));
    }
}
