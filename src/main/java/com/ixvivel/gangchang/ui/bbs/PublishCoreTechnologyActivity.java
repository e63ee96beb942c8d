/*
 * Lets the user compose a clinical case post: a title plus a rich-text body seeded with labelled
 * section headings, into which gallery images and videos can be inserted. Submitting validates the
 * title, the gender and age sections and the body length, then uploads images, then videos, and
 * finally posts the form. Each stage starts the next only from its success callback. Video upload
 * events are routed as messages through UploadHandler, which drives the progress dialog and, on
 * success, collects video IDs and calls publishPost. Values carried between stages live in the
 * title, content, imagePaths and videoIds fields.
 */
package com.ixvivel.gangchang.ui.bbs;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.view.richtext.DataImageView;
import com.ixvivel.gangchang.view.richtext.RichTextTitleVideoEditor;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import richtext.media.ImageUploader;
import richtext.media.TextFilterUtils;
import richtext.media.VideoUploader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dialog.UploadProgressDialog;

import app.util.EmptyChecks;
import app.util.KeyboardHelper;
import app.util.ToastUtils;
import app.util.CommonUtils;

import permission.PermissionCallback;
import permission.PermissionRequester;

import app.navigation.Navigator;
import activityresult.ResultCallbackAdapter;
import app.picture.ImageEngineFactory;
import app.picture.WeChatStyles;
import imagepager.ImagePagerBuilder;
import network.HttpManager;
import response.ResponseData;
import com.lzy.okgo.model.HttpParams;

public class PublishCoreTechnologyActivity extends BaseActivity {

    private EditText titleEdit;
    /**
     * title and content are set during validation, and imagePaths and videoIds by the upload
     * stages; publishPost reads all of them. topicId comes from the launching intent and stays
     * null if the extra is absent.
     */
    private String title, content, topicId, imagePaths, videoIds;
    private RichTextTitleVideoEditor richEditor;
    private UploadProgressDialog progressDialog;
    private ImageView arrowView ;

    /**
     * Mirrors the last state reported by keyboardObserver; the arrow button reads it to choose
     * between showing and hiding the keyboard.
     */
    private boolean keyboardShown;
    private KeyboardHelper keyboardObserver;
    @Override
    protected void initData() {
        keyboardObserver = new KeyboardHelper();
        if (getIntent() != null) {
            topicId = getIntent().getStringExtra("id");
        }
        // Created here, before any upload can begin, because every video upload callback sends its
        // messages to this handler.
        uploadHandler = new UploadHandler(this);
    }

    @Override
    protected void initViews() {
        titleEdit = find(R.id.act_publish_posts_et_title);
        richEditor = find(R.id.act_publish_posts_rich_editor);
        arrowView = find(R.id.act_publish_posts_iv_arrow);
        // -180 degrees is the keyboard-hidden orientation used by rotateArrow, so the arrow is
        // consistent before the first keyboard event arrives.
        arrowView.setRotation(-180f);

        click(arrowView);
        click(R.id.act_publish_posts_tv_select_image);
        titleEdit.setHint("病例标题（不少于5字）");
        richEditor.setRtTextInitHint("");
        // Clearing first leaves the body with exactly these eight headings in this order.
        // validateAndPublish looks up the gender and age headings by their exact text, so renaming
        // them here requires the same change there.
        richEditor.clearAllLayout();
        richEditor.insertTitle("患者性别：");
        richEditor.insertTitle("患者年龄：");
        richEditor.insertTitle("主诉：");
        richEditor.insertTitle("现病史：");
        richEditor.insertTitle("既往史：");
        richEditor.insertTitle("辅助检查：");
        richEditor.insertTitle("临床诊断：");
        richEditor.insertTitle("诊疗经过：");
        //删除
        richEditor.setOnRtDeleteListener(new RichTextTitleVideoEditor.RtDeleteListener() {
            @Override
            public void onRtImageDelete(String id) {
            }

            @Override
            public void onRtVideoDelete(String videoPath) {
            }
        });
        //点击
        richEditor.setOnRtClickListener(new RichTextTitleVideoEditor.RtClickListener() {
            @Override
            public void onRtImageClick(String url) {
                new ImagePagerBuilder(PublishCoreTechnologyActivity.this).setMaxScale(500).open(url);
            }

            @Override
            public void onRtVideoClick(String videoPath) {
                Navigator.toBBSVideoPlayer(PublishCoreTechnologyActivity.this, videoPath, null, "");
            }
        });
        titleEdit.requestFocus();
        // The observer reports both a height and a shown/hidden flag; only the flag affects the
        // arrow.
        keyboardObserver.observeSoftKeyboard(this, (height, state)->rotateArrow(height, state));
    }

