package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.View;

import com.ixvivel.gangchang.ui.home.CameraActivity;

import host.Host;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 9: the science list's camera in video mode, on CameraX with the camera device stand-in. That camera makes no
 * frames, so a recording ends without data and the screen says so (scan mode: CoreTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ContentCameraTest {
    private Host host;

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theVideoCameraRecordsAndStopsAndSaysWhenNothingWasRecorded() {
        host.tapText("患者科普").tap("act_science_list_publish_video");
        assertTrue(host.screens().toString(), host.current() instanceof CameraActivity);
        assertEquals(Collections.singletonList("视频"), host.texts());
        assertTrue(host.clickables().toString(), host.clickables().contains("act_camera_turn"));

        host.tap("act_camera_bottom_button"); // records: the lens button and the mode picker hide, the stopwatch runs
        assertFalse(host.clickables().toString(), host.clickables().contains("act_camera_turn"));
        assertEquals(View.VISIBLE, host.find("act_camera_timing").getVisibility());

        host.tap("act_camera_bottom_button").waitFor(1000);
        assertEquals("录制失败", ShadowToast.getTextOfLatestToast());
        assertTrue(host.screens().toString(), host.current() instanceof CameraActivity);
        assertTrue(host.clickables().toString(), host.clickables().contains("act_camera_turn"));
    }
}
