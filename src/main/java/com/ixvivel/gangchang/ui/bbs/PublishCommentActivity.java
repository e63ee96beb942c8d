/*
 * Composes a forum reply made of text with up to nine images, or of a recorded voice clip, and
 * posts it. Sending with images uploads them one at a time as request 0, and each response appends
 * a url to imageUrls. The last response calls submitComment(false), which sends request 2. The
 * upload button instead sends the recording as request 1, whose url leads to submitComment(true).
 * Request 2 succeeding broadcasts "action_add_comment" with the pid and closes the screen.
 * imageIndex, selectedImagePaths and imageUrls are shared across these callbacks and have to stay
 * in step while the chain runs.
 */
package com.ixvivel.gangchang.ui.bbs;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.textview.JkyTextView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

import bbs.adapter.SelectImageAdapter;

import voice.VoiceRecordPopup;


import app.util.EmptyChecks;
import app.util.KeyboardHelper;
import app.util.CommonUtils;

import permission.PermissionCallback;
import permission.PermissionRequester;

import imagepager.ImagePagerBuilder;

import app.picture.ImageEngineFactory;
import app.picture.WeChatStyles;

import app.click.OnTypedItemClickListener;
import app.click.OnPositionClickListener;

import com.lzy.okgo.model.HttpParams;

import network.HttpManager;

import response.ResponseData;

import app.model.UserProfile;

public class PublishCommentActivity extends BaseActivity implements VoiceRecordPopup.RecordSendListener {
    private KeyboardHelper keyboardObserver;
    private RecyclerView imageRecyclerView;
    private LinearLayout audioLayout;
    private EditText contentInput;
    private JkyTextView recordButton;
    private TextView reRecordView, uploadView;
    private VoiceRecordPopup audioRecorder;
    private SelectImageAdapter imageAdapter;
    private List<String> selectedImagePaths;
    private String audioFilePath, parentId, replyToId, content, audioUrl;
    private int imageIndex;
    private long audioDuration;
    private boolean hasRecording;
    private StringBuilder imageUrls;
    private boolean uploadFailed;

    private final OnTypedItemClickListener<LocalMedia> imageItemClickListener = (view, position, media) -> {
        // The position equal to the image count is the trailing add slot. With three images,
        // position 3 opens the picker and positions 0 to 2 open the pager at that image. Null
        // adapter data counts as zero.
        int currentSize = imageAdapter.getDatas() == null ? 0 : imageAdapter.getDatas().size();
        if (position == currentSize) {
            openImagePicker();
        } else {
            new ImagePagerBuilder(this).setCurrent(position).setMaxScale(500).open(imageAdapter.getImagePaths());
        }
    };

    private final OnPositionClickListener imageChildClickListener = (view, position) -> {
        if (view.getId() == R.id.view_select_image_empty_iv_select) {
            openImagePicker();
        } else if (view.getId() == R.id.adapter_select_image_iv_delete) {
            imageAdapter.delete(position);
        }
    };

