package app.image;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.net.Uri;

import image.download.ImageDownloadTask;

import n8.f_2;

import r7.r_2;

/**
 * 图片加载的参数
 */
public interface ImageOptions extends ImageDownloadTask.Downloader {

    @Override
    void download(ImageDownloadTask task);

    /**
     * 图片地址
     */
    Uri getUrl();

    /**
     * Null means no low-resolution request is built.
     */
    Uri getThumbnailUrl();

    /**
     * 上下文
     */
    Context getDraweeContext();

    /**
     * controller 监听
     */
    o7.d_2 getControllerListener();

    /**
     * 图片加载占位图
     */
    int getLoadingImage();

    /**
     * 占位图缩放类型
     */
    r_2.b_2 getLoadingScaleType();

    /**
     * 旋转参数
     */
    f_2 getRotationOptions();

    /**
     * 是否是gif
     */
    boolean isGif();

    /**
     * Zero means no failure image. getRetryImage follows the same rule.
     */
    int getErrorImage();

    r_2.b_2 getErrorScaleType();

    int getRetryImage();

    r_2.b_2 getRetryScaleType();

    boolean getJPEGProgressive();

    u7.a_2 getDraweeController();

    s7.a_2 getDraweeHierarchy();

    boolean isGifFirstFrame();

    x8.b_2 getImageRequest();

    x8.b_2 getLowImageRequest();

    boolean isTapToRetryEnabled();

    n8.e_2 getResizeOptions();

    s7.e_2 getRoundingParams();

    x8.d_2 getPostProcessor();

    r_2.b_2 getImageScaleType();

    ColorFilter getImageColorFilter();

    PointF getImageFocusPoint();
}
