/*
 * Signs in as uid 1001 and opens the account screen from the My tab's profile header before each
 * test. The first test checks that a gallery avatar and a new nickname reach both the backend user
 * and the app's in-memory user. The second checks that QQ and WeChat binding set their flags, that
 * a deletion request is stored, and that both policy screens open.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.account.AccountSecurityActivity;
import com.ixvivel.gangchang.ui.account.YinsixieyiActivity;
import com.ixvivel.gangchang.ui.account.YonghuxieyiActivity;



import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account screen (the My tab's profile header): avatar, nickname, QQ binding, deletion request, the two policies. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {
    private Host host;

    @Before
    public void open() throws Exception {
        // Asserted in setup, so every test starts on the account screen.
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my").tap("frag_my_top");
        assertTrue(host.screens().toString(), host.current() instanceof AccountSecurityActivity);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void anAvatarFromTheGalleryAndANewNicknameAreSaved() throws Exception {
        // Grants storage permissions up front so picking from the gallery can go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        host.tap("act_account_safe_iv_avatar").tap("dialog_for_getpic_btn_photos");
        host.choose("avatar-crop.png");
        JSONObject user = host.backend.store().find("users", "uid", "1001");
        JSONObject upload = host.backend.store().find("uploads", "type", "avatar");
        // The backend user keeps the upload's save_url, while the app's user holds its img_url.
        assertEquals(upload.getString("save_url"), user.getString("avatar"));
        assertEquals(upload.getString("img_url"), app().userInfo.getAvatar());

        // Nickname changes are checked only after the touch outside the field.
        host.type("act_account_safe_et_nickname", "李明远医生").touchOutside(); // typing taps into the box
        // This reads the user object fetched before the edit, so it relies on find returning the
        // stored record itself rather than a snapshot.
        assertEquals("李明远医生", user.getString("nickname"));
        assertEquals("李明远医生", app().userInfo.getNickname());
    }

    @Test
    public void qqAndWeChatAreBoundDeletionIsAskedAndThePoliciesOpen() {
        host.tap("act_account_safe_tv_qq");
        assertEquals("QQ账号绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.texts().toString(), host.texts().contains("已绑定"));
        assertEquals(1, host.backend.store().find("users", "uid", "1001").getIntValue("qq_bind"));
        // The wait gives the WeChat binding time to finish before its toast is read.
        host.tap("act_account_safe_tv_wechat").waitFor(500);
        assertEquals("微信账号绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, host.backend.store().find("users", "uid", "1001").getIntValue("wechat_bind"));

        // The deletion request needs the confirm dialog's OK.
        host.tap("act_account_safe_text_logout").tap("dialog_prompt_btn_ok");
        assertEquals("注销申请已提交，工作人员将于3~5个工作日内审核", ShadowToast.getTextOfLatestToast());
        assertNotNull(host.backend.store().find("destroy_requests", "uid", "1001"));

        host.tap("constraint_yinsixieyi");
        assertTrue(host.current() instanceof YinsixieyiActivity);
        host.back().tap("constraint_yonghuxieyi");
        assertTrue(host.current() instanceof YonghuxieyiActivity);
    }

    /**
     * Returns the running application as JkyApp, which holds the in-memory user.
     */
    private static JkyApp app() {
        return (JkyApp) RuntimeEnvironment.getApplication();
    }
}
