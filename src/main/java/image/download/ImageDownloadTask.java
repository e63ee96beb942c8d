/*
 * Describes one image download and where its file goes: a Downloader receives the task, and the
 * task reports through onSuccess with the path, onError, or onProgress. The save location is built
 * lazily, and the defaults are kept in the fields so later calls give the same path.
 */
package image.download;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

import app.image.ImageConfig;

public abstract class ImageDownloadTask {

    public String parentPath;
    public String fileName;

    public ImageDownloadTask() {
    }

    public ImageDownloadTask(String fileName) {
        this.fileName = fileName;
    }
    public ImageDownloadTask(String parentPath, String fileName) {
        this.parentPath = parentPath;
        this.fileName = fileName;
    }

    public interface Downloader {

        void download(ImageDownloadTask task);
    }

    public abstract void onSuccess(String filePath);

    public void onProgress(int progress) {
    }

    public abstract void onError();

    public String getFileName() {
        // A missing name becomes a random UUID plus .jpg, stored so that later calls agree.
        if (TextUtils.isEmpty(this.fileName)) {
            fileName = UUID.randomUUID().toString() + ".jpg";
        }
        return fileName;
    }

    public String getFilePath() {
        // For example parentPath /a/b and fileName x.jpg give /a/b/x.jpg.
        return getParentPath() + File.separator + getFileName();
    }

    public String getParentPath() {
        // Fallback order: the set parentPath, then ImageConfig's savePath, then the pictures
        // directory name with a jky subfolder.
        if (TextUtils.isEmpty(parentPath)) {
            parentPath = ImageConfig.getInstance().savePath;
            if (TextUtils.isEmpty(parentPath)) {
                parentPath = Environment.DIRECTORY_PICTURES + File.separator + "jky";
            }
        }
        return parentPath;
    }
}
