/*
 * Drives one doctor account through verification end to end under Robolectric. The workbench tab's
 * service switch first raises a verification prompt, the prompt's OK opens the doctor-info form,
 * and submitting the form leads to a result page. The assertions then read the host's backend
 * store to check what the form sent and the account's new status. A second pass through the same
 * switch checks that the gate now opens the result page instead of the prompt.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.common.ReturnResultActivity;
import com.ixvivel.gangchang.ui.dialog.DialogActivity;
import com.ixvivel.gangchang.ui.workbench.verified.VerifiedDoctorInfoActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Doctor verification: the clinic tab's gate prompts a new doctor, the form is sent, then the gate shows the review page. */
@RunWith(RobolectricTestRunner.class)
public class AccountVerifyTest {
    /**
     * Assigned by the test method itself and shut down after it in stop.
     */
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aNewDoctorIsVerifiedFromTheGateAndThenSeesTheReviewPage() throws Exception {
        // Each host call returns the host, so login and taps chain. For an account that is not yet
        // verified, the second tap on the service switch opens the prompt dialog instead of
        // changing the service.
        host = new Host().launch().loginAs("13900000011").tap("act_main_tab_workbench").tap("frag_server_status_close_open");
        assertTrue(host.screens().toString(), host.current() instanceof DialogActivity);
        assertTrue(host.texts().toString(), host.texts().contains("为了保证您的权益，此功能需要医生认证"));
        host.tap("dialog_prompt_btn_ok");
        assertTrue(host.screens().toString(), host.current() instanceof VerifiedDoctorInfoActivity);

        // Storage permissions are granted before the avatar tap so the gallery choice opens
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        host.tap("act_verified_doctor_info_layAvatar").tap("dialog_for_getpic_btn_photos");
        host.choose("avatar-crop.png");
        host.type("act_verified_doctor_info_etRealName", "张晓东");
        host.type("act_verified_doctor_info_etHospital", "中医");
        // Typing part of a hospital name fills this suggestion list. Two matches are expected, and
        // clicking position 1 picks the second, whose full name is later checked as hos_name.
        ListView suggestions = (ListView) host.find("act_verified_doctor_info_listview");
        assertEquals(2, suggestions.getAdapter().getCount());
        suggestions.performItemClick(null, 1, 0);
        host.type("act_verified_doctor_info_etDept", "肛肠科").tap("act_verified_doctor_info_tvClinicTitleValue").tapText("确定");
        host.type("act_verified_doctor_info_et_good_at_content", "痔疮、肛瘘")
                .type("act_verified_doctor_info_et_intro_content", "从事肛肠外科十年").tap("act_verified_doctor_info_tvNextStep");
        assertTrue(host.screens().toString(), host.current() instanceof ReturnResultActivity);
        assertTrue(host.texts().toString(), host.texts().contains("我们已经收到您提供的资料"));
        // The backend store is searched by collection, field and value, here for the record the
        // submitted form created.
        JSONObject sent = host.backend.store().find("certifications", "realname", "张晓东");
        assertEquals("示例县中医院", sent.getString("hos_name"));
        assertEquals("1", sent.getString("clinic"));
        // The avatar sent must be the save_url of the upload typed doc_avatar, which ties the form
        // to the picture chosen above.
        assertEquals(host.backend.store().find("uploads", "type", "doc_avatar").getString("save_url"), sent.getString("avatar"));
        // An is_doctor_status of 1 is what sends the gate to the review page in the last step.
        assertEquals(1, host.backend.store().find("users", "uid", sent.getString("uid")).getIntValue("is_doctor_status"));

        host.tap("act_common_return_result_tvBackHomepage").tap("act_main_tab_workbench").tap("frag_server_status_close_open");
        assertTrue(host.screens().toString(), host.current() instanceof ReturnResultActivity);
    }
}
