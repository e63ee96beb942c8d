/*
 * Checks the doctor's own lives on the My tab, then fills in and submits the live sign-up form.
 * Afterwards it checks both the result screen and the sign-up record the submit wrote to the
 * backend store.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.common.ReturnResultActivity;
import com.ixvivel.gangchang.ui.personal.MyLiveActivity;
import com.ixvivel.gangchang.ui.personal.MyLiveApplyActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My lives (the My tab's card): the doctor's own lives, and signing up for one. */
@RunWith(RobolectricTestRunner.class)
public class PersonalLiveTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theDoctorsLivesShowAndASignUpIsSent() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my").tapText("我的直播");
        assertTrue(host.screens().toString(), host.current() instanceof MyLiveActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("痔疮的微创治疗", "肛瘘术后的护理")));
        // A live that belongs to another doctor must not appear in this list.
        assertFalse(host.texts().contains("便秘的中医调理"));

        host.tap("act_my_live_tv_apply_apply");
        assertTrue(host.current() instanceof MyLiveApplyActivity);
        // Tapping the time field opens a date picker whose default is accepted with the confirm
        // button, so the date saved is whatever the picker starts on.
        host.type("act_my_live_apply_et_name", "李明远").tap("act_my_live_apply_et_time").tapText("确定")
                .type("act_my_live_apply_et_theme", "肛周脓肿的早期识别").tap("act_my_live_apply_tv_submit");
        assertTrue(host.screens().toString(), host.current() instanceof ReturnResultActivity);
        assertTrue(host.texts().toString(), host.texts().contains("提交成功"));
        // The record is found by uid 1001, the logged-in doctor.
        JSONObject sign = host.backend.store().find("live_signs", "uid", "1001");
        assertEquals("肛周脓肿的早期识别", sign.getString("theme"));
        assertEquals("李明远", sign.getString("doc_name"));
        // Because the date comes from the picker's default, only its yyyy-MM-dd shape is checked;
        // the value itself is the failure message.
        assertTrue(sign.getString("live_time"), sign.getString("live_time").matches("\\d{4}-\\d{2}-\\d{2}"));
    }
}
