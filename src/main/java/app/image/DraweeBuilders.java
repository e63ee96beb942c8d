package app.image;

import android.graphics.drawable.Drawable;

import r7.r_2;

import u0.h_2;

/**
 * 图片请求配置
 */

public class DraweeBuilders {

    /**
     * Shared tail for both request builders. Local thumbnail previews are always on, and
     * postprocessor, resize and rotation are passed exactly as the config returns them, null
     * included.
     */
    public static x8.b_2 buildCommonImageRequest(x8.c_2 builder, ImageOptions config) {
        return builder
                .setPostprocessor(config.getPostProcessor())
                .setResizeOptions(config.getResizeOptions())
                .setRotationOptions(config.getRotationOptions())
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
    }

    public static x8.b_2 buildImageRequestWithSource(ImageOptions config) {
        x8.c_2 builder = x8.c_2
                .newBuilderWithSource(config.getUrl())
                .setProgressiveRenderingEnabled(config.getJPEGProgressive());
        // The first GIF frame is forced to decode as a static image.
        if (config.isGifFirstFrame())
            builder.setImageDecodeOptions(new n8.c_2<>().setForceStaticImage(true).build());
        return buildCommonImageRequest(builder, config);
    }

    /**
     * Builds from getLoadingImage, so the placeholder id is also the image shown; getUrl is
     * ignored here.
     */
    public static x8.b_2 buildImageRequestWithResource(ImageOptions config) {
        x8.c_2 builder = x8.c_2
                .newBuilderWithResourceId(config.getLoadingImage());
        return buildCommonImageRequest(builder, config);
    }

    /**
     * Returns null when there is no thumbnail URL; that null goes to the controller as the
     * low-resolution request.
     */
    public static x8.b_2 buildLowImageRequest(ImageOptions config) {
        if (config.getThumbnailUrl() != null)
            return x8.b_2.fromUri(config.getThumbnailUrl());
        return null;
    }


    /**
     * Changes the config's hierarchy in place. Each placeholder, failure or retry image is set
     * only when its resource id is non-zero. A null scale type falls back to r_2.b_2.j.
     */
    public static void buildDraweeHierarchy(ImageOptions config) {
        s7.a_2 hierarchy = config.getDraweeHierarchy();
        if (config.getLoadingImage() !=0) {
            Drawable drawable;
            r_2.b_2 type;
            if (config.getLoadingScaleType()!=null) {
                drawable = h_2.getDrawable(config.getDraweeContext(),config.getLoadingImage());
                type = config.getLoadingScaleType();
            }else {
                drawable = h_2.getDrawable(config.getDraweeContext(),config.getLoadingImage());
                type = r_2.b_2.j;
            }
            hierarchy.setPlaceholderImage(drawable,type);
        }
        if (config.getErrorImage() !=0) {
            Drawable drawable;
            r_2.b_2 type;
            if (config.getErrorScaleType()!=null) {
                drawable = h_2.getDrawable(config.getDraweeContext(),config.getErrorImage());
                type = config.getErrorScaleType();
            }else {
                drawable = h_2.getDrawable(config.getDraweeContext(),config.getErrorImage());
                type = r_2.b_2.j;
            }
            hierarchy.setFailureImage(drawable,type);
        }
        if (config.getRetryImage() !=0) {
            Drawable drawable;
            r_2.b_2 type;
            if (config.getRetryScaleType()!=null) {
                drawable = h_2.getDrawable(config.getDraweeContext(),config.getRetryImage());
                type = config.getRetryScaleType();
            }else {
                drawable = h_2.getDrawable(config.getDraweeContext(),config.getRetryImage());
                type = r_2.b_2.j;
            }
            hierarchy.setRetryImage(drawable,type);
        }
        // These three are set only when non-null, so earlier values on the hierarchy stay
        // otherwise.
        if (config.getImageScaleType()!=null)
            hierarchy.setActualImageScaleType(config.getImageScaleType());
        if (config.getImageFocusPoint()!=null)
            hierarchy.setActualImageFocusPoint(config.getImageFocusPoint());
        if (config.getImageColorFilter()!=null)
            hierarchy.setActualImageColorFilter(config.getImageColorFilter());
    }


    /**
     * The hierarchy is set up first, then the controller is built with the config's current
     * controller passed as the old one. Animation auto-play follows isGif.
     */
    public static u7.a_2 buildDraweeController(ImageOptions config) {
        DraweeBuilders.buildDraweeHierarchy(config);
        return ((j7.e_2) ((j7.e_2) ((j7.e_2) ((j7.e_2) j7.c_2.newDraweeControllerBuilder()
                                .setImageRequest(config.getImageRequest())
                                .setAutoPlayAnimations(config.isGif())
                                .setTapToRetryEnabled(config.isTapToRetryEnabled()))
                        .setLowResImageRequest(config.getLowImageRequest()))
                .setControllerListener(config.getControllerListener()))
                .setOldController(config.getDraweeController()))
                .build();
    }
}
