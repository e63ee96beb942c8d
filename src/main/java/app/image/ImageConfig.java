package app.image;

import android.content.Context;

import com.facebook.imagepipeline.producers.k0_2;
import com.facebook.imagepipeline.producers.w_2;

import o8.i_2;

import qp.c0_2;

/**
 * 图片加载的参数设置
 */
public class ImageConfig {
    /**
     * Nested holder: the instance is created when getInstance first touches this class.
     */
    public static class Holder {
        public static final ImageConfig instance = new ImageConfig();
    }

    /**
     * These ids stay 0 until their setters are called.
     */
    public int loadingRes;
    public int errorRes;
    public int retryRes;
    public String savePath;

    public static ImageConfig getInstance() {
        return Holder.instance;
    }


    public ImageConfig setSavePath(String path) {
        savePath = path;
        return this;
    }

    // show all logs
    public ImageConfig logEnable() {
        // Every init method sets level 7, so call this after init or its level is overwritten.
        x6.a_2.setMinimumLoggingLevel(2);
        return this;
    }

    /**
     * Each init variant resets the log level and differs only in the pipeline config it passes.
     */
    public ImageConfig init(Context context) {
        x6.a_2.setMinimumLoggingLevel(7);
        j7.c_2.initialize(context,ImagePipelineConfigFactory.getImagePipelineConfig(context));
        return this;
    }

    public ImageConfig init(Context context, i_2 config) {
        x6.a_2.setMinimumLoggingLevel(7);
        j7.c_2.initialize(context, config);
        return this;
    }

    public ImageConfig initCustom(Context context,
                                  k0_2<w_2> producerFactory) {
        x6.a_2.setMinimumLoggingLevel(7);
        j7.c_2.initialize(context, ImagePipelineConfigFactory.getCustomImagePipelineConfig(context, producerFactory));
        return this;
    }


    /**
     * The Big variants pass the config through g9.a_2.with and d9.a_2.initialize rather than
     * j7.c_2.initialize.
     */
    public ImageConfig initCustomBig(Context context,
                                     k0_2<w_2> producerFactory) {
        x6.a_2.setMinimumLoggingLevel(7);
        d9.a_2.initialize(g9.a_2.with(context, ImagePipelineConfigFactory.getCustomImagePipelineConfig(context, producerFactory)));
        return this;
    }

    public ImageConfig initOkhttp(Context context, c0_2 client) {
        x6.a_2.setMinimumLoggingLevel(7);
        j7.c_2.initialize(context, ImagePipelineConfigFactory.getOkHttpImagePipelineConfig(context,client));
        return this;
    }

    public ImageConfig initOkhttpBig(Context context, c0_2 client) {
        x6.a_2.setMinimumLoggingLevel(7);
        d9.a_2.initialize(g9.a_2.with(context,ImagePipelineConfigFactory.getOkHttpImagePipelineConfig(context,client)));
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