    /**
     * Records the keyboard state and points the arrow at 0 degrees while the keyboard is visible,
     * or -180 while it is hidden.
     */
    private void rotateArrow(int height, boolean state){
        this.keyboardShown = state;
        if (state) {
            arrowView.setRotation(0f);
        } else {
            arrowView.setRotation(-180f);
        }
    }

    /**
     * 打开图库
     */
    private void select() {
        richEditor.hideKeyBoard();
        // The picker opens only after the camera permission is granted. The remaining quotas are
        // computed inside the callback, so they reflect the editor's contents at grant time.
        PermissionRequester.camera(this, new PermissionCallback() {
            @Override
            protected void onGranted() {
                List<String> imgPaths = richEditor.getImagePaths();
                List<String> videoPaths = richEditor.getVideoPaths();
                int imageNum = imgPaths.size();
                int videoNum = videoPaths.size();
                // Blocks only when both kinds are at the cap of nine. With 9 images and 2 videos,
                // the picker still opens with maxSelectNum(0) and maxVideoSelectNum(7).
                if (imageNum >= 9 && videoNum >= 9) {
                    showToast("已超过可添加图片和视频的最大数量");
                    return;
                }
                // Allows mixed image and video multi-selection with compression and saves camera
                // shots as .png. The result comes back to onActivityResult under request code 188.
                PictureSelector.create(PublishCoreTechnologyActivity.this)
                        .openGallery(PictureMimeType.ofAll())
                        .isWithVideoImage(true)
                        .imageEngine(ImageEngineFactory.createGlideEngine())
                        .setCameraImageFormat(".png")
                        .isWeChatStyle(true)
                        .recordVideoSecond(0)
                        .setPictureUIStyle(WeChatStyles.ofWeChatStyle())
                        .isCompress(true)
                        .selectionMode(2)
                        .maxSelectNum(9 - imageNum)
                        .maxVideoSelectNum(9 - videoNum)
                        .forResult(188);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                // measure(0, 0) uses unspecified specs, so getMeasuredWidth below is the editor's
                // unconstrained width, which is passed on to size each inserted image.
                richEditor.measure(0, 0);
                List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia localMedia : localMediaList) {
                    // Items whose mime type contains video are inserted by real path. Images use
                    // the compressed path when compression produced one, and the original path
                    // otherwise.
                    if (PictureMimeType.isHasVideo(localMedia.getMimeType())) {//视频
                        richEditor.insertVideo(localMedia.getRealPath());
                    } else {//图片
                        richEditor.insertImage(localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getPath(), richEditor.getMeasuredWidth());
                    }
                }
            }
        }
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        switch (id) {
            // The right-hand title text added in setupTitle acts as the submit button.
            case R.id.title_tv_right:
                validateAndPublish();
                break;
            case R.id.act_publish_posts_tv_select_image:
                select();
                break;
            case R.id.act_publish_posts_iv_arrow:
                // The arrow toggles the keyboard for whichever input holds focus: the title field
                // if it is focused, and the rich editor in every other case, including no focus.
                View v = this.getCurrentFocus();
                if (v != null && v.getId() == R.id.act_publish_posts_et_title) {
                    if (keyboardShown) {
                        CommonUtils.hideKeyBoard(this, titleEdit);
                    } else {
                        CommonUtils.showKeyBoard(this, titleEdit);
                    }
                } else {
                    if (keyboardShown) {
                        richEditor.hideKeyBoard();
                    } else {
                        richEditor.showKeyBoard();
                    }
                }
                break;
        }
    }

