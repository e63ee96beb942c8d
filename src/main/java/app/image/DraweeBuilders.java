/*
 * Turns an ImageOptions into the Fresco objects needed to show an image: requests for the main and
 * low-resolution images, the placeholder, failure and retry images on the config's hierarchy, and
 * a controller. The two full-request builders differ only in where the image comes from, and both
 * end in buildCommonImageRequest, which adds the shared resize, rotation and postprocessing
 * settings. buildDraweeController first mutates the hierarchy. It then reads the prebuilt requests
 * back through getImageRequest and getLowImageRequest, so those must already hold the requests it
 * should load.
 */
package app.image;

import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ScalingUtils;

import androidx.core.content.ContextCompat;

/**
 * 图片请求配置
 */

public class DraweeBuilders {

    /**
     * Shared tail for both request builders: copies the config's postprocessor, resize and
     * rotation settings onto the builder and turns on local thumbnail previews, so each request
     * made here carries the same options whatever its source.
     */
    public static com.facebook.imagepipeline.request.ImageRequest buildCommonImageRequest(com.facebook.imagepipeline.request.ImageRequestBuilder builder, ImageOptions config) {
        return builder
                .setPostprocessor(config.getPostProcessor())
                .setResizeOptions(config.getResizeOptions())
                .setRotationOptions(config.getRotationOptions())
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
    }

    /**
     * Loads from config.getUrl() and enables progressive JPEG rendering only when
     * getJPEGProgressive is true.
     */
    public static com.facebook.imagepipeline.request.ImageRequest buildImageRequestWithSource(ImageOptions config) {
        com.facebook.imagepipeline.request.ImageRequestBuilder builder = com.facebook.imagepipeline.request.ImageRequestBuilder
                .newBuilderWithSource(config.getUrl())
                .setProgressiveRenderingEnabled(config.getJPEGProgressive());
        // Forcing a static image makes the decoder stop at the first frame, so an animated image
        // shows as a still picture.
        if (config.isGifFirstFrame())
            builder.setImageDecodeOptions(new com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder<>().setForceStaticImage(true).build());
        return buildCommonImageRequest(builder, config);
    }

    /**
     * The source here is getLoadingImage, the same resource id the hierarchy uses as its
     * placeholder, so this request shows that placeholder drawable as the actual image.
     */
    public static com.facebook.imagepipeline.request.ImageRequest buildImageRequestWithResource(ImageOptions config) {
        com.facebook.imagepipeline.request.ImageRequestBuilder builder = com.facebook.imagepipeline.request.ImageRequestBuilder
                .newBuilderWithResourceId(config.getLoadingImage());
        return buildCommonImageRequest(builder, config);
    }

    public static com.facebook.imagepipeline.request.ImageRequest buildLowImageRequest(ImageOptions config) {
        // A null thumbnail URL gives a null request, meaning no low-resolution image is fetched
        // first.
        if (config.getThumbnailUrl() != null)
            return com.facebook.imagepipeline.request.ImageRequest.fromUri(config.getThumbnailUrl());
        return null;
    }


    /**
     * Changes the config's hierarchy in place. Each placeholder, failure or retry image is set
     * only when its resource id is non-zero. A null scale type falls back to ScalingUtils.ScaleType.FOCUS_CROP.
     */
    public static void buildDraweeHierarchy(ImageOptions config) {
        // The hierarchy belongs to the config and is changed directly; nothing is returned.
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = config.getDraweeHierarchy();
        if (config.getLoadingImage() !=0) {
            Drawable drawable;
            ScalingUtils.ScaleType type;
            // Both branches load the same drawable and differ only in the scale type; the failure
            // and retry blocks below repeat this pattern.
            if (config.getLoadingScaleType()!=null) {
                // ContextCompat.getDrawable resolves the id against getDraweeContext, so the id
                // must name a drawable that context can load.
                drawable = ContextCompat.getDrawable(config.getDraweeContext(),config.getLoadingImage());
                type = config.getLoadingScaleType();
            }else {
                drawable = ContextCompat.getDrawable(config.getDraweeContext(),config.getLoadingImage());
                type = ScalingUtils.ScaleType.FOCUS_CROP;
            }
            hierarchy.setPlaceholderImage(drawable,type);
        }
        if (config.getErrorImage() !=0) {
            Drawable drawable;
            ScalingUtils.ScaleType type;
            if (config.getErrorScaleType()!=null) {
                drawable = ContextCompat.getDrawable(config.getDraweeContext(),config.getErrorImage());
                type = config.getErrorScaleType();
            }else {
                drawable = ContextCompat.getDrawable(config.getDraweeContext(),config.getErrorImage());
                type = ScalingUtils.ScaleType.FOCUS_CROP;
            }
            hierarchy.setFailureImage(drawable,type);
        }
        if (config.getRetryImage() !=0) {
            Drawable drawable;
            ScalingUtils.ScaleType type;
            if (config.getRetryScaleType()!=null) {
                drawable = ContextCompat.getDrawable(config.getDraweeContext(),config.getRetryImage());
                type = config.getRetryScaleType();
            }else {
                drawable = ContextCompat.getDrawable(config.getDraweeContext(),config.getRetryImage());
                type = ScalingUtils.ScaleType.FOCUS_CROP;
            }
            hierarchy.setRetryImage(drawable,type);
        }
        // The actual-image settings are applied only when non-null, so a null leaves whatever the
        // hierarchy already had in place.
        if (config.getImageScaleType()!=null)
            hierarchy.setActualImageScaleType(config.getImageScaleType());
        if (config.getImageFocusPoint()!=null)
            hierarchy.setActualImageFocusPoint(config.getImageFocusPoint());
        if (config.getImageColorFilter()!=null)
            hierarchy.setActualImageColorFilter(config.getImageColorFilter());
    }


    public static com.facebook.drawee.interfaces.DraweeController buildDraweeController(ImageOptions config) {
        // Runs first so the placeholder and other hierarchy settings are in place before the
        // controller is attached.
        DraweeBuilders.buildDraweeHierarchy(config);
        // Autoplay of animations follows isGif. Passing the existing controller as the old one
        // lets Fresco reuse it instead of allocating a new one.
        return ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                                .setImageRequest(config.getImageRequest())
                                .setAutoPlayAnimations(config.isGif())
                                .setTapToRetryEnabled(config.isTapToRetryEnabled()))
                        .setLowResImageRequest(config.getLowImageRequest()))
                .setControllerListener(config.getControllerListener()))
                .setOldController(config.getDraweeController()))
                .build();
    }
}
