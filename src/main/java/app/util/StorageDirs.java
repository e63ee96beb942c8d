/*
 * Chooses the app's cache or files directory path, preferring app-specific external storage when
 * it is mounted or built in, and internal storage otherwise. A null context or any exception
 * yields the external storage root. This matches the same-named methods in FileUtils.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageDirs {
    /**
     * 在SD卡等外部设备上的缓存目录
     */
    public static String getCacheDir(Context cxt) {
        // The fallbacks use toString, which returns the path the File was built with rather than
        // calling getAbsolutePath as the other branches do.
        try {
            if (cxt == null) {
                return Environment.getExternalStorageDirectory().toString();
            }
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
                File f = cxt.getExternalCacheDir();
                if (f == null) {
                    f = cxt.getCacheDir();
                }
                return f.getAbsolutePath();
            } else {
                return cxt.getCacheDir().getAbsolutePath();
            }
        } catch (Exception e) {
            return Environment.getExternalStorageDirectory().toString();
        }
    }

    /**
     * 在SD卡等外部设备上的文件目录
     */
    public static String getFilesDir(Context cxt) {
        try {
            if (cxt == null) {
                return Environment.getExternalStorageDirectory().toString();
            }
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
                File f = cxt.getExternalFilesDir(null);
                if (f == null) {
                    f = cxt.getFilesDir();
                }
                return f.getAbsolutePath();
            } else {
                return cxt.getFilesDir().getAbsolutePath();
            }
        } catch (Exception e) {
            return Environment.getExternalStorageDirectory().toString();
        }
    }
}
