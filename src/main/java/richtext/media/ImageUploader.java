/*
 * Uploads the local images of a rich-text editor with one HTTP request each and writes the
 * returned URL back into each view. A constructor either gathers the image views from the editor's
 * item layouts or takes a list directly. start counts the images whose path is non-null and does
 * not start with "http", then posts each one with its list index as the request id. The shared
 * counters decide when every upload has come back, so the callback's success fires once with the
 * whole list.
 */
package richtext.media;

import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.view.richtext.DataImageView;
import com.ixvivel.gangchang.view.richtext.RichTextEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.net.callback.HttpCallback;
import network.HttpManager;
import okhttp3.Call;
import okhttp3.Response;
import response.ResponseData;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;

public class ImageUploader {

    /**
     * Number of uploads that have returned a URL since the last start; compared with totalCount to
     * detect completion.
     */
    private int uploadedCount;

    public interface UploadCallback {
        void start();

        void success(List<DataImageView> views);

        void error(String message);
    }

    private String url;
    private String type;
    private List<DataImageView> images;
    /**
     * Number of images needing upload in the current run, fixed before any request is sent.
     */
    private int totalCount;

    public ImageUploader(RichTextEditor editor, String url, String type) {
        this.url = url;
        this.type = type;

        this.images = new ArrayList<>();
        // Each RelativeLayout child of the editor's layout is taken as an image item, and its
        // image view is collected in layout order.
        int editCount = editor.getAllLayout().getChildCount();
        for (int i = 0; i < editCount; i++) {
            View itemView = editor.getAllLayout().getChildAt(i);
            if (itemView instanceof RelativeLayout) {
                DataImageView item = itemView.findViewById(R.id.edit_imageView);
                images.add(item);
            }
        }
    }

    public ImageUploader(List<DataImageView> images, String url, String type) {
        this.url = url;
        this.type = type;
        this.images = images;
    }

    public void start(UploadCallback callback) {
        // A null or empty list counts as done: success is called at once with it, and start is
        // never called on the callback.
        if (images == null || images.size() == 0) {
            callback.success(images);
            return;
        }
        callback.start();
        totalCount = 0;
        uploadedCount = 0;
        // Counting finishes before any request is posted, so totalCount is final when the first
        // response compares against it. Example: paths starting with "http", then "/a.jpg" and
        // "/b.jpg", give totalCount 2.
        for (int i = 0; i < images.size(); i++) {
            String absolutePath = images.get(i).getAbsolutePath();
            if (absolutePath != null && !absolutePath.startsWith("http")) {
                totalCount++;
            }
        }

        if (totalCount > 0) {
            for (int i = 0; i < images.size(); i++) {
                String absolutePath = images.get(i).getAbsolutePath();
                if (absolutePath != null && !absolutePath.startsWith("http")) {
                    HttpParams params = new HttpParams();
                    params.put("file", new File(absolutePath));
                    params.put("type", type);
                    // The loop index is passed as the request id and comes back as id, which is
                    // how each response finds its view in images.
                    HttpManager.post(url, params, i, new HttpCallback() {
                        @Override
                        public void onSuccess(String data, int id) {
                            try {
                                ResponseData responseData = JSON.parseObject(data, ResponseData.class);
                                if (responseData == null) {
                                    callback.error("\u670d\u52a1\u5668\u9519\u8bef");
                                } else {
                                    if (responseData.getCode() != 200) {
                                        callback.error(responseData.getMsg());
                                    } else {
                                        JSONObject object = JSON.parseObject(responseData.getData());
                                        String imgURL = object.getString("img_url");
                                        // Replacing the local path with the server URL means a
                                        // later start treats this image as already uploaded and
                                        // skips it.
                                        images.get(id).setAbsolutePath(imgURL);
                                        uploadedCount++;
                                        // Success fires only after all totalCount uploads succeed;
                                        // each failing upload calls error instead, and in that run
                                        // uploadedCount never reaches totalCount.
                                        if (totalCount == uploadedCount) {
                                            callback.success(images);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                callback.error("\u56fe\u7247\u6570\u636e\u89e3\u6790\u5931\u8d25");
                            }
                        }

                        @Override
                        public void handleNetErr(Call request, Response response, Exception e, int id) {
                            callback.error("\u7f51\u7edc\u51fa\u9519");
                        }

                        @Override
                        public void onBefore(BaseRequest requestCall, int id) {

                        }

                        @Override
                        public boolean disableListener() {
                            return false;
                        }

                        @Override
                        public void upProgress(long currentBytes, long totalBytes, float progress, long networkSpeed, int id) {

                        }

                        @Override
                        public void onCacheSuccess(String data, Call request, int id) {
                        }

                        @Override
                        public void onCacheError(Call request, Exception e, int id) {

                        }

                        @Override
                        public void onAfter(String data, Exception e, int id) {

                        }
                    });
                }
            }
        } else {
            // Every path is null or starts with "http", so nothing is sent and success is reported
            // at once.
            callback.success(images);
        }
    }
}
