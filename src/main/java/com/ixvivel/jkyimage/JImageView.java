/*
 * A Fresco SimpleDraweeView behind the ImageOptions and ImageDisplayer interfaces. Most chained
 * setters only store values in public fields. The display methods turn a network string, file,
 * asset, Base64 text or resource id into a Uri, then build the image request and controller by
 * passing this view to DraweeBuilders, which can read the stored options through the getters.
 * Fade, rounding, progress bar and actual scale type setters change the hierarchy at once instead.
 * At construction, ImageConfig defaults fill any placeholder, retry or failure image not set in
 * XML. download copies the disk-cached file for the current url into shared storage.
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

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.IOException;

import app.image.DraweeBuilders;
import app.image.ImageConfig;
import app.image.ImageDisplayer;
import app.image.ImageOptions;

import app.media2.FileIoUtils;
import app.media2.MediaFileUtils;

import image.download.ImageDownloadTask;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;

import com.facebook.drawee.controller.ControllerListener;

import com.facebook.cache.common.SimpleCacheKey;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * 继承自{@link SimpleDraweeView}的自定义图片展示器，隔离Fresco框架
 */
public class JImageView extends SimpleDraweeView implements ImageOptions, ImageDisplayer {
    /**
     * The last Uri passed to display(Uri), possibly null. Paths that fall back to
     * setResourceController without going through display(Uri) leave it unchanged.
     */
    public Uri url = null;
    public Uri thumbnailUrl = null;
    public ResizeOptions resizeOptions;
    public RotationOptions rotateOptions;
    public com.facebook.imagepipeline.request.Postprocessor postProcessor;
    public ControllerListener controllerListener;
    public com.facebook.imagepipeline.request.ImageRequest imageRequest;
    public com.facebook.imagepipeline.request.ImageRequest lowImageRequest;
    public com.facebook.drawee.interfaces.DraweeController draweeController;
    public boolean gif;
    public boolean gifFirstFrame;
    /**
     * Drawable resource ids, where 0 means none. initAttributes fills each one from ImageConfig
     * only when XML did not set the matching attribute; otherwise it stays 0.
     */
    public int loadingImage = 0;
    public int errorImage = 0;
    public int retryImage = 0;
    public ScalingUtils.ScaleType loadingScaleType;
    public ScalingUtils.ScaleType errorScaleType;
    public ScalingUtils.ScaleType retryScaleType;
    public ScalingUtils.ScaleType imageScaleType;
    public PointF imageFocusPoint;
    public ColorFilter imageColorFilter;
    public boolean retryEnabled;
    public boolean jpegProgressive;

    public JImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public JImageView(Context context, com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        initAttributes(context, null);
    }

    public JImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public JImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * 初始化自定义属性
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // 检测XML中有没有设置占位图、错误图、失败图
        boolean flagLoading = false;
        // Set when the XML gives the failure image or the retry image.
        boolean flagError   = false;
        boolean flagRetry   = false;
        if (attrs != null) {
            // Reads only the GenericDraweeHierarchy styleable, so only Fresco's own hierarchy
            // attributes count.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.facebook.drawee.R.styleable.GenericDraweeHierarchy);
            try {
                // getIndexCount covers only the attributes actually given in the layout, so a flag
                // is set only when the XML names that image.
                int attrCount = typedArray.getIndexCount();
                for (int i = 0; i < attrCount; i++) {
                    int index = typedArray.getIndex(i);
                    if (index == com.facebook.drawee.R.styleable.GenericDraweeHierarchy_placeholderImage) {
                        flagLoading = true;
                    } else if (index == com.facebook.drawee.R.styleable.GenericDraweeHierarchy_retryImage) {
                        flagRetry = true;
                    } else if (index == com.facebook.drawee.R.styleable.GenericDraweeHierarchy_failureImage) {
                        flagError = true;
                    }
                }
            } finally {
                // Recycling in finally returns the TypedArray even if the loop throws.
                typedArray.recycle();
            }
        }

        ImageConfig config = ImageConfig.getInstance();
        // 没有设置占位图、错误图、失败图，采用全局配置
        if (!flagLoading) {
            loadingImage = config.loadingRes;
        }
        if (!flagError) {
            errorImage = config.errorRes;
        }
        if (!flagRetry) {
            retryImage = config.retryRes;
        }

