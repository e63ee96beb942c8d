package app.image;

import android.content.Context;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import okhttp3.OkHttpClient;

/**
 * Builds the Fresco pipeline configs ImageConfig initializes with. They differ only in how images
 * are fetched from the network: Fresco's own fetcher, a given fetcher, or a given OkHttp client.
 * All of them run on Java code only (no native memory chunks, decoders or transcoders), so they
 * also work where Fresco's .so files cannot load.
 */
public class ImagePipelineConfigFactory {

    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        return configure(ImagePipelineConfig.newBuilder(context)).build();
    }

    public static ImagePipelineConfig getCustomImagePipelineConfig(Context context, NetworkFetcher<FetchState> fetcher) {
        return configure(ImagePipelineConfig.newBuilder(context).setNetworkFetcher(fetcher)).build();
    }

    public static ImagePipelineConfig getOkHttpImagePipelineConfig(Context context, OkHttpClient client) {
        return configure(OkHttpImagePipelineConfigFactory.newBuilder(context, client)).build();
    }

    private static ImagePipelineConfig.Builder configure(ImagePipelineConfig.Builder builder) {
        // Downsampling lets ResizeOptions shrink every format while decoding, since there is no
        // native transcoder to resize JPEGs.
        return builder.setDownsampleEnabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true);
    }
}
