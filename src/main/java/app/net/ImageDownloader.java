/*
 * Downloads images over HTTP into the share cache directory and hands their local paths to
 * callbacks: either one web icon, shrunk and rewritten as PNG, or a list of images fetched one
 * after another. The public entry points store the job's context, callbacks and URLs in fields of
 * the shared instance. downloadFile runs on a new thread per file and posts a success or error
 * message to handler, which does the follow-up work on the handler's thread. For a list, each
 * success message starts the next index, so files download in sequence. Cached files that decode
 * as images are reused without a request.
 */
package app.net;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.share.ShareConfig;
import app.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared downloader that keeps the state of one job in its fields. Each downloadImage or
 * downloadWebIcon call overwrites callbacks, cacheDir and paths. Each download carries its own
 * mode (icon or list) in its messages.
 */
public class ImageDownloader {
    /**
     * handleMessage switches on the literals 0 and -1, so MSG_SUCCESS and MSG_ERROR have to keep
     * these values.
     */
    public final int MSG_SUCCESS = 0;
    public final int MSG_ERROR = -1;
    public final int MODE_ICON = 1;
    public final int MODE_LIST = 2;
    public static ImageDownloader instance;
    public Context context;
    public String cacheDir;
    public IconCallback iconCallback;
    public ImageListListener listCallback;
    /**
     * Paths finished in the current list job, in index order; its size is also the index of the
     * next URL to fetch.
     */
    public ArrayList<String> downloadedPaths = new ArrayList<>();
    public String targetPath;
    public String webIconUrl;
    public List<String> imageUrls;
    /**
     * Built with no Looper argument, so messages are handled on the looper of the thread that
     * first creates the instance; getInstance has to be called first on a thread with a Looper,
     * such as the main thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // arg1 is the mode of the job that fetched the file, which a later call may
                    // have changed in the meantime.
                    if (msg.arg1 == MODE_ICON) {
                        try {
                            // If the downloaded file does not decode, decodeFile returns null and
                            // compressImage substitutes the app icon, which is then written over
                            // the downloaded file.
                            Bitmap newBm = compressImage(context, BitmapFactory.decodeFile((String) msg.obj), 32);
                            // Rewrites the file in place as PNG, so the cached icon later passes
                            // isValidImage and is reused.
                            FileOutputStream fos = new FileOutputStream(new File((String) msg.obj));
                            try {
                                newBm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.flush();
                            } finally {
                                fos.close();
                            }
                            iconCallback.finish((String) msg.obj);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            iconCallback.error();
                            return;
                        }
                    } else if (msg.arg1 == MODE_LIST) {
                        downloadedPaths.add((String) msg.obj);
                        // Asks the media scanner to index the new file so gallery apps can see it.
                        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + ((String) msg.obj))));
                        if (listCallback != null) {
                            listCallback.onDownload(downloadedPaths.size());
                        }
                        // Example with three URLs: after the first file the size is 1, so index 1
                        // is fetched next; after the third the size equals 3 and finish is called
                        // instead.
                        if (downloadedPaths.size() == imageUrls.size()) {
                            if (listCallback != null) {
                                listCallback.finish(downloadedPaths);
                                return;
                            }
                            return;
                        }
                        downloadListItem(downloadedPaths.size());
                        return;
                    } else {
                        return;
                    }
                case -1:
                    // A failed download deletes any partial file so it is not taken for a cached
                    // image later. A list error ends the job, because no further index is
                    // requested.
                    if (msg.arg1 == MODE_ICON) {
                        File file = new File((String) msg.obj);
                        if (file.exists()) {
                            file.delete();
                        }
                        if (iconCallback != null) {
                            iconCallback.error();
                            return;
                        }
                        return;
                    } else if (msg.arg1 == MODE_LIST) {
                        File file2 = new File((String) msg.obj);
                        if (file2.exists()) {
                            file2.delete();
                        }
                        if (listCallback != null) {
                            listCallback.onError();
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    };

    /**
     * Runs on a worker thread and reports back through handler with the path as msg.obj and the
     * job's mode as msg.arg1. It allows 30 s to connect and 3 min per read.
     */
    private void downloadFile(final String urlStr, final String path, final int jobMode) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(180000);
            conn.setRequestMethod("GET");
            // Copies the body in 1 KB chunks into path, creating or truncating the file.
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                File file = new File(path);
                fos = new FileOutputStream(file);
                byte[] bs = new byte[1024];
                while (true) {
                    int temp = is.read(bs);
                    if (temp == -1) {
                        break;
                    }
                    fos.write(bs, 0, temp);
                }
                fos.flush();
                // Posted with a 100 ms delay, before the streams are closed after the catch blocks
                // below.
                Message msg = new Message();
                msg.what = MSG_SUCCESS;
                msg.obj = path;
                msg.arg1 = jobMode;
                handler.sendMessageDelayed(msg, 100);
            } else {
                LogUtils.e("dow err " + conn.getResponseCode());
                Message msg2 = new Message();
                msg2.what = MSG_ERROR;
                msg2.obj = path;
                msg2.arg1 = jobMode;
                handler.sendMessage(msg2);
            }
        } catch (Exception e2) {
            Message msg4 = new Message();
            msg4.what = MSG_ERROR;
            msg4.obj = path;
            msg4.arg1 = jobMode;
            handler.sendMessage(msg4);
            e2.printStackTrace();
        } catch (Throwable th) {
            // Closes the streams and rethrows; an error message is sent here only if closing
            // fails.
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e4) {
                Message msg6 = new Message();
                msg6.what = MSG_ERROR;
                msg6.obj = path;
                msg6.arg1 = jobMode;
                handler.sendMessage(msg6);
                e4.printStackTrace();
            }
            throw th;
        }
        // Reached after success, a non-200 status or a caught Exception; a failure to close posts
        // a further error message.
        try {
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        } catch (Exception e) {
            Message msg3 = new Message();
            msg3.what = MSG_ERROR;
            msg3.obj = path;
            msg3.arg1 = jobMode;
            handler.sendMessage(msg3);
            e.printStackTrace();
        }
    }

    private void startWebIconDownload() {
        // Cache name is "icon" plus fileName, so each URL has its own file.
        targetPath = cacheDir + iconFileName(webIconUrl);
        if (isValidImage(targetPath)) {
            iconCallback.finish(targetPath);
        } else if (this.webIconUrl.contains("http://") || this.webIconUrl.contains("https://")) {
            // Copied into finals so the worker uses this job's URL and path even if a later call
            // overwrites the fields.
            final String url = webIconUrl;
            final String path = targetPath;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(url, path, MODE_ICON);
                }
            }).start();
        } else {
            ToastUtil.showToastShort(context, "图片链接格式错误");
            iconCallback.error();
        }
    }

    /**
     * An index at or past the end does nothing, which ends the recursion below. A cached valid
     * file is counted at once and the next index is tried in the same call stack, so a fully
     * cached list finishes synchronously without a thread. A missing file starts one download, and
     * its handler message continues the chain. A URL without an http or https scheme shows a toast
     * and calls onError, ending the job.
     */
    private void downloadListItem(final int index) {
        if (index < imageUrls.size()) {
            final String path = cacheDir + fileName(imageUrls.get(index));
            if (isValidImage(path)) {
                downloadedPaths.add(path);
                if (listCallback != null) {
                    listCallback.onDownload(downloadedPaths.size());
                }
                // When the last item is cached, finish fires here; the recursive call after it
                // sees index equal to the size and returns.
                if (downloadedPaths.size() == imageUrls.size()) {
                    if (listCallback != null) {
                        listCallback.finish(downloadedPaths);
                    }
                }
                downloadListItem(index + 1);
            } else if (imageUrls.get(index).contains("http://") || imageUrls.get(index).contains("https://")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downloadFile(imageUrls.get(index), path, MODE_LIST);
                    }
                }).start();
            } else {
                ToastUtil.showToastShort(context, "图片链接格式错误");
                if (listCallback != null) {
                    listCallback.onError();
                }
            }
        }
    }

    /**
     * Shrinks toward needKB of JPEG at quality 85. A null image yields the app icon, returned
     * without scaling. An image already under the target is not enlarged by the first step.
     */
    public static Bitmap compressImage(Context context, Bitmap image, int needKB) {
        if (image == null) {
            return BitmapFactory.decodeResource(context.getResources(), ShareConfig.getInstance(context).getAppIcon());
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        int needBytes = needKB * 1024;
        // Scales each side by the square root of the size ratio, since JPEG size grows roughly
        // with pixel area: a 128 KB encoding with needKB 32 gives sqrt(0.25) = 0.5, halving width
        // and height.
        float srcScale = Math.min(1f, (float) Math.sqrt((float) needBytes / baos.toByteArray().length));
        Matrix m = new Matrix();
        m.setScale(srcScale, srcScale);
        Bitmap newImage = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
        baos.reset();
        newImage.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        // Each further pass shrinks each side by 10%, about 19% less area, until the quality-85
        // JPEG fits in needBytes.
        while (baos.toByteArray().length > needBytes) {
            m.setScale(0.9f, 0.9f);
            newImage = Bitmap.createBitmap(newImage, 0, 0, newImage.getWidth(), newImage.getHeight(), m, true);
            baos.reset();
            newImage.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        }
        return newImage;
    }

    /**
     * Writes the app icon, shrunk through compressImage toward 32 KB, as PNG under a name built
     * from the app name, and reports through iconCallback synchronously. The file is rewritten on
     * every call rather than reused from the cache.
     */
    private void downloadDefaultIcon() {
        this.targetPath = this.cacheDir + "icon" + ShareConfig.getInstance(this.context).getAppName() + ".png";
        Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), ShareConfig.getInstance(this.context).getAppIcon());
        File file = new File(this.targetPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e2) {
                e2.printStackTrace();
                this.iconCallback.error();
                return;
            }
        }
        try {
            Bitmap newBm = compressImage(this.context, bitmap, 32);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                newBm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            this.iconCallback.finish(this.targetPath);
        } catch (Exception e3) {
            e3.printStackTrace();
            this.iconCallback.error();
        }
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixels are allocated. A file whose
     * dimensions come back as -1 is deleted so the next request downloads it again; any exception
     * counts as invalid.
     */
    private boolean isValidImage(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                file.delete();
                LogUtils.e("图片损坏");
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The whole URL's hash, then everything after the last '/', including any query string, so
     * the same file name in two folders gets two files. A URL with no '/' is kept whole.
     */
    private String fileName(String url) {
        return Integer.toHexString(url.hashCode()) + url.substring(url.lastIndexOf("/") + 1);
    }

    private String iconFileName(String url) {
        return "icon" + fileName(url);
    }

    /**
     * Lazily creates the shared instance with double-checked locking; because handler is built
     * with it, the first call decides which thread handles download results.
     */
    public static ImageDownloader getInstance() {
        if (instance == null) {
            synchronized (ImageDownloader.class) {
                if (instance == null) {
                    instance = new ImageDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a list job, replacing any earlier listener and list. A null or empty list shows a
     * toast and calls onError without downloading.
     */
    public void downloadImage(Context context, List<String> imageUrls2, ImageListListener listener) {
        this.listCallback = listener;
        this.context = context;
        this.cacheDir = ShareConfig.getInstance(context).getShareCachePath();
        File fcd = new File(this.cacheDir);
        if (!fcd.exists()) {
            fcd.mkdirs();
        }
        // Cleared so counts start from zero; a list handed to an earlier finish is this same
        // object and is emptied too.
        this.downloadedPaths.clear();
        this.imageUrls = imageUrls2;
        File cf = new File(this.cacheDir);
        if (!cf.exists()) {
            cf.mkdirs();
        }
        if (imageUrls2 == null || imageUrls2.size() <= 0) {
            ToastUtil.showToastLong(context, "图片下载失败");
            if (listener != null) {
                listener.onError();
                return;
            }
            return;
        }
        downloadListItem(0);
    }

    /**
     * Starts an icon job; a null or empty URL writes the app's default icon instead of
     * downloading.
     */
    public void downloadWebIcon(Context context2, String url, IconCallback iconCallback2) {
        this.context = context2;
        this.iconCallback = iconCallback2;
        this.webIconUrl = url;
        this.cacheDir = ShareConfig.getInstance(context2).getShareCachePath();
        File f = new File(this.cacheDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        if (TextUtils.isEmpty(this.webIconUrl)) {
            downloadDefaultIcon();
        } else {
            startWebIconDownload();
        }
    }

    public interface IconCallback {
        void error();

        /**
         * Receives the local path of the PNG icon.
         */
        void finish(String str);
    }

    public interface ImageListListener {
        void finish(ArrayList<String> arrayList);

        /**
         * Receives the number of list items ready so far, cached ones included.
         */
        void onDownload(int i);

        void onError();
    }
}
