package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvivel.gangchang.ui.personal.MyOrderActivity;
import com.ixvivel.gangchang.ui.personal.MyOrderDetailActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My orders (the My tab's card): the tabs with their counts, an order's detail, cancelling an order. */
@RunWith(RobolectricTestRunner.class)
public class PersonalOrderTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theDoctorsOrdersShowAndOneIsCancelled() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my").tapText("我的订单");
        assertTrue(host.screens().toString(), host.current() instanceof MyOrderActivity);
        String texts = host.texts().toString();
        assertTrue(texts, texts.contains("待付款(1)") && texts.contains("已付款(1)") && texts.contains("已退款(1)"));
        assertTrue(texts, texts.contains("远程会诊：张建华的远程会诊") && texts.contains("手术指导：混合痔手术指导"));
        assertFalse(texts, texts.contains("便秘的会诊"));

        host.tapText("远程会诊：张建华的远程会诊");
        assertTrue(host.screens().toString(), host.current() instanceof MyOrderDetailActivity);
        host.tap("act_my_order_detail_tv_cancel").tap("dialog_prompt_btn_ok");
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("cancel", host.backend.store().find("my_orders", "oid", "9001").getString("status"));
    }
}
