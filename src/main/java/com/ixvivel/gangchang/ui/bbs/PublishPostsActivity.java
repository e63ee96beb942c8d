/*
 * Runs the forum post composer: a title field and a rich text editor into which picked gallery
 * images are inserted. The image button asks for camera permission and opens the picture selector
 * for the free slots out of 9. onActivityResult then emits the chosen paths on an io thread,
 * records them in imagePaths and inserts them into the editor on the main thread. Submitting
 * checks that the title and the tag-filtered content each have at least 5 characters, uploads the
 * editor's images, and then posts the title, content and image list. The server reply, handled as
 * request type 0, opens the success page. In case mode the editor starts from a fixed template,
 * and every Rx subscription is kept in disposables until onDestroy.
 */
package com.ixvivel.gangchang.ui.bbs;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.view.richtext.DataImageView;
import com.ixvivel.gangchang.view.richtext.RichTextEditor;
import com.luck.picture.lib.entity.LocalMedia;

import com.luck.picture.lib.PictureSelector;

import richtext.media.ImageUploader;
import richtext.media.TextFilterUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.navigation.Navigator;

import app.util.EmptyChecks;
import app.util.KeyboardHelper;
import app.util.ToastUtils;
import app.util.CommonUtils;

import permission.PermissionRequester;
import permission.PermissionCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.picture.ImageEngineFactory;
import app.picture.WeChatStyles;
import activityresult.ResultCallbackAdapter;
import network.HttpManager;
import com.luck.picture.lib.config.PictureMimeType;
import response.ResponseData;
import com.lzy.okgo.model.HttpParams;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 发布论坛主贴页
 */
public class PublishPostsActivity extends BaseActivity {

    private EditText titleEdit;
    private ImageView arrowView;
    private RichTextEditor contentEditor;
    /**
     * topicId comes from the "id" extra and is sent as "tid"; imageUrls is the comma-joined image
     * list built after a successful upload.
     */
    private String topicId, imageUrls;
    /**
     * Set in submitPost (and again after upload) and read later by postToServer, so they must hold
     * the validated values when the request is built.
     */
    private String titleText = "", contentText = "";
    /**
     * Paths of images inserted into the editor; its size limits how many more can be picked, and
     * deleting an image in the editor removes its entry.
     */
    private List<String> imagePaths;
    private CompositeDisposable disposables;
    /**
     * lastWasText records whether the last template part added was text, so fillEditorFromText can
     * put empty text blocks around images; isCase comes from the "is_case" extra and switches hint
     * and template.
     */
    private boolean lastWasText, isCase;
    /**
     * Updated only by updateArrow from the keyboard observer; the arrow click uses it to choose
     * between showing and hiding the keyboard.
     */
    private boolean keyboardShown;
    private KeyboardHelper keyboardObserver;

    @Override
    protected int getLayoutId() {
        return R.layout.act_publish_posts_layout;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().addRightText("提交");
    }

