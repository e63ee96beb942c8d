/*
 * Drives the science list's video camera through a Host, from login to a published video. The test
 * opens the camera, records for about two seconds and checks that the preview screen receives a
 * non-empty file. It then publishes that file and matches the stored video size to the file's
 * length. Each test builds its own Host in login, and stop must release it.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.home.CameraActivity;
import com.ixvivel.gangchang.ui.workbench.science.SciencePublishVideoActivity;
import com.ixvivel.gangchang.ui.workbench.science.ScienceVideoPreviewActivity;

import host.Host;

import java.io.File;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Job 9: the science list's camera in video mode, on CameraX with the camera device stand-in, records a video and goes
 * on to the preview and to publishing (scan mode: CoreTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ContentCameraTest {
    private Host host;

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my");
        // The camera, audio and storage permissions are granted after launch and before the camera
        // screen opens, so its permission checks pass.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theVideoCameraRecordsAndTheRecordingIsPublished() {
        host.tapText("患者科普").tap("act_science_list_publish_video");
        assertTrue(host.screens().toString(), host.current() instanceof CameraActivity);
        // In this flow the mode picker offers only the video mode, so texts() holds exactly one
        // entry.
        assertEquals(Collections.singletonList("视频"), host.texts());
        assertTrue(host.clickables().toString(), host.clickables().contains("act_camera_turn"));

        host.waitFor(500).tap("act_camera_bottom_button"); // records: the lens button and the mode picker hide, the stopwatch runs
        // The lens switch stops being clickable once recording starts, which is how the test tells
        // that recording began.
        assertFalse(host.clickables().toString(), host.clickables().contains("act_camera_turn"));
        assertEquals(View.VISIBLE, host.find("act_camera_timing").getVisibility());

        // This records for about two seconds before stopping. The extra second gives the stop time
        // to reach the preview screen.
        host.waitFor(2000).tap("act_camera_bottom_button").waitFor(1000);
        assertTrue(host.screens().toString(), host.current() instanceof ScienceVideoPreviewActivity);
        // The preview gets the recording's path in the videoPath extra, and a non-zero length
        // shows that bytes were written.
        File video = new File(host.current().getIntent().getStringExtra("videoPath"));
        assertTrue(video.getPath(), video.length() > 0);

        host.tap("act_science_video_preview_next");
        assertTrue(host.screens().toString(), host.current() instanceof SciencePublishVideoActivity);
        host.type("act_science_publish_title_et", "肛周脓肿术后的坐浴方法")
                .type("act_science_publish_content", "一段视频讲清坐浴的水温和时长").tap("act_science_publish_submit");
        assertTrue(host.texts().toString(), host.texts().contains("您的内容已提交"));
        JSONObject saved = host.backend.store().find("sciences", "title", "肛周脓肿术后的坐浴方法");
        // The science record points to its video by videoid, so the uploaded size can be compared
        // with the local file's length.
        JSONObject stored = host.backend.store().find("videos", "videoid", saved.getString("videoid"));
        assertEquals(video.length(), stored.getLongValue("size"));
    }
}
