/*
 * Walks through booking a remote consultation. The test picks the expert's fee row and fills the
 * case form, whose draft and pictures survive leaving. It then submits the uploaded pictures,
 * picks a slot and reaches a payment that stays unpaid, and finally reopens the case from a link.
 * The other tests each check one rule of the case form: a draft keeps its pictures, each empty
 * field yields its own toast in order, and a removed picture is neither uploaded nor sent. After
 * each submission the test reads the backend store to check what the app sent.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.AppWebActivity;
import com.ixvivel.gangchang.ui.home.CaseDetailsActivity;
import com.ixvivel.gangchang.ui.home.consultation.ConsultationListActivity;
import com.ixvivel.gangchang.ui.home.consultation.ConsultationPayActivity;
import com.ixvivel.gangchang.ui.home.consultation.ReserveConsultationActivity;
import com.ixvivel.gangchang.ui.home.consultation.SubmitCaseActivity;
import com.ixvivel.jkyimage.JImageView;

import java.util.Arrays;
import java.util.List;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 3: booking a remote consultation (the My tab's card): expert, case with pictures, time, order, payment left unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ContentConsultationTest {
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
    public void bookARemoteConsultationAndLeaveItUnpaid() throws Exception {
        host.tapText("远程会诊");
        assertTrue(host.current() instanceof ConsultationListActivity);
        // The second expected text contains a line break, so both titles sit in one view.
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("会诊费：300元/次", "教授\n科主任")));
        host.tapText("会诊费：300元/次");
        assertTrue(host.screens().toString(), host.current() instanceof SubmitCaseActivity);
        // Submitting the empty form stops at the first rule, the patient name, and reports it as a
        // toast.
        host.tap("act_submit_case_submit");
        assertEquals("请填写患者姓名", ShadowToast.getTextOfLatestToast());
        host.type("act_submit_case_name_et", "张三").tap("act_submit_case_birth_tv");
        // pick() is called without a value here. The draft check below shows that the gender it
        // leaves is 男.
        host.pick();
        host.tap("act_submit_case_gender_tv");
        host.pick();
        host.type("act_submit_case_result_et", "混合痔").type("act_submit_case_chief_complaint_et", "便血一月");
        host.addPicture("act_submit_case_chief_check_result_rv", "check.png").addPicture("act_submit_case_chief_test_result_rv", "report.png");
        // leaving keeps a local draft that the next visit fills in, its pictures too
        host.back().tapText("会诊费：300元/次");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("张三", "男", "混合痔", "便血一月")));
        // One picture gives two adapter items and two pictures give three (see
        // aDraftsPictureStaysWhenAnotherIsAdded), so the list always holds one item beyond its
        // pictures.
        assertEquals(2, ((RecyclerView) host.find("act_submit_case_chief_check_result_rv")).getAdapter().getItemCount());
        // Submitting asks for confirmation first, and only the dialog's OK button sends the case.
        host.tap("act_submit_case_submit").tap("dialog_prompt_btn_ok");
        assertTrue(host.screens().toString(), host.current() instanceof ReserveConsultationActivity);
        // The case is looked up by uid 1001, the same uid that other tests find on this user's
        // records.
        JSONObject record = host.backend.store().find("consult_cases", "uid", "1001");
        assertEquals("张三", record.getString("patient_name"));
        assertEquals("remote", record.getString("service_type"));
        // The case must carry the upload's save_url rather than a local path. This shows that
        // pictures are uploaded before the case is sent.
        String checkUrl = host.backend.store().find("uploads", "name", "check.png").getString("save_url");
        assertEquals(checkUrl, record.getJSONArray("check_pics").getJSONObject(0).getString("url"));
        assertEquals(host.backend.store().find("uploads", "name", "report.png").getString("save_url"),
                record.getJSONArray("report_pics").getJSONObject(0).getString("url"));

        host.tapText("2027-03-02 周二 下午");
        host.tap("act_reserve_consultation_pay");
        assertTrue(host.screens().toString(), host.current() instanceof ConsultationPayActivity);
        // The price and the service time shown on the pay screen are both derived from the slot
        // tapped above.
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("¥300", "服务时间：2027年03月02日 下午")));
        host.tap("act_consultation_pay_now"); // WeChat answers the payment request as cancelled
        // A cancelled payment leaves the pay screen open.
        assertTrue(host.current() instanceof ConsultationPayActivity);
        List<JSONObject> orders = host.backend.store().list("consult_orders");
        // The newest order is the last one in the list. Its slot is stored as a date plus
        // "afternoon", and its status stays unpaid.
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals(Arrays.asList("2027-03-02", "afternoon", "unpaid"),
                Arrays.asList(order.getString("book_date"), order.getString("book_time"), order.getString("status")));

        // the submitted case, as a link of the server's pages and messages opens it
        host.open(new Intent().setClass(host.current(), AppWebActivity.class)
                .putExtra("link", "aigc://caseinfo?{\"case_id\":\"" + record.getString("id") + "\",\"service_type\":\"remote\"}"));
        // The caseinfo link carries the case id and service type as JSON, and opening it must lead
        // to the case details screen.
        assertTrue(host.screens().toString(), host.current() instanceof CaseDetailsActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("混合痔", "便血一月")));
        RecyclerView checks = (RecyclerView) host.find("act_case_details_rvCheckResult");
        assertEquals(View.VISIBLE, checks.getVisibility());
        // The first check picture is loaded from the server URL saved with the case.
        assertEquals(checkUrl, String.valueOf(((JImageView) checks.getChildAt(0).findViewById(R.id.adapter_service_details_ivImage)).url));
    }

    @Test
    public void aDraftsPictureStaysWhenAnotherIsAdded() throws Exception {
        host.tapText("远程会诊").tapText("会诊费：300元/次");
        String checks = "act_submit_case_chief_check_result_rv";
        host.addPicture(checks, "a.png").back().tapText("会诊费：300元/次");
        host.addPicture(checks, "b.png");
        // Returning restores a.png from the draft. Adding b.png must append to it, not replace it,
        // which gives two pictures plus the extra item.
        assertEquals(3, ((RecyclerView) host.find(checks)).getAdapter().getItemCount());
    }

    @Test
    public void eachEmptyFieldOfTheCaseIsNamed() {
        host.tapText("远程会诊").tapText("会诊费：300元/次").type("act_submit_case_name_et", "张三").tap("act_submit_case_submit");
        assertEquals("请选择患者出生日期", ShadowToast.getTextOfLatestToast());
        host.tap("act_submit_case_birth_tv");
        host.pick();
        host.tap("act_submit_case_submit");
        assertEquals("请选择患者性别", ShadowToast.getTextOfLatestToast());
        host.tap("act_submit_case_gender_tv");
        host.pick();
        // A single space is rejected for the diagnosis just like empty input.
        host.type("act_submit_case_result_et", " ").tap("act_submit_case_submit");
        assertEquals("请填写诊断结果", ShadowToast.getTextOfLatestToast());
        host.type("act_submit_case_result_et", "混合痔").tap("act_submit_case_submit");
        assertEquals("请填写用户主诉", ShadowToast.getTextOfLatestToast());
        // No case reaches the backend while any rule fails.
        assertNull(host.backend.store().find("consult_cases", "uid", "1001"));
    }

    @Test
    public void aPictureTakenOffTheCaseIsNotSent() throws Exception {
        host.tapText("远程会诊").tapText("会诊费：300元/次").type("act_submit_case_name_et", "张三").tap("act_submit_case_birth_tv");
        host.pick();
        host.tap("act_submit_case_gender_tv");
        host.pick();
        host.type("act_submit_case_result_et", "混合痔").type("act_submit_case_chief_complaint_et", "便血一月");
        String checks = "act_submit_case_chief_check_result_rv";
        host.addPicture(checks, "a.png").addPicture(checks, "b.png");
        ((RecyclerView) host.find(checks)).getChildAt(0).findViewById(R.id.adapter_add_image_delete).performClick();
        // The first row, a.png, was deleted just before this. waitFor(0) lets that removal settle
        // before submitting.
        host.waitFor(0).tap("act_submit_case_submit").tap("dialog_prompt_btn_ok");
        assertTrue(host.screens().toString(), host.current() instanceof ReserveConsultationActivity);
        JSONObject record = host.backend.store().find("consult_cases", "uid", "1001");
        // There is exactly one upload, because the removed picture is never sent.
        assertEquals(1, host.backend.store().list("uploads").size());
        assertEquals(host.backend.store().find("uploads", "name", "b.png").getString("save_url"),
                record.getJSONArray("check_pics").getJSONObject(0).getString("url"));
        assertEquals(1, record.getJSONArray("check_pics").size());
    }
}
