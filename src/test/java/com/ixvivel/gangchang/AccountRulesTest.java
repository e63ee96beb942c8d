/*
 * Checks the toasts three account forms show when they are submitted incomplete, and that nothing
 * reaches the backend. It also checks the update check when the backend's version equals the
 * installed one.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixvivel.gangchang.ui.account.DocBaseInfoActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the account screens say when something is missing, and a version check that finds nothing newer. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void formsSayWhatIsMissingAndSendNothing() throws Exception {
        host = new Host().launch().loginAs("13900000013");
        // Submitting the empty form reports the missing real name first.
        host.open(new Intent(host.current(), DocBaseInfoActivity.class)).tap("act_apply_interests_tv_apply");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());

        // Going back returns to the main screen, where the My tab leads to doctor certification.
        host.back().tap("act_main_tab_my").tapText("医生认证").tap("act_verified_doctor_info_tvNextStep");
        assertEquals("请上传本人照片", ShadowToast.getTextOfLatestToast());

        // The pause after going back lets the My tab settle before its card is tapped.
        host.back().waitFor(600).tapText("会员专享权益").tap("act_first_login_tv_bemember").tap("act_apply_interests_tv_apply");
        assertEquals("请选择年份", ShadowToast.getTextOfLatestToast());
        // Neither a certification nor an application was stored.
        assertTrue(host.backend.store().list("certifications").isEmpty());
        assertTrue(host.backend.store().list("interests_applications").isEmpty());
    }

    @Test
    public void theVersionCheckSaysWhenTheAppIsUpToDate() throws Exception {
        // Host is built without launching, so app_version can be set to the installed version code
        // before the app starts and checks it.
        host = new Host();
        host.backend.store().object("app_version").put("version",
                app.util.AppVersionUtils.getCurrentVersionCode(org.robolectric.RuntimeEnvironment.getApplication()));
        host.launch().loginAs("13800000001").tap("act_main_tab_my").tapText("设置").tap("act_setting_check_update");
        assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());
    }
}
