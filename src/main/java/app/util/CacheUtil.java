package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Clears and measures the app's own cache and file folders. A cleared folder stays, only its
 * content is deleted.
 */
public class CacheUtil {

    /**
     * Deletes the content of the internal cache folder (/data/data/<package>/cache).
     */
    public static void cleanInternalCache(Context context) {
        deleteContent(context.getCacheDir());
    }

    /**
     * Deletes the content of the external cache folder, when external storage is mounted.
     */
    public static void cleanExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteContent(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes the content of the internal files folder (/data/data/<package>/files).
     */
    public static void cleanFiles(Context context) {
        deleteContent(context.getFilesDir());
    }

    /**
     * Total size in bytes of the files under the folder (a plain file gives its own length; a
     * missing folder gives 0).
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContent(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContent(child);
            }
            child.delete();
        }
    }
}