    @Override
    public void doClickAction(int v) {
        super.doClickAction(v);
        switch (v) {
            case R.id.title_tv_right:
                submitPost();
                break;
            case R.id.act_publish_posts_tv_select_image:
                contentEditor.hideKeyBoard();
                PermissionRequester.camera(this, new PermissionCallback() {
                    @Override
                    protected void onGranted() {
                        // Example: with 3 images already added the selector allows 6 more; at 9
                        // only a toast is shown.
                        if (imagePaths.size() < 9) {
                            // The result comes back with request code 188, the only code
                            // onActivityResult accepts.
                            PictureSelector.create(PublishPostsActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .imageEngine(ImageEngineFactory.createGlideEngine())
                                    .setCameraImageFormat(".png")
                                    .isCompress(true)
                                    .isWeChatStyle(true)
                                    .setPictureUIStyle(WeChatStyles.ofWeChatStyle())
                                    .selectionMode(2)
                                    .maxSelectNum(9 - imagePaths.size())
                                    .forResult(188);
                        } else {
                            showToast("已超过可添加图片的最大数量");
                        }
                    }
                });
                break;
            case R.id.act_publish_posts_iv_arrow:
                // Whichever view holds focus gets the keyboard toggle: the title field through
                // CommonUtils, anything else through the editor.
                View v1 = getCurrentFocus();
                // 切换键盘显示
                if (v1 != null && v1.getId() == R.id.act_publish_posts_et_title) {
                    if (keyboardShown) {
                        CommonUtils.hideKeyBoard(this, titleEdit);
                    } else {
                        CommonUtils.showKeyBoard(this, titleEdit);
                    }
                } else {
                    if (keyboardShown) {
                        contentEditor.hideKeyBoard();
                    } else {
                        contentEditor.showKeyBoard();
                    }
                }
                break;
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        switch (requestType) {
            // Type 0 is the publish request sent by postToServer; the "hot_content" field of the
            // reply is passed on to the success page.
            case 0:
                // 跳转发布成功页并关闭当前页
                Navigator.toPublishPostsSuccess(this, JSON.parseObject(json).getString("hot_content"), new ResultCallbackAdapter() {
                    @Override
                    public void onResultOK(int resultCode, Intent data) {
                    }
                });
                // Finishes right after launching the success page; the result callback is empty,
                // so nothing returns to this screen.
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        // Synchronized because emitPickedImages adds on an io thread while the delete listener
        // removes on the main thread.
        imagePaths = Collections.synchronizedList(new ArrayList<>());
        disposables = new CompositeDisposable();
        keyboardObserver = new KeyboardHelper();
        if (getIntent() != null) {
            topicId = getIntent().getStringExtra("id");
            isCase = getIntent().getBooleanExtra("is_case", false);
        }
    }

    @Override
    protected void initViews() {
        titleEdit = find(R.id.act_publish_posts_et_title);
        contentEditor = find(R.id.act_publish_posts_rich_editor);
        arrowView = find(R.id.act_publish_posts_iv_arrow);
        // -180 is the arrow's keyboard-hidden state, matching what updateArrow sets when the
        // keyboard closes.
        arrowView.setRotation(-180);
        click(arrowView);
        click(R.id.act_publish_posts_tv_select_image);
        titleEdit.setHint(isCase ? "病例标题" : "请输入标题（不少于5字）");
        contentEditor.setRtTextInitHint("请输入内容（不少于5字）");

        if (isCase) {
            // Existing layout is cleared before the template is added part by part asynchronously
            // through fillEditorFromText.
            contentEditor.clearAllLayout();
            fillEditorFromText("患者性别：\n\n患者年龄：\n\n主诉：\n\n现病史：\n\n既往史：\n\n辅助检查：\n\n临床诊断：\n\n诊疗经过：\n\n分析讨论：");
        }

        // Removing the path frees a selection slot, so the 9-image limit counts only images still
        // in the editor.
        contentEditor.setOnRtImageDeleteListener(this::removeImagePath);
        keyboardObserver.observeSoftKeyboard(this, this::updateArrow);
    }

    private void removeImagePath(String url) {
        if (!TextUtils.isEmpty(url)) {
            imagePaths.remove(url);
        }
    }

    private void updateArrow(int keyboardHeight, boolean isShow) {
        keyboardShown = isShow;
        if (isShow)
            arrowView.setRotation(0);
        else
            arrowView.setRotation(-180);
    }

    /**
     * Empty body and no super call, so the base class handling for touches does not run on this
     * screen.
     */
    @Override
    protected void hideKeyboardOnTouch(MotionEvent event) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and any other request code.
        if (resultCode != RESULT_OK || requestCode != 188) {
            return;
        }

        // The loading indicator stays up until onError or onComplete of the stream below.
        showLoading();
        // Measuring with unspecified specs (0, 0), on the main thread, gives getMeasuredWidth a
        // value before insertImage uses it as the image width.
        contentEditor.measure(0, 0);
        // Paths are produced on an io thread and inserted on the main thread in selection order.
        Observable.<String>create(e -> emitPickedImages(data, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(String path) {
                        contentEditor.insertImage(path, contentEditor.getMeasuredWidth());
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

    /**
     * 处理从图片选择页返回的数据
     */
    private void emitPickedImages(Intent data, ObservableEmitter<String> e) throws Exception {
        try {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia localMedia : selectList) {
                String path;
                // Because isCompress(true) is set, the compressed file is used when one exists;
                // otherwise the original path is used.
                if (localMedia.isCompressed()) {
                    path = localMedia.getCompressPath();
                } else {
                    path = localMedia.getPath();
                }
                // Recorded before emitting, so imagePaths already holds the path when the main
                // thread inserts it.
                imagePaths.add(path);
                e.onNext(path);
            }
            e.onComplete();
        } catch (Exception ex) {
            ex.printStackTrace();
            e.onError(ex);
        }
    }

    private void submitPost() {
        titleText = titleEdit.getText().toString().trim();
        // Example: a trimmed title "abcd" has length 4, so a toast is shown and nothing is
        // uploaded.
        if (titleText.length() < 5) {
            showToast("标题不少于5个字");
            return;
        } else {
            contentText = contentEditor.getEditData();
            // 不能直接检查实际的长度，应该要先过滤掉 HTML 标签
            String plainText = TextFilterUtils.getFilterText(contentText).trim();
            if (plainText.length() < 5) {
                ToastUtils.showToastLong(this, "内容不少于5个字");
                return;
            }
        }
        // This converted text is replaced in success() after upload, where the editor content is
        // read and converted again.
        contentText = contentText.replaceAll("\n", "<br/>");
        ImageUploader uploader = new ImageUploader(contentEditor, "https://api.example/api/na/v1.0/common/upload_image", "article");
        // The uploader works on the editor's image views and reports through start, success or
        // error; only success leads on to postToServer.
        uploader.start(new ImageUploader.UploadCallback() {
            @Override
            public void start() {
                // isFinishing checks keep toasts and loading dialogs from appearing once the
                // activity is closing.
                if (!isFinishing()) {
                    showToast("正在上传图片");
                    showLoading();
                }
            }

            @Override
            public void success(List<DataImageView> imageLists) {
                dismissLoading();
                if (isFinishing())
                    return;
                // Content is read again after the upload, so the posted text reflects the editor
                // as it stands after the uploader has run.
                contentText = contentEditor.getEditData();
                contentText = contentText.replaceAll("\n", "<br/>");
                StringBuilder iStr = new StringBuilder();
                // Joins the absolute paths with commas and no trailing comma, e.g. two images a
                // and b give "a,b".
                for (int i = 0; i < imageLists.size(); i++) {
                    iStr.append(imageLists.get(i)
                            .getAbsolutePath());
                    if (i < imageLists.size() - 1) {
                        iStr.append(",");
                    }
                }
                imageUrls = iStr.toString();
                postToServer();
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
     * 请求服务器
     */
    private void postToServer() {
        // The request is sent only when tryStartLoading(0) returns true; the 0 is the request type
        // that handleJson matches.
        if (tryStartLoading(0)) {
            HttpParams params = new HttpParams();
            params.put("tid", topicId);
            params.put("title", titleText);
            params.put("content", contentText);
            // "images" is sent only when the joined list is not empty, and "uid" only when user
            // info is present.
            if (EmptyChecks.noEmpty(imageUrls)) {
                params.put("images", imageUrls);
            }
            if (app.userInfo != null) {
                params.put("uid", app.userInfo.getUid());
            }
            HttpManager.post("https://api.example/api/na/v1.0/forum/publish_posts", params, 0, this);
        }
    }

    /**
     * 病例内容初始化，分别为段落文字和图片
     */
    private void fillEditorFromText(String data) {
        // The template is split into text and image parts on an io thread, and each part is added
        // to the editor on the main thread.
        Observable.<String>create(e -> emitContentParts(data, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(String part) {
                        if (contentEditor == null)
                            return;
                        // A part with both "<img" and "src=" becomes an image view; anything else
                        // becomes a text block with tags filtered out.
                        if (part.contains("<img") && part.contains("src=")) {
                            String path = TextFilterUtils.getImgSrc(part);
                            // Before an image at the start, or right after another image, an empty
                            // text block is added, e.g. two consecutive images give text, image,
                            // text, image.
                            if (!lastWasText)
                                contentEditor.addEditTextAtIndex(contentEditor.getLastIndex(), "");
                            contentEditor.addImageViewAtIndex(contentEditor.getLastIndex(), path);
                            lastWasText = false;
                        } else {
                            contentEditor.addEditTextAtIndex(contentEditor.getLastIndex(), TextFilterUtils.getFilterText(part));
                            lastWasText = true;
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
                        // After a trailing image an empty text block is appended so the user can
                        // type after it; text-only content such as the case template adds nothing.
                        if (contentEditor != null) {
                            if (!lastWasText)
                                contentEditor.addEditTextAtIndex(contentEditor.getLastIndex(), "");
                        }
                    }
                });
    }

    /**
     * Emits each piece from cutStringByImgTag in order, then completes; any exception turns into
     * onError.
     */
    protected void splitContentByImg(ObservableEmitter<String> e, String content) {
        try {
            List<String> contentList = TextFilterUtils.cutStringByImgTag(content);
            for (int i = 0; i < contentList.size(); i++) {
                e.onNext(contentList.get(i));
            }
            e.onComplete();
        } catch (Exception ex) {
            ex.printStackTrace();
            e.onError(ex);
        }
    }

    private void emitContentParts(String data, ObservableEmitter<String> e) throws Exception {
        splitContentByImg(e, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes pending picker and template subscriptions so their main-thread callbacks do not
        // touch views after destruction.
        disposables.clear();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the editor's keyboard when leaving the screen; the null check covers pauses before
        // initViews has assigned the editor.
        if (contentEditor != null)
            contentEditor.hideKeyBoard();
    }
}
