package app.image;

import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import n8.f_2;

import r7.r_2;

/**
 * Setters return an ImageDisplayer so calls can be chained. The display methods return nothing and
 * end the chain.
 */
public interface ImageDisplayer {

    void display(Uri uri);

    /**
     * Same as display(Uri), but takes the address as a string.
     */
    void display(String uri);

    void displayAssets(String abssolutePath);

    void displayRes(int id);

    void displayBase64(String base64);

    void displayFile(String path);

    ImageDisplayer setThumbnailUrl(String url);

    ImageDisplayer setControllerListener(o7.d_2 controllerListener);

    ImageDisplayer setProgressBar(Drawable drawable);

    ImageDisplayer setFadeDuration(int duration);

    ImageDisplayer setLoadingImage(int resId);

    ImageDisplayer setLoadingScaleType(r_2.b_2 type);

    ImageDisplayer setErrorImage(int resId);

    ImageDisplayer setErrorScaleType(r_2.b_2 type);

    ImageDisplayer setRetryImage(int resId);

    ImageDisplayer setRetryScaleType(r_2.b_2 type);

    ImageDisplayer setGifFirstFrame(boolean gifFirstFrame);

    ImageDisplayer setCircle(int width);

    ImageDisplayer setCornerRadius(float radius);

    ImageDisplayer setCornerRadius(float radius, int widthBorder);

    /**
     * The radii go clockwise from the top left corner, in parameter order.
     */
    ImageDisplayer setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft);

    ImageDisplayer setBorder(int color, float width);

    ImageDisplayer setImageScaleType(r_2.b_2 type);

    ImageDisplayer setGlobalScaleType(r_2.b_2 type);

    ImageDisplayer setImageColorFilter(ColorFilter colorFilter);

    ImageDisplayer setRotateOptions(f_2 rotationOptions);

    ImageDisplayer setResizeOptions(n8.e_2 resizeOptions);

    ImageDisplayer setActualImageScaleType(r_2.b_2 type);

    ImageDisplayer setRetryEnabled(boolean retryEnabled);

    ImageDisplayer setRoundingParmas(s7.e_2 params);

    ImageDisplayer setImageFocusPoint(PointF pointF);

    ImageDisplayer setJPEGProgressive(boolean jFPEGProgressive);

    ImageDisplayer setPostProcessor(x8.d_2 postProcessor);

    /**
     * asGif takes a flag, while asCircle takes none and setCircle takes a width.
     */
    ImageDisplayer asGif(boolean isGif);

    ImageDisplayer asCircle();

    void clearRoundingParams();
}
