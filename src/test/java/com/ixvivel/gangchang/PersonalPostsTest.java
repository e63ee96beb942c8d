package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.ui.AppWebActivity;
import com.ixvivel.gangchang.ui.personal.MyPostsActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My posts (the My tab's card): the doctor's forum posts and replies (not others'), each opening its post's page. */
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
        assertTrue(host.texts().toString(), host.texts().contains("主贴PPH 手术操作演示")); // his forum post, the newest row
        RecyclerView rows = (RecyclerView) host.find("view_recyclerView");
        assertEquals(3, rows.getAdapter().getItemCount()); // and his two comments, not another doctor's reply, each row seen
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList(
                "回复建议先行 CT 评估瘘口位置，必要时预防性造口。", "原贴：低位直肠癌保肛术后吻合口瘘")));

        host.tapText("主贴PPH 手术操作演示");
        assertTrue(host.screens().toString(), host.current() instanceof AppWebActivity);
        assertEquals("https://app-server.example/h5/bbs/index?id=c5", host.current().getIntent().getStringExtra("link"));
    }
}
