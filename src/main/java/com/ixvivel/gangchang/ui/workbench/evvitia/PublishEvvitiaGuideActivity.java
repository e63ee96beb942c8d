/*
 * Lets the user write a titled rich-text entry with inline images and save it to the server,
 * either as a new entry or by editing an existing one given by an "id" extra. When an id is
 * present, the details request (type 1) returns HTML, which renderContent splits at img tags on an
 * IO thread and rebuilds block by block in the editor. Submitting checks the lengths, uploads the
 * editor's images through ImageUploader, then posts the title, channel, content (newlines as
 * <br/>) and image paths (type 0). handleJson routes both replies by request type. Soft-keyboard
 * visibility drives the arrow's rotation and what it toggles, and Rx subscriptions are collected
 * so onDestroy can clear them.
 */
package com.ixvivel.gangchang.ui.workbench.evvitia;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.workbench.evvitia.EvvitiaBean;
import com.ixvivel.gangchang.view.richtext.DataImageView;
import com.ixvivel.gangchang.view.richtext.RichTextEditor;
import com.luck.picture.lib.entity.LocalMedia;

import app.model.UserProfile;
import app.picture.ImageEngineFactory;
import app.picture.WeChatStyles;
import app.util.CommonUtils;
import app.util.EmptyChecks;
import app.util.KeyboardHelper;
import app.util.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import network.HttpManager;
import com.luck.picture.lib.config.PictureMimeType;
import permission.PermissionCallback;
import permission.PermissionRequester;
import response.ResponseData;
import richtext.media.ImageUploader;
import richtext.media.TextFilterUtils;
import com.lzy.okgo.model.HttpParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 手术后指导：添加
 */

public class PublishEvvitiaGuideActivity extends BaseActivity {

    /**
     * Read from the "id" extra; when non-empty it triggers loadDetails and is sent with the save
     * request, otherwise it is left out of it.
     */
    private String guideId;
    /**
     * Sent unchanged as "chan" on save, even when the extra was missing and this is null.
     */
    private String channel;

    @Override
    protected int getLayoutId() {
        return R.layout.act_publish_evvitia_guide;
    }

    /**
     * Empty override, so touch events do nothing here; the keyboard is shown or hidden only
     * through the arrow, the picker and onPause.
     */
    @Override
    protected void hideKeyboardOnTouch(MotionEvent ev) {
    }

    @Override
    protected void setupTitle() {
        // The right-hand text reaches doClickAction as R.id.title_tv_right and starts the submit
        // flow.
        titleView.addLeftImg().addRightText("提交");
    }

    /**
     * title and content are set during validation in uploadImagesAndSubmit and read later by
     * saveGuide once the upload callback fires.
     */
    private String title = "";
    private String content = "";
    /**
     * Rebuilt from the uploaded image views on each successful upload and sent as a JSON array in
     * "imgs".
     */
    private List<String> imagePaths;

    private EditText titleEdit;
    private RichTextEditor richEditor;
    private ImageView arrowView;

    /**
     * Updated by the keyboard observer and read by the arrow click to decide whether to hide or
     * show the keyboard.
     */
    private boolean keyboardVisible;
    private KeyboardHelper keyboardObserver;

    /**
     * Used only while rebuilding loaded content: it records whether the last block added was text.
     * It starts false, so an image as the first segment gets an empty text block before it.
     */
    private boolean lastWasText;

    /**
     * True while the title is empty, so the switch to the larger bold font runs once on the first
     * character instead of on every keystroke.
     */
    private boolean titleSmall = true;
    private CompositeDisposable disposables;


    @Override
    protected void initData() {
        if (getIntent() != null) {
            guideId = getIntent().getStringExtra("id");
            channel = getIntent().getStringExtra("channel");
        }
        imagePaths = new ArrayList<>();
        disposables = new CompositeDisposable();
        keyboardObserver = new KeyboardHelper();
    }

