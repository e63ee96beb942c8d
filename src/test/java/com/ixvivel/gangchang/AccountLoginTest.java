/*
 * Runs third-party sign-in flows end to end through Host, which launches the app and exposes a
 * backend store that the tests query afterwards. Each test begins past the launch dialog, ticks
 * the protocol box and picks QQ or WeChat sign-in, which leads to the bind-phone screen. The SMS
 * code is read back from the backend rather than guessed. The tests then check the screen reached,
 * the backend user record and the app's in-memory user.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.MainActivity;
import com.ixvivel.gangchang.ui.account.BindPhoneActivity;


import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** QQ sign-in from the login screen: an account without a phone binds one with an SMS code, then signs in directly. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private Host host;

    @Before
    public void launch() throws Exception {
        // Dismissing the launch dialog here means every test starts on the login screen.
        host = new Host().launch().tap("dialog_prompt_btn_ok");
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void qqSignInBindsAPhoneAndLogsIn() {
        host.tap("act_login_checkbox_protocol").tap("act_login_iv_qq");
        // The failure message lists the screen stack, and the texts check below lists the visible
        // texts, so a wrong screen shows where the flow ended.
        assertTrue(host.screens().toString(), host.current() instanceof BindPhoneActivity);
        assertTrue(host.texts().toString(), host.texts().contains("您已经授权示例应用获取您QQ的用户信息"));

        // The code is fetched after the request tap, so it is the one just sent. The protocol box
        // on the bind screen must be ticked before login.
        host.type("act_login_et_phone", "13900000007").tap("act_login_tv_get_sms_code")
                .type("act_login_et_sms_code", host.backend.lastCode("13900000007")).tap("act_login_checkbox_protocol")
                .tap("act_login_tv_login");
        assertTrue(host.screens().toString(), host.current() instanceof MainActivity);
        // The user is found by the bound phone number, and qq_bind must be set to 1.
        JSONObject user = host.backend.store().find("users", "bind_mobile", "13900000007");
        assertEquals(1, user.getIntValue("qq_bind"));
        assertEquals(user.getString("uid"), ((JkyApp) host.current().getApplication()).userInfo.getUid());
        // Takes the first value in that preferences file, so this check expects the file to hold
        // the saved openid as its only entry.
        assertEquals(user.getString("qq_openid"), host.current().getSharedPreferences("tencent_standin", 0).getAll().values().iterator().next());
    }

    @Test
    public void weChatSignInBindsAPhoneToo() {
        // The extra wait gives the WeChat path time to reach the bind screen.
        host.tap("act_login_checkbox_protocol").tap("act_login_iv_wechat").waitFor(500);
        assertTrue(host.screens().toString(), host.current() instanceof BindPhoneActivity);
        assertTrue(host.texts().toString(), host.texts().contains("您已经授权示例应用获取您微信的用户信息"));

        host.type("act_login_et_phone", "13800000002").tap("act_login_tv_get_sms_code")
                .type("act_login_et_sms_code", host.backend.lastCode("13800000002")).tap("act_login_checkbox_protocol")
                .tap("act_login_tv_login");
        assertTrue(host.screens().toString(), host.current() instanceof MainActivity);
        // Looked up by uid 1002, not by phone: binding this number ends in that account, and the
        // app's user must carry the same uid.
        JSONObject user = host.backend.store().find("users", "uid", "1002");
        assertEquals(host.current().getSharedPreferences("wechat_standin", 0).getString("openid", null),
                user.getString("wechat_openid"));
        assertEquals("1002", ((JkyApp) host.current().getApplication()).userInfo.getUid());
    }

    @Test
    public void bindingWantsAPhoneAndTheRightCode() {
        // Login is tapped with the phone field still empty.
        host.tap("act_login_checkbox_protocol").tap("act_login_iv_qq").tap("act_login_tv_login");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        host.type("act_login_et_phone", "13900000008").tap("act_login_tv_get_sms_code")
                .type("act_login_et_sms_code", "000000".equals(host.backend.lastCode("13900000008")) ? "111111" : "000000")
                .tap("act_login_checkbox_protocol").tap("act_login_tv_login");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof BindPhoneActivity);
        // A rejected code leaves no user bound to this phone.
        assertEquals(null, host.backend.store().find("users", "bind_mobile", "13900000008"));
    }
}