    private void openImagePicker() {
        // The gallery opens only once camera permission is granted. The current selection is
        // passed in so earlier picks stay ticked, and the result returns to onActivityResult under
        // code 188.
        PermissionRequester.camera(this, new PermissionCallback() {
            @Override
            protected void onGranted() {
                PictureSelector.create(PublishCommentActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(ImageEngineFactory.createGlideEngine())
                        .setCameraImageFormat(".png")
                        .isCompress(true).isWeChatStyle(true)
                        .setPictureUIStyle(WeChatStyles.ofWeChatStyle())
                        .selectionData(imageAdapter.getDatas())
                        .selectionMode(2)
                        .maxSelectNum(9)
                        .forResult(188);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_publish_comment_layout;
    }

    @Override
    protected void setupTitle() {
        // The right-hand text "发送" (send) reports its clicks as title_tv_right.
        titleView.addLeftImg().addRightText("发送");
    }

    @Override
    public void doClickAction(int resId) {
        super.doClickAction(resId);
        if (resId == R.id.act_publish_comment_tv_image) {
            // Each tab shows one panel and hides the other. It also hides the keyboard so the
            // panel is not covered.
            imageRecyclerView.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);
            CommonUtils.hideKeyBoard(this, contentInput);
        } else if (resId == R.id.act_publish_comment_tv_audio) {
            imageRecyclerView.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);
            CommonUtils.hideKeyBoard(this, contentInput);
        } else if (resId == R.id.act_publish_comment_tv_record) {
            // Playback of the recording needs both a stored path and a player from the popup;
            // otherwise the click does nothing.
            if (EmptyChecks.noEmpty(audioFilePath) && audioRecorder.getRecorderPlayer() != null)
                audioRecorder.getRecorderPlayer().startPlayer(audioFilePath);
        } else if (resId == R.id.act_publish_comment_tv_re_record) {
            // Clearing hasRecording makes the touch listener handle recording again. Clearing the
            // path and duration makes the upload button show its empty-audio toast.
            hasRecording = false;
            recordButton.setText("按住录音");
            recordButton.setSelected(false);
            audioFilePath = "";
            audioDuration = 0;
            reRecordView.setVisibility(View.INVISIBLE);
            uploadView.setVisibility(View.INVISIBLE);
        } else if (resId == R.id.title_tv_right) {
            // The paths and text are copied into fields because the upload callbacks read them
            // later. When any image is selected, the text goes out with the images in
            // submitComment(false). The recording is never part of this send.
            selectedImagePaths = imageAdapter.getImagePaths();
            content = contentInput.getText().toString();
            if (EmptyChecks.noEmptyList(selectedImagePaths)) {
                // The buffer and index are reset so a resend does not carry urls over from an
                // earlier attempt.
                imageUrls.setLength(0);
                imageIndex = 0;
                uploadImage(selectedImagePaths.get(imageIndex));
            } else if (EmptyChecks.noEmpty(content)) submitComment(false);
            else showToast("评论内容不能为空");
        } else if (resId == R.id.act_publish_comment_tv_upload) {
            // An audio comment is sent separately and carries no text or images.
            if (EmptyChecks.noEmpty(audioFilePath)) uploadAudio();
            else showToast("音频不能为空");
        }
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        if (requestType == 0) {
            // Setting this flag lets onAfter pass request 0 back to the base handling.
            uploadFailed = true;
        } else if (requestType == 2) {
            // On a failed request 2 the collected image urls and audio url are cleared, so the next send
            // rebuilds them from scratch.
            imageUrls.delete(0, imageUrls.length());
            audioUrl = "";
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        if (requestType == 0) {
            // The loading flag for request 0 is cleared here by hand, since onAfter skips the base
            // handling of that request during the chain.
            loadingFlags.put(0, false);
            JSONObject object = JSON.parseObject(json);
            String result = object.getString("img_url");
            imageUrls.append(result);
            // With three paths, responses at indices 0 and 1 append a url and a comma and then
            // upload the next image. The response at index 2 appends no comma and submits, so the
            // result is "a,b,c".
            if (imageIndex == selectedImagePaths.size() - 1) {
                submitComment(false);
            } else {
                imageUrls.append(",");
                imageIndex++;
                uploadImage(selectedImagePaths.get(imageIndex));
            }
        } else if (requestType == 1) {
            JSONObject object = JSON.parseObject(json);
            audioUrl = object.getString("img_url");
            // An empty or missing url ends the flow here without submitting.
            if (EmptyChecks.noEmpty(audioUrl)) submitComment(true);
        } else if (requestType == 2) {
            showToast("发表评论成功");
            Intent intent = new Intent();
            intent.setAction("action_add_comment");
            intent.putExtra("pid", parentId);
            LocalBroadcastManager.getInstance(PublishCommentActivity.this).sendBroadcast(intent);
            finish();
        }
    }

    @Override
    protected void initData() {
        keyboardObserver = new KeyboardHelper();
        // The popup gets this activity as its RecordSendListener, so finished recordings arrive in
        // onSendToNet.
        audioRecorder = new VoiceRecordPopup(this, "bbs", this, () -> audioRecorder.startStopRecorderHandler());
        imageUrls = new StringBuilder();
        // The pid is always sent with the reply. The cid is added only when it is non-empty.
        if (getIntent() != null) {
            parentId = getIntent().getStringExtra("pid");
            replyToId = getIntent().getStringExtra("cid");
        }
    }

    @Override
    protected void initViews() {
        imageRecyclerView = find(R.id.act_publish_comment_rv_image);
        audioLayout = find(R.id.act_publish_comment_ll_record_audio);
        contentInput = find(R.id.act_publish_comment_et_content);
        recordButton = find(R.id.act_publish_comment_tv_record);
        reRecordView = find(R.id.act_publish_comment_tv_re_record);
        uploadView = find(R.id.act_publish_comment_tv_upload);
        click(R.id.act_publish_comment_tv_image);
        click(R.id.act_publish_comment_tv_audio);
        click(reRecordView);
        click(uploadView);
        click(recordButton);
        // Whenever the soft keyboard appears, both the image panel and the audio panel are hidden.
        keyboardObserver.observeSoftKeyboard(this, this::onKeyboardVisibilityChanged);
        imageAdapter = new SelectImageAdapter(this);
        imageAdapter.setOnItemBeanClickListener(imageItemClickListener);
        imageAdapter.setOnChildClickListener(imageChildClickListener);
        imageRecyclerView.setAdapter(imageAdapter);
        recordButton.setOnTouchListener(recordTouchListener);
        // Permission to record audio is requested up front with an empty grant callback. It is
        // requested again on each press before recording starts.
        PermissionRequester.recordAudio(this, new PermissionCallback() {
            @Override
            protected void onGranted() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with code 188 replaces the adapter's images with the picked
        // list.
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                imageAdapter.setData(result);
            }
        }
    }

    // while images upload one after another, the base handling of request 0 is skipped unless an upload failed
    @Override
    public void onAfter(String response, Exception e, int requestCode) {
        if (uploadFailed || requestCode != 0) super.onAfter(response, e, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup's resources are released when the screen is destroyed, if the popup was
        // created.
        if (audioRecorder != null) audioRecorder.releaseResource();
    }

    private final View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Once a recording exists, touches are not consumed. Returning false lets the normal
            // click reach doClickAction, which plays the recording back.
            if (!hasRecording) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        PermissionRequester.recordAudio(PublishCommentActivity.this, new PermissionCallback() {
                            @Override
                            protected void onGranted() {
                                // The cancel flag is cleared on each press, so a cancel from an
                                // earlier drag does not carry over.
                                audioRecorder.setCancleRecorder(false);
                                audioRecorder.doTouchActionDown("bbs_audio");
                            }
                        });
                        break;
                    case MotionEvent.ACTION_UP:
                        audioRecorder.startStopRecorderHandler();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The Y value is relative to the button's top edge. A value of -20 means
                        // the finger moved above the button, which shows the cancel layout and
                        // marks the recording cancelled.
                        float moveY = event.getY();
                        if (moveY < 0) {
                            audioRecorder.setPopWindowCancleLayoutVisible();
                            audioRecorder.setCancleRecorder(true);
                        } else {
                            audioRecorder.setPopWindowAmplituleLayoutVisible();
                            audioRecorder.setCancleRecorder(false);
                        }
                        break;
                }
                return true;
            }
            return false;
        }
    };

