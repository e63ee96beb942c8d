/*
 * Publishes a science-education video entry, either saving edits to an existing entry or uploading
 * a new local video to the VOD service first. In create mode, submitContent asks the server for
 * upload credentials (request 1), hands the file to the VOD uploader, and once the upload succeeds
 * saves the entry (request 0) with the video id. Uploader callbacks post to UploadHandler, which
 * does the UI work and then saves. Request 2 renews expired upload credentials mid-upload, and
 * request 3 fetches the play URL and cover when an existing entry is opened.
 */
package com.ixvivel.gangchang.ui.workbench.science;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.workbench.science.ScienceBean;
import com.ixvivel.jkyimage.JImageView;

import java.io.File;
import java.lang.ref.WeakReference;

import app.dialog.UploadProgressDialog;
import app.helper.DialogUtil;
import com.lzy.okgo.model.HttpParams;
import app.media.VideoUpload;
import app.navigation.Navigator;
import network.HttpManager;
import response.ResponseData;
import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import app.util.EmptyChecks;
import app.util.LogUtils;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

public class SciencePublishVideoActivity extends SciencePublishBaseActivity {
    private VODUploadClient uploader;
    /**
     * Latest credentials from request 1 or request 2; onUploadStarted reads its auth and address,
     * so it must be set before uploader.start() runs.
     */
    private VideoUpload uploadInfo;

    private JImageView coverImage;
    private EditText contentEdit;

    private UploadProgressDialog progressDialog;
    private ProgressBar progressBar;
    /**
     * Null until the first create-mode submit; while it is null and editBean exists, submitContent
     * takes the save-only path.
     */
    private String fileName;
    private String content;
    /**
     * Created in initData; every uploader callback posts to it, so it must exist before an upload
     * starts.
     */
    private UploadHandler uploadHandler;

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a closed screen alive; messages
     * arriving after the activity is gone or finishing are dropped.
     */
    private static final class UploadHandler extends Handler {
        private final WeakReference<SciencePublishVideoActivity> activityRef;

