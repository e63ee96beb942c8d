/*
 * Tests the lesson catalogue and lesson detail: collecting a course, a locked section that leads
 * to the course page, and video and audio sections that play and keep their position. Playback
 * progress lives in KeyValueStore under video_progress followed by the user id and the section id.
 * openSection is the shared way in. It goes from the My tab through the catalogue and the first
 * lesson to a section row.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.home.lesson.LessonDetailActivity;
import com.ixvivel.gangchang.ui.home.lesson.LessonIndexActivity;
import com.ixvivel.videoplayer.JkyVideoPlayer;

import app.util.KeyValueStore;

import java.util.Arrays;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the lesson catalogue (the My tab's card), a lesson's section, collecting the lesson and playing its sections. */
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
        // The catalogue shows both course groups and the first lesson's title, which later steps
        // tap.
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("专家课程", "公开课", "肛瘘的规范化诊疗")));
        host.tapText("肛瘘的规范化诊疗");
        assertTrue(host.screens().toString(), host.current() instanceof LessonDetailActivity);
        // the section and the course's catalogue under it
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("第一节 肛瘘的分类", "第一章 诊断",
                "  第二节 肛瘘的手术治疗")));
        host.tap("title_iv_right");
        // Collecting stores a record holding the user, the type course and the lesson id l1. It is
        // read as the first record, so none may exist before.
        JSONObject collect = host.backend.store().list("collects").get(0);
        assertEquals(Arrays.asList("1001", "course", "l1"),
                Arrays.asList(collect.getString("uid"), collect.getString("type"), collect.getString("id")));
        host.tapText("  第二节 肛瘘的手术治疗"); // not open for audition: the course's page
        assertTrue(host.texts().toString(), host.texts().contains("视频/音频/文章\n课程类型"));
    }

    @Test
    public void aVideoSectionPlaysAndGoesOnWhereItWasLeft() {
        openSection("第三节 肛瘘的超声诊断", "/upload/lesson/s5.mp4");
        host.tap("prepare_ivPlay").tap("dialog_prompt_btn_ok"); // on mobile data the user confirms first
        JkyVideoPlayer player = (JkyVideoPlayer) host.find("view_lesson_details_videoPlayer");
        assertEquals(JkyVideoPlayer.STATE_PLAYING, player.getCurrentPlayState());
        // 01:00 is the section's one-minute length as the player shows it.
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("第三节 肛瘘的超声诊断", "01:00")));
        // passTime runs five seconds of playback, and the position is stored when the screen is
        // left.
        host.passTime(5000).back();
        long left = KeyValueStore.make().getLongData("video_progress_1001s5", 0); // kept per user and section
        // The saved value must fall between 5000 and 7000 ms, which allows for time passing around
        // passTime.
        assertTrue(String.valueOf(left), left >= 5000 && left < 7000);

        host.tapText("第三节 肛瘘的超声诊断").tap("prepare_ivPlay"); // confirmed within the hour: no second prompt
        player = (JkyVideoPlayer) host.find("view_lesson_details_videoPlayer");
        assertEquals(JkyVideoPlayer.STATE_PLAYING, player.getCurrentPlayState());
        // Resuming starts at or after the saved position rather than from zero.
        assertTrue(player.getCurrentPosition() >= left);
    }

    @Test
    public void anAudioSectionPlaysAndKeepsWhereItWasPaused() {
        openSection("第四节 肛瘘术后的护理", "/upload/lesson/s6.mp3");
        // Audio asks for the same confirmation. After three seconds the label reads elapsed time
        // over total time.
        host.tap("view_audio_ivPlay").tap("dialog_prompt_btn_ok").passTime(3000);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("第四节 肛瘘术后的护理", "00:03 / 01:00")));
        host.tap("view_audio_ivPlayerStatus");
        JkyVideoPlayer player = (JkyVideoPlayer) host.find("view_lesson_details_audioPlayer");
        assertEquals(JkyVideoPlayer.STATE_PAUSED, player.getCurrentPlayState());
        // Pausing stores the exact current position, so the saved value must equal it with no
        // slack.
        assertEquals(player.getCurrentPosition(), KeyValueStore.make().getLongData("video_progress_1001s6", 0));
    }

    /** Opens the first lesson's article and, from its catalogue, the section of this row, whose file lasts a minute. */
    private void openSection(String row, String file) {
        // Each call starts from the My tab, so a test must call this before navigating anywhere
        // else.
        host.tapText("考试学习").tapText("肛瘘的规范化诊疗").tapText(row);
        assertTrue(host.screens().toString(), host.current() instanceof LessonDetailActivity);
    }
}
