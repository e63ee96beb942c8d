package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.workbench.service.ServiceActivity;
import com.ixvivel.gangchang.ui.workbench.service.ServiceDetailsActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Service orders: status tabs with counts, the expert's order actions and an order's details. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchServiceTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theExpertAcceptsAnOrderRemindsForCaseInformationAndOpensItsDetails() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my").tapText("会诊订单");
        assertTrue(host.screens().toString(), host.current() instanceof ServiceActivity);
        assertTrue(host.texts().toString(), host.texts().contains("全部(3)") && host.texts().contains("待确认(1)"));

        host.tapText("同意服务");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        JSONObject order = host.backend.store().find("service_orders", "id", "so1");
        assertEquals("accept", order.getString("status"));
        assertTrue(host.texts().toString(), host.texts().contains("待接诊(2)"));

        host.waitFor(600).tapText("提醒补充资料").tap("dialog_service_operate_tvSubmit");
        assertEquals("请选择需要用户补充的资料", ShadowToast.getTextOfLatestToast());
        host.tap("dialog_service_operate_tvItem2").tap("dialog_service_operate_tvSubmit");
        assertEquals("检查资料", order.getString("remind_content"));
        assertEquals("1", order.getJSONObject("patient").getString("is_remind"));

        order.put("status", "frozen"); // cancelled meanwhile: its buttons are stale
        host.waitFor(600).tapText("开始服务");
        assertEquals("当前订单状态不能执行该操作", ShadowToast.getTextOfLatestToast());

        host.waitFor(600).tapText("¥ 300.00");
        assertTrue(host.screens().toString(), host.current() instanceof ServiceDetailsActivity);
        assertTrue(host.texts().toString(), host.texts().contains("复杂性肛瘘") && host.texts().contains("已取消"));
    }
}
