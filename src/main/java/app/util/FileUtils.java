package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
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
import java.util.Date;
import java.util.Locale;

public class FileUtils {
    /**
     * 读取输入流，生成File
     */
    public static File Stream2File(InputStream is, String path) {

        byte[] b = new byte[4096];
        int temp = 0;

        File f = new File(path);
        // getParentFile is null for a bare file name, so path must include a directory.
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        OutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            while ((temp = is.read(b)) != -1) {
                fos.write(b, 0, temp);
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

    public static byte[] bitmapToBytes(Bitmap mbp) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG at quality 100; any alpha channel is lost because JPEG has no transparency.
        mbp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bytes = bos.toByteArray();
        return bytes;
    }

    /**
     * 读取文件，并获取其MD5值。
     */
    public static String calculateMD5(File updateFile) {
        MessageDigest digest;
        String msg = "Exception while getting digest";
        try {
            digest = MessageDigest.getInstance("MD5");
            // Set only after the digest exists, so the next log message names the stream step.
            msg = "Exception while getting FileInputStream";
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e("FileUtils", msg, e);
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
            // Signum 1 keeps the value non-negative, and toString(16) drops leading zeros: a
            // digest whose first byte is 0x00 prints only 30 digits until padded to 32.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            //填充16进制无符号整数
            output = String.format("%32s", output)
                    .replace(' ', '0');
            return output;
        } catch (IOException e) {
            // Read errors are rethrown unchecked, unlike open failures, which return null.
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                 LogUtils.e("FileUtils", "Exception on closing MD5 input stream", e);
            }
        }
    }


    public static void closeIO(Closeable... closeables) {
        // Null entries are skipped and each close failure is only logged, so one failing stream
        // does not stop the rest from closing.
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



    public static boolean copyfile(File source, File dest) {
        // Returns false without copying when the source is missing, not a regular file, or
        // unreadable.
        if (!source.exists()) {
            return false;
        }
        if (!source.isFile()) {
            return false;
        }
        if (!source.canRead()) {
            return false;
        }
        // getParentFile is null when dest has no directory part.
        if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        FileInputStream fi = null;
        FileOutputStream fo = null;
        try {
            fi = new FileInputStream(source);
            // An existing dest is truncated and overwritten.
            fo = new FileOutputStream(dest);
            int read = 0;
            byte[] bytes = new byte[1024];
            while ((read = fi.read(bytes)) > 0) {
                fo.write(bytes, 0, read);
            }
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
            // Only builds the File object; nothing is created on disk.
            File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            // Names have one-second resolution, so two calls in the same second return the same
            // path. The time uses the device's default time zone.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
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

    public static String getAssets(Resources res, String name) {
        // Lines are joined with no separator, so line breaks in the asset are lost. After a read
        // error, whatever was read so far is returned, possibly an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("");
        BufferedReader read = null;
        InputStream fis = null;
        try {
            fis = res.getAssets().open(name);
            // Decoded with the platform default charset.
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
        // Stays null when the file cannot be opened or read.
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
        // Same selection as StorageDirs.getCacheDir.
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
        // Any existing file is overwritten. Errors are only logged, so the caller cannot tell
        // whether the write succeeded.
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
            // Closing bos also closes fos, so the second close has nothing left to do.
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

    public static long getFileSize(String path) {
        File file = new File(path);
        // Missing paths and directories give 0, the same as an empty file.
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return 0;
    }

    /**
     * 在SD卡等外部设备上的文件目录
     */
    public static String getFilesDir(Context cxt) {
        // Same selection as StorageDirs.getFilesDir.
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
        // An empty subDir selects the dated default directory.
        return saveFile(cxt, "", fileName, bitmap);
    }

    public static String saveFile(Context cxt, String subDir, String fileName, Bitmap bitmap) {
        // Always compressed as JPEG, whatever extension fileName has.
        return saveFile(cxt, subDir, fileName, bitmapToBytes(bitmap));
    }

    /**
     * 将图片数据保存到文件，未指定目录时保存在按日期命名的目录下。
     * @return 保存后的路径，失败时为空字符串
     */
    public static String saveFile(Context cxt, String subDir, String fileName, final byte[] bitmapBytes) {
        Date date = new Date();
        String dateStr = new SimpleDateFormat("yyyyMMdd", Locale.CHINA)
                .format(date);

        String path = "";
        FileOutputStream fos = null;
        try {
            // A non-blank subDir is used as given, not relative to the files directory.
            if (subDir != null && subDir.trim().length() != 0) {;
            } else {
                // One folder per day under the files directory, named by the yyyyMMdd pattern.
                subDir = getFilesDir(cxt) + "/JiaXT/" + dateStr + "/";
            }
            File dir = new File(subDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Concatenating with "" turns a null fileName into a file literally named "null".
            path = new File(subDir, "" + fileName).getPath();

            fos = new FileOutputStream(new File(subDir, "" + fileName));
            fos.write(bitmapBytes);
        } catch (Exception e) {
            // Any failure, including one while closing, resets the result to empty so the caller
            // sees failure.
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
}
