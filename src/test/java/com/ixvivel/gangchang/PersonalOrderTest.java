/*
 * Walks the order centre reached from the My tab: tab counts, paying from the list and from an
 * order's detail, and cancelling. Payments are checked in consult_orders by id, while
 * cancellations are checked in my_orders by oid or service_id. Each test checks the two stores
 * after the action on screen.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixvivel.gangchang.ui.home.consultation.ConsultationPayActivity;
import com.ixvivel.gangchang.ui.personal.MyOrderActivity;
import com.ixvivel.gangchang.ui.personal.MyOrderDetailActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** My orders (the My tab's card): the tabs with their counts, paying (left unpaid), an order's detail, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class PersonalOrderTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theDoctorsOrdersShowArePaidAndCancelled() throws Exception {
        host = new Host().launch().loginAs("13800000001");
        host.tap("act_main_tab_my").tapText("订单中心");
        assertTrue(host.screens().toString(), host.current() instanceof MyOrderActivity);
        String texts = host.texts().toString();
        // The seed data has one order in each of these three states, so each tab label ends in
        // (1).
        assertTrue(texts, texts.contains("待付款(1)") && texts.contains("已付款(1)") && texts.contains("已退款(1)"));
        assertTrue(texts, texts.contains("远程会诊：张建华的远程会诊") && texts.contains("手术指导：混合痔手术指导"));
        // An order that is not this doctor's must not be listed.
        assertFalse(texts, texts.contains("便秘的会诊"));

        host.tap("adapter_my_order_tv_pay");
        assertTrue(host.screens().toString(), host.current() instanceof ConsultationPayActivity);
        host.tap("act_consultation_pay_now"); // WeChat answers the payment request as cancelled
        // Staying on the pay screen with the status still unpaid shows that a cancelled payment
        // changes nothing.
        assertTrue(host.current() instanceof ConsultationPayActivity);
        assertEquals("unpaid", host.backend.store().find("consult_orders", "id", "9001").getString("status"));

        // Going back returns to the list, where the same consultation is opened as a detail
        // screen.
        host.back().tapText("远程会诊：张建华的远程会诊");
        assertTrue(host.screens().toString(), host.current() instanceof MyOrderDetailActivity);
        assertTrue(host.texts().toString(), host.texts().contains("实付金额：300.00元"));
        host.tap("act_my_order_detail_tv_pay");
        assertTrue(host.screens().toString(), host.current() instanceof ConsultationPayActivity);
        // Leaves the pay screen without paying, then cancels the order from its detail and
        // confirms the dialog.
        host.back().tap("act_my_order_detail_tv_cancel").tap("dialog_prompt_btn_ok");
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        // The cancel is written to my_orders under oid 9001, the same number as the consult
        // order's id.
        assertEquals("cancel", host.backend.store().find("my_orders", "oid", "9001").getString("status"));
    }

    @Test
    public void aPaidServiceHasItsInvoiceNumberAndIsCancelledOnce() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my").tapText("订单中心")
                .tapText("手术指导：混合痔手术指导");
        assertTrue(host.screens().toString(), host.current() instanceof MyOrderDetailActivity);
        Thread.sleep(700); // the screens take one click in a while
        host.find("act_my_order_detail_tv_invoice").performClick(); // the dialler, an outside app Host would drop
        // The dial intent is still recorded on the shadow activity even though no screen for it
        // appears, so it can be read here.
        Intent dial = Shadows.shadowOf(host.current()).getNextStartedActivity();
        assertEquals("tel:4008001234", dial.getDataString());

        host.tap("act_my_order_detail_tv_cancel").tap("dialog_prompt_btn_ok");
        assertEquals("取消服务成功", ShadowToast.getTextOfLatestToast());
        // A service order is found by service_id rather than oid.
        assertEquals("cancel", host.backend.store().find("my_orders", "service_id", "s902").getString("status"));
        // After the cancel, the detail screen shows the cancelled label without being reopened.
        assertTrue(host.texts().toString(), host.texts().contains("已取消"));
    }
}
