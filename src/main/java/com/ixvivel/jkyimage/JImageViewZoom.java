/*
 * A zoomable Fresco image view that keeps display options in public fields and turns them into an
 * image request and controller only when a display method runs. The constructors check which
 * placeholder, retry and failure images the layout declares, fill in the rest from the global
 * ImageConfig, and then build the hierarchy. Most display variants turn their input into a Uri and
 * pass it to display(Uri), which chooses the source or resource controller path. Option setters
 * only store values, so they must be called before display; rounding, fade, progress bar and
 * actual scale type go straight to the hierarchy. download copies the shown image out of a local
 * file or Fresco's disk cache into shared storage.
 */
package com.ixvivel.jkyimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixvivel.jkyimage.zoomable.ScalableZoomableController;
import com.ixvivel.jkyimage.zoomable.ZoomableDraweeView;

import app.image.DraweeBuilders;
import app.image.ImageConfig;
import app.image.ImageDisplayer;
import app.image.ImageOptions;

import app.media2.FileIoUtils;
import app.media2.MediaFileUtils;

import image.download.ImageDownloadTask;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;

import java.io.File;
import java.io.IOException;

/**
 * Acts both as the ImageDisplayer that callers configure and as the ImageOptions handed to
 * DraweeBuilders, so the builders receive this view itself rather than a separate options object.
 */
public class JImageViewZoom extends ZoomableDraweeView implements ImageDisplayer, ImageOptions {

    /**
     * Holds the last Uri passed to display(Uri); null means no source was given, and download then
     * reports an error.
     */
    public Uri url = null;
    public boolean tapToRetryEnabled;
    public boolean gif;
    /**
     * Holds resource ids for the placeholder, failure and retry images; each stays 0 unless
     * initFromAttributes fills it with the global default.
     */
    public int loadingImage = 0;
    public int errorImage = 0;
    public int retryImage = 0;
    public boolean gifFirstFrame;
    public Uri thumbnailUrl = null;
    public RotationOptions rotationOptions;
    public boolean jpegProgressive;
    public ColorFilter imageColorFilter;
    public PointF imageFocusPoint;
    public Postprocessor postProcessor;
    public ScalingUtils.ScaleType loadingScaleType;
    public ScalingUtils.ScaleType errorScaleType;
    public ScalingUtils.ScaleType retryScaleType;
    public ScalingUtils.ScaleType imageScaleType;
    public ResizeOptions resizeOptions;
    public ControllerListener controllerListener;
    /**
     * These are rebuilt on every display call and setters never touch them, so they describe the
     * last display, not the current option values.
     */
    public ImageRequest imageRequest;
    public ImageRequest lowImageRequest;
    public DraweeController draweeController;

