/*
 * Copies an image file into the public gallery. On Android Q and above, imageScanner adds a
 * MediaStore entry under the configured relative path and streams the bytes into it through the
 * content resolver. Below Q, it copies the file to a path on external storage with
 * FileIoUtils.copy and asks the media scanner to index it. The source file can be deleted after a
 * successful copy. getImageFileCache gives a scratch location below Q only.
 */
package app.media2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.image.ImageConfig;

public class MediaFileUtils {

    public static boolean copyFile(Context context, String srcPath, Uri dstUri) {
        // A null destination, such as a failed MediaStore insert, is reported as failure.
        if (dstUri == null) {
            return false;
        }
        boolean ret = false;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            outputStream = context.getContentResolver().openOutputStream(dstUri);
            if (outputStream == null) {
                return false;
            }
            File srcFile = new File(srcPath);
            // A missing source file returns false before any bytes are written to the destination.
            if (srcFile.exists()) {
                inputStream = new FileInputStream(srcFile);
            } else {
                return false;
            }
            // copyFileWithStream closes both streams itself; the finally block below closes them
            // again for the paths that returned or threw earlier.
            ret = copyFileWithStream(outputStream, inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 用以输出文件的数据流
     */
    public static boolean copyFileWithStream(OutputStream outputStream, InputStream inputStream) {
        // Each stream that is passed in is closed in the finally block whether the copy succeeds
        // or fails, unless either stream is null, in which case neither is closed.
        if (outputStream == null || inputStream == null) {
            return false;
        }
        try {
            byte[] buffer = new byte[1444];
            int byteRead;
            while ((byteRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, byteRead);
                // Flushes after every chunk, so data reaches the output as it is read rather than
                // at the end.
                outputStream.flush();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                outputStream.close();
                inputStream.close();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }

    public static File getImageFileCache(String fileName) {
        // From Q on this returns null, so callers must handle a missing file before using it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String folderPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "jky" + File.separator + "images";
            File jkyFolder = new File(folderPath);
            if (!jkyFolder.exists()) {
                // Creates the whole folder chain; only the folder is created here, not the file.
                jkyFolder.mkdirs();
            }
            File cacheFile = new File(jkyFolder + File.separator + fileName);
            return cacheFile;
        }
        return null;
    }

    public static boolean imageScanner(Context context, File imageFile, boolean deleteImageFileAfterCopy) {
        boolean copySuccess = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // An insert that fails yields null, which makes copyFile return false and skips the
            // delete below.
            final Uri contentUri = insertImageFileIntoMediaStore(context, imageFile.getName(), ImageConfig.getInstance().savePath);
            copySuccess = MediaFileUtils.copyFile(context, imageFile.getAbsolutePath(), contentUri);
        } else {
            try {
                // For example, savePath "Pictures/app" and file "a.jpg" give
                // external-root/Pictures/app/a.jpg. FileIoUtils.copy creates only the immediate
                // parent folder, so if a higher folder is missing, the copy throws and is reported
                // as failure.
                String mediaFilePath = Environment.getExternalStorageDirectory().toString() + File.separator + ImageConfig.getInstance().savePath + File.separator + imageFile.getName();
                //将图片保存至本地
                FileIoUtils.copy(imageFile.getAbsolutePath(), mediaFilePath);
                //通知相册刷新
                MediaScannerConnection.scanFile(context, new String[]{mediaFilePath}, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                copySuccess = false;
            }

        }
        //删除文件
        if (copySuccess) {
            if (deleteImageFileAfterCopy) {
                // The source is removed only after a copy that reported success; the result of
                // delete is ignored.
                imageFile.delete();
            }
        }
        return copySuccess;

    }

    public static Uri insertImageFileIntoMediaStore(Context context, String fileName, String savePath) {
        ContentResolver contentResolver = context.getContentResolver();
        final ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, fileName);
        // The MIME type is always image/jpeg, whatever the file's real format or extension.
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH places the entry under that folder in shared storage.
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, savePath);
        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }
}
