/*
 * Holds app-wide image defaults and starts the Fresco image pipeline, either directly or through
 * BigImageViewer. One shared instance is reached via getInstance, and its setters and init methods
 * return that same instance so calls can be chained. Each init variant sets the minimum log level
 * to 7 before initializing, so logEnable only takes effect when called after init.
 */
package app.image;

import android.content.Context;

import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.FetchState;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

import okhttp3.OkHttpClient;

/**
 * 图片加载的参数设置
 */
public class ImageConfig {
    /**
     * Holder idiom: the JVM creates the instance when Holder is first loaded, which happens on the
     * first getInstance call, and class initialization guarantees that creation happens once.
     */
    public static class Holder {
        public static final ImageConfig instance = new ImageConfig();
    }

    /**
     * Default resource ids, public and mutable; they start at 0 because int fields default to 0.
     */
    public int loadingRes;
    public int errorRes;
    public int retryRes;
    public String savePath;

    public static ImageConfig getInstance() {
        return Holder.instance;
    }


    /**
     * Stores the path only; nothing in this class reads it.
     */
    public ImageConfig setSavePath(String path) {
        savePath = path;
        return this;
    }

    // show all logs
    public ImageConfig logEnable() {
        // Lowers the threshold to 2 so lower-priority messages are logged too; any later init call
        // raises it back to 7.
        com.facebook.common.logging.FLog.setMinimumLoggingLevel(2);
        return this;
    }

    public ImageConfig init(Context context) {
        com.facebook.common.logging.FLog.setMinimumLoggingLevel(7);
        // Builds the pipeline config with ImagePipelineConfigFactory.getImagePipelineConfig; the
        // overload below takes a caller-built config instead.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(context,ImagePipelineConfigFactory.getImagePipelineConfig(context));
        return this;
    }

    public ImageConfig init(Context context, ImagePipelineConfig config) {
        com.facebook.common.logging.FLog.setMinimumLoggingLevel(7);
        com.facebook.drawee.backends.pipeline.Fresco.initialize(context, config);
        return this;
    }

    public ImageConfig initCustom(Context context,
                                  NetworkFetcher<FetchState> producerFactory) {
        com.facebook.common.logging.FLog.setMinimumLoggingLevel(7);
        // The caller's network fetcher is wired into the pipeline config that
        // ImagePipelineConfigFactory builds.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(context, ImagePipelineConfigFactory.getCustomImagePipelineConfig(context, producerFactory));
        return this;
    }


    /**
     * The Big variants pass the config through com.github.piasy.biv.loader.fresco.FrescoImageLoader.with and com.github.piasy.biv.BigImageViewer.initialize rather than
     * com.facebook.drawee.backends.pipeline.Fresco.initialize.
     */
    public ImageConfig initCustomBig(Context context,
                                     NetworkFetcher<FetchState> producerFactory) {
        com.facebook.common.logging.FLog.setMinimumLoggingLevel(7);
        com.github.piasy.biv.BigImageViewer.initialize(com.github.piasy.biv.loader.fresco.FrescoImageLoader.with(context, ImagePipelineConfigFactory.getCustomImagePipelineConfig(context, producerFactory)));
        return this;
    }

    public ImageConfig initOkhttp(Context context, OkHttpClient client) {
        com.facebook.common.logging.FLog.setMinimumLoggingLevel(7);
        // Pipeline config built around the given OkHttp client; initOkhttpBig hands the same kind
        // of config to BigImageViewer instead.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(context, ImagePipelineConfigFactory.getOkHttpImagePipelineConfig(context,client));
        return this;
    }

    public ImageConfig initOkhttpBig(Context context, OkHttpClient client) {
        com.facebook.common.logging.FLog.setMinimumLoggingLevel(7);
        com.github.piasy.biv.BigImageViewer.initialize(com.github.piasy.biv.loader.fresco.FrescoImageLoader.with(context,ImagePipelineConfigFactory.getOkHttpImagePipelineConfig(context,client)));
        return this;
    }

    public ImageConfig setErrorRes(int res) {
        this.errorRes = res;
        return this;
    }

    public ImageConfig setLoadingRes(int res) {
        this.loadingRes = res;
        return this;
    }

    public ImageConfig setRetryRes(int res) {
        this.retryRes = res;
        return this;
    }


}
