package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.AppWebActivity;
import com.ixvivel.gangchang.ui.home.CaseDetailsActivity;
import com.ixvivel.gangchang.ui.home.consultation.ConsultationListActivity;
import com.ixvivel.gangchang.ui.home.consultation.ConsultationPayActivity;
import com.ixvivel.gangchang.ui.home.consultation.ReserveConsultationActivity;
import com.ixvivel.gangchang.ui.home.consultation.SubmitCaseActivity;

import java.util.Arrays;
import java.util.List;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: booking a remote consultation (the My tab's card): expert, case, time, order, payment left unpaid. */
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
    public void bookARemoteConsultationAndLeaveItUnpaid() {
        host.tapText("远程会诊");
        assertTrue(host.current() instanceof ConsultationListActivity);
        assertTrue(host.texts().toString(), host.texts().contains("会诊费：300元/次"));
        host.tapText("会诊费：300元/次");
        assertTrue(host.screens().toString(), host.current() instanceof SubmitCaseActivity);
        host.tap("act_submit_case_submit");
        assertEquals("请填写患者姓名", ShadowToast.getTextOfLatestToast());
        host.type("act_submit_case_name_et", "张三").tap("act_submit_case_birth_tv");
        confirmPicker();
        host.tap("act_submit_case_gender_tv");
        confirmPicker();
        host.type("act_submit_case_result_et", "混合痔").type("act_submit_case_chief_complaint_et", "便血一月");
        // leaving keeps a local draft that the next visit fills in
        host.back().tapText("会诊费：300元/次");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("张三", "男", "混合痔", "便血一月")));
        host.tap("act_submit_case_submit").tap("dialog_prompt_btn_ok");
        assertTrue(host.screens().toString(), host.current() instanceof ReserveConsultationActivity);
        JSONObject record = host.backend.store().list("consult_cases").get(0);
        assertEquals("张三", record.getString("patient_name"));
        assertEquals("remote", record.getString("service_type"));

        host.tapText("2027-03-02 周二 下午");
        host.tap("act_reserve_consultation_pay");
        assertTrue(host.screens().toString(), host.current() instanceof ConsultationPayActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("¥300", "服务时间：2027年03月02日 下午")));
        host.tap("act_consultation_pay_now");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof ConsultationPayActivity);
        List<JSONObject> orders = host.backend.store().list("consult_orders");
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals(Arrays.asList("2027-03-02", "afternoon", "unpaid"),
                Arrays.asList(order.getString("book_date"), order.getString("book_time"), order.getString("status")));

        // the submitted case, as a link of the server's pages and messages opens it
        host.open(new Intent().setClass(host.current(), AppWebActivity.class)
                .putExtra("link", "aigc://caseinfo?{\"case_id\":\"" + record.getString("id") + "\",\"service_type\":\"remote\"}"));
        assertTrue(host.screens().toString(), host.current() instanceof CaseDetailsActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("混合痔", "便血一月")));
    }

    private void confirmPicker() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.waitFor(0);
    }
}
