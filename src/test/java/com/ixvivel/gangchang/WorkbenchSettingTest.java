package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.workbench.servicesetting.ServiceSettingTwzxActivity;
import com.ixvivel.gangchang.ui.workbench.servicesetting.ServiceSettingsActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Service settings: the doctor's services and opening the text consultation with its price and scope. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchSettingTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theTextConsultationIsOpenedWithItsPriceAndScope() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my").tapText("服务设置");
        assertTrue(host.screens().toString(), host.current() instanceof ServiceSettingsActivity);
        assertTrue(host.texts().toString(), host.texts().contains("图文咨询") && host.texts().contains("音视频咨询"));

        host.tapText("图文咨询");
        assertTrue(host.screens().toString(), host.current() instanceof ServiceSettingTwzxActivity);
        host.tap("act_service_settings_iv_service_status").tap("view_service_settings_service_tv_save");
        assertEquals("请输入服务范围", ShadowToast.getTextOfLatestToast());
        host.type("act_service_setting_et_twzx_scope", "痔、瘘、裂").tap("view_service_settings_service_tv_save");
        assertEquals("请设置服务价格", ShadowToast.getTextOfLatestToast());

        host.type("act_service_setting_et_twzx_price", "30").tap("view_service_settings_service_tv_save");
        assertEquals("设置保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.screens().toString(), host.current() instanceof ServiceSettingsActivity);
        JSONObject setting = host.backend.store().find("service_settings", "service_type", "twzx");
        assertEquals(1, setting.getIntValue("status"));
        assertEquals("30", setting.getString("price"));
        assertEquals("痔、瘘、裂", setting.getString("scope"));
    }
}
