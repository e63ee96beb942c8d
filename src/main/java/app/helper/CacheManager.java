/*
 * Measures and clears the app's cached data, built on helpers inherited from CacheUtil plus the
 * image loader's disk cache. getTotalCacheSize adds up folder sizes and the image cache size, then
 * getFormatSize turns that byte count into short text with a unit suffix. cleanTotalCache runs the
 * three inherited cleaners and then clears the image disk caches.
 */
package app.helper;

import android.content.Context;
import android.os.Environment;

import java.math.BigDecimal;

import app.media2.ImageCacheManager;
import app.util.CacheUtil;

/**
 * 清缓存
 */
public class CacheManager extends CacheUtil {
    /**
     * 清除缓存
     */
    public static void cleanTotalCache(Context context) {
        cleanExternalCache(context);
        cleanFiles(context);
        cleanInternalCache(context);
        ImageCacheManager.clearDiskCaches();
    }

    /**
     * 格式化缓存数据
     */
    public static String getFormatSize(double size) {
        // Each step divides by 1024 and stops at the first unit whose value stays at or above 1.
        // For example, 1536 bytes gives 1.5 kilobytes and returns "1.50K", while 500 returns
        // "500.0B" from the plain double text. Rounding mode 4 is half-up to two decimals.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, 4).toPlainString() + "K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, 4).toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, 4).toPlainString() + "G";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, 4).toPlainString() + "T";
    }

    /**
     * 获取总缓存的大小
     *
     * @return 返回得到的总缓存
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = 0;
        try {
            cacheSize = getFolderSize(context.getCacheDir());
            // The internal cache dir is always counted, but the external cache and files dir only
            // when external storage is mounted. An exception keeps whatever was summed before it,
            // and the image cache size is still added.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheSize += getFolderSize(context.getExternalCacheDir());
                cacheSize += getFolderSize(context.getFilesDir());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getFormatSize(cacheSize + ImageCacheManager.getDiskStorageCacheSize());
    }
}
