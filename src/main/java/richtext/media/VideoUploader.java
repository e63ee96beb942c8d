/*
 * Uploads the pending videos of a list of views in two phases and stores each resulting video id
 * on its view. start posts one request per video whose path is set and whose imageId is empty,
 * using the list index as the request id. onSuccess keeps each returned auth and address under
 * that index and queues the file with the index as its category id. Once every auth reply is in,
 * the VOD upload client runs the queue, and its callbacks map each file back through the category
 * id to give it its auth, record its video id and report progress. A token expiry triggers a
 * refresh request whose reply resumes the client.
 */
package richtext.media;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.view.richtext.DataImageView;

import app.media.VideoUpload;
import app.util.EmptyChecks;
import app.util.LogUtils;
import app.net.callback.HttpCallback;
import network.HttpManager;
import response.ResponseData;
import okhttp3.Call;
import okhttp3.Response;
import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.util.List;

public class VideoUploader implements HttpCallback {

    private final List<DataImageView> images;
    /**
     * Auth and address data returned per video, keyed by its index in images, which is also the
     * category id each queued file carries.
     */
    private final SparseArray<VideoUpload> uploadInfos;
    private final String title;
    private VODUploadClient uploader;
    /**
     * File the client most recently began uploading; the token-expiry callback does not name a
     * file, so this is how it knows which video to refresh.
     */
    private UploadFileInfo currentInfo;
    private int totalCount;
    /**
     * Number of files the client has finished; also passed as the id to progress and error, so it
     * acts as the ordinal of the file in flight.
     */
    private int successCount;
    /**
     * Counts auth replies received, not finished uploads; the client starts when it reaches
     * totalCount.
     */
    private int uploadedCount;
    private VideoUploadListener listener;

    public interface VideoUploadListener {
        void start();

        void success(List<DataImageView> views);

        void error(int id, String message);

        void progress(int id, int progress);
    }

    public void setListener(VideoUploadListener listener) {
        this.listener = listener;
    }

    public VideoUploader(Context context, List<DataImageView> images, String title) {
        this.images = images;
        this.title = title;
        uploadInfos = new SparseArray<>();
        initUploader(context);
    }

    private void initUploader(Context context) {
        uploader = new VODUploadClientImpl(context.getApplicationContext());
        VODUploadCallback callback = new VODUploadCallback() {

            @Override
            public void onUploadSucceed(UploadFileInfo uploadFileInfo) {
                LogUtils.d("onsucceed ------------------" + uploadFileInfo.getFilePath()
                        + "---cover=" + uploadFileInfo.getVodInfo().getCoverUrl());
                if (uploadFileInfo.getVodInfo() != null) {
                    // The category id set in onSuccess is the list index, so it selects both the
                    // stored auth data and the view to update.
                    int key = uploadFileInfo.getVodInfo().getCateId();
                    VideoUpload uploadInfo = uploadInfos.get(key);
                    if (uploadInfo != null) {
                        DataImageView image = images.get(key);
                        // Storing the video id in imageId makes a later start treat this view as
                        // done.
                        image.setImageId(uploadInfo.getVideoId());
                    }
                }
                successCount++;
                if (totalCount == successCount && listener != null) {
                    listener.success(images);
                }
            }

            @Override
            public void onUploadFailed(UploadFileInfo uploadFileInfo, String code, String message) {
                LogUtils.e("onfailed ------------------ " + uploadFileInfo.getFilePath() + " " + code + " " + message);
                if (listener != null) {
                    listener.error(successCount, message);
                }
                uploader.clearFiles();
            }

            @Override
            public void onUploadProgress(UploadFileInfo uploadFileInfo, long uploadedSize, long totalSize) {
                LogUtils.d("onProgress ------------------ " + uploadFileInfo.getFilePath() + " " + uploadedSize + " " + totalSize
                        + " " + Thread.currentThread().getName());
                if (listener != null) {
                    // Percentage of the current file: 512 of 2048 bytes gives 0.25 * 100 = 25.
                    listener.progress(successCount, (int) (uploadedSize * 1.0f / totalSize * 100));
                }
            }

            /**
             * 文件开始上传时记录当前文件，并设置上传凭证和地址
             */
            @Override
            public void onUploadStarted(UploadFileInfo uploadFileInfo) {
                currentInfo = uploadFileInfo;
                LogUtils.e("onUploadStarted ------------- " + uploadFileInfo.getFilePath());
                if (uploadFileInfo.getVodInfo() != null) {
                    int key = uploadFileInfo.getVodInfo().getCateId();
                    VideoUpload uploadInfo = uploadInfos.get(key);
                    if (uploadInfo != null) {
                        LogUtils.e(key + " : " + uploadInfo.getUploadAddress());
                        // Each file receives the auth and address fetched for its own index just
                        // as it starts, not when it is queued.
                        uploader.setUploadAuthAndAddress(uploadFileInfo, uploadInfo.getUploadAuth(),
                                uploadInfo.getUploadAddress());
                    }
                }
            }

            @Override
            public void onUploadTokenExpired() {
                LogUtils.d("onExpired ------------- ");
                if (currentInfo.getVodInfo() != null) {
                    int key = currentInfo.getVodInfo().getCateId();
                    VideoUpload uploadInfo = uploadInfos.get(key);
                    if (uploadInfo != null) {
                        refreshUpload(uploadInfo.getVideoId());
                    }
                }
            }

            @Override
            public void onUploadRetry(String code, String message) {
                LogUtils.e("onUploadRetry ------------- ");
            }

            @Override
            public void onUploadRetryResume() {
                LogUtils.e("onUploadRetryResume ------------- ");
            }
        };
        uploader.init(callback);
    }

