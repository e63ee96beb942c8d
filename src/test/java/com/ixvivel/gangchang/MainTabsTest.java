/*
 * Logs in before each test and checks the main screen's four tabs and actions that write to the
 * backend's store. The token tests expire the session with host.backend.expireToken and expect the
 * app to refresh it and send the request again, so the screen still loads; session() reads the
 * token for comparison. The card test reads WebView cookies from CookieManager to check which
 * pages receive the login cookie. The last test replaces the academic/options route with one whose
 * failure can be switched off, then retries.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.AppWebActivity;
import com.ixvivel.gangchang.ui.MainActivity;
import com.ixvivel.gangchang.ui.account.InterestsApplyActivity;
import com.ixvivel.gangchang.ui.personal.SettingActivity;

import backend.Backend;
import host.Host;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's four tabs with the server's data, a screening row's actions, a token that expires on the way, and the cards' links. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private Host host;

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001");
        assertTrue(host.current() instanceof MainActivity);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void eachTabShowsItsServerData() {
        assertTrue(host.texts().toString(), host.texts().contains("平台服务协议更新公告"));
        host.tap("act_main_tab_workbench");
        assertTrue(host.texts().toString(), host.texts().contains("紧急求助"));
        host.tap("act_main_tab_academic");
        assertTrue(host.texts().toString(), host.texts().contains("指南共识"));
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("痔病", "微创"))); // a row's labels
        host.tap("act_main_tab_my");
        assertTrue(host.texts().toString(), host.texts().contains("我的收藏"));
    }

    @Test
    public void aScreeningRowsButtonsActOnItsRecord() {
        host.tap("act_main_tab_workbench").tapText("大肠癌筛查").tapText("解读报告");
        assertTrue(host.screens().toString(), host.current() instanceof AppWebActivity);
        assertEquals("https://app-server.example/h5/clinic/screening/report?service_id=k1", host.current().getIntent().getStringExtra("link"));
        host.back().tapText("建议肠镜").tap("dialog_prompt_btn_ok");
        JSONObject row = host.backend.store().find("service_patients", "id", "k1");
        // Actions are stored in the order taken: interpret from the report button, then
        // suggest_colonoscopy once the prompt is confirmed.
        assertEquals(Arrays.asList("interpret", "suggest_colonoscopy"), row.getJSONArray("actions"));
        // After the suggestion the row shows the done label, and the report button is gone.
        assertTrue(host.texts().toString(), host.texts().contains("已建议肠镜") && !host.texts().contains("解读报告"));
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestSentAgain() {
        String token = session().getString("token");
        host.backend.expireToken("1001");
        host.tap("act_main_tab_my");
        assertTrue(host.texts().toString(), host.texts().contains("我的收藏"));
        // The refresh is expected to store a new token, so the first session row no longer holds
        // the old one.
        assertNotEquals(token, session().getString("token"));
    }

    @Test
    public void aTokenThatExpiresAgainOnTheSameScreenIsRefreshedAgain() {
        host.tap("act_main_tab_workbench").tapText("大肠癌筛查");
        // The token is expired twice on one screen, checking that a second refresh works after the
        // first one has replaced the token.
        host.backend.expireToken("1001");
        host.tapText("解读报告").back();
        host.backend.expireToken("1001");
        host.tapText("建议肠镜").tap("dialog_prompt_btn_ok");
        JSONObject row = host.backend.store().find("service_patients", "id", "k1");
        assertEquals(Arrays.asList("interpret", "suggest_colonoscopy"), row.getJSONArray("actions"));
    }

    @Test
    public void cardsOpenTheirWebPageOrTheAppsOwnScreen() {
        // The link is changed before the tab loads, so this card points to another host.
        host.backend.store().find("personal_cards", "name", "帮助与反馈").put("link", "https://help.other.org/faq");
        host.tap("act_main_tab_my").tapText("我的收藏");
        assertTrue(host.screens().toString(), host.current() instanceof AppWebActivity);
        assertEquals("https://app-server.example/h5/personal/collect", host.current().getIntent().getStringExtra("link"));
        // Only pages of the app server's host are expected to carry the login cookie with its
        // bearer value.
        assertTrue(CookieManager.getInstance().getCookie("https://app-server.example/h5/personal/collect").contains("authorization=bearer "));
        host.back().tapText("帮助与反馈"); // another host's page: no login cookies
        assertNull(CookieManager.getInstance().getCookie("https://help.other.org/faq"));
        host.back().tapText("设置");
        assertTrue(host.screens().toString(), host.current() instanceof SettingActivity);
        host.back().tapText("协会会员权益");
        assertTrue(host.screens().toString(), host.current() instanceof InterestsApplyActivity);
    }

    @Test
    public void theOnlineClinicCardShowsTheClinicTabOnTheSameMainScreen() {
        MainActivity main = (MainActivity) host.current();
        host.tap("act_main_tab_my").tapText("在线诊室");
        // The card switches tabs inside the same activity, so the stack still holds MainActivity
        // alone and the same instance stays on top.
        assertEquals(Arrays.asList("MainActivity"), host.screens());
        assertSame(main, host.current());
        assertTrue(host.find("act_main_tab_workbench").isSelected());
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("张女士", "周建国（男，58岁）")));
    }

    @Test
    public void aFailedLoadShowsTheErrorStateAndRetryLoadsTheTab() {
        Backend.Handler options = host.backend.handler("academic/options");
        // A one-element array lets the route's lambda read a flag the test changes later, since a
        // lambda can only capture effectively final locals.
        boolean[] down = {true};
        // The handler saved before the route was replaced serves the normal reply once the flag is
        // cleared, so the retry gets real data.
        host.backend.route("academic/options", r -> down[0] ? new Backend.Raw(500, "down") : options.handle(r));
        host.tap("act_main_tab_academic");
        assertTrue(host.texts().toString(), host.texts().contains("网络连接失败，请检查网络后重试"));
        assertFalse(host.texts().contains("指南共识"));

        down[0] = false;
        host.tap("view_net_error_tv_button");
        assertTrue(host.texts().toString(), host.texts().contains("指南共识"));
        assertFalse(host.texts().contains("网络连接失败，请检查网络后重试"));
    }

    private JSONObject session() {
        // The first sessions row, read again on each call so a refreshed token shows.
        return host.backend.store().list("sessions").get(0);
    }
}