        // The hierarchy is built last, after the three image ids have their final values.
        DraweeBuilders.buildDraweeHierarchy(this);
    }

    /**
     * 设置Uri
     */
    private void setSourceController() {
        // ImageRequest
        imageRequest = DraweeBuilders.buildImageRequestWithSource(this);
        // Both requests are stored in fields before the controller is built, so getImageRequest
        // and getLowImageRequest return them while the builder runs.
        lowImageRequest = DraweeBuilders.buildLowImageRequest(this);

        // Controller
        draweeController = DraweeBuilders.buildDraweeController(this);

        // Fresco starts loading once a controller is attached, so this call is what actually shows
        // the image.
        setController(draweeController);
    }

    /**
     * 设置资源ID
     */
    private void setResourceController() {
        // ImageRequest
        imageRequest = DraweeBuilders.buildImageRequestWithResource(this);

        // Controller
        draweeController = DraweeBuilders.buildDraweeController(this);

        // No low-resolution request is built here, so lowImageRequest keeps whatever a previous
        // source display set.
        setController(draweeController);
    }

    @Override
    public ImageDisplayer setFadeDuration(int durationMs) {
        getHierarchy().setFadeDuration(durationMs);
        return this;
    }

    @Override
    public ImageDisplayer asGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    @Override
    public void display(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // 网络图片
            if (com.facebook.common.util.UriUtil.isNetworkUri(uri)) {
                display(uri);
            } else {
                // 本地文件
                File file = new File(url);
                if (file.exists() && file.isFile()) {
                    displayFile(url);
                } else {
                    // 资源文件
                    this.setResourceController();
                }
            }
        } else {
            // 资源文件
            this.setResourceController();
        }
    }

    @Override
    public void display(Uri uri) {

        // Stored before branching, so a null uri also clears url and download then reports an
        // error.
        this.url = uri;

        if (uri != null) {
            // URL
            this.setSourceController();
        } else {
            this.setResourceController();
        }
    }

    @Override
    public void displayAssets(String asset) {
        if (!TextUtils.isEmpty(asset)) {
            // Builds an asset-scheme Uri whose path is the given asset name and displays it like
            // any other source.
            Uri uri = new Uri.Builder()
                    .scheme("asset")
                    .path(asset)
                    .build();
            this.display(uri);
        } else {
            this.setResourceController();
        }
    }

    @Override
    public void displayFile(String file) {
        // Wraps the path in a file-scheme Uri. An empty path falls back to the resource
        // controller.
        if (!TextUtils.isEmpty(file)) {
            Uri uri = new Uri.Builder()
                    .scheme("file")
                    .path(file)
                    .build();
            this.display(uri);
        } else {
            this.setResourceController();
        }
    }

    @Override
    public void displayBase64(String base64) {
        if (!TextUtils.isEmpty(base64)) {
            // Prepends a data URI header that declares PNG and base64 encoding. The payload is
            // passed on unchanged.
            Uri uri = Uri.parse("data:image/png;base64," + base64);
            this.display(uri);
        } else {
            this.setResourceController();
        }
    }

    @Override
    public void displayRes(int res) {
        if (res != 0) {
            // The resource id becomes the path of a res-scheme Uri, so id 42 yields path "42". Id
            // 0 is treated as no resource.
            Uri uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(res))
                    .build();
            this.display(uri);
        } else {
            this.setResourceController();
        }
    }

    @Override
    public ImageDisplayer setErrorImage(int errorImage) {
        this.errorImage = errorImage;
        return this;
    }

    @Override
    public ImageDisplayer setJPEGProgressive(boolean jpeg) {
        this.jpegProgressive = jpeg;
        return this;
    }

    @Override
    public ImageDisplayer setRotateOptions(RotationOptions rotationOptions) {
        this.rotateOptions = rotationOptions;
        return this;
    }

    @Override
    public ImageDisplayer setResizeOptions(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
        return this;
    }

    @Override
    public ImageDisplayer setGlobalScaleType(ScalingUtils.ScaleType mGlobalScaleType) {
        // Gives the loading, error, retry and actual image states one scale type, replacing any
        // earlier per-state values.
        loadingScaleType = errorScaleType = retryScaleType = imageScaleType = mGlobalScaleType;
        return this;
    }

    @Override
    public ImageDisplayer setProgressBar(Drawable drawable) {
        // Skipped in the layout editor preview. A null drawable is ignored, so it cannot remove an
        // existing progress bar.
        if (isInEditMode()) {
            return this;
        }
        if (drawable != null) {
            getHierarchy().setProgressBarImage(drawable);
        }
        return this;
    }

    @Override
    public ImageDisplayer setControllerListener(ControllerListener listener) {
        this.controllerListener = listener;
        return this;
    }

    @Override
    public ImageDisplayer setGifFirstFrame(boolean gifFirstFrame) {
        this.gifFirstFrame = gifFirstFrame;
        return this;
    }

    @Override
    public ImageDisplayer setCornerRadius(float radius) {
        // getRoundingParams returns the current params or a fresh one, so the rounding setters add
        // to earlier ones. For example, setBorder after setCornerRadius keeps the radius.
        setRoundingParmas(getRoundingParams().setCornersRadius(radius));
        return this;
    }

    @Override
    public ImageDisplayer setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        setRoundingParmas(getRoundingParams().setCornersRadii(topLeft, topRight, bottomRight, bottomLeft));
        return this;
    }

    @Override
    public ImageDisplayer setCircle(int borderColor) {
        // OVERLAY_COLOR paints borderColor over the area outside the circle instead of clipping
        // the bitmap, so it should match the background behind the view.
        setRoundingParmas(getRoundingParams()
                .setRoundAsCircle(true)
                .setRoundingMethod(com.facebook.drawee.generic.RoundingParams.RoundingMethod.OVERLAY_COLOR)
                .setOverlayColor(borderColor));
        return this;
    }

    @Override
    public ImageDisplayer setBorder(int borderColor, float borderWidth) {
        setRoundingParmas(getRoundingParams().setBorder(borderColor, borderWidth));
        return this;
    }

    @Override
    public ImageDisplayer setCornerRadius(float radius, int borderColor) {
        setRoundingParmas(getRoundingParams()
                .setCornersRadius(radius)
                .setRoundingMethod(com.facebook.drawee.generic.RoundingParams.RoundingMethod.OVERLAY_COLOR)
                .setOverlayColor(borderColor));
        return this;
    }

    @Override
    public void clearRoundingParams() {
        // Passing null removes all rounding from the hierarchy.
        setRoundingParmas(null);
    }

    @Override
    public ImageDisplayer setRoundingParmas(com.facebook.drawee.generic.RoundingParams roundingParams) {
        getHierarchy().setRoundingParams(roundingParams);
        return this;
    }

    @Override
    public ImageDisplayer setImageScaleType(ScalingUtils.ScaleType imageScaleType) {
        this.imageScaleType = imageScaleType;
        return this;
    }

    @Override
    public ImageDisplayer setImageColorFilter(ColorFilter colorFilter) {
        this.imageColorFilter = colorFilter;
        return this;
    }

    @Override
    public ImageDisplayer setImageFocusPoint(PointF imageFocusPoint) {
        this.imageFocusPoint = imageFocusPoint;
        return this;
    }

    @Override
    public ImageDisplayer setLoadingScaleType(ScalingUtils.ScaleType loadingScaleType) {
        this.loadingScaleType = loadingScaleType;
        return this;
    }

    @Override
    public ImageDisplayer setErrorScaleType(ScalingUtils.ScaleType errorScaleType) {
        this.errorScaleType = errorScaleType;
        return this;
    }

    @Override
    public ImageDisplayer setLoadingImage(int loadingImage) {
        this.loadingImage = loadingImage;
        return this;
    }

    @Override
    public ImageDisplayer setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
        return this;
    }

    @Override
    public ImageDisplayer setRetryImage(int retryImage) {
        this.retryImage = retryImage;
        return this;
    }

    @Override
    public ImageDisplayer setRetryScaleType(ScalingUtils.ScaleType retryScaleType) {
        this.retryScaleType = retryScaleType;
        return this;
    }

    @Override
    public boolean getJPEGProgressive() {
        return jpegProgressive;
    }

    @Override
    public RotationOptions getRotationOptions() {
        // Defaults lazily to disabled rotation, so this getter never returns null.
        if (rotateOptions == null) {
            rotateOptions = RotationOptions.disableRotation();
        }
        return rotateOptions;
    }

    @Override
    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }

    @Override
    public ImageDisplayer setPostProcessor(com.facebook.imagepipeline.request.Postprocessor postProcessor) {
        this.postProcessor = postProcessor;
        return this;
    }

    @Override
    public com.facebook.imagepipeline.request.Postprocessor getPostProcessor() {
        return postProcessor;
    }

    @Override
    public Uri getUrl() {
        return url;
    }

    @Override
    public boolean isGifFirstFrame() {
        return gifFirstFrame;
    }

    @Override
    public boolean isGif() {
        return gif;
    }

    @Override
    public int getLoadingImage() {
        return loadingImage;
    }

    @Override
    public int getErrorImage() {
        return errorImage;
    }

    @Override
    public int getRetryImage() {
        return retryImage;
    }

    @Override
    public ScalingUtils.ScaleType getLoadingScaleType() {
        return loadingScaleType;
    }

    @Override
    public ScalingUtils.ScaleType getErrorScaleType() {
        return errorScaleType;
    }

    @Override
    public ScalingUtils.ScaleType getRetryScaleType() {
        return retryScaleType;
    }

    @Override
    public boolean isTapToRetryEnabled() {
        return retryEnabled;
    }

    @Override
    public com.facebook.drawee.generic.RoundingParams getRoundingParams() {
        // A newly created instance is not attached to the hierarchy until it is passed back
        // through setRoundingParmas.
        com.facebook.drawee.generic.RoundingParams params = getHierarchy().getRoundingParams();
        if (params == null) {
            params = new com.facebook.drawee.generic.RoundingParams();
        }
        return params;
    }

    @Override
    public ScalingUtils.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    @Override
    public PointF getImageFocusPoint() {
        return imageFocusPoint;
    }

    @Override
    public ColorFilter getImageColorFilter() {
        return imageColorFilter;
    }

    @Override
    public com.facebook.drawee.generic.GenericDraweeHierarchy getDraweeHierarchy() {
        return getHierarchy();
    }

    @Override
    public com.facebook.drawee.interfaces.DraweeController getDraweeController() {
        return getController();
    }

    @Override
    public com.facebook.imagepipeline.request.ImageRequest getImageRequest() {
        return imageRequest;
    }

    @Override
    public com.facebook.imagepipeline.request.ImageRequest getLowImageRequest() {
        return lowImageRequest;
    }

    @Override
    public Context getDraweeContext() {
        return getContext();
    }

    @Override
    public ControllerListener getControllerListener() {
        return controllerListener;
    }

    @Override
    public ImageDisplayer setThumbnailUrl(String thumbnail) {
        // An empty string leaves the previous thumbnail in place, so this setter cannot clear it.
        if (!TextUtils.isEmpty(thumbnail)) {
            this.thumbnailUrl = Uri.parse(thumbnail);
        }
        return this;
    }

    @Override
    public Uri getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public ImageDisplayer setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        getHierarchy().setActualImageScaleType(scaleType);
        return this;
    }

    @Override
    public ImageDisplayer asCircle() {
        setRoundingParmas(getRoundingParams().setRoundAsCircle(true));
        return this;
    }

    @Override
    public void download(ImageDownloadTask task) {
        Context context = getContext();
        // Returns without any callback when there is no task or context.
        if (task == null || context == null) {return;}
        if (url != null) {
            // The cache key is the url string, so the file is found only if Fresco earlier stored
            // this exact url in its main disk cache. A miss reports an error and nothing is
            // fetched.
            SimpleCacheKey key = new SimpleCacheKey(url.toString());
            com.facebook.binaryresource.FileBinaryResource resource = (com.facebook.binaryresource.FileBinaryResource) com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory().getMainFileCache().getResource(key);
            if (resource == null) {
                task.onError();
                return;
            }

            File file = resource.getFile();
            String savePath = task.getFilePath();
            boolean isOk = true;
            // From API 29 the image is inserted into MediaStore under the task's file name and
            // parent path, and the bytes are copied to that Uri. savePath stays the task's
            // relative path in that case.
            if (Build.VERSION.SDK_INT >= 29) {
                Uri saveFileUri = MediaFileUtils.insertImageFileIntoMediaStore(context, task.getFileName(), task.getParentPath());
                isOk = MediaFileUtils.copyFile(context, file.getAbsolutePath(), saveFileUri);
            } else {
                try {
                    // Below API 29 the path is made absolute. A task path of Pictures/a.jpg
                    // becomes the external storage root followed by /Pictures/a.jpg.
                    savePath = Environment.getExternalStorageDirectory().toString() + File.separator + savePath;
                    FileIoUtils.copy(file.getAbsolutePath(), savePath);
                    // 更新相册到系统,不然刷新手机相册看不到保存的图片
                    MediaScannerConnection.scanFile(
                            getContext(),
                            new String[]{savePath},
                            null,
                            null);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy sends the task to onError instead of onSuccess.
                    isOk = false;
                }
            }
            if (isOk) {
                // On API 29 and above the callback receives the relative path; below it, the
                // absolute one.
                task.onSuccess(savePath);
            } else {
                task.onError();
            }
        } else {
            task.onError();
        }
    }
}