        UploadHandler(SciencePublishVideoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SciencePublishVideoActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;
            // 0 means upload succeeded and the entry is saved next; 1 means it failed and the form
            // is re-enabled; 2 carries progress with max in arg1 and current in arg2.
            switch (msg.what) {
                case 0:
                    activity.saveScience();
                    activity.progressBar.setVisibility(View.GONE);
                    activity.dismissProgressDialog();
                    break;
                case 1:
                    activity.submitView.setEnabled(true);
                    activity.progressBar.setVisibility(View.GONE);
                    activity.dismissProgressDialog();
                    activity.dismissLoading();
                    break;
                case 2:
                    activity.progressBar.setMax(msg.arg1);
                    activity.progressBar.setProgress(msg.arg2);
                    if (activity.progressDialog != null) {
                        activity.progressDialog.setProgress(msg.arg1, msg.arg2);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // =====================================================
    // 上传器初始化
    // =====================================================
    private void initUploader() {
        // The application context is used so the uploader does not hold this activity.
        uploader = new VODUploadClientImpl(getApplicationContext());
        VODUploadCallback callback = new VODUploadCallback() {
            @Override
            public void onUploadSucceed(UploadFileInfo uploadFile) {
                LogUtils.d("onsucceed ------------------" + uploadFile.getFilePath()
                        + "---cover=" + uploadFile.getVodInfo().getCoverUrl());
                uploadHandler.sendEmptyMessage(0);
            }

            @Override
            public void onUploadFailed(UploadFileInfo uploadFile, String code, String message) {
                LogUtils.e("onfailed ------------------ " + uploadFile.getFilePath() + " " + code + " " + message);
                uploadHandler.sendEmptyMessage(1);
            }

            @Override
            public void onUploadProgress(UploadFileInfo uploadFile, long current, long total) {
                LogUtils.d("onProgress ------------------ " + uploadFile.getFilePath() + " " + current + " " + total);
                // Message args are ints, so both values are divided by 1024 together until the
                // total fits; e.g. total 3,000,000,000 and current 1,500,000,000 become 2,929,687
                // and 1,464,843, which keeps the ratio.
                long max = total;
                long progress = current;
                while (max > Integer.MAX_VALUE) {
                    max = max / 1024;
                    progress = progress / 1024;
                }
                Message msg = uploadHandler.obtainMessage(2);
                msg.arg1 = (int) max;
                msg.arg2 = (int) progress;
                uploadHandler.sendMessage(msg);
            }

            @Override
            public void onUploadTokenExpired() {
                LogUtils.d("onExpired ------------- ");
                // Fetches new credentials as request 2; handleJson then resumes the paused upload
                // with them.
                refreshUploadAuth();
            }

            @Override
            public void onUploadRetry(String code, String message) {
                LogUtils.e("onUploadRetry ------------- ");
            }

            @Override
            public void onUploadRetryResume() {
                LogUtils.e("onUploadRetryResume ------------- ");
            }

            @Override
            public void onUploadStarted(UploadFileInfo uploadFile) {
                LogUtils.e("onUploadStarted ------------- " + uploadFile.getFilePath());
                // The credentials from request 1, or from the latest refresh, are attached to the
                // file as it starts.
                uploader.setUploadAuthAndAddress(uploadFile, uploadInfo.getUploadAuth(), uploadInfo.getUploadAddress());
            }
        };
        uploader.init(callback);
    }

    // =====================================================
    // 获取云端视频的播放信息
    // =====================================================
    private void requestPlayInfo() {
        HttpParams params = new HttpParams();
        params.put("videoid", editBean.getVideoid());
        HttpManager.post("https://api.clinic.example/api/na/v1.0/common/uploadav_vod/playinfo", params, 3, this);
    }

    // =====================================================
    // 刷新上传凭证
    // =====================================================
    private void refreshUploadAuth() {
        HttpParams params = new HttpParams();
        params.put("videoid", editBean.getVideoid());
        HttpManager.post("https://api.clinic.example/api/na/v1.0/common/uploadav_vod/refresh_upload_av", params, 2, this);
    }

    // =====================================================
    // 保存
    // =====================================================
    private void saveScience() {
        // Returns early when tryStartLoading(0) refuses, so the handler's UI cleanup still runs
        // but no second save is sent.
        if (!tryStartLoading(0))
            return;
        HttpParams params = new HttpParams();
        // The id is sent only for an entry that already exists, so a new upload is saved as a new
        // entry.
        if (EmptyChecks.noEmpty(editBean.getId()))
            params.put("id", editBean.getId());
        // 有 videoid 时直接用 videoid 保存
        if (EmptyChecks.noEmpty(editBean.getVideoid())) {
            params.put("videoid", editBean.getVideoid());
        } else {
            // 没有 videoid 时按 bucket 和 url 保存
            params.put("bucket", editBean.getBucket());
            params.put("url", editBean.getUrl());
        }
        params.put("title", title);
        params.put("content", content);
        params.put("range", range);
        params.put("course_type", courseType);
        params.put("type", "video");
        HttpManager.post("https://api.clinic.example/api/na/v1.0/workbench/science/manage/save", params, 0, this);
    }

    // =====================================================
    // 视频上传
    // =====================================================
    private void uploadVideo() {
        if (!tryStartRequest(1, false, "正在上传视频，请勿重复操作"))
            return;
        // One dialog is created lazily and reused across upload attempts.
        if (progressDialog == null) {
            progressDialog = new UploadProgressDialog(this);
        }
        progressDialog.show();
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        HttpParams params = new HttpParams();
        params.put("title", title);
        params.put("filename", fileName);
        params.put("type", "video");
        // The response, request 1, carries the video id and upload credentials that handleJson
        // passes to the uploader.
        HttpManager.post("https://api.clinic.example/api/na/v1.0/common/uploadav_vod", params, 1, this);
    }

    // =====================================================
    // 网络请求回调
    // =====================================================
    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        // A failed play-info fetch is not tied to the submit button, so it leaves the form state
        // untouched.
        if (requestType == 3) {
            return;
        }
        submitView.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        dismissProgressDialog();
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 0) {
            publishSuccess = true;
            Navigator.toSciencePublishSuccess(this, range);
        } else if (requestType == 1) {
            uploadInfo = JSON.parseObject(json, VideoUpload.class);
            // Storing the id here makes saveScience send videoid instead of bucket and url after
            // the upload.
            editBean.setVideoid(uploadInfo.getVideoId());
            VodInfo options = new VodInfo();
            options.setTitle(editBean.getTitle());
            options.setDesc(editBean.getContent());
            options.setCateId(1);
            // The local file at mediaPath goes to the VOD service; success or failure comes back
            // through the uploader callback as handler message 0 or 1.
            uploader.addFile(mediaPath, options);
            uploader.start();
        } else if (requestType == 2) {
            uploadInfo = JSON.parseObject(json, VideoUpload.class);
            // Resumes the upload that stopped on token expiry, using the refreshed auth.
            uploader.resumeWithAuth(uploadInfo.getUploadAuth());
        } else if (requestType == 3) {
            JSONObject info = JSON.parseObject(json);
            String url = info.getString("playurl");
            String cover = info.getString("coverurl");
            // Guards against the response arriving with no entry loaded; the fetched cover
            // replaces the one shown from stored data.
            if (editBean != null) {
                editBean.setUrl(url);
                editBean.setCover_img(cover);
                coverImage.display(cover);
            }
        }
    }

    // =====================================================
    // 初始化
    // =====================================================
    @Override
    protected void initData() {
        super.initData();
        // Bound to the looper of the thread running initData, so upload callbacks do their UI work
        // there.
        uploadHandler = new UploadHandler(this);
    }

    @Override
    protected void onDestroy() {
        // Stops any upload still running so its callbacks end with the screen.
        if (uploader != null) {
            uploader.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();
        titleView.setTitle("科普视频");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_science_publish_base;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleEdit.setHint("请输入标题便于用户观看(不少于5个字)");

        LinearLayout layout = (LinearLayout) find(R.id.act_science_publish_base_root);
        View view = View.inflate(this, R.layout.act_science_publish_video, null);
        // Index 1 puts the video section second in the base layout; the finds below run after this
        // so they can reach views from the inflated section.
        layout.addView(view, 1);
        progressBar = (ProgressBar) find(R.id.act_science_publish_video_second_pb);
        coverImage = (JImageView) find(R.id.act_science_publish_cover);
        contentEdit = (EditText) find(R.id.act_science_publish_content);

        click(coverImage);

        if (editBean != null) {
            // 编辑模式
            contentEdit.setText(editBean.getContent());
            if (EmptyChecks.noEmpty(editBean.getCover_img())) {
                coverImage.display(editBean.getCover_img());
            }
            // Edit mode first shows the stored cover, then refreshes the URL and cover from the
            // server.
            requestPlayInfo();
        } else {
            // 新建模式：展示本地视频封面
            coverImage.displayFile(mediaPath);
        }

        // The uploader is set up in both modes, because an entry opened for editing can still go
        // through the upload path on a later submit.
        initUploader();
    }

    @Override
    void onCoverClick() {
        // A local file takes priority over an uploaded URL; with neither, a tap does nothing.
        if (EmptyChecks.noEmpty(mediaPath)) {
            // 本地视频路径
            Navigator.toScienceVideoPreview(this, mediaPath, null, true);
        } else if (editBean != null && EmptyChecks.noEmpty(editBean.getUrl())) {
            // 编辑模式，播放已上传的视频
            Navigator.toScienceVideoPreview(this, editBean.getUrl(), editBean.getCover_img(), true);
        }
    }

    @Override
    void submitContent() {
        content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            DialogUtil.showDialog(this, "请填写视频描述");
            return;
        }
        // Edit mode with no upload started saves directly. Otherwise a fresh bean is built, so a
        // retry after a failed upload also starts a new upload.
        if (editBean != null && fileName == null) {
            // 编辑模式，直接保存
            editBean.setContent(content);
            saveScience();
        } else {
            // 新建模式：走上传流程
            editBean = new ScienceBean();
            editBean.setTitle(title);
            editBean.setContent(content);
            fileName = new File(mediaPath).getName();
            uploadVideo();
        }
        // Disabled in both branches; message 1 and handleGeneralError turn it back on after a
        // failure.
        submitView.setEnabled(false);
    }

    @Override
    boolean hasUnsavedChanges() {
        // Editing compares against the loaded entry; creating counts any non-empty text as a
        // change; with neither flag set the answer is false.
        if (isEditing) {
            String titleStr = titleEdit.getText().toString().trim();
            if (!TextUtils.equals(editBean.getTitle(), titleStr)) {
                return true;
            }
            String contentStr = contentEdit.getText().toString().trim();
            if (!TextUtils.equals(editBean.getContent(), contentStr)) {
                return true;
            }
        } else if (isCreating) {
            if (!TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                return true;
            }
            if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                return true;
            }
        }
        return false;
    }
}