    public JImageViewZoom(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public JImageViewZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public JImageViewZoom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    public JImageViewZoom(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        initFromAttributes(context, null);
    }

    /**
     * Checks only whether each of the three images appears in the layout attributes and does not
     * copy their ids. A declared image keeps its field at 0; only undeclared ones get the global
     * default. For example, a layout with only placeholderImage gets errorImage and retryImage
     * from ImageConfig, while loadingImage stays 0.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        boolean hasLoadingImage = false;
        boolean hasErrorImage = false;
        boolean hasRetryImage = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.facebook.drawee.R.styleable.GenericDraweeHierarchy);
            try {
                int num = a.getIndexCount();
                for (int i = 0; i < num; ++i) {
                    int attr = a.getIndex(i);
                    if (attr == com.facebook.drawee.R.styleable.GenericDraweeHierarchy_placeholderImage) {
                        hasLoadingImage = true;
                    } else if (attr == com.facebook.drawee.R.styleable.GenericDraweeHierarchy_retryImage) {
                        hasRetryImage = true;
                    } else if (attr == com.facebook.drawee.R.styleable.GenericDraweeHierarchy_failureImage) {
                        hasErrorImage = true;
                    }
                }
            } finally {
                // The TypedArray must be recycled after use; doing it in finally releases it even
                // if reading an index throws.
                a.recycle();
            }
        }

        // 布局中未指定的图片使用全局配置
        ImageConfig config = ImageConfig.getInstance();
        if (!hasLoadingImage) {
            this.loadingImage = config.loadingRes;
        }
        if (!hasErrorImage) {
            this.errorImage = config.errorRes;
        }
        if (!hasRetryImage) {
            this.retryImage = config.retryRes;
        }
        // Runs last, so DraweeBuilders gets this view after the three image fields are settled.
        DraweeBuilders.buildDraweeHierarchy(this);
    }

    /**
     * 设置图片为资源文件
     */
    private void setResourceController() {
        // Used whenever there is no usable source; the new controller replaces whatever the view
        // was showing.
        this.imageRequest = DraweeBuilders.buildImageRequestWithResource(this);
        this.draweeController = DraweeBuilders.buildDraweeController(this);
        setController(this.draweeController);
    }

    /**
     * 设置图片为 url 指定的资源
     */
    private void setSourceController() {
        // Both requests are stored in fields before the controller builder is handed this view,
        // and the fresh controller then replaces the previous one.
        this.imageRequest = DraweeBuilders.buildImageRequestWithSource(this);
        this.lowImageRequest = DraweeBuilders.buildLowImageRequest(this);
        this.draweeController = DraweeBuilders.buildDraweeController(this);
        setController(this.draweeController);
    }

    @Override
    public ImageDisplayer asCircle() {
        // Changes the hierarchy's current rounding params, or a fresh set, and writes them back,
        // so an earlier border or corner setting on that object stays alongside the circle.
        RoundingParams roundingParams = getRoundingParams();
        roundingParams.setRoundAsCircle(true);
        setRoundingParmas(roundingParams);
        return this;
    }

    @Override
    public ImageDisplayer asGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    @Override
    public void clearRoundingParams() {
        // Passing null removes rounding, border and overlay from the hierarchy in one step.
        setRoundingParmas(null);
    }

    @Override
    public PointF getImageFocusPoint() {
        return imageFocusPoint;
    }

    @Override
    public ControllerListener getControllerListener() {
        return this.controllerListener;
    }

    @Override
    public ImageRequest getLowImageRequest() {
        return this.lowImageRequest;
    }

    @Override
    public ColorFilter getImageColorFilter() {
        return imageColorFilter;
    }

    @Override
    public int getErrorImage() {
        return errorImage;
    }

    @Override
    public ScalingUtils.ScaleType getErrorScaleType() {
        return errorScaleType;
    }

    @Override
    public Context getDraweeContext() {
        return getContext();
    }

    @Override
    public DraweeController getDraweeController() {
        return getController();
    }

    @Override
    public GenericDraweeHierarchy getDraweeHierarchy() {
        return getHierarchy();
    }

    @Override
    public boolean isGif() {
        return gif;
    }

    @Override
    public ImageRequest getImageRequest() {
        return this.imageRequest;
    }

    @Override
    public int getLoadingImage() {
        return loadingImage;
    }

    @Override
    public ScalingUtils.ScaleType getLoadingScaleType() {
        return loadingScaleType;
    }

    @Override
    public Postprocessor getPostProcessor() {
        return postProcessor;
    }

    @Override
    public int getRetryImage() {
        return retryImage;
    }

    @Override
    public boolean getJPEGProgressive() {
        return jpegProgressive;
    }

    @Override
    public boolean isGifFirstFrame() {
        return gifFirstFrame;
    }

    @Override
    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }

    @Override
    public void display(Uri url) {
        // The Uri is stored before the branch so getUrl and download see it; a non-null Uri loads
        // through the source path, and null shows the resource image.
        this.url = url;
        if (this.url != null) {
            setSourceController();
        } else {
            setResourceController();
        }
    }

