package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.home.CameraActivity;
import com.ixvivel.gangchang.ui.workbench.science.SciencePublishVideoActivity;
import com.ixvivel.gangchang.ui.workbench.science.ScienceVideoPreviewActivity;

import host.Host;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 9: the science list's camera in video mode, on CameraX with the camera device stand-in, records a video and goes
 * on to the preview and to publishing (scan mode: CoreTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContentCameraTest.SurfaceEncoder.class)
public class ContentCameraTest {
    private Host host;

    @Before
    public void login() throws Exception {
        // the device's video encoder: an H.264 encoder fed through a surface (SurfaceEncoder)
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1920);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("video-encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(true).setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level()}).build())
                .build());
        ShadowStatFs.registerStats("/", 262144, 262144, 262144); // a device with 1 GB free: the recorder wants 50 MB
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static MediaCodecInfo.CodecProfileLevel level() {
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel4;
        return level;
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theVideoCameraRecordsAndTheRecordingIsPublished() {
        host.tapText("患者科普").tap("act_science_list_publish_video");
        assertTrue(host.screens().toString(), host.current() instanceof CameraActivity);
        assertEquals(Collections.singletonList("视频"), host.texts());
        assertTrue(host.clickables().toString(), host.clickables().contains("act_camera_turn"));

        host.waitFor(500).tap("act_camera_bottom_button"); // records: the lens button and the mode picker hide, the stopwatch runs
        assertFalse(host.clickables().toString(), host.clickables().contains("act_camera_turn"));
        assertEquals(View.VISIBLE, host.find("act_camera_timing").getVisibility());

        host.waitFor(2000).tap("act_camera_bottom_button").waitFor(1000);
        assertTrue(host.screens().toString(), host.current() instanceof ScienceVideoPreviewActivity);
        File video = new File(host.current().getIntent().getStringExtra("videoPath"));
        assertTrue(video.getPath(), video.length() > 0);

        host.tap("act_science_video_preview_next");
        assertTrue(host.screens().toString(), host.current() instanceof SciencePublishVideoActivity);
        host.type("act_science_publish_title_et", "肛周脓肿术后的坐浴方法")
                .type("act_science_publish_content", "一段视频讲清坐浴的水温和时长").tap("act_science_publish_submit");
        assertTrue(host.texts().toString(), host.texts().contains("您的内容已提交"));
        JSONObject saved = host.backend.store().find("sciences", "title", "肛周脓肿术后的坐浴方法");
        JSONObject stored = host.backend.store().find("videos", "videoid", saved.getString("videoid"));
        assertEquals(video.length(), stored.getLongValue("size"));
    }

    /**
     * Stand-in for a device's video encoder taking its frames through a surface (Robolectric's codec takes buffers
     * only): each frame drawn on its input surface becomes an encoded key frame, and the end of input an end of stream.
     */
    @Implements(MediaCodec.class)
    public static class SurfaceEncoder extends ShadowMediaCodec {
        @Implementation
        protected static Surface createPersistentInputSurface() {
            return new Surface(new SurfaceTexture(0));
        }

        @Implementation
        protected void setInputSurface(Surface surface) {
            SurfaceTexture texture = ((ShadowSurface) Shadow.extract(surface)).getSurfaceTexture();
            texture.setOnFrameAvailableListener(t -> queue(MediaCodec.BUFFER_FLAG_KEY_FRAME, 16),
                    new Handler(Looper.getMainLooper()));
        }

        @Implementation
        protected Surface createInputSurface() {
            Surface surface = createPersistentInputSurface();
            setInputSurface(surface);
            return surface;
        }

        @Implementation
        protected void signalEndOfInputStream() {
            queue(MediaCodec.BUFFER_FLAG_END_OF_STREAM, 0);
        }

        private void queue(int flags, int size) {
            List<Integer> free = ReflectionHelpers.getField(this, "inputBuffersPendingQueuing");
            if (free.isEmpty()) {
                return; // not started, or every buffer is still with the muxer
            }
            int index = free.get(0);
            ByteBuffer[] buffers = ReflectionHelpers.getField(this, "inputBuffers");
            buffers[index].clear();
            buffers[index].put(new byte[size]);
            native_queueInputBuffer(index, 0, size, System.nanoTime() / 1000, flags);
        }
    }
}