    /**
     * Each check shows a toast and returns on its first failure, so uploads start only after every
     * check passes. The trimmed title needs at least 5 characters.
     */
    private void validateAndPublish() {
        title = titleEdit.getText().toString().trim();
        if (title.length() < 5) {
            showToast("标题不少于5个字");
            return;
        }
       // Built once and reused for both section lookups and for getEditData below.
       List<RichTextTitleVideoEditor.TitleData> datas = richEditor.buildEditData();
        //获取"患者性别："后面输入的内容
        String content_sex = richEditor.getContentByTitle("患者性别：",datas);
        // Only the gender and age sections are required to be non-empty after filtering and
        // trimming; the other six sections are not checked.
        String filterText_sex = TextFilterUtils.getFilterText(content_sex);

        String text  = filterText_sex.trim();
        if (TextUtils.isEmpty(text)) {
            showToast("请输入患者性别");
            return;
        }

        //获取"患者年龄："后面输入的内容
        String content_age = richEditor.getContentByTitle("患者年龄：",datas);
        String filterText_age = TextFilterUtils.getFilterText(content_age);
        String age_text  = filterText_age.trim();
        if (TextUtils.isEmpty(age_text)) {
            showToast("请输入患者年龄");
            return;
        }

        // This content is used for the length check. Handler case 0 replaces it with a fresh
        // getEditData result, with line breaks converted, before posting.
        content = richEditor.getEditData(datas);
        String contentWithoutImage = TextFilterUtils.getFilterText(content);
        if (contentWithoutImage.trim().length() < 5) {
            ToastUtils.showToastLong(this,"内容不少于5个字");
            return;
        }
        // Starts the chain uploadImages, then uploadVideos, then publishPost; an error at any
        // stage stops it.
        uploadImages();
    }