    private void onKeyboardVisibilityChanged(int keyboardHeight, boolean isVisible) {
        if (isVisible) {
            imageRecyclerView.setVisibility(View.GONE);
            audioLayout.setVisibility(View.GONE);
        }
    }

    private void uploadImage(String path) {
        if (!tryStartRequest(0, true, "正在发表评论...")) return;
        HttpParams parameters = new HttpParams();
        // Images and audio go to the same upload endpoint and differ only in the type value and
        // the request code.
        parameters.put("file", new File(path));
        parameters.put("type", "article");
        HttpManager.post("https://api.service.example/api/na/v1.0/common/upload_image", parameters, 0, PublishCommentActivity.this);
    }

    private void uploadAudio() {
        if (!tryStartRequest(1, true, "正在发表评论...")) return;
        HttpParams parameters = new HttpParams();
        parameters.put("file", new File(audioFilePath));
        parameters.put("type", "bbsaudio");
        HttpManager.post("https://api.service.example/api/na/v1.0/common/upload_image", parameters, 1, PublishCommentActivity.this);
    }

    private void submitComment(boolean isAudio) {
        if (!tryStartRequest(2, true, "正在发表评论...")) return;
        HttpParams parameters = new HttpParams();
        parameters.put("pid", parentId);
        if (EmptyChecks.noEmpty(replyToId))
            parameters.put("cid", replyToId);
        // The audio branch sends the url and the duration and never sends text. The other branch
        // adds content and images only when each is non-empty, so an image-only reply sends just
        // images.
        if (isAudio) {
            parameters.put("audio", audioUrl);
            parameters.put("audio_time", audioDuration);
        } else {
            if (EmptyChecks.noEmpty(content)) parameters.put("content", content);
            if (EmptyChecks.noEmpty(imageUrls.toString()))
                parameters.put("images", imageUrls.toString());
        }
        UserProfile userProfile = app.userInfo;
        // The uid is added only when app.userInfo is set.
        if (userProfile != null) parameters.put("uid", userProfile.getUid());
        HttpManager.post("https://api.service.example/api/na/v1.0/forum/reply", parameters, 2, PublishCommentActivity.this);
    }

    @Override
    public void onSendToNet(String audioPath, long duration) {
        recordButton.setText("听一下");
        recordButton.setSelected(true);
        reRecordView.setVisibility(View.VISIBLE);
        uploadView.setVisibility(View.VISIBLE);
        audioFilePath = audioPath;
        // Integer division truncates, so a duration of 4999 becomes 4.
        audioDuration = duration / 1000;
        hasRecording = true;
    }

    @Override
    protected void hideKeyboardOnTouch(MotionEvent event) {
    }
}
