package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvivel.gangchang.ui.AppWebActivity;
import com.ixvivel.gangchang.ui.personal.MyPostsActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My posts (the My tab's card): the doctor's posts (not others'), each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPostsTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theDoctorsPostsShowAndOpen() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my").tapText("我的帖子");
        assertTrue(host.screens().toString(), host.current() instanceof MyPostsActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("主贴分享一例复杂肛瘘的手术体会", "5", "原贴：术后换药频率怎么定？")));
        assertFalse(host.texts().toString(), host.texts().toString().contains("中医坐浴方剂的选择"));

        host.tapText("主贴分享一例复杂肛瘘的手术体会");
        assertTrue(host.screens().toString(), host.current() instanceof AppWebActivity);
        assertEquals("https://app-server.example/h5/bbs/801", host.current().getIntent().getStringExtra("link"));
    }
}
