package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

public class FileUtils2 {
    /**
     * Both limits are in KB, the unit getFreeSpaceOnSDCard returns: 15 * 1024 = 15360 KB must stay
     * free before anything is written.
     */
    public static int minFreeSpaceKb = 15 * 1024; // 15M size
    /**
     * delCacheFiles multiplies this by 1024 to compare it with byte lengths, so 10240 KB is
     * 10485760 bytes.
     */
    public static int maxCacheSizeKb = 10 * 1024; // 10M size

    /**
     * Copies oldPath$Name to newPath/newFileName, creating missing directories and overwriting an
     * existing target. Returns 0 on success, -1 on low space and -2 when a file cannot be opened
     * or a read or write fails.
     */
    public static int copyFile(Context context, String oldPath$Name, String newPath,
                               String newFileName) {
        try {
            // An unmounted card reports -1, which is below the threshold, so that case also
            // returns -1.
            if (getFreeSpaceOnSDCard(context) < minFreeSpaceKb) {
                LogUtils.i("FileHelper", "saveFileToSDCard: Low free space on sdcard, do not cache");
                return -1;
            } else {
                LogUtils.i("FileHelper", "copy file <<" + oldPath$Name + ">> to <<" + newPath
                        + "/" + newFileName + ">>");

                File read_dir = new File(newPath);
                if (!read_dir.exists()) {
                    read_dir.mkdirs();
                }
                File file = new File(read_dir, newFileName);
                FileInputStream fis = new FileInputStream(new File(oldPath$Name));
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int len = 0;
                    while ((len = fis.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } finally {
                        fis.close();
                    }
                }
                return 0;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -2;
        } catch (IOException e1) {
            e1.printStackTrace();
            return -2;
        }
    }

    /**
     * Returns null when external storage is not mounted. It creates the directory but not the
     * file, which appears only when something opens it for writing.
     */
    public static File createCacheFile(String path, String fileName) {
        File cacheFile = null;

        if (isSDCardAvailable()) {
            File dirFile = new File(path);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            try {
                cacheFile = new File(path, fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cacheFile;
    }

    public static void createDirFile(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * An existing file is returned as is. Null comes back only when creation throws, for example
     * when the parent directory does not exist.
     */
    public static File createNewFile(String file) {
        File f = new File(file);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                return null;
            }
        }
        return f;
    }

    /**
     * Trims when the summed size of the direct entries exceeds the cap or free space is low.
     * Returns true only when a trim ran. A missing directory or an unmounted card gives false.
     */
    public static boolean delCacheFiles(Context context, String cacheFileDir) {
        if (!isSDCardAvailable())
            return false;

        try {
            File dir = new File(cacheFileDir);
            File[] fileList = dir.listFiles();
            if (fileList == null)
                return false;
            long dirSize = 0;
            for (File f : fileList) {
                dirSize += f.length();
            }

            // Limit max cache file size;
            if (dirSize > (long) maxCacheSizeKb * 1024 || minFreeSpaceKb > getFreeSpaceOnSDCard(context)) {
                // Deletes 40% plus one, rounded down: 10 files gives (int)(4.0 + 1) = 5, and 1
                // file gives (int)1.4 = 1.
                int del_file_count = (int) (fileList.length * 0.4 + 1); // remove 40% oldest files

                // Ascending by lastModified, so the first del_file_count entries are the oldest.
                Arrays.sort(fileList, new ModifiedTimeComparator()); // sort by old time

                LogUtils.i("FileHelper", "clear cache files.");

                for (int i = 0; i < del_file_count; i++) {
                    LogUtils.i("FileHelper", "delele file: " + fileList[i].getName());
                    fileList[i].delete();
                }

                return true;
            }
        } catch (Exception e) {
            LogUtils.i("FileHelper", "delele file fail -->" + e);
        }
        return false;
    }

    /**
     * timeout is in milliseconds. Returns false when the directory is missing or anything throws,
     * and true otherwise, whether or not each delete succeeded.
     */
    public static boolean delExpiredFiles(String dirPath, final long timeout) {
        boolean ret = true;
        File dir;
        try {
            dir = new File(dirPath);
            if (!dir.exists()) {
                ret = false;
                LogUtils.i("FileHelper", "delTimeoutFiles fail: " + dirPath + " not exist.");
                return ret;
            }
            File[] delFiles = dir.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    long modifyTime = pathname.lastModified();
                    // An entry whose modification time is in the future has a negative age and is
                    // kept.
                    if (System.currentTimeMillis() - modifyTime > timeout) {
                        return true;
                    }
                    return false;
                }
            });

            for (File file : delFiles) {
                LogUtils.i("FileHelper", "del file: " + file.getAbsolutePath());
                file.delete();
                ret = true;
            }
        } catch (Exception e) {
            ret = false;
            LogUtils.i("FileHelper", "delTimeoutFiles fail");
            LogUtils.i("FileHelper", e.toString());
        }
        return ret;

    }

