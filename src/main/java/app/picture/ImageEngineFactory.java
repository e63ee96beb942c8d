/*
 * Loads pictures for the media picker through Glide, each entry point first checking that its
 * context can still take a request. Thumbnail loads ask Glide for a fixed small size,
 * centre-cropped, with a placeholder while loading. The preview load decodes a bitmap into its own
 * ImageViewTarget, which reports loading to the callback and chooses between the plain view and
 * the sub-sampling view by the bitmap's proportions. The instance is created on first call and
 * kept in a static field.
 */
package app.picture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import picture.ImageLoader;

/**
 * PictureSelector's image engine on Glide: album grid and folder covers as small centre-cropped
 * thumbnails, previews full size, with long images (much taller than wide) shown in the
 * sub-sampling view instead of the plain image view. One shared instance.
 */
public class ImageEngineFactory implements ImageEngine, ImageLoader {

    /**
     * Pixel size of both sides a grid cell is decoded to; with centerCrop the picture fills a
     * 200x200 square whatever its own aspect ratio.
     */
    private static final int GRID_SIZE = 200;
    private static final int FOLDER_SIZE = 180;
    /**
     * Corner radius in pixels, applied after CenterCrop so the rounding follows the cropped
     * 180x180 square, not the picture's original edges.
     */
    private static final int FOLDER_CORNER_RADIUS = 8;

    private static ImageEngineFactory instance;

    private ImageEngineFactory() {
    }

    public static ImageEngineFactory createGlideEngine() {
        if (instance == null) {
            synchronized (ImageEngineFactory.class) {
                if (instance == null) {
                    instance = new ImageEngineFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView) {
        // Delegates with no callback, so loading progress is not reported.
        loadImage(context, url, imageView, longImageView, null);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull final ImageView imageView,
                          final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        if (!canLoad(context)) {
            return;
        }
        // asBitmap makes the target receive a decoded Bitmap, whose width and height setResource
        // needs to judge whether the image is long.
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                // The super call lets ImageViewTarget put the placeholder in the view before the
                // callback shows its loading indicator.
                super.onLoadStarted(placeholder);
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failure only hides the loading indicator; neither view's visibility changes.
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            protected void setResource(@Nullable Bitmap resource) {
                // ImageViewTarget passes null when the request is cleared; both views are then
                // left as they are.
                if (resource == null) {
                    return;
                }
                if (callback != null) {
                    callback.onHideLoading();
                }
                // Without a long view every bitmap counts as normal, so longImage being true also
                // means longImageView is not null in the branch below.
                boolean longImage = longImageView != null
                        && MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                if (longImageView != null) {
                    longImageView.setVisibility(longImage ? View.VISIBLE : View.GONE);
                }
                // Exactly one of the two views stays visible, so a preview reused for another
                // picture hides the view the previous picture used.
                imageView.setVisibility(longImage ? View.GONE : View.VISIBLE);
                if (longImage) {
                    longImageView.setQuickScaleEnabled(true);
                    longImageView.setZoomEnabled(true);
                    longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                    // cachedBitmap hands over the bitmap without the view recycling it, which
                    // matters because Glide still owns it.
                    longImageView.setImage(ImageSource.cachedBitmap(resource));
                } else {
                    imageView.setImageBitmap(resource);
                }
            }
        });
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).asBitmap().load(url)
                .override(FOLDER_SIZE, FOLDER_SIZE)
                .transform(new CenterCrop(), new RoundedCorners(FOLDER_CORNER_RADIUS))
                .placeholder(R.drawable.picture_image_placeholder)
                .into(imageView);
    }

    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        // asGif makes Glide decode an animated GIF so the view plays it; content that isn't a GIF
        // fails to load here.
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(url)
                .override(GRID_SIZE, GRID_SIZE)
                .centerCrop()
                .placeholder(R.drawable.picture_image_placeholder)
                .into(imageView);
    }

    /**
     * Glide refuses requests for a destroyed activity (the picker may be gone while its list still
     * binds).
     */
    private static boolean canLoad(Context context) {
        // An Activity context is usable until it is destroyed; any other non-null context, such as
        // the application, is accepted.
        if (context instanceof Activity) {
            return !((Activity) context).isDestroyed();
        }
        return context != null;
    }
}
