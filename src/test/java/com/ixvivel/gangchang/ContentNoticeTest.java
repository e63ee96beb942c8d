/*
 * Checks that the home tab's notice bar opens the announcement screen with both pages' titles. It
 * also checks that an announcement opens in the app's web screen with its link extra, and that two
 * back steps return to the main screen.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvivel.gangchang.ui.AppWebActivity;
import com.ixvivel.gangchang.ui.MainActivity;
import com.ixvivel.gangchang.ui.home.AnnouncementActivity;

import java.util.Arrays;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the announcements and today's hot news, from the home tab's notice bar. */
@RunWith(RobolectricTestRunner.class)
public class ContentNoticeTest {
    /**
     * A new Host is launched and logged in before each test and stopped after it, so no screen
     * stack or backend state carries from one test to the next.
     */
    private Host host;

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001");
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theNoticeBarOpensAnnouncementsAndHotNews() {
        host.tap("adapter_home_announcement_lay");
        assertTrue(host.screens().toString(), host.current() instanceof AnnouncementActivity);
        // the two pages: announcements (position 1) and hot news (position 2), newest first
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("公告", "今日热点",
                "在线诊室春节期间服务安排", "平台服务协议更新公告", "结直肠癌早筛纳入体检项目", "肛肠外科日间手术专家共识发布")));

        host.tapText("在线诊室春节期间服务安排");
        assertTrue(host.current() instanceof AppWebActivity);
        assertEquals("https://app-server.example/h5/notice/2", host.current().getIntent().getStringExtra("link"));
        // The first back leaves the web page and the second leaves the announcement screen.
        host.back().back();
        assertTrue(host.screens().toString(), host.current() instanceof MainActivity);
    }
}
