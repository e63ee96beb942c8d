/*
 * Fluent contract for loading an image into a view. Setters return the displayer so options chain,
 * and one of the void display methods ends the chain by naming the source: a Uri or string, an
 * asset path, a resource id, base64 data or a file path.
 */
package app.image;

import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.imagepipeline.common.RotationOptions;

import com.facebook.drawee.drawable.ScalingUtils;

public interface ImageDisplayer {

    void display(Uri uri);

    void display(String uri);

    void displayAssets(String abssolutePath);

    void displayRes(int id);

    void displayBase64(String base64);

    void displayFile(String path);

    ImageDisplayer setThumbnailUrl(String url);

    ImageDisplayer setControllerListener(com.facebook.drawee.controller.ControllerListener controllerListener);

    ImageDisplayer setProgressBar(Drawable drawable);

    ImageDisplayer setFadeDuration(int duration);

    ImageDisplayer setLoadingImage(int resId);

    ImageDisplayer setLoadingScaleType(ScalingUtils.ScaleType type);

    ImageDisplayer setErrorImage(int resId);

    ImageDisplayer setErrorScaleType(ScalingUtils.ScaleType type);

    ImageDisplayer setRetryImage(int resId);

    ImageDisplayer setRetryScaleType(ScalingUtils.ScaleType type);

    ImageDisplayer setGifFirstFrame(boolean gifFirstFrame);

    ImageDisplayer setCircle(int width);

    ImageDisplayer setCornerRadius(float radius);

    /**
     * Overload that takes a border width along with the radius.
     */
    ImageDisplayer setCornerRadius(float radius, int widthBorder);

    /**
     * Radii are given clockwise, starting at the top-left corner.
     */
    ImageDisplayer setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft);

    ImageDisplayer setBorder(int color, float width);

    ImageDisplayer setImageScaleType(ScalingUtils.ScaleType type);

    ImageDisplayer setGlobalScaleType(ScalingUtils.ScaleType type);

    ImageDisplayer setImageColorFilter(ColorFilter colorFilter);

    ImageDisplayer setRotateOptions(RotationOptions rotationOptions);

    ImageDisplayer setResizeOptions(com.facebook.imagepipeline.common.ResizeOptions resizeOptions);

    ImageDisplayer setActualImageScaleType(ScalingUtils.ScaleType type);

    ImageDisplayer setRetryEnabled(boolean retryEnabled);

    ImageDisplayer setRoundingParmas(com.facebook.drawee.generic.RoundingParams params);

    ImageDisplayer setImageFocusPoint(PointF pointF);

    ImageDisplayer setJPEGProgressive(boolean jFPEGProgressive);

    ImageDisplayer setPostProcessor(com.facebook.imagepipeline.request.Postprocessor postProcessor);

    ImageDisplayer asGif(boolean isGif);

    ImageDisplayer asCircle();

    /**
     * Returns void, unlike the setters, so it cannot sit in the middle of a chain.
     */
    void clearRoundingParams();
}
