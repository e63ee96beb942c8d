package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.home.lesson.LessonDetailActivity;
import com.ixvivel.gangchang.ui.home.lesson.LessonIndexActivity;

import java.util.Arrays;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the lesson catalogue (the My tab's card), a lesson's section and collecting the lesson. */
@RunWith(RobolectricTestRunner.class)
public class ContentLessonTest {
    private Host host;

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my");
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void openALessonFromTheCatalogueAndCollectIt() {
        host.tapText("考试学习");
        assertTrue(host.screens().toString(), host.current() instanceof LessonIndexActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("专家课程", "公开课", "肛瘘的规范化诊疗")));
        host.tapText("肛瘘的规范化诊疗");
        assertTrue(host.screens().toString(), host.current() instanceof LessonDetailActivity);
        // the section and the course's catalogue under it
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("第一节 肛瘘的分类", "第一章 诊断",
                "  第二节 肛瘘的手术治疗")));
        host.tap("title_iv_right");
        JSONObject collect = host.backend.store().list("collects").get(0);
        assertEquals(Arrays.asList("1001", "course", "l1"),
                Arrays.asList(collect.getString("uid"), collect.getString("type"), collect.getString("id")));
    }
}