    @Override
    public void display(String url) {
        // A string with a network scheme goes straight to display(Uri); anything else is treated
        // as a filesystem path. For "/tmp/a.jpg", an existing regular file goes through
        // displayFile as a file-scheme Uri, while a missing path or a directory falls back to the
        // resource image and leaves url unchanged.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (UriUtil.isNetworkUri(uri)) {
                display(uri);
            } else {
                File file = new File(url);
                if (file.exists() && file.isFile()) {
                    displayFile(url);
                } else {
                    setResourceController();
                }
            }
        } else {
            setResourceController();
        }
    }

    @Override
    public void displayRes(int resId) {
        if (resId != 0) {
            // The numeric id becomes the Uri path, so resId 7 gives a res-scheme Uri with path
            // "7"; 0 means no image and shows the resource fallback without changing url.
            Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
            display(uri);
        } else {
            setResourceController();
        }
    }

    @Override
    public void displayFile(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            Uri uri = new Uri.Builder().scheme("file").path(fileName).build();
            display(uri);
        } else {
            setResourceController();
        }
    }

    @Override
    public void displayBase64(String base64) {
        if (!TextUtils.isEmpty(base64)) {
            // The payload is wrapped as a data Uri labelled image/png, so "abc" becomes
            // "data:image/png;base64,abc".
            Uri uri = Uri.parse("data:image/png;base64," + base64);
            display(uri);
        } else {
            setResourceController();
        }
    }

    @Override
    public void displayAssets(String assetsName) {
        if (!TextUtils.isEmpty(assetsName)) {
            // The asset name becomes the path of an asset-scheme Uri; an empty name falls back to
            // the resource image.
            Uri uri = new Uri.Builder().scheme("asset").path(assetsName).build();
            display(uri);
        } else {
            setResourceController();
        }
    }

    @Override
    public boolean isTapToRetryEnabled() {
        return tapToRetryEnabled;
    }

    @Override
    public RotationOptions getRotationOptions() {
        // Defaults lazily to disabled rotation and caches it, so this never returns null;
        // setRotateOptions(null) brings the default back on the next read.
        if (rotationOptions == null) {
            this.rotationOptions = RotationOptions.disableRotation();
        }
        return rotationOptions;
    }

    @Override
    public RoundingParams getRoundingParams() {
        // Returns the hierarchy's rounding params if present, or else a new default instance;
        // callers change the result and must pass it to setRoundingParmas for it to apply.
        RoundingParams roundingParams = getHierarchy().getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        return roundingParams;
    }

    @Override
    public Uri getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public Uri getUrl() {
        return url;
    }

    @Override
    public ImageDisplayer setBorder(int color, float width) {
        setRoundingParmas(getRoundingParams().setBorder(color, width));
        return this;
    }

    @Override
    public ImageDisplayer setCircle(int color) {
        RoundingParams roundingParams = getRoundingParams();
        roundingParams.setRoundAsCircle(true);
        // OVERLAY_COLOR paints the area outside the circle with the given color instead of
        // clipping it.
        roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR).setOverlayColor(color);
        setRoundingParmas(roundingParams);
        return this;
    }

    @Override
    public ImageDisplayer setControllerListener(ControllerListener controllerListener) {
        this.controllerListener = controllerListener;
        return this;
    }

    @Override
    public ImageDisplayer setFadeDuration(int durationMs) {
        // Goes straight to the hierarchy, so unlike the field setters it takes effect without a
        // new display call.
        getHierarchy().setFadeDuration(durationMs);
        return this;
    }

    @Override
    public ImageDisplayer setCornerRadius(float cornerRadius) {
        RoundingParams roundingParams = getRoundingParams();
        roundingParams.setCornersRadius(cornerRadius);
        setRoundingParmas(roundingParams);
        return this;
    }

    @Override
    public ImageDisplayer setCornerRadius(float cornerRadius, int color) {
        RoundingParams roundingParams = getRoundingParams();
        roundingParams.setCornersRadius(cornerRadius);
        roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR).setOverlayColor(color);
        setRoundingParmas(roundingParams);
        return this;
    }

    @Override
    public ImageDisplayer setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        RoundingParams roundingParams = getRoundingParams();
        // The radii run clockwise from the top left, the order setCornersRadii takes.
        roundingParams.setCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
        setRoundingParmas(roundingParams);
        return this;
    }

    @Override
    public ImageDisplayer setErrorImage(int resId) {
        this.errorImage = resId;
        return this;
    }

    @Override
    public ImageDisplayer setErrorScaleType(ScalingUtils.ScaleType scaleType) {
        this.errorScaleType = scaleType;
        return this;
    }

    @Override
    public ImageDisplayer setGifFirstFrame(boolean firstFrame) {
        this.gifFirstFrame = firstFrame;
        return this;
    }

    @Override
    public ImageDisplayer setGlobalScaleType(ScalingUtils.ScaleType scaleType) {
        // Only stores the same type in all four scale type fields and leaves the hierarchy alone,
        // unlike setActualImageScaleType.
        this.loadingScaleType = scaleType;
        this.errorScaleType = scaleType;
        this.retryScaleType = scaleType;
        this.imageScaleType = scaleType;
        return this;
    }

    @Override
    public ImageDisplayer setImageColorFilter(ColorFilter colorFilter) {
        this.imageColorFilter = colorFilter;
        return this;
    }

    @Override
    public ImageDisplayer setImageFocusPoint(PointF point) {
        this.imageFocusPoint = point;
        return this;
    }

    @Override
    public ImageDisplayer setImageScaleType(ScalingUtils.ScaleType scaleType) {
        this.imageScaleType = scaleType;
        return this;
    }

    @Override
    public ImageDisplayer setJPEGProgressive(boolean enable) {
        this.jpegProgressive = enable;
        return this;
    }

    @Override
    public ImageDisplayer setLoadingImage(int loadingImage) {
        this.loadingImage = loadingImage;
        return this;
    }

    @Override
    public ImageDisplayer setLoadingScaleType(ScalingUtils.ScaleType scaleType) {
        this.loadingScaleType = scaleType;
        return this;
    }

    public void setMaxScale(float scale) {
        // Does nothing when the zoomable controller is not a ScalableZoomableController.
        if (this.getZoomableController() instanceof ScalableZoomableController) {
            ((ScalableZoomableController) this.getZoomableController()).setMaxScaleFactor(scale);
        }
    }

    @Override
    public ImageDisplayer setPostProcessor(Postprocessor postProcessor) {
        this.postProcessor = postProcessor;
        return this;
    }

    @Override
    public ImageDisplayer setProgressBar(Drawable drawable) {
        // A null drawable is ignored and leaves any existing progress bar in place.
        if (drawable != null) {
            getHierarchy().setProgressBarImage(drawable);
        }
        return this;
    }

    @Override
    public ImageDisplayer setResizeOptions(ResizeOptions options) {
        this.resizeOptions = options;
        return this;
    }

    @Override
    public ImageDisplayer setRetryEnabled(boolean tapToRetryEnabled) {
        this.tapToRetryEnabled = tapToRetryEnabled;
        return this;
    }

    @Override
    public ImageDisplayer setRetryImage(int resId) {
        this.retryImage = resId;
        return this;
    }

    @Override
    public ImageDisplayer setRetryScaleType(ScalingUtils.ScaleType scaleType) {
        this.retryScaleType = scaleType;
        return this;
    }

    @Override
    public ImageDisplayer setRotateOptions(RotationOptions options) {
        this.rotationOptions = options;
        return this;
    }

    @Override
    public ScalingUtils.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    @Override
    public ScalingUtils.ScaleType getRetryScaleType() {
        return retryScaleType;
    }

    @Override
    public ImageDisplayer setRoundingParmas(RoundingParams roundingParams) {
        getHierarchy().setRoundingParams(roundingParams);
        return this;
    }

    @Override
    public ImageDisplayer setThumbnailUrl(String uri) {
        // An empty or null string is ignored rather than clearing a thumbnail set earlier.
        if (!TextUtils.isEmpty(uri)) {
            this.thumbnailUrl = Uri.parse(uri);
        }
        return this;
    }

    @Override
    public ImageDisplayer setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        getHierarchy().setActualImageScaleType(scaleType);
        return this;
    }

    @Override
    public void download(final ImageDownloadTask task) {
        // With no task or no context, the method returns without calling either callback.
        Context context = getContext();
        if (task == null || context == null) {
            return;
        }
        if (url != null) {
            File file = null;
            // A file-scheme url is read in place. Any other url is looked up in Fresco's main disk
            // cache under a SimpleCacheKey of its full string, which finds the file only if the
            // pipeline stored it under that same key.
            if (UriUtil.isLocalFileUri(url)) {
                file = new File(url.getPath());
            } else {
                CacheKey cacheKey = new SimpleCacheKey(url.toString());
                FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);
                if (resource != null) {
                    file = resource.getFile();
                }
            }

            // outputFile starts as the task's path and is what onSuccess reports; below Android Q
            // it becomes absolute, while on Q and later it stays the task's own value.
            boolean result = false;
            String outputFile = task.getFilePath();
            if (file != null && file.exists()) {
                // On Q and later the copy goes into a new MediaStore entry made from the task's
                // file name and parent path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Uri uri = MediaFileUtils.insertImageFileIntoMediaStore(context, task.getFileName(), task.getParentPath());
                    result = MediaFileUtils.copyFile(context, file.getAbsolutePath(), uri);
                } else {
                    try {
                        String sdcardpath = Environment.getExternalStorageDirectory().toString();
                        // The task path is taken as relative to the external storage root, so
                        // "Pictures/a.jpg" becomes "<root>/Pictures/a.jpg". The media scanner is
                        // then told about the copy. An IOException leaves result false, so onError
                        // fires.
                        outputFile = sdcardpath + File.separator + outputFile;
                        FileIoUtils.copy(file.getAbsolutePath(), outputFile);
                        result = true;

                        // 最后通知图库更新
                        MediaScannerConnection.scanFile(getContext(), new String[]{outputFile}, null, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // 没有找到文件
                task.onError();
                // Returns here because onError has already been called; falling through would call
                // it a second time.
                return;
            }
            if (result) {
                // 成功
                task.onSuccess(outputFile);
            } else {
                // 失败
                task.onError();
            }
        } else {
            // Reached only when url is null; the resource fallbacks in the other display methods
            // keep the previous url, so download may still save an earlier image.
            task.onError();
        }
    }
}
