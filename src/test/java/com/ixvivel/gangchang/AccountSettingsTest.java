/*
 * Signs in as uid 1001 and opens the settings screen before each test. One test turns
 * notifications off and checks that this survives reopening, clears the cache, opens privacy
 * settings and signs out. It then checks that the screen stack, the in-memory user, the saved user
 * info and the IM login are all cleared. The other test follows an update check through the
 * download and compares the downloaded file with the package the backend served.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixvivel.gangchang.ui.account.LoginActivity;
import com.ixvivel.gangchang.ui.personal.PrivacySettingActivity;
import com.ixvivel.gangchang.ui.personal.SettingActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.util.KeyValueStore;
import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen (from the My tab's card): notifications, cache, the version check with its download, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    private Host host;

    @Before
    public void openSettings() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my").tapText("设置");
        assertTrue(host.screens().toString(), host.current() instanceof SettingActivity);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void notificationsStayOffCacheIsClearedAndSignOutShowsLogin() {
        host.tap("act_setting_notification");
        // One tap turns notifications off.
        assertFalse(host.find("act_setting_notification").isSelected());
        // Leaving and reopening settings shows the off state was kept, not just drawn on the old
        // screen.
        host.back().waitFor(600).tapText("设置");
        assertFalse(host.find("act_setting_notification").isSelected());

        // The short wait lets the clearing finish before its toast is read.
        host.tap("act_setting_clear_cache").tap("dialog_prompt_btn_ok").waitFor(300);
        assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());

        host.tap("act_setting_privacy_setting");
        assertTrue(host.current() instanceof PrivacySettingActivity);
        assertTrue(host.texts().toString(), host.texts().contains("去设置"));
        host.back().tap("act_setting_sign_out").tap("dialog_prompt_btn_ok");
        assertTrue(host.screens().toString(), host.current() instanceof LoginActivity);
        // Sign-out leaves the login screen as the only screen.
        assertEquals(Arrays.asList("LoginActivity"), host.screens());
        assertNull(((JkyApp) RuntimeEnvironment.getApplication()).userInfo);
        // The saved user info is reset to an empty string.
        assertEquals("", KeyValueStore.make().getStringData("userinfo", ""));
        // The IM client must no longer be logged in.
        assertTrue(NIMClient.getStatus() != StatusCode.LOGINED);
    }

    @Test
    public void aNewerVersionIsDownloadedFromTheServerAndInstalled() throws Exception {
        // The "new version" label is already shown because the backend's version is newer than the
        // installed one.
        assertTrue(host.texts().toString(), host.texts().contains("检查更新 新版本"));
        host.tap("act_setting_check_update");
        assertTrue(host.texts().toString(), host.texts().contains("1. 新增会员权益页\n2. 修复已知问题"));
        // the installer is an outside app (the host drops its intent): wait here for the intent the download ends with
        host.find("dialog_update_version_tv_btn").performClick();
        Intent install = null;
        // Polls up to 200 times, idling the main looper and sleeping 20 ms each round. This gives
        // the download up to about 4 s to end with the install intent.
        for (int i = 0; i < 200 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The install intent must carry the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(((JkyApp) RuntimeEnvironment.getApplication()).appDataDir, "gangchang-doctor-999.apk");
        // The backend holds the package as Base64; decoded, it must match the downloaded file byte
        // for byte.
        byte[] served = java.util.Base64.getDecoder().decode(host.backend.store().object("app_version").getString("package"));
        assertTrue(Arrays.equals(served, Files.readAllBytes(apk.toPath())));
    }
}