    /**
     * Returns true when the directory or the file is absent. The result of delete() is not
     * checked.
     */
    public static boolean delFile(String dirPath, String fileName) {
        File defaultFile = null;
        try {
            defaultFile = new File(dirPath);
            if (!defaultFile.exists()) {
                return true;
            }
            defaultFile = new File(dirPath, fileName);
            if (defaultFile.exists()) {
                defaultFile.delete();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A timeout of 0 removes every direct entry modified before the current millisecond.
     * File.delete leaves a non-empty subdirectory in place.
     */
    public static boolean delFiles(String dirPath) {
        return delExpiredFiles(dirPath, 0);
    }

    /**
     * Gives KB on the volume of FileUtils.getFilesDir(context), or -1 when storage is unmounted.
     * Both factors are widened to long before multiplying: 4096-byte blocks × 5000 = 20480000
     * bytes = 20000 KB.
     */
    public static float getFreeSpaceOnSDCard(Context context) {
        if (isSDCardAvailable()) {
            final StatFs stat = new StatFs(FileUtils.getFilesDir(context));
            return (((long) stat.getBlockSize() * (long) stat.getAvailableBlocks()) / 1024);
        } else {
            return -1;
        }
    }

    /**
     * size is in KB, and only direct entries are summed.
     */
    public static boolean hasOverlimitedFiles(String path, long size) {
        if (!isSDCardAvailable())
            return false;

        File dir = new File(path);
        File[] fileList = dir.listFiles();
        if (fileList == null)
            return false;

        long dirSize = 0;
        for (File f : fileList) {
            dirSize += f.length();
        }

        return (dirSize > size * 1024);
    }

    public static boolean hasSdcard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * filesize is in bytes. This method checks neither the mount state nor the minFreeSpaceKb
     * reserve.
     */
    public static boolean isEnoughForDownload(Context context, long filesize) {
        StatFs statFs = new StatFs(FileUtils.getFilesDir(context));
        long Block = statFs.getAvailableBlocks();
        long size = statFs.getBlockSize();
        long availableSpare = Block * size;
        if (availableSpare >= filesize) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isExistFile(String filePath) {
        if (new File(filePath).exists()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSDCardAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Always writes JPEG, whatever the file name. Returns 0 on success, -1 when unmounted, -2 on
     * low space, -3 when the file cannot be opened and -4 on a write error.
     */
    public static int saveBmpToSDCard(Context context, Bitmap bitmap, int quality, String path,
                                      String fileName) {
        float freeSpace = getFreeSpaceOnSDCard(context);
        FileOutputStream fos;

        // This must precede the threshold check, because -1 would also fall below it and be
        // reported as -2.
        if (freeSpace == -1) {
            return -1;
        }

        if (freeSpace < minFreeSpaceKb) {
            LogUtils.i("FileHelper", "saveBmpToSDCard: Low free space on sdcard, do not cache");
            return -2;
        } else {
            try {
                fos = new FileOutputStream(FileUtils2.createCacheFile(path, fileName));
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.flush();
                fos.close();
                return 0;
            } catch (FileNotFoundException e1) {
                LogUtils.i("FileHelper", "FileNotFoundException: " + path + fileName);
                return -3;
            } catch (IOException e2) {
                LogUtils.i("FileHelper", "IOException: " + path + fileName);
                return -4;
            }
        }
    }

    /**
     * Errors are only logged, so the caller gets no result. After the space check, is is closed on
     * every path; a low-space return leaves it open.
     */
    public static void saveFileToSDCard(Context context, InputStream is, String path,
                                        String fileName) {
        if (is == null) {
            return;
        }

        if (getFreeSpaceOnSDCard(context) < minFreeSpaceKb) {
            LogUtils.i("FileHelper", "saveFileToSDCard: Low free space on sdcard, do not cache");
            return;
        }

        LogUtils.i("FileHelper", "saveFileToSDCard: " + path + fileName);
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(FileUtils2.createCacheFile(path, fileName));
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);

            }
        } catch (FileNotFoundException e1) {
            LogUtils.i("FileHelper", "saveFileToSDCard: FileNotFoundException");
            LogUtils.i("FileHelper", path + fileName);
        } catch (IOException e2) {
            LogUtils.i("FileHelper", "saveFileToSDCard: IOException");
            LogUtils.i("FileHelper", path + fileName);
        } finally {
            try {
                is.close();
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Orders files oldest first by lastModified. Equal times compare as 0.
     */
    public static class ModifiedTimeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            File file1 = (File) o1;
            File file2 = (File) o2;
            if (file1.lastModified() > file2.lastModified()) {
                return 1;
            } else if (file1.lastModified() == file2.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
