package picture;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import com.luck.picture.lib.listener.OnImageCompleteCallback;

/**
 * 加载图片回调接口
 *
 */
public interface ImageLoader {

    /**
     * 加载图片
     *
     * @param context   上下文
     * @param url       图片地址
     * @param imageView 图片控件
     */
    void loadImage(Context context, String url, ImageView imageView);

    /**
     * 加载长图
     *
     * @param url       图片地址
     * @param imageView 图片控件
     */
    @Deprecated
    void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView);


    /**
     * 加载长图
     *
     * @param url       图片地址
     * @param imageView 图片控件
     */
    void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback);

    /**
     * 加载GIF图
     *
     * @param url       图片地址
     * @param imageView 图片控件
     */
    void loadAsGifImage(Context context, String url, ImageView imageView);

    /**
     * 加载网格图片
     *
     * @param url       图片地址
     * @param imageView 图片控件
     */
    void loadGridImage(Context context, String url, ImageView imageView);

    /**
     * 加载文件夹图片
     *
     * @param url       图片地址
     * @param imageView 图片控件
     */
    void loadFolderImage(Context context, String url, ImageView imageView);
}
