/*
 * Signs in two accounts and follows the My tab's membership cards. One account goes from the
 * benefits page through the application form, and the other opens the fee page and taps pay. Each
 * test builds its own Host. Results are checked in the backend store's interests_applications,
 * users and assn_orders collections.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.account.FirstLoginActivity;
import com.ixvivel.gangchang.ui.account.InterestsApplyActivity;
import com.ixvivel.gangchang.ui.common.AssnPayActivity;
import com.ixvivel.gangchang.ui.common.ReturnResultActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Membership from the My tab's cards: the benefits page, the application, and the fee (payment answers unpaid). */
@RunWith(RobolectricTestRunner.class)
public class AccountMembershipTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aNewDoctorSeesTheBenefitsAndApplies() throws Exception {
        // For this account the benefits card opens the first-time benefits page.
        host = new Host().launch().loginAs("13900000012").tap("act_main_tab_my").tapText("会员专享权益");
        assertTrue(host.screens().toString(), host.current() instanceof FirstLoginActivity);
        assertTrue(host.texts().toString(), host.texts().contains("示例协会会员专享以下6项权益"));
        host.tap("act_first_login_tv_bemember");
        assertTrue(host.screens().toString(), host.current() instanceof InterestsApplyActivity);

        // The year picker is confirmed with the confirm button, as are the position and party
        // pickers below.
        host.tap("act_apply_interests_tv_year").tapText("确定");
        host.type("act_apply_interests_et_name", "赵晨");
        host.type("act_apply_interests_et_company", "第二");
        ((ListView) host.find("act_apply_interests_listview")).performItemClick(null, 0, 0);
        host.tap("act_apply_interests_tv_position").tapText("确定");
        host.type("act_apply_interests_et_home", "江苏南京").tap("act_apply_interests_tv_party").tapText("确定");
        host.tap("act_apply_interests_tv_apply");
        assertTrue(host.screens().toString(), host.current() instanceof ReturnResultActivity);
        assertTrue(host.texts().toString(), host.texts().contains("我们已经收到您提供的资料，请耐心等待审核！"));
        JSONObject sent = host.backend.store().find("interests_applications", "name", "赵晨");
        assertEquals("示例市第二人民医院", sent.getString("company"));
        // The confirmed position and party pickers are both sent as "1".
        assertEquals("1", sent.getString("clinic"));
        assertEquals("1", sent.getString("party"));
        // Submitting the application also sets the applicant's is_academy_status to 1.
        assertEquals(1, host.backend.store().find("users", "uid", sent.getString("uid")).getIntValue("is_academy_status"));
    }

    @Test
    public void aMembersFeeOrderStaysUnpaid() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my").tapText("会员费用支付");
        assertTrue(host.screens().toString(), host.current() instanceof AssnPayActivity);
        // Every listed text (fee title, amount, validity line) must be on screen.
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("示例协会2026年度会员费",
                "¥300.00", "本届会员有效期截止为2026年12月31日")));
        host.tap("act_assn_pay_btn"); // WeChat answers the payment request as cancelled
        JSONObject order = host.backend.store().find("assn_orders", "uid", "1001");
        // The payment reply is cancelled, so the order is stored but left unpaid and the fee
        // screen stays open.
        assertEquals("unpaid", order.getString("status"));
        assertTrue(host.current() instanceof AssnPayActivity);
    }
}
