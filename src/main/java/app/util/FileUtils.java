/*
 * Static helpers that move bytes between streams, files, bitmaps and assets, choose app storage
 * directories, and keep a cache directory within size and free-space limits. Most methods report
 * failure by returning null, false, an empty string or a negative code instead of throwing. The
 * space checks share the minFreeSpaceKb and maxCacheSizeKb thresholds and compare them with the
 * kilobyte figure from getFreeSpaceOnSDCard, which is measured on the directory that getFilesDir
 * returns. The save and copy helpers create missing parent directories before they open their
 * output.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
    /**
     * 读取输入流，生成File
     */
    public static File Stream2File(InputStream is, String path) {

        // path must name a file that has a parent directory, because getParentFile is dereferenced
        // without a null check; missing parent directories are created.
        byte[] b = new byte[4096];
        int temp = 0;

        File f = new File(path);
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        OutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            while ((temp = is.read(b)) != -1) {
                fos.write(b, 0, temp);
                // Flushing after every 4096-byte chunk pushes the data to the file as it arrives,
                // not only at close.
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The caller's input stream is closed here too; after a read or write error null is
            // returned.
            FileUtils.closeIO(is, fos);
        }
        return f;
    }

    /**
     * Always encodes as JPEG at quality 100, so any alpha channel is lost; the in-memory stream
     * needs no closing.
     */
    public static byte[] bitmapToBytes(Bitmap mbp) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        mbp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bytes = bos.toByteArray();
        return bytes;
    }

    /**
     * 读取文件，并获取其MD5值。
     */
    public static String calculateMD5(File updateFile) {
        MessageDigest digest;
        // msg names the step about to run and is advanced once the digest exists, so a failure to
        // open the file is logged with the second text.
        String msg = "Exception while getting digest";
        try {
            digest = MessageDigest.getInstance("MD5");
            msg = "Exception while getting FileInputStream";
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e("FileUtils", msg, e);
            // Returns null when MD5 is unavailable or the file cannot be opened, but an error
            // while reading is rethrown as an unchecked exception.
            return null;
        }

        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            LogUtils.e("FileUtils", msg, e);
            return null;
        }

        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // Signum 1 makes the 16 digest bytes a non-negative number; toString(16) drops leading
            // zero digits, so a digest whose first byte is 0x0a gives 31 lower-case hex
            // characters, and the padding restores the leading 0 to reach 32.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            //填充16进制无符号整数
            output = String.format("%32s", output)
                    .replace(' ', '0');
            return output;
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                 LogUtils.e("FileUtils", "Exception on closing MD5 input stream", e);
            }
        }
    }


    /**
     * Null entries are skipped, and each close is attempted even when an earlier one fails;
     * failures are only printed.
     */
    public static void closeIO(Closeable... closeables) {
        if (closeables == null || closeables.length <= 0) return;
        for (Closeable closeable : closeables) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Returns false without touching dest when source is missing, is not a regular file or cannot
     * be read; an existing dest is overwritten.
     */
    public static boolean copyfile(File source, File dest) {
        if (!source.exists()) {
            return false;
        }
        if (!source.isFile()) {
            return false;
        }
        if (!source.canRead()) {
            return false;
        }
        if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        FileInputStream fi = null;
        FileOutputStream fo = null;
        try {
            fi = new FileInputStream(source);
            fo = new FileOutputStream(dest);
            int read = 0;
            byte[] bytes = new byte[1024];
            while ((read = fi.read(bytes)) > 0) {
                fo.write(bytes, 0, read);
            }
            // These closes run before true is returned, and the later closeIO call in finally has
            // no further effect on file streams that are already closed.
            fi.close();
            fo.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeIO(fi, fo);
        }

        return false;
    }
    @SuppressLint("NewApi")
    public static File createTmpFile(Context context) {
        // 存在SD卡时创建在公共图片目录，否则在缓存目录
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            // Only a File object is built and nothing is created on disk; the name has one-second
            // resolution, so two calls within the same second give the same name.
            String imageName = "multi_image_" + timeStamp + ".jpg";
            File file = new File(pictureDir, imageName);
            return file;
        } else {
            File cacheDir = context.getCacheDir();
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            String imageName = "multi_image_" + timeStamp + ".jpg";
            File file = new File(cacheDir, imageName);
            return file;
        }
    }

    /**
     * Appends the asset's lines with their line breaks removed, so multi-line text comes back as a
     * single line; on an error it returns whatever was read so far, which may be empty.
     */
    public static String getAssets(Resources res, String name) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("");
        BufferedReader read = null;
        InputStream fis = null;
        try {
            fis = res.getAssets().open(name);
            // With no charset given, InputStreamReader decodes using the platform default.
            read = new BufferedReader(new InputStreamReader(fis));
            String line = "";
            while ((line = read.readLine()) != null) {
                stringBuffer.append(line);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }

                if (read != null) {
                    read.close();
                }
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 根据文件路径获取其byte数组。
     */
    public static byte[] getBytes(String path) {
        // Stays null when the file is missing or a read fails, so callers must check for null
        // rather than for an empty array.
        byte[] buffer = null;
        FileInputStream fis = null;
        try {
            File file = new File(path);
            fis = new FileInputStream(file);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1000);

            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                byteArrayOutputStream.write(b, 0, n);
            }
            fis.close();

            byteArrayOutputStream.close();
            buffer = byteArrayOutputStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeIO(fis);
        }
        return buffer;
    }
    /**
     * 在SD卡等外部设备上的缓存目录
     */
    public static String getCacheDir(Context cxt) {
        // A null context falls back to the external storage root. When storage is mounted or built
        // in, the app's external cache directory is used, or internal cache if the system returns
        // null for it. Removable storage that is not mounted goes straight to internal cache, and
        // any exception also yields the external root.
        try {
            if (cxt == null) {
                return Environment.getExternalStorageDirectory().getAbsolutePath();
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
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    /**
     * 将byte数组写入进文件。
     */
    public static void getFile(byte[] file, String path, String file_name) {
        // Writes the whole array to path/file_name, creating path first and replacing any existing
        // file; errors are printed and not reported to the caller.
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File f = new File(path + File.separator + file_name);
            fos = new FileOutputStream(f);
            bos = new BufferedOutputStream(fos);
            bos.write(file);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing bos flushes its buffer into fos and closes fos as well, so the close of fos
            // that follows has no further effect.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns 0 both for a missing path and for a directory, so 0 does not necessarily mean an
     * empty file.
     */
    public static long getFileSize(String path) {
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return 0;
    }

    /**
     * 在SD卡等外部设备上的文件目录
     */
    public static String getFilesDir(Context cxt) {
        // Same choice as getCacheDir, but for the files directory: the external files dir when
        // storage is mounted or not removable, internal files as the fallback, and the external
        // root for a null context or any exception.
        try {
            if (cxt == null) {
                return Environment.getExternalStorageDirectory().getAbsolutePath();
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
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    /**
     * 将图片保存到文件。
     * @return 保存后的路径，失败时为空字符串
     */
    public static String saveFile(Context cxt, String fileName, Bitmap bitmap) {
        // An empty subDir makes the byte-array overload choose its dated default directory.
        return saveFile(cxt, "", fileName, bitmap);
    }

    /**
     * Bitmaps are stored as JPEG at quality 100 through bitmapToBytes, whatever extension fileName
     * has.
     */
    public static String saveFile(Context cxt, String subDir, String fileName, Bitmap bitmap) {
        return saveFile(cxt, subDir, fileName, bitmapToBytes(bitmap));
    }

    /**
     * 将图片数据保存到文件，未指定目录时保存在按日期命名的目录下。
     * @return 保存后的路径，失败时为空字符串
     */
    public static String saveFile(Context cxt, String subDir, String fileName, final byte[] bitmapBytes) {
        // dateStr is the eight-digit year, month and day, and it is used only when no subDir is
        // given.
        Date date = new Date();
        String dateStr = new SimpleDateFormat("yyyyMMdd", Locale.CHINA)
                .format(date);

        String path = "";
        FileOutputStream fos = null;
        try {
            // The empty branch keeps a non-blank subDir as given; a null or blank subDir becomes
            // the files directory plus a fixed folder and today's date, ending in a slash.
            if (subDir != null && subDir.trim().length() != 0) {;
            } else {
                subDir = getFilesDir(cxt) + "/JiaXT/" + dateStr + "/";
            }
            File dir = new File(subDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // path is set before the write, so any later failure, including one on close, can
            // reset it to the empty string that signals failure.
            path = new File(subDir, "" + fileName).getPath();

            fos = new FileOutputStream(new File(subDir, "" + fileName));
            fos.write(bitmapBytes);
        } catch (Exception e) {
            path = "";
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                path = "";
            }
        }
        return path;
    }

    /**
     * Both thresholds are in kilobytes: 15 * 1024 = 15360 KB of free space, below which saving and
     * copying are skipped, and 10 * 1024 = 10240 KB of directory content, above which
     * delCacheFiles prunes. They are public and mutable, so a change affects every caller.
     */
    public static int minFreeSpaceKb = 15 * 1024; // 15M size
    public static int maxCacheSizeKb = 10 * 1024; // 10M size

    /**
     * Returns -1 when free space is below minFreeSpaceKb, which includes having no mounted card
     * because getFreeSpaceOnSDCard then reports -1; returns 0 after a full copy, and -2 when the
     * source cannot be opened or any read or write fails.
     */
    public static int copyFile(Context context, String oldPath$Name, String newPath,
                               String newFileName) {
        try {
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
                    // The nested finally closes fis even when closing fos throws.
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
     * Returns null when external storage is not mounted; otherwise it creates the directory if
     * needed and returns a File for the name without creating the file itself.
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
     * Returns the File whether it already existed or was just created; it returns null only when
     * creation throws IOException.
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

    public static boolean delCacheFiles(Context context, String cacheFileDir) {
        if (!isSDCardAvailable())
            return false;

        try {
            File dir = new File(cacheFileDir);
            File[] fileList = dir.listFiles();
            if (fileList == null)
                return false;
            // Only direct entries are summed, and the length of a subdirectory does not include
            // its contents.
            long dirSize = 0;
            for (File f : fileList) {
                dirSize += f.length();
            }

            // Limit max cache file size;
            if (dirSize > (long) maxCacheSizeKb * 1024 || minFreeSpaceKb > getFreeSpaceOnSDCard(context)) {
                // Deletes about 40% plus one: 10 files give (int) 5.0 = 5, 2 files give (int) 1.8
                // = 1, and 1 file gives (int) 1.4 = 1, so for a non-empty list the count never
                // exceeds its length.
                int del_file_count = (int) (fileList.length * 0.4 + 1); // remove 40% oldest files

                Arrays.sort(fileList, new ModifiedTimeComparator()); // sort by old time

                LogUtils.i("FileHelper", "clear cache files.");

                for (int i = 0; i < del_file_count; i++) {
                    LogUtils.i("FileHelper", "delele file: " + fileList[i].getName());
                    fileList[i].delete();
                }

                // true means a pruning pass ran; false covers a missing card, a directory that
                // cannot be listed, staying within the limits, or an exception.
                return true;
            }
        } catch (Exception e) {
            LogUtils.i("FileHelper", "delele file fail -->" + e);
        }
        return false;
    }

    /**
     * timeout is in milliseconds and is compared with each entry's age taken from lastModified,
     * and older entries are deleted. Returns false when the directory is missing or an exception
     * occurs, for example when listFiles gives null for a path that is not a directory; the result
     * of each delete is ignored.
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
     * Returns true when the directory does not exist or once deletion has been attempted, whether
     * or not the file existed or the delete succeeded; it returns false only on an exception.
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
     * A timeout of 0 selects every entry modified strictly before the current millisecond.
     */
    public static boolean delFiles(String dirPath) {
        return delExpiredFiles(dirPath, 0);
    }

    /**
     * Free space in kilobytes, or -1 when external storage is not mounted. Block size and count
     * are widened to long before multiplying; for example, 1000 available 4096-byte blocks give
     * 4096000 / 1024 = 4000 KB.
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
     * size is in kilobytes while the summed entry lengths are bytes, hence size * 1024; returns
     * false when no card is mounted or the path cannot be listed.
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

    /**
     * Performs the same test as isSDCardAvailable.
     */
    public static boolean hasSdcard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * filesize is in bytes here, unlike the kilobyte figures elsewhere, and this check does not
     * first test whether storage is mounted.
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
     * Result codes: -1 no mounted card, -2 free space below minFreeSpaceKb, 0 saved, -3 file could
     * not be opened, -4 a write or close failed. quality is passed straight to JPEG compression.
     */
    public static int saveBmpToSDCard(Context context, Bitmap bitmap, int quality, String path,
                                      String fileName) {
        float freeSpace = getFreeSpaceOnSDCard(context);
        FileOutputStream fos;

        if (freeSpace == -1) {
            return -1;
        }

        if (freeSpace < minFreeSpaceKb) {
            LogUtils.i("FileHelper", "saveBmpToSDCard: Low free space on sdcard, do not cache");
            return -2;
        } else {
            try {
                fos = new FileOutputStream(FileUtils.createCacheFile(path, fileName));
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
     * Once past the null and free-space checks, the finally block always closes the caller's
     * stream; failures are only logged and nothing is reported back.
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
            fos = new FileOutputStream(FileUtils.createCacheFile(path, fileName));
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
     * Orders files by lastModified in ascending order, oldest first, which delCacheFiles relies on
     * so that it deletes the oldest entries.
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