    /**
     * 图片上传
     */
    private void uploadImages() {
        ImageUploader imageUploader = new ImageUploader(richEditor.getAllImage(), "https://app.example/api/na/v1.0/common/upload_image", "article");
        imageUploader.start(new ImageUploader.UploadCallback() {
            @Override
            public void start() {
                // Skips the loading indicator if the activity is already closing.
                if (!isFinishing()) {
                    showLoading();
                }
            }

            @Override
            public void success(List<DataImageView> dataImageViews) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                // Joins each uploaded image's path with commas and no trailing comma, so a, b and
                // c become "a,b,c". An empty list yields an empty string.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0, length = dataImageViews.size(); i < length; i++) {
                    DataImageView dataImageView = dataImageViews.get(i);
                    stringBuilder.append(dataImageView.getAbsolutePath());
                    if (i < length - 1) {
                        stringBuilder.append(",");
                    }
                }
                imagePaths = stringBuilder.toString();
                // Video upload begins only after the image stage has succeeded.
                uploadVideos();
            }

            @Override
            public void error(String msg) {
                if (!isFinishing()) {
                    showToast("图片上传失败," + msg);
                    dismissLoading();
                }
            }
        });
    }

    /**
     * 视频上传
     */
    private void uploadVideos() {
        // Created once and reused across submit attempts. It must exist before the uploader
        // starts, because message 3 shows it directly.
        if (progressDialog == null) {
            progressDialog = new UploadProgressDialog(this);
        }
        VideoUploader videoUploader = new VideoUploader(this, richEditor.getAllVideo(), title);
        videoUploader.setListener(new VideoUploader.VideoUploadListener() {
            @Override
            public void start() {
                // Message codes: 3 for start, 2 for progress, 0 for success and 1 for error.
                // handleMessage performs the dialog and field updates for each.
                uploadHandler.sendEmptyMessage(3);
            }

            @Override
            public void progress(int index, int total) {
                Message message = uploadHandler.obtainMessage();
                // arg1 carries the zero-based index of the current video and arg2 the total.
                message.what = 2;
                message.arg1 = index;
                message.arg2 = total;
                uploadHandler.sendMessage(message);
            }

            @Override
            public void success(List<DataImageView> imageViewList) {
                Message message = uploadHandler.obtainMessage();
                message.obj = imageViewList;
                message.what = 0;
                uploadHandler.sendMessage(message);
            }

            @Override
            public void error(int index, String msg) {
                Message message = uploadHandler.obtainMessage();
                // Only the text is forwarded; the failing index is dropped.
                message.obj = msg;
                message.what = 1;
                uploadHandler.sendMessage(message);
            }
        });
        videoUploader.start();
    }

    /**
     * Sends the form only when tryStartLoading(0) returns true. Request type 0 routes the response
     * to handleJson. images and videoids are sent only when non-empty, and uid only when user info
     * is present.
     */
    private void publishPost() {
        if (tryStartLoading(0)) {
            HttpParams params = new HttpParams();
            params.put("tid", topicId);
            params.put("title", title);
            params.put("content", content);
            if (EmptyChecks.noEmpty(imagePaths)) {
                params.put("images", imagePaths);
            }
            if (EmptyChecks.noEmpty(videoIds)) {
                params.put("videoids", videoIds);
            }
            if (app.userInfo != null) {
                params.put("uid", app.userInfo.getUid());
            }
            HttpManager.post("https://app.example/api/na/v1.0/forum/publish_posts", params, 0, this);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        // Only request type 0 is handled. hot_content is read from the response and passed to the
        // success screen, and finish() then closes this editor.
        if (requestType == 0) {
            String hot_content = JSON.parseObject(json).getString("hot_content");
            Navigator.toPublishPostsSuccess(this, hot_content, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int requestCode, Intent data) {
                }
            });
            finish();
        }
    }

    /**
     * Dismisses only when the dialog has been created and is currently showing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the editor's keyboard whenever the activity leaves the foreground.
        if (richEditor != null) {
            richEditor.hideKeyBoard();
        }
    }

    @Override
    protected void hideKeyboardOnTouch(MotionEvent event) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_publish_core_technology_layout;
    }

    /**
     * Assigned in initData; the video upload listener and UploadHandler messages depend on it.
     */
    private UploadHandler uploadHandler;

    @Override
    protected void setupTitle() {
        titleView.addLeftImg();
        titleView.addRightText("提交");
    }


    /**
     * Holds the activity only weakly, so queued messages do not keep it alive. A message is
     * ignored once the activity is gone or finishing.
     */
    private static final class UploadHandler extends Handler {
        private final WeakReference<PublishCoreTechnologyActivity> activityRef;

        UploadHandler(PublishCoreTechnologyActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PublishCoreTechnologyActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    activity.dismissProgressDialog();
                    // Each uploaded video's getImageId becomes a {"videoid": id} map. Two videos a
                    // and b serialize to [{"videoid":"a"},{"videoid":"b"}]. videoIds is left
                    // unchanged when the list is empty.
                    List<DataImageView> imageViewList = (List<DataImageView>) msg.obj;
                    List<Map<String, String>> list = new ArrayList<>();
                    for (DataImageView dataImageView : imageViewList) {
                        Map<String, String> stringMap = new HashMap<>();
                        stringMap.put("videoid", dataImageView.getImageId());
                        list.add(stringMap);
                    }
                    if (EmptyChecks.noEmptyList(list)) {
                        activity.videoIds = JSON.toJSONString(list);
                    }
                    activity.content = activity.richEditor.getEditData();
                    // Converts newlines to HTML breaks before posting, so "a\nb" becomes
                    // "a<br/>b".
                    activity.content = activity.content.replaceAll("\n", "<br/>");
                    activity.publishPost();
                    break;
                case 1:
                    activity.dismissProgressDialog();
                    String error = (String) msg.obj;
                    activity.showToast(error);
                    break;
                case 2:
                    if (activity.progressDialog != null) {
                        // Adds one for display, so index 0 is shown as video 1.
                        activity.progressDialog.setMsg("正在上传第" + (msg.arg1 + 1) + "个视频");
                        activity.progressDialog.setProgress(100, msg.arg2);
                    }
                    break;
                case 3:
                    // Opens the dialog at the start of the upload with the message for the first
                    // video.
                    activity.progressDialog.show();
                    activity.progressDialog.setMsg("正在上传第1个视频");
                    break;
            }
        }
    }
}
