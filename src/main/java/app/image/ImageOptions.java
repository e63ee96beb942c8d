/*
 * Read-only view of one image load's settings, consumed by DraweeBuilders to build requests, the
 * drawee hierarchy and the controller; it also serves as a downloader for ImageDownloadTask.
 */
package app.image;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.net.Uri;

import image.download.ImageDownloadTask;

import com.facebook.imagepipeline.common.RotationOptions;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * 图片加载的参数
 */
public interface ImageOptions extends ImageDownloadTask.Downloader {

    /**
     * Scale types the image views are given by name.
     */
    final class ScaleType {
        /**
         * Named aliases for Fresco scale types; FIT maps to FIT_CENTER.
         */
        public static final ScalingUtils.ScaleType FIT = ScalingUtils.ScaleType.FIT_CENTER;
        public static final ScalingUtils.ScaleType FOCUS_CROP = ScalingUtils.ScaleType.FOCUS_CROP;

        /**
         * Private constructor so this holder of constants is never instantiated.
         */
        private ScaleType() {
        }
    }

    @Override
    void download(ImageDownloadTask task);

    /**
     * 图片地址
     */
    Uri getUrl();

    Uri getThumbnailUrl();

    /**
     * 上下文
     */
    Context getDraweeContext();

    /**
     * controller 监听
     */
    com.facebook.drawee.controller.ControllerListener getControllerListener();

    /**
     * 图片加载占位图
     */
    int getLoadingImage();

    /**
     * 占位图缩放类型
     */
    ScalingUtils.ScaleType getLoadingScaleType();

    /**
     * 旋转参数
     */
    RotationOptions getRotationOptions();

    /**
     * 是否是gif
     */
    boolean isGif();

    /**
     * A resource id of 0 means no image: DraweeBuilders then skips the failure image, and does the
     * same for the retry and loading images.
     */
    int getErrorImage();

    /**
     * A null scale type makes DraweeBuilders fall back to FOCUS_CROP.
     */
    ScalingUtils.ScaleType getErrorScaleType();

    int getRetryImage();

    ScalingUtils.ScaleType getRetryScaleType();

    boolean getJPEGProgressive();

    com.facebook.drawee.interfaces.DraweeController getDraweeController();

    /**
     * The hierarchy returned here is mutated in place by DraweeBuilders.buildDraweeHierarchy.
     */
    com.facebook.drawee.generic.GenericDraweeHierarchy getDraweeHierarchy();

    boolean isGifFirstFrame();

    /**
     * buildDraweeController uses these requests as they are. buildLowImageRequest yields null when
     * there is no thumbnail URL.
     */
    com.facebook.imagepipeline.request.ImageRequest getImageRequest();

    com.facebook.imagepipeline.request.ImageRequest getLowImageRequest();

    boolean isTapToRetryEnabled();

    com.facebook.imagepipeline.common.ResizeOptions getResizeOptions();

    com.facebook.drawee.generic.RoundingParams getRoundingParams();

    com.facebook.imagepipeline.request.Postprocessor getPostProcessor();

    ScalingUtils.ScaleType getImageScaleType();

    ColorFilter getImageColorFilter();

    PointF getImageFocusPoint();
}
