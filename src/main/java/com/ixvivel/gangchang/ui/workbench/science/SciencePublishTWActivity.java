/*
 * Article publish screen: adds a rich text editor to the shared publish layout, fills it from an
 * edited bean's HTML, inserts gallery images and saves the article. HTML loading and image picking
 * each run on an io thread through an RxJava Observable, and their items are applied to the editor
 * on the main thread. The subscriptions are collected in a CompositeDisposable that is cleared in
 * onDestroy. Submitting checks the text length, uploads the editor's images through ImageUploader,
 * rereads the editor HTML and posts the save with request code 0. A code 0 reply sets
 * publishSuccess and opens the success screen.
 */
package com.ixvivel.gangchang.ui.workbench.science;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.view.richtext.DataImageView;
import com.ixvivel.gangchang.view.richtext.RichTextEditor;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;

import app.helper.DialogUtil;
import app.navigation.Navigator;
import app.picture.ImageEngineFactory;
import app.picture.WeChatStyles;
import app.util.EmptyChecks;

import imagepager.ImagePagerBuilder;

import network.HttpManager;
import response.ResponseData;

import permission.PermissionCallback;
import permission.PermissionRequester;

import richtext.media.ImageUploader;
import richtext.media.TextFilterUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SciencePublishTWActivity extends SciencePublishBaseActivity {

    private RichTextEditor editor;
    private String content = "";
    /**
     * Created in initData, so it exists before any subscription made from initViews or
     * onActivityResult.
     */
    private CompositeDisposable disposables;
    /**
     * Tracks whether the last block added by loadContent was text, so that an empty text block is
     * inserted between consecutive images and after a trailing image.
     */
    private boolean lastWasText;
    /**
     * Paths of images picked on this screen: added in emitPickedImagePaths and removed when the
     * editor reports a deleted image.
     */
    private List<String> imagePaths;

    /**
     * Empty or null paths are ignored, and remove drops only the first matching entry, so a path
     * picked twice is still listed once.
     */
    private void removeImagePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            imagePaths.remove(path);
        }
    }

    /**
     * Runs on the io thread. The compressed path is used when the picker produced one (isCompress
     * is on), otherwise the original. The caller measures the editor first, on the main thread, so
     * onNext can size images by getMeasuredWidth.
     */
    private void emitPickedImagePaths(Intent data, ObservableEmitter<String> emitter) throws Exception {
        try {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia localMedia : selectList) {
                String path;
                if (localMedia.isCompressed()) {
                    path = localMedia.getCompressPath();
                } else {
                    path = localMedia.getPath();
                }
                // Recorded before emitting, so the list already holds the path when onNext inserts
                // the image.
                imagePaths.add(path);
                emitter.onNext(path);
            }
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    /**
     * Does nothing when tryStartLoading(0) refuses. An edited bean adds its id and its existing
     * content_img. A non-empty url argument is put under content_img after the bean's value. type
     * is always "article".
     */
    private void saveArticle(String url) {
        if (tryStartLoading(0)) {
            HttpParams params = new HttpParams();
            if (editBean != null) {
                if (EmptyChecks.noEmpty(editBean.getId())) {
                    params.put("id", editBean.getId());
                }
                if (EmptyChecks.noEmpty(editBean.getContent_img())) {
                    params.put("content_img", editBean.getContent_img());
                }
            }
            params.put("title", title);
            params.put("content", content);
            params.put("range", range);
            params.put("course_type", courseType);
            params.put("type", "article");
            if (EmptyChecks.noEmpty(url)) {
                params.put("content_img", url);
            }
            HttpManager.post("https://api.example/api/na/v1.0/workbench/science/manage/save", params, 0, this);
        }
    }

    private void loadContent(String content) {
        // The stored HTML is split on the io scheduler, and the editor is rebuilt block by block
        // on the main thread.
        Observable.<String>create(emitter -> splitHtml(content, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(String value) {
                        if (editor != null) {
                            // A segment is treated as an image only when it contains both "<img"
                            // and "src="; its src becomes an image block, and anything else
                            // becomes filtered text.
                            if (value.contains("<img") && value.contains("src=")) {
                                String imagePath = TextFilterUtils.getImgSrc(value);
                                // For segments text, img, img, this yields text, image, empty
                                // text, image, and onComplete then appends a final empty text
                                // block.
                                if (!lastWasText) {//如果上一个item不是文字
                                    //补一个editText
                                    editor.addEditTextAtIndex(editor.getLastIndex(), "");
                                }
                                editor.addImageViewAtIndex(editor.getLastIndex(), imagePath);
                                lastWasText = false;
                            } else {
                                editor.addEditTextAtIndex(editor.getLastIndex(), TextFilterUtils.getFilterText(value));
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
                        if (editor != null) {
                            if (!lastWasText) {//如果上一个item不是文字
                                editor.addEditTextAtIndex(editor.getLastIndex(), "");
                            }
                        }
                    }
                });
    }

    /**
     * 按图片标签拆分内容，并逐段发射到下一个节点
     */
    protected void emitHtmlSegments(ObservableEmitter<String> emitter, String data) {
        // Segments are emitted in document order, so the editor is rebuilt in the original order.
        try {
            List<String> list = TextFilterUtils.cutStringByImgTag(data);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                String s = list.get(i);
                emitter.onNext(s);
            }
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_science_publish_base;
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();
        titleView.setTitle("科普文章");
    }

    /**
     * Empty override: the base touch handling is not run on this screen.
     */
    @Override
    protected void hideKeyboardOnTouch(MotionEvent event) {
    }

    @Override
    public void doClickAction(int resId) {
        super.doClickAction(resId);
        // Asks for camera permission, then opens the gallery with compression on and request code
        // 188, which onActivityResult handles.
        if (resId == R.id.act_science_publish_image) {
            editor.hideKeyBoard();
            PermissionRequester.camera(this, new PermissionCallback() {
                @Override
                protected void onGranted() {
                    PictureSelector.create(SciencePublishTWActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(ImageEngineFactory.createGlideEngine())
                            .setCameraImageFormat(".png")
                            .isCompress(true)
                            .isWeChatStyle(true)
                            .setPictureUIStyle(WeChatStyles.ofWeChatStyle())
                            .selectionMode(2)
                            .forResult(188);
                }
            });
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 0) {
            publishSuccess = true;
            Navigator.toSciencePublishSuccess(this, range);
        } else if (requestType == 1) {
            JSONObject object = JSON.parseObject(responseData.getData());
            String url = object.getString("img_url");
            saveArticle(url);
        }
    }

    /**
     * Runs after the base class reads the extras and before initViews, which both loadContent and
     * the image picker rely on.
     */
    @Override
    protected void initData() {
        super.initData();
        imagePaths = new ArrayList<>();
        disposables = new CompositeDisposable();
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleEdit.setHint("请输入标题（不少于5个字）");
        LinearLayout rootView = find(R.id.act_science_publish_base_root);
        // The article layout is inserted at index 1 of the base root, right after its first child,
        // and find can return the editor only after this addView.
        View childView = View.inflate(SciencePublishTWActivity.this, R.layout.act_science_publish_tw, null);
        rootView.addView(childView, 1);
        editor = find(R.id.act_science_publish_content);
        click(R.id.act_science_publish_image);

        if (editBean != null) {
            // An edited bean with empty content leaves the editor as its layout set it up;
            // otherwise clearAllLayout empties the editor before the blocks are rebuilt.
            if (EmptyChecks.noEmpty(editBean.getContent()))
            {
                editor.clearAllLayout();
                loadContent(editBean.getContent());
            }
        }

        editor.setOnRtImageDeleteListener(imagePath -> removeImagePath(imagePath));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled picker leaves the editor unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188://照片选择
                    showLoading();
                    editor.measure(0, 0);
                    //数据耗时操作，放子线程
                    Observable.<String>create(emitter -> emitPickedImagePaths(data, emitter))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    disposables.add(d);
                                }

                                @Override
                                public void onNext(String value) {
                                    editor.insertImage(value, editor.getMeasuredWidth());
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
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes every subscription, so pending loadContent or image-insert callbacks no
        // longer reach the editor.
        disposables.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (editor != null) {
            editor.hideKeyBoard();
        }
    }

    @Override
    void onCoverClick() {
        // The cover preview uses the local mediaPath extra first, then the edited bean's
        // content_img; with neither, the click does nothing.
        if (EmptyChecks.noEmpty(mediaPath)) {
            new ImagePagerBuilder(this).setMaxScale(500).open(mediaPath);
        } else {
            if (editBean != null && EmptyChecks.noEmpty(editBean.getContent_img())) {
                new ImagePagerBuilder(this).setMaxScale(500).open(editBean.getContent_img());
            }
        }
    }

    @Override
    protected void submitContent() {
        content = editor.getEditData();
        // Only plain text counts toward the limit, since markup is stripped and the rest is
        // filtered and trimmed. For example, 149 characters of text is rejected however many
        // images there are.
        String data = TextFilterUtils.getFilterText(TextFilterUtils.getOnlyText(content)).trim();
        if (data.length() < 150) {
            DialogUtil.showDialog(this, "字数低于150字，请您多多分享您宝贵的科普知识哦~");
            return;
        }
        //替换换行为br
        content = content.replaceAll("\n", "<br/>");
        new ImageUploader(editor, "https://api.example/api/na/v1.0/common/upload_image", "article").start(new ImageUploader.UploadCallback() {
            @Override
            public void start() {
                if (!isFinishing()) {
                    showToast("正在上传图片");
                    showLoading();
                }
            }

            @Override
            public void success(List<DataImageView> imageUrls) {
                dismissLoading();
                if (isFinishing()) return;
                // Content is rebuilt from the editor after the upload instead of reusing the
                // earlier string. saveArticle(null) then leaves content_img to the edited bean
                // alone.
                content = editor.getEditData();
                //替换换行为br
                content = content.replaceAll("\n", "<br/>");
                saveArticle(null);
            }


            @Override
            public void error(String json) {
                if (!isFinishing()) {
                    showToast("图片上传失败," + json);
                    dismissLoading();
                }
            }
        });
    }

    @Override
    boolean hasUnsavedChanges() {
        // In editing state, the trimmed title and the raw editor HTML are compared with the bean.
        // In creating state, either one being non-empty counts as a change. With neither flag set,
        // the result is false.
        if (isEditing) {
            String title = titleEdit.getText().toString().trim();
            if (!TextUtils.equals(editBean.getTitle(), title)) {
                return true;
            }
            String content = editor.getEditData();
            if (!TextUtils.equals(editBean.getContent(), content)) {
                return true;
            }
        } else if (isCreating) {
            String title = titleEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(title)) {
                return true;
            }
            String content = editor.getEditData();
            if (!TextUtils.isEmpty(content)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs inside the Observable created by loadContent, so the split happens on the io scheduler.
     */
    private void splitHtml(String htmlTxt, ObservableEmitter<String> emitter) throws Exception {
        //在子线程拆分数据
        emitHtmlSegments(emitter, htmlTxt);
    }
}