    @Override
    protected void initViews() {
        titleEdit = find(R.id.act_publish_evvitia_guide_et_title);
        richEditor = find(R.id.act_publish_evvitia_guide_rich_editor);
        arrowView = find(R.id.act_publish_evvitia_guide_iv_arrow);

        // -180 marks the keyboard-hidden state, matching onSoftKeyboardChanged, since the keyboard
        // starts closed.
        arrowView.setRotation(-180);

        click(arrowView);
        click(R.id.act_publish_evvitia_guide_tv_select_image);

        keyboardObserver.observeSoftKeyboard(this, (softKeyboardHeight, visible) -> onSoftKeyboardChanged(softKeyboardHeight, visible));

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "a" into an empty title switches to f36 bold and clears
                // titleSmall. Typing "b" then changes nothing, and deleting every character
                // returns to f30 regular and sets the flag again.
                if (s.length() == 0) {
                    titleSmall = true;
                    titleEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.f30));
                    titleEdit.setTypeface(Typeface.DEFAULT);
                } else {
                    if (titleSmall) {
                        titleSmall = false;
                        titleEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.f36));
                        titleEdit.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Without an id the screen opens blank for a new entry and no request is made.
        if (EmptyChecks.noEmpty(guideId)) {
            showStateLoading();
            loadDetails();
        }
    }

    private void onSoftKeyboardChanged(int softKeyboardHeight, boolean visible) {
        keyboardVisible = visible;
        if (visible) {
            arrowView.setRotation(0);
        } else {
            arrowView.setRotation(-180);
        }
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.title_tv_right) {
            uploadImagesAndSubmit();
        } else if (id == R.id.act_publish_evvitia_guide_tv_select_image) {
            // The keyboard is closed before the gallery opens; the result comes back to
            // onActivityResult under request code 188.
            richEditor.hideKeyBoard();
            PermissionRequester.camera(this, new PermissionCallback() {
                @Override
                protected void onGranted() {
                    PictureSelector.create(PublishEvvitiaGuideActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(ImageEngineFactory.createGlideEngine())
                            .setCameraImageFormat(".png")
                            .isWeChatStyle(true)
                            .setPictureUIStyle(WeChatStyles.ofWeChatStyle())//设置微信风格
                            .isCompress(true)
                            .selectionMode(2)
                            .forResult(188);
                }
            });
        } else if (id == R.id.act_publish_evvitia_guide_iv_arrow) {
            // The arrow toggles the keyboard for the title when it has focus; any other focus, or
            // none, toggles the rich editor instead.
            View focusView = getCurrentFocus();
            if (focusView != null && focusView.getId() == R.id.act_publish_evvitia_guide_et_title) {
                if (keyboardVisible) {
                    CommonUtils.hideKeyBoard(this, titleEdit);
                } else {
                    CommonUtils.showKeyBoard(this, titleEdit);
                }
            } else {
                if (keyboardVisible) {
                    richEditor.hideKeyBoard();
                } else {
                    richEditor.showKeyBoard();
                }
            }
        }
    }


    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        // Request types match the ones passed to HttpManager.post: 0 from saveGuide, 1 from
        // loadDetails.
        if (requestType == 0) {
            showToast("保存成功");
            finish();
        } else if (requestType == 1) {
            // A null parse leaves the editor untouched.
            EvvitiaBean bean = JSON.parseObject(json, EvvitiaBean.class);
            if (bean != null) {
                titleEdit.setText(bean.getTitle());
                renderContent(bean.getContent());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 188) {
            showLoading();
            // The editor is measured here, on the main thread, so getMeasuredWidth in onNext has a
            // value to use as the width of each inserted image.
            richEditor.measure(0, 0);
            // The picker results are read on an IO thread, and each path is emitted to the main
            // thread for insertion in selection order. Because compression is enabled, the
            // compressed file is preferred when one exists.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    try {
                        List<LocalMedia> results = PictureSelector.obtainMultipleResult(data);
                        for (LocalMedia entity :
                                results) {
                            e.onNext(entity.isCompressed() ? entity.getCompressPath() : entity.getPath());
                        }
                        e.onComplete();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        e.onError(ex);
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept in the shared CompositeDisposable so that onDestroy can cut off
                            // late callbacks.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(String value) {
                            richEditor.insertImage(value, richEditor.getMeasuredWidth());
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoading();
                            showToast("图片插入失败:" + e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            dismissLoading();
                            showToast("图片插入成功");
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes any image-insert or content-render stream still running, so they cannot touch
        // views after the activity is destroyed.
        disposables.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guarded because the editor field is set only in initViews.
        if (richEditor != null) {
            richEditor.hideKeyBoard();
        }
    }

    private void uploadImagesAndSubmit() {
        title = titleEdit.getText().toString().trim();
        // The check applies to the trimmed title, so "  abcd " becomes "abcd" (4 characters) and
        // is rejected.
        if (title.length() < 5) {
            showToast("标题不少于5个字");
            return;
        }
        content = richEditor.getEditData();
        // Length is counted on the text with tags filtered out, so content made only of images
        // fails this check.
        if (TextFilterUtils.getFilterText(content).trim().length() < 5) {
            ToastUtils.showToastLong(this, "内容不少于5个字");
            return;
        }
        // Newlines become <br/> so line breaks survive as HTML in the saved content.
        content = content.replaceAll("\n", "<br/>");

        ImageUploader uploader = new ImageUploader(richEditor,
                "https://api.medical-guide.example/api/na/v1.0/common/upload_image", "opguide");
        uploader.start(new ImageUploader.UploadCallback() {
            @Override
            public void start() {
                // Every callback checks isFinishing so that nothing is shown or posted after the
                // user has left the screen.
                if (isFinishing())
                    return;
                showToast("正在上传图片");
                showLoading();
            }

            @Override
            public void success(List<DataImageView> allChilds) {
                dismissLoading();
                if (!isFinishing()) {
                    // The content is read and converted again because this value, taken from the
                    // editor after the upload has run, is the one saved, not the copy taken during
                    // validation.
                    content = richEditor.getEditData();
                    content = content.replaceAll("\n", "<br/>");
                    imagePaths.clear();
                    for (int i = 0; i < allChilds.size(); i++) {
                        imagePaths.add(allChilds.get(i).getAbsolutePath());
                    }
                    saveGuide();
                }
            }

            @Override
            public void error(String errorMsg) {
                if (!isFinishing()) {
                    showToast("图片上传失败," + errorMsg);
                    dismissLoading();
                }
            }
        });
    }

    private void loadDetails() {
        // The details request is posted only when tryStartRequest(1, ...) returns true; uid is
        // added only if a user profile exists.
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("id", guideId);
            UserProfile user = app.userInfo;
            if (user != null) {
                params.put("uid", user.getUid());
            }
            HttpManager.post("https://api.medical-guide.example/api/na/v1.0/expert/guide/details", params, 1, this);
        }
    }

    private void saveGuide() {
        // tryStartLoading(0) gates the save. A false return means nothing is posted, and no error
        // is shown here.
        if (tryStartLoading(0)) {
            HttpParams params = new HttpParams();
            if (EmptyChecks.noEmpty(guideId)) {
                params.put("id", guideId);
            }
            params.put("title", title);
            params.put("chan", channel);
            params.put("content", content);
            params.put("imgs", JSON.toJSONString(imagePaths));
            UserProfile user = app.userInfo;
            if (user != null) {
                params.put("uid", user.getUid());
            }
            HttpManager.post("https://api.medical-guide.example/api/na/v1.0/expert/guide/edit", params, 0, this);
        }
    }

    private void renderContent(String content) {
        // Existing blocks are cleared only for non-empty content; empty content leaves the layout
        // as it is and still runs the split.
        if (EmptyChecks.noEmpty(content)) {
            richEditor.clearAllLayout();
        }
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                splitContent(e, content);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(String value) {
                        if (richEditor != null) {
                            // A segment counts as an image only if it contains both "<img" and
                            // "src="; everything else is treated as text with its tags filtered
                            // out.
                            if (value.contains("<img") && value.contains("src=")) {
                                String imagePath = TextFilterUtils.getImgSrc(value);// 获取图片路径
                                // Example: the segments [img A, img B, "hi"] produce an empty
                                // text, A, an empty text, B, then "hi", so text blocks always sit
                                // between images.
                                if (!lastWasText) {
                                    richEditor.addEditTextAtIndex(richEditor.getLastIndex(), "");
                                }
                                richEditor.addImageViewAtIndex(richEditor.getLastIndex(), imagePath);
                                lastWasText = false;
                            } else {
                                // 文字
                                String lastEditText = TextFilterUtils.getFilterText(value);
                                richEditor.addEditTextAtIndex(richEditor.getLastIndex(), lastEditText);
                                lastWasText = true;
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast("解析错误：图片不存在或已损坏");
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                        if (richEditor != null) {
                            // 如果最后一条为图片，则加一条空行
                            if (!lastWasText) {
                                richEditor.addEditTextAtIndex(richEditor.getLastIndex(), "");
                            }

                        }

                    }
                });
    }

    /**
     * Emits each piece from TextFilterUtils.cutStringByImgTag in order, then completes; any
     * exception is sent to onError, which shows the parse-error toast.
     */
    protected void splitContent(ObservableEmitter<String> e, String content) {
        try {
            List<String> split = TextFilterUtils.cutStringByImgTag(content);
            for (int i = 0; i < split.size(); i++) {
                e.onNext(split.get(i));
            }
            e.onComplete();
        } catch (Exception ex) {
            ex.printStackTrace();
            e.onError(ex);
        }
    }
}
