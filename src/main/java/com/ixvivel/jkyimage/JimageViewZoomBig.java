/*
 * A BigImageView subclass that shows an image from a network URL or a local path and can save the
 * image it is showing. display turns the string into a Uri for showImage. download copies the file
 * from getCurrentImageFile into shared storage and reports the result through the task's
 * callbacks.
 */
package com.ixvivel.jkyimage;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.piasy.biv.view.BigImageView;

import com.facebook.common.util.UriUtil;

import image.download.ImageDownloadTask;

import app.media2.FileIoUtils;
import app.media2.MediaFileUtils;

import java.io.File;
import java.io.IOException;

public class JimageViewZoomBig extends BigImageView implements ImageDownloadTask.Downloader {

    public JimageViewZoomBig(Context context) {
        this(context, null);
    }

    public JimageViewZoomBig(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JimageViewZoomBig(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void display(String url) {
        // Empty or null input calls nothing and leaves the current image as it is. A network Uri
        // or an existing regular file is shown directly, the file as a file-scheme Uri; any other
        // string is still parsed and passed to showImage.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (UriUtil.isNetworkUri(uri)) {
                showImage(uri);
            } else {
                File file = new File(url);
                if (file.exists() && file.isFile()) {
                    Uri fileuri = new Uri.Builder().scheme("file").path(url).build();
                    showImage(fileuri);
                } else {
                    // 找不到本地图片
                    showImage(uri);
                }
            }
        }
    }

    @Override
    public void download(final ImageDownloadTask task) {
        Context context = getContext();
        if (task == null || context == null) {
            return;
        }
        // The source is whatever getCurrentImageFile returns; null goes straight to onError.
        File file = getCurrentImageFile();
        if (file == null) {
            task.onError();
            return;
        }
        // The file must exist, be a regular file and be readable; otherwise onError fires without
        // a copy attempt.
        if (file.exists() && file.isFile() && file.canRead()) {
            boolean result = false;
            String outputFile = task.getFilePath();
            // On Q and later the image is copied into a MediaStore entry. Otherwise it goes under
            // the external storage root, is reported with an absolute path and is passed to the
            // media scanner.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri uri = MediaFileUtils.insertImageFileIntoMediaStore(context, task.getFileName(), task.getParentPath());
                result = MediaFileUtils.copyFile(context, file.getAbsolutePath(), uri);
            } else {
                try {
                    String sdcardpath = Environment.getExternalStorageDirectory().toString();
                    outputFile = sdcardpath + File.separator + outputFile;
                    FileIoUtils.copy(file.getAbsolutePath(), outputFile);
                    result = true;

                    // 最后通知图库更新
                    MediaScannerConnection.scanFile(getContext(), new String[]{outputFile}, null, null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (result) {
                // 成功
                task.onSuccess(outputFile);
            } else {
                // 失败
                task.onError();
            }
        } else {
            task.onError();
        }
    }
}
