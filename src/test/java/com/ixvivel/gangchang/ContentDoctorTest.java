/*
 * Follows the doctor think tank from the home feed's card through the area filter, keyword search,
 * a doctor's detail and the claim prompt. It then checks the feedback and bind state that the
 * backend stored. shown lets the test scroll the home list until the card is on screen. search
 * types a keyword and sends the keyboard action.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.ixvivel.gangchang.ui.home.doctor.DoctorDetailActivity;
import com.ixvivel.gangchang.ui.home.doctor.DoctorThinkTankActivity;
import com.ixvivel.gangchang.ui.home.doctor.DoctorThinkTankFeedbackActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the doctor think tank (the home tab's card): list, search, area filter, detail and claiming a profile. */
@RunWith(RobolectricTestRunner.class)
public class ContentDoctorTest {
    private Host host;

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001");
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Reports false instead of failing when find throws IllegalStateException, which the loop
     * treats as the view not being there yet.
     */
    private boolean shown(String id) {
        try {
            return host.find(id).isShown();
        } catch (IllegalStateException none) {
            return false;
        }
    }

    @Test
    public void searchFilterOpenAndClaimADoctor() {
        RecyclerView home = (RecyclerView) host.find("frag_home_rv");
        // Scrolls at most 20 steps of 400 pixels, about 8000 in all. waitFor(0) lets new rows lay
        // out before the next check, and if the card never appears the tap below fails.
        for (int i = 0; i < 20 && !shown("adapter_home_academic_leader_cover"); i++) {
            home.scrollBy(0, 400);
            host.waitFor(0);
        }
        host.tap("adapter_home_academic_leader_cover");
        assertTrue(host.screens().toString(), host.current() instanceof DoctorThinkTankActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("赵启明", "钱雨薇")));

        // Choosing the province keeps only doctors located in it, so one listed doctor remains and
        // the other disappears.
        host.tap("act_doctor_think_tank_tv_area").pick("江苏省");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("江苏省-南京市-玄武区", "赵启明")));
        assertFalse(host.texts().contains("钱雨薇"));

        // The area filter is still set, so a keyword matching only the filtered-out doctor gives
        // the no-result text.
        search("钱");
        assertTrue(host.texts().toString(), host.texts().contains("搜索无结果"));
        search("赵");
        host.tapText("赵启明");
        assertTrue(host.current() instanceof DoctorDetailActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("赵启明主任医师", "南京示例医院", "擅长")));

        host.tap("act_doctor_detail_tv_right");
        assertTrue(host.texts().toString(), host.texts().contains("请确认这是您的资料"));
        // The prompt's cancel button leads to the feedback screen, and the stored feedback and
        // is_bind are checked after it.
        host.tap("dialog_prompt_btn_cancel");
        assertTrue(host.current() instanceof DoctorThinkTankFeedbackActivity);
        // The feedback is read as the first record, so the store must hold none before this test.
        JSONObject feedback = host.backend.store().list("tank_feedbacks").get(0);
        assertEquals("t1", feedback.getString("doctor"));
        assertEquals("确认", feedback.getString("opt"));
        assertEquals(1, host.backend.store().find("tank_doctors", "id", "t1").getIntValue("is_bind"));
        // The feedback screen's button returns to the doctor's detail.
        host.tap("act_doctor_think_tank_feedback_tv_button");
        assertTrue(host.current() instanceof DoctorDetailActivity);
    }

    private void search(String keyword) {
        // The search runs on the keyboard's action key, not on each keystroke.
        host.type("act_doctor_think_tank_et_search", keyword).actionKey();
    }
}
