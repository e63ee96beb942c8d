// Stand-in for the device's video encoder (a Robolectric shadow of MediaCodec), for the camera's recordings, and for
// its microphone (a shadow of MediaRecorder).
package host;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for a device's video encoder taking its frames through a surface (Robolectric's codec takes buffers
 * only): each frame drawn on its input surface becomes an encoded key frame (under native graphics, where the drawing
 * is out of sight, a frame comes every 33 ms, the camera's pace), and the end of input an end of stream.
 */
@Implements(MediaCodec.class)
public class SurfaceEncoder extends ShadowMediaCodec {
    /** Fed by the clock (native graphics); the end of input waiting for a buffer. */
    private boolean fed, ending;

    /** Under native graphics what is drawn on a surface reaches only an image reader, whose surface the input then is. */
    @Implementation
    protected static Surface createPersistentInputSurface() {
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            return ImageReader.newInstance(16, 16, PixelFormat.RGBA_8888, 2).getSurface();
        }
        return new Surface(new SurfaceTexture(0));
    }

    @Implementation
    protected void setInputSurface(Surface surface) {
        Object shadow = Shadow.extract(surface);
        if (shadow instanceof ShadowSurface) {
            ((ShadowSurface) shadow).getSurfaceTexture().setOnFrameAvailableListener(
                    t -> queue(MediaCodec.BUFFER_FLAG_KEY_FRAME, 16), new Handler(Looper.getMainLooper()));
            return;
        }
        fed = true; // native graphics: what the camera draws there is out of sight; a frame comes at its pace
    }

    @Implementation
    protected Surface createInputSurface() {
        Surface surface = createPersistentInputSurface();
        setInputSurface(surface);
        return surface;
    }

    /** Fed by the clock: a frame every 33 ms (the camera's pace) from the start until the end of input has gone in. */
    @Implementation
    protected void native_start() {
        super.native_start();
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (fed) {
                    queue(MediaCodec.BUFFER_FLAG_KEY_FRAME, 16);
                    main.postDelayed(this, 33);
                }
            }
        });
    }

    @Implementation
    protected void native_release() {
        fed = false;
    }

    @Implementation
    protected void signalEndOfInputStream() {
        ending = true;
        queue(MediaCodec.BUFFER_FLAG_END_OF_STREAM, 0);
    }

    /** Queues a frame, or the end of input once it is asked for (it waits for a buffer the muxer gives back). */
    private void queue(int flags, int size) {
        List<Integer> free = ReflectionHelpers.getField(this, "inputBuffersPendingQueuing");
        if (free.isEmpty()) {
            return; // not started, or every buffer is still with the muxer
        }
        if (ending) {
            flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            size = 0;
            ending = false;
            fed = false;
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

    /** Stand-in for the device's microphone: a recording's output file gets what it hears (an AMR header and silence). */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            super.start();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 0, 0});
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
