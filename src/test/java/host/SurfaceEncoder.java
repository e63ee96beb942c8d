// Stand-in for the device's video encoder (a Robolectric shadow of MediaCodec), for the camera's recordings.
package host;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.List;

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
 * Stand-in for a device's video encoder taking its frames through a surface (Robolectric's codec takes buffers
 * only): each frame drawn on its input surface becomes an encoded key frame, and the end of input an end of stream.
 */
@Implements(MediaCodec.class)
public class SurfaceEncoder extends ShadowMediaCodec {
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

    /**
     * Puts the encoder in the device's codec list (an H.264 encoder fed through a surface) and gives the device 1 GB of
     * free storage (the recorder wants 50 MB).
     */
    static void install() {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1920);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("video-encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(true).setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level()}).build())
                .build());
        ShadowStatFs.registerStats("/", 262144, 262144, 262144);
    }

    private static MediaCodecInfo.CodecProfileLevel level() {
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel4;
        return level;
    }
}
