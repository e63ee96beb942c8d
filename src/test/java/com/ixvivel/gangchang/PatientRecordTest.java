/*
 * Covers the patient record screen, reached from patient management, and the ward round diary,
 * reached from the my tab's search. Each test logs in, opens the patient list and grants camera
 * and storage permissions to the Robolectric application before any test needs them. Saves are
 * checked in the backend store after a short wait. Validation failures are checked through the
 * latest toast or a shown prompt, along with the stored value staying as it was. openWardRound and
 * text are the shared steps for reaching the diary and reading a field.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;


import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.message.ImChatActivity;
import com.ixvivel.gangchang.ui.workbench.manager.PatientActivity;
import com.ixvivel.gangchang.ui.workbench.manager.PatientDiagnoseActivity;
import com.ixvivel.gangchang.ui.workbench.manager.PatientRecordActivity;
import com.netease.nimlib.sdk.LocalHub;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import host.Host;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A patient's record: calling the patient, the patient's chat, the diagnosis and surgery, and the ward round's day 0. */
@RunWith(RobolectricTestRunner.class)
public class PatientRecordTest {
    /**
     * The app driver for one test, created in login and released in stop.
     */
    private Host host;

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_workbench").tapText("患者管理");
        // Every test relies on starting from the patient list screen.
        assertTrue(host.screens().toString(), host.current() instanceof PatientActivity);
        // The permissions are granted on the shadow of the Robolectric application, so permission
        // checks made in tests that pick pictures see them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void callThePatientFromTheRecord() {
        host.tapText("张秀英");
        // The returned Intent is the one the tap started. It must be a dial action carrying the
        // patient's number as a tel: URI, while the record screen stays current.
        Intent dial = host.tapOutside("adapter_patient_list_tel");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
        assertTrue(host.screens().toString(), host.current() instanceof PatientRecordActivity);
    }

    @Test
    public void chatWithThePatientFromTheRecord() {
        LocalHub.get().login("zhgchz2001", "张女士");
        // The patient writes in the patient's team session, and the wait lets the message arrive
        // before the chat opens.
        LocalHub.get().send("zhgchz2001", MessageBuilder.createTextMessage("team-2001", SessionTypeEnum.Team, "医生，今天可以洗澡吗"));
        host.waitFor(300).tapText("张秀英").tap("adapter_patient_list_chat").back(); // the chat's guide
        assertTrue(host.screens().toString(), host.current() instanceof ImChatActivity);
        assertTrue(host.texts().toString(), host.texts().contains("医生，今天可以洗澡吗"));
        host.type("view_chat_et_text_input", "可以淋浴，避免盆浴").tap("view_chat_btn_send");
        // The session's last stored message must be the one just sent, read back from LocalHub.
        List<IMMessage> got = LocalHub.get().messages("zhgchz2001", "team-2001", SessionTypeEnum.Team);
        assertEquals("可以淋浴，避免盆浴", got.get(got.size() - 1).getContent());
        assertTrue(host.texts().toString(), host.texts().contains("可以淋浴，避免盆浴"));
    }

    @Test
    public void diagnosisSavedWithAPhoto() throws Exception {
        host.tapText("张秀英").tap("adapter_patient_list_result");
        assertTrue(host.screens().toString(), host.current() instanceof PatientDiagnoseActivity);
        // The form starts filled with the stored diagnosis and surgery date.
        assertEquals("混合痔", text("act_patient_diagnose_et_main_diagnosis"));
        assertEquals("2025-11-28", text("act_patient_diagnose_tv_surgery_time"));

        // bleeding2 picks a preset range, which is expected to be stored as "50-100ml".
        host.type("act_patient_diagnose_et_main_diagnosis", "内痔").tap("act_patient_diagnose_tv_surgery_bleeding2");
        host.addPicture("act_patient_diagnose_rv_surgery_before_image", "preop.png");
        // The wait lets the upload and the save finish before the store is read.
        host.tap("act_patient_diagnose_tv_save").waitFor(300);
        JSONObject surgery = host.backend.store().find("surgeries", "id", "1");
        assertEquals("内痔 50-100ml", surgery.getString("diagnosis") + " " + surgery.getString("blood_loss"));
        // The uploaded picture's URL is the backend's base URL plus an upload path, and the first
        // upload is expected to be numbered 1.
        assertEquals(Arrays.asList(host.backend.baseUrl() + "/upload/painless/1.png"), surgery.getJSONArray("preop_imgls"));
        assertTrue(host.screens().toString(), host.current() instanceof PatientRecordActivity);
        assertTrue(host.texts().toString(), host.texts().contains("诊断结果：内痔"));
    }

    @Test
    public void aDiagnosisNeedsItsMainDiagnosisAndARightBloodLoss() {
        host.tapText("张秀英").tap("adapter_patient_list_result");
        // An empty main diagnosis is refused with a toast.
        host.type("act_patient_diagnose_et_main_diagnosis", "").tap("act_patient_diagnose_tv_save");
        assertEquals("请输入主要诊断", ShadowToast.getTextOfLatestToast());
        // The custom range of 80 to 40 has its minimum above its maximum, so it is refused.
        host.type("act_patient_diagnose_et_main_diagnosis", "内痔").tap("act_patient_diagnose_tv_surgery_bleeding4")
                .type("act_patient_diagnose_et_surgery_bleeding_min", "80").type("act_patient_diagnose_et_surgery_bleeding_max", "40")
                .tap("act_patient_diagnose_tv_save");
        assertEquals("术中出血量最小值不能大于最大值", ShadowToast.getTextOfLatestToast());
        // Neither attempt saved, so the stored diagnosis keeps its old value.
        assertEquals("混合痔", host.backend.store().find("surgeries", "id", "1").getString("diagnosis"));
    }

    @Test
    public void dayZeroOfTheWardRoundSavedWithAPhoto() throws Exception {
        openWardRound();
        host.waitFor(600).tapText("手术当天");
        // The shown day's heading includes the surgery date in brackets.
        assertTrue(host.texts().toString(), host.texts().contains("手术当天(2025-11-28)"));
        // Submitting without an operation shows its prompt, which the following back then
        // dismisses.
        host.tap("frag_evvitia_diary_details_submit");
        assertTrue(host.texts().toString(), host.texts().contains("请填写手术术式"));
        host.back();

        host.tap("frag_evvitia_diary_surgery_select");
        // Equal amounts of 50 and 50 break the rule that the right amount must exceed the left
        // one.
        host.tapText("吻合器痔环切术（PPH）").tap("frag_evvitia_diary_blood_loss_other").type("frag_evvitia_diary_blood_loss_other_start_et", "50")
                .type("frag_evvitia_diary_blood_loss_other_end_et", "50").tap("frag_evvitia_diary_details_submit");
        assertTrue(host.texts().toString(), host.texts().contains("右边出血量需大于左边出血量"));
        // Preset amount 1 replaces the custom range and is expected to be stored as "30-50ml".
        host.back().tap("frag_evvitia_diary_blood_loss_1");
        host.addPicture("frag_evvitia_diary_photo_before_rv", "day0.png");
        host.tap("frag_evvitia_diary_details_submit").waitFor(300);
        // Day 0's surgery is stored in surgery row op2.
        JSONObject surgery = host.backend.store().find("surgeries", "id", "op2");
        assertEquals("吻合器痔环切术（PPH） 30-50ml", surgery.getString("operation") + " " + surgery.getString("blood_loss"));
        assertEquals(Arrays.asList(host.backend.baseUrl() + "/upload/painless/1.png"), surgery.getJSONArray("preop_imgls"));
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("手术术式：吻合器痔环切术（PPH）", "术中出血量：30-50ml")));
        // After a successful submit, the submit text is no longer shown.
        assertFalse(host.texts().toString(), host.texts().contains("提交"));
    }

    @Test
    public void theDoctorsPartOfADiaryDayIsKeptOnLeavingIt() {
        openWardRound();
        // The antibiotic is typed on day 1 and the day is then left without any explicit save.
        host.waitFor(600).tapText("术后第1天").type("frag_evvitia_diary_antibiotic_select", "头孢呋辛 1.5g 每日两次");
        host.waitFor(600).tapText("术后第2天");
        // Days are keyed by their number as a string, so day 1 is under "1".
        JSONObject day = host.backend.store().find("ward_rounds", "id", "w2").getJSONObject("days").getJSONObject("1");
        assertEquals("头孢呋辛 1.5g 每日两次", day.getString("antibiotic"));
        host.waitFor(600).tapText("术后第1天");
        // Returning to day 1 must show the value saved on leaving it.
        assertEquals("头孢呋辛 1.5g 每日两次", text("frag_evvitia_diary_antibiotic_select"));
    }

    /** The ward round of 刘建华 from the my tab's search: its days, the first day with a record shown. */
    private void openWardRound() {
        // Goes back from the patient list to the main screen, searches the my tab's ward round
        // list by a one-character keyword and opens the matching patient.
        host.back().tap("act_main_tab_my").tapText("智能查房")
                .type("view_common_et_search", "刘").tap("view_common_tv_search").tapText("刘建华");
    }

    private String text(String idName) {
        // The view found by this id name must be a TextView, or the cast fails.
        return ((TextView) host.find(idName)).getText().toString();
    }
}