    /**
     * Requests fresh upload auth for a video; the request id images.size() lies past every list
     * index, which is how onSuccess recognises the reply.
     */
    private void refreshUpload(String videoId) {
        HttpParams params = new HttpParams();
        params.put("videoid", videoId);
        HttpManager.post("https://api.example/api/na/v1.0/common/uploadav_vod/refresh_upload_av", params, images.size(), this);
    }

    @Override
    public void onSuccess(String data, int id) {
        try {
            ResponseData responseData = JSON.parseObject(data, ResponseData.class);
            if (responseData == null) {
                // A reply that does not parse to a body is reported with id -1, since no video can
                // be tied to it.
                listener.error(-1, "\u670d\u52a1\u5668\u9519\u8bef");
            } else {
                if (responseData.getCode() != 200) {
                    listener.error(id, responseData.getMsg());
                } else {
                    // Refresh reply: the new auth resumes the paused upload instead of queueing
                    // another file.
                    if (id == images.size()) {
                        VideoUpload uploadInfo = JSON.parseObject(responseData.getData(), VideoUpload.class);
                        uploader.resumeWithAuth(uploadInfo.getUploadAuth());
                    } else {
                        VideoUpload uploadInfo = JSON.parseObject(responseData.getData(), VideoUpload.class);
                        uploadInfos.put(id, uploadInfo);
                        VodInfo options = new VodInfo();
                        options.setTitle(title);
                        options.setCateId(id);
                        uploader.addFile(images.get(id).getAbsolutePath(), options);
                        uploadedCount++;
                        if (totalCount == uploadedCount) {
                            // The client starts only after all auth replies arrive, so every
                            // queued file already has its entry in uploadInfos when
                            // onUploadStarted looks it up.
                            uploader.start();
                        }
                    }
                }
            }
        } catch (Exception e) {
            listener.error(id, "\u6570\u636e\u89e3\u6790\u5931\u8d25");
        }
    }

    /**
     * setListener must be called before start, since start and the HTTP callbacks call the
     * listener without a null check. When EmptyChecks reports the list empty, success is called at
     * once.
     */
    public void start() {
        if (EmptyChecks.isEmptyList(images)) {
            listener.success(images);
            return;
        }
        listener.start();
        totalCount = 0;
        uploadedCount = 0;
        successCount = 0;
        // A video counts as pending when its imageId is empty and it has a local path.
        for (int i = 0; i < images.size(); i++) {
            String id = images.get(i).getImageId();
            if (EmptyChecks.noEmpty(images.get(i).getAbsolutePath()) && TextUtils.isEmpty(id)) {
                totalCount++;
            }
        }

        if (totalCount > 0) {
            for (int i = 0; i < images.size(); i++) {
                String absolutePath = images.get(i).getAbsolutePath();
                String id = images.get(i).getImageId();
                if (EmptyChecks.noEmpty(absolutePath) && TextUtils.isEmpty(id)) {
                    HttpParams params = new HttpParams();
                    params.put("title", title);
                    params.put("filename", getFileName(absolutePath));
                    params.put("type", "video");
                    // Each pending video gets its own auth request, with the list index as the
                    // request id so onSuccess can queue the right file.
                    HttpManager.post("https://api.example/api/na/v1.0/common/uploadav_vod", params, i, this);
                }
            }
        } else {
            listener.success(images);
        }
    }

    /**
     * Returns the part after the last '/', such as "v.mp4" for "/sdcard/v.mp4"; a path without '/'
     * comes back whole because lastIndexOf gives -1.
     */
    private String getFileName(String path) {
        int index = path.lastIndexOf('/');
        String name = path.substring(index + 1);
        return name;
    }

    @Override
    public boolean disableListener() {
        return false;
    }

    @Override
    public void upProgress(long currentBytes, long totalBytes, float progress, long networkSpeed, int id) {

    }

    @Override
    public void handleNetErr(Call request, Response response, Exception e, int id) {
        // Network failures are reported with the request id, which is a list index, or
        // images.size() for a refresh.
        listener.error(id, "\u7f51\u7edc\u51fa\u9519");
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

    @Override
    public void onBefore(BaseRequest requestCall, int id) {

    }
}
