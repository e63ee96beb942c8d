/*
 * Each test launches the app through Host before it runs and stops it afterwards, so every test
 * begins at the privacy prompt, whose ok and cancel buttons decide whether the app goes on. The
 * tests drive screens by view id names, then check three things: the activity Host reports as
 * current, the latest toast, and stored data. The login test reads the SMS code the backend issued
 * for the phone from host.backend instead of typing a fixed one.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.ui.MainActivity;
import com.ixvivel.gangchang.ui.account.LoginActivity;

import app.db.AreaRepository;
import app.util.KeyValueStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import model.Region;
import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The program's start: privacy terms, phone + SMS code login against the backend stand-in, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The driver of the launched app; made fresh in start and stopped in stop, so one test's
     * screens do not reach the next.
     */
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host().launch();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void refusingThePrivacyTermsClosesTheApp() {
        assertTrue(host.texts().contains("同意并继续"));
        host.tap("dialog_prompt_btn_cancel");
        // Refusing the terms finishes the only screen, so Host reports no current activity at all.
        assertNull(host.current());
    }

    @Test
    public void acceptingTheTermsLoadsTheAreaTableForTheAddressPickers() throws InterruptedException {
        host.tap("dialog_prompt_btn_ok");
        AreaRepository areas = AreaRepository.getInstance(host.current());
        // Polls up to 100 times at 50 ms, about five seconds in all, and reads the table whether
        // or not it appeared by then.
        for (int i = 0; i < 100 && !areas.checkTableExist(); i++) {
            Thread.sleep(50); // the launcher loads it on a thread of its own
        }
        List<String> cities = new ArrayList<>();
        // 32 is a province id here: the same id as a string finds that province, but finds no
        // city.
        for (Region city : areas.getCity(32)) {
            cities.add(city.getName());
        }
        assertEquals(Arrays.asList("南京市", "无锡市", "苏州市"), cities);
        assertEquals("江苏省", areas.getProvinceById("32").getName());
        assertNull(areas.getCityById("32"));
    }

    @Test
    public void loginWithPhoneAndSmsCodeOpensTheHomeTab() {
        host.tap("dialog_prompt_btn_ok");
        assertTrue(host.current() instanceof LoginActivity);
        host.tap("act_login_tv_get_sms_code");
        // Asking for a code with the phone field empty only shows a toast.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        host.type("act_login_et_phone", "13800000001").tap("act_login_tv_get_sms_code");
        String code = host.backend.lastCode("13800000001");
        assertNotNull(code);

        // Types whichever of two codes differs from the one issued, so the wrong-code branch is
        // taken whatever code the backend generated.
        host.type("act_login_et_sms_code", code.equals("000000") ? "111111" : "000000")
                .tap("act_login_checkbox_protocol").tap("act_login_tv_login");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof LoginActivity);

        // Asks for another code and types the newest one issued for the phone; the protocol
        // checkbox ticked before still counts.
        host.tap("act_login_tv_get_sms_code").type("act_login_et_sms_code", host.backend.lastCode("13800000001"))
                .tap("act_login_tv_login");
        assertTrue(host.current() instanceof MainActivity);
        assertTrue(host.texts().contains("首页"));
        // The signed-in user is kept as JSON under the userinfo key, and its realname field shows
        // the backend profile was stored.
        String stored = KeyValueStore.make().getStringData("userinfo");
        assertEquals("李明远", JSON.parseObject(stored).getString("realname"));
    }
}
