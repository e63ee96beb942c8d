/*
 * Static wrapper over Fresco's image pipeline and pipeline factory. It clears or evicts cached
 * images, measures disk cache size, checks whether an image is cached, prefetches images and
 * pauses or resumes the pipeline. Fresco must be initialized before any call. Eviction methods
 * turn a null uri into an empty Uri, and the path-based lookup and prefetch methods return early
 * on an empty string.
 */
package app.media2;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageCacheManager {

    /**
     * 清空所有缓存
     */
    public static void clearAllCaches() {
        // Clears the memory and disk caches together; to clear only one layer, use
        // clearMemoryCaches or clearDiskCaches.
        Fresco.getImagePipeline().clearCaches();
    }

    /**
     * 从所有的图片缓存中清除uri对应的图片，包括未解码的和以未解码图片通过uri处理过的缓存。例如：uri应用过怎样的resize，所有的都会被清除。
     * @param uri uri
     */
    public static void clearAllCaches(String uri) {
        // A null uri is parsed as "" so the pipeline never gets a null Uri.
        Fresco.getImagePipeline().evictFromCache(Uri.parse(uri == null ? "" : uri));
    }

    /**
     * 清空全部磁盘缓存
     */
    public static void clearDiskCaches() {
        Fresco.getImagePipeline().clearDiskCaches();
    }

    /**
     * 从磁盘缓存中清除uri对应的图片，包括未解码的和以未解码图片通过uri处理过的缓存。例如：uri应用过怎样的resize，所有的都会被清除。
     * @param uri 源uri
     */
    public static void clearDiskCaches(String uri) {
        Fresco.getImagePipeline().evictFromDiskCache(Uri.parse(uri == null ? "" : uri));
    }

    /**
     * 清空全部内存缓存和小图内存缓存
     */
    public static void clearMemoryCaches() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    /**
     * 从内存缓存中清除uri对应的图片，包括未解码的和以未解码图片通过uri处理过的缓存。例如：uri应用过怎样的resize，所有的都会被清除
     * @param uri 源uri
     */
    public static void clearMemoryCaches(String uri) {
        Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(uri == null ? "" : uri));
    }

    /**
     * 查询小图和大图的磁盘缓存大小总和, 单位byte
     */
    public static long getDiskStorageCacheSize() {
        long mainSize = getMainDiskStorageCacheSize();
        long smallSize = getSmallDiskStorageCacheSize();
        // The two caches are counted separately and then added. For example, a 3 MB main cache
        // plus a 1 MB small cache gives 4 MB.
        long totalSize = mainSize + smallSize;

        return totalSize;
    }

    /**
     * 查询小图的磁盘缓存大小, 单位byte
     */
    public static long getSmallDiskStorageCacheSize() {
        // The cache is trimmed before it is measured, so asking for the size can evict entries and
        // is not read-only.
        Fresco.getImagePipelineFactory().getSmallImageFileCache().trimToMinimum();
        return Fresco.getImagePipelineFactory().getSmallImageFileCache().getSize();
    }

    /**
     * 查询大图的磁盘缓存大小, 单位byte
     */
    public static long getMainDiskStorageCacheSize() {
        // Same trim-then-measure order as the small cache; calling the total-size method trims
        // both caches.
        Fresco.getImagePipelineFactory().getMainFileCache().trimToMinimum();
        return Fresco.getImagePipelineFactory().getMainFileCache().getSize();
    }

    /**
     * 是否存在位图内存中
     * @param path 图片地址 path
     */
    public static boolean isInBitmapMemoryCache(String path) {
        // An empty or null path is reported as not cached without asking the pipeline.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        return Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(path));
    }

    /**
     * 图片是否在磁盘缓存中存
     * @return true 在小内存或者默认缓存中存在
     */
    public static boolean isInDiskCacheSync(Uri imageUri) {
        // The small cache is checked first, and the default cache is checked only if the small one
        // misses.
        return isInDiskCacheSync(imageUri, ImageRequest.CacheChoice.SMALL) || isInDiskCacheSync(imageUri, ImageRequest.CacheChoice.DEFAULT);
    }

    /**
     * 判断指定的缓存是否存在，缓存为空或者超过缓存有效期，此方法都返回false。
     *
     * @param imageUri    图片的uri
     * @param cacheChoice 是小图还是大图缓存
     * @return 是否在缓存中
     */
    public static boolean isInDiskCacheSync(Uri imageUri, ImageRequest.CacheChoice cacheChoice) {
        // Synchronous check, so the calling thread waits on the disk lookup.
        return Fresco.getImagePipeline().isInDiskCacheSync(imageUri, cacheChoice);
    }

    /**
     * 判断当前Fresco是否是暂停状态。
     *
     * @return 是否暂停
     */
    public static boolean isPaused() {
        return Fresco.getImagePipeline().isPaused();
    }

    /**
     * 暂停Fresco任务，主要是网络请求、本地解码和本地磁盘读写。
     */
    public static void pause() {
        // Pausing affects the whole shared pipeline; pending work waits until resume() is called.
        Fresco.getImagePipeline().pause();
    }

    //预取到图片解码缓存
    public static void prefetchToBitmapCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // A plain request with no resize or other options, so prefetched entries match only
        // requests for the same source.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .build();
        // The caller context is passed as null, and the returned data source is not kept, so the
        // prefetch cannot be cancelled from here.
        Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, null);
    }

    public static void prefetchToBitmapCache(String url, RequestListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .build();
        // Same prefetch as the overload without a listener, but the given listener gets this
        // request's events.
        Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, null, listener);
    }

    //预取到磁盘缓存
    public static void prefetchToDiskCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .build();
        // Fetches into the disk cache only, without decoding, which is cheaper than the bitmap
        // prefetch.
        Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, null);
    }

    public static void prefetchToDiskCache(String url, RequestListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .build();
        Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, null, listener);
    }

    /**
     * 恢复Fresco任务。
     */
    public static void resume() {
        // Reverses pause() so queued network, decode and disk work continues.
        Fresco.getImagePipeline().resume();
    }
}
