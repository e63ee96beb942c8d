/*
 * Builds and sends a group notice to patients, made of text, an optional science item, up to three
 * images and a receiver selection. The image picker fills selectedMedia, and refreshImageAdapter
 * mirrors it into the grid. On submit, images are uploaded one at a time: each successful upload
 * in ImageUploadCallback stores its URL in imageUrls and starts the next one. After the last
 * upload, sendNotice posts the notice. receiverType, set from the intent or from the receiver
 * picker, decides which receiver parameters sendNotice adds. The uploading flag stops sendNotice
 * while the upload chain is still running.
 */
package com.ixvivel.gangchang.ui.workbench.groupnotice;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.base.ResponseHandler;
import com.ixvivel.gangchang.bean.academic.AcademicClass;
import com.ixvivel.gangchang.bean.home.CaseImage;
import com.ixvivel.gangchang.bean.workbench.groupnotice.GroupReceiverChild;
import com.ixvivel.gangchang.bean.workbench.science.ScienceBean;
import com.ixvivel.textview.JkyTextView;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import activityresult.ResultCallbackAdapter;
import app.adapter.image.AddImageAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.lzy.okgo.callback.StringCallback;
import com.luck.picture.lib.config.PictureMimeType;
import okhttp3.Call;
import okhttp3.Response;
import imagepager.ImagePagerBuilder;
import app.click.OnItemClickListener;
import app.click.OnTypedPositionClickListener;
import com.lzy.okgo.model.HttpParams;
import app.navigation.Navigator;
import network.HttpManager;
import permission.PermissionCallback;
import permission.PermissionRequester;
import app.picture.ImageEngineFactory;
import app.picture.WeChatStyles;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.BaseRequest;
import response.ResponseData;
import com.luck.picture.lib.PictureSelector;
import app.util.LogUtils;

public class GroupNoticeAddActivity extends BaseActivity implements OnItemClickListener, OnTypedPositionClickListener<CaseImage> {

    private EditText contentEditText;
    private AddImageAdapter imageAdapter;
    /**
     * Images chosen in the picker. The compressed path of each is used for the grid, for preview
     * and for upload, and a picker result replaces the whole list.
     */
    private List<LocalMedia> selectedMedia;
    private JkyTextView scienceInfoText;
    private TextView receiverCountText;
    private TextView receiverTypeText;
    private ScienceBean science;
    private List<AcademicClass> academicClasses;
    private String patientIds;
    private String patientNames;
    private String patientNumber;
    private String scienceId;
    /**
     * Codes used below: 0 all patients, 1 the chosen classes, 2 all but the chosen classes, 3 the
     * chosen patient ids, 4 recent followers within singleReceiver's date range.
     */
    private int receiverType;
    /**
     * One server save_url per uploaded image, in selection order, because uploads run strictly one
     * after another.
     */
    private List<String> imageUrls;
    private GroupReceiverChild singleReceiver;
    /**
     * totalImageCount and uploadedImageCount track progress; uploadedImageCount also serves as the
     * index of the next image to upload.
     */
    private int totalImageCount;
    private int uploadedImageCount;
    private boolean uploading;

    @Override
    protected int getLayoutId() {
        return R.layout.act_group_notice_add;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg()
                .setTitle("新建群发")
                .addRightText("群发历史")
                .addBottomLine();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        patientIds = intent.getStringExtra("ids");
        patientNames = intent.getStringExtra("names");
        patientNumber = intent.getStringExtra("number");
        science = intent.getParcelableExtra("science");
        selectedMedia = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        contentEditText = find(R.id.act_group_notice_content);
        click(R.id.act_group_notice_add);

        RecyclerView recyclerView = find(R.id.act_group_notice_addimg);
        // Three columns; the adapter holds the image cells plus an add cell after them.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        imageAdapter = new AddImageAdapter(this, 3);
        imageAdapter.setOnItemClickListener(this);
        imageAdapter.setOnChildBeanClickListener(this);
        recyclerView.setAdapter(imageAdapter);

        scienceInfoText = find(R.id.act_group_notice_science_info);
        receiverCountText = find(R.id.act_group_notice_receiver_count);
        receiverTypeText = find(R.id.act_group_notice_receiver_type);
        click(scienceInfoText);
        click(receiverTypeText);

        // Patients passed in by the intent start the screen in mode 3; patientNumber is used only
        // in the label.
        if (!TextUtils.isEmpty(patientIds) && !TextUtils.isEmpty(patientNames)) {
            receiverType = 3;
            receiverCountText.setText(String.format("选择患者（%s人）：", patientNumber));
            receiverTypeText.setText(patientNames);
        } else {
            receiverType = 0;
            receiverCountText.setText("选择患者：");
            receiverTypeText.setText("所有患者");
        }

        if (science != null) {
            scienceId = science.getId();
            String typeName = science.getTitle();
            String scienceInfo;

            // The label gets a type tag: "video" and "audio" have their own tags, and any other
            // type is tagged as picture-and-text.
            if (TextUtils.equals(science.getType(), "video")) {
                scienceInfo = "【视频】" + typeName;
            } else if (TextUtils.equals(science.getType(), "audio")) {
                scienceInfo = "【音频】" + typeName;
            } else {
                scienceInfo = "【图文】" + typeName;
            }

            scienceInfoText.setText(scienceInfo);
            scienceInfoText.setSelected(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK result is read as picker output, whatever the request code, and it
        // replaces the previous selection.
        if (resultCode == RESULT_OK) {
            selectedMedia = PictureSelector.obtainMultipleResult(data);
            refreshImageAdapter();
        }
    }

    @Override
    public void doClickAction(int viewId) {
        super.doClickAction(viewId);

        if (viewId == R.id.act_group_notice_add) {
            String inputContent = contentEditText.getText().toString().trim();

            // Requires at least 3 trimmed characters unless a science item is chosen. For example,
            // "ab" with no science item is rejected, while empty text with a science item passes.
            if ((TextUtils.isEmpty(inputContent) || inputContent.length() < 3) && TextUtils.isEmpty(scienceId)) {
                showToast("请详细描述通知内容，不少于3个字");
                return;
            }

            // Counters and URL list are reset on every submit, so a retry after a failed upload
            // starts again from the first image.
            if (selectedMedia.size() > 0) {
                totalImageCount = selectedMedia.size();
                uploadedImageCount = 0;

                if (imageUrls == null) {
                    imageUrls = new ArrayList<>();
                } else {
                    imageUrls.clear();
                }

                // The progress text is 1-based, so the first of two images shows "(1/2)". The
                // later uploads are chained from ImageUploadCallback.
                showLoading(String.format("正在上传图片(1/%s)", totalImageCount));
                uploading = true;
                uploadImage(selectedMedia.get(0).getCompressPath());
            } else {
                sendNotice();
            }
        } else if (viewId == R.id.title_tv_right) {
            Navigator.toGroupNoticeRecords(this);
        } else if (viewId == R.id.act_group_notice_science_info) {
            Navigator.toRecommendScience(this, "科普宣教", "选择", new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int requestCode, Intent data) {
                    super.onResultOK(requestCode, data);

                    if (data != null) {
                        ArrayList<ScienceBean> list = data.getParcelableArrayListExtra("selectScience");
                        // Only the first returned item is used.
                        scienceId = list.get(0).getId();
                        String typeName = list.get(0).getTitle();
                        String scienceInfo;

                        if (TextUtils.equals(list.get(0).getType(), "video")) {
                            scienceInfo = "【视频】" + typeName;
                        } else if (TextUtils.equals(list.get(0).getType(), "audio")) {
                            scienceInfo = "【音频】" + typeName;
                        } else {
                            scienceInfo = "【图文】" + typeName;
                        }

                        scienceInfoText.setText(scienceInfo);
                        scienceInfoText.setSelected(true);
                    }
                }
            });
        } else if (viewId == R.id.act_group_notice_receiver_type) {
            // The current selection is handed to the receiver picker so it can show it again.
            Navigator.toGroupReceiver(this, receiverType, (ArrayList<AcademicClass>) academicClasses, singleReceiver, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int requestCode, Intent data) {
                    super.onResultOK(requestCode, data);
                    // A missing actionType falls back to 0, which means all patients.
                    receiverType = data.getIntExtra("actionType", 0);
                    String types = "";

                    switch (receiverType) {
                        case 1:
                            academicClasses = data.getParcelableArrayListExtra("type");

                            for (AcademicClass clazz : academicClasses) {
                                types += clazz.getValue() + ",";
                            }

                            // Class values are joined with commas and the trailing comma removed,
                            // so values A and B give "A,B,", which is shown as "A,B".
                            receiverTypeText.setText(types.substring(0, types.length() - 1));
                            receiverCountText.setText("选择患者：");
                            break;
                        case 2:
                            academicClasses = data.getParcelableArrayListExtra("type");

                            for (AcademicClass clazz : academicClasses) {
                                types += clazz.getValue() + ",";
                            }

                            // Mode 2 shows the same joined list, prefixed to mark it as an
                            // exclusion.
                            receiverTypeText.setText("除了" + types.substring(0, types.length() - 1));
                            receiverCountText.setText("选择患者：");
                            break;
                        case 3:
                            patientIds = data.getStringExtra("ids");
                            patientNames = data.getStringExtra("names");
                            patientNumber = data.getStringExtra("number");
                            receiverTypeText.setText(patientNames);
                            receiverCountText.setText(String.format("选择患者（%s人）：", patientNumber));
                            break;
                        case 4:
                            // Keeps the receiver whose start and end times sendNotice sends for
                            // mode 4.
                            singleReceiver = data.getParcelableExtra("singleSelect");
                            receiverTypeText.setText("最近关注的患者");
                            receiverCountText.setText("选择患者：");
                            break;
                        case 0:
                            receiverTypeText.setText("所有患者");
                            receiverCountText.setText("选择患者：");
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, final int position) {
        // The cell just past the last image is the add button. With two images, position 2 opens
        // the picker, and positions 0 and 1 open the preview.
        if (selectedMedia.size() == position) { // 添加图片
            PermissionRequester.storage(this, new PermissionCallback() {
                @Override
                protected void onDenied(List<String> deniedPermissions, List<String> notFound) {
                    super.onDenied(deniedPermissions, notFound);
                    showToast("选取图片相关权限已被禁止，您可以前往系统设置的应用管理里开启该权限");
                }

                @Override
                protected void onGranted() {
                    // selectionData passes the current list in, so the picker returns the full
                    // set, kept images included, with at most 3 images.
                    PictureSelector.create(GroupNoticeAddActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(ImageEngineFactory.createGlideEngine())
                            .isWeChatStyle(true)
                            .setPictureUIStyle(WeChatStyles.ofWeChatStyle())
                            .maxSelectNum(3)
                            .selectionMode(2)
                            .selectionData(selectedMedia)
                            .isCamera(true)
                            .isCompress(true)
                            .forResult(188);
                }
            });
        } else { // 浏览图片
            ArrayList<String> imgPaths = new ArrayList<>(selectedMedia.size());

            for (LocalMedia media : selectedMedia) {
                imgPaths.add(media.getCompressPath());
            }

            // Previews the compressed paths, starting at the tapped image.
            new ImagePagerBuilder(this).setMaxScale(500.0F)
                    .setCurrent(position)
                    .showCurrent()
                    .open(imgPaths);
        }
    }

    @Override
    public void onClick(View view, int position, CaseImage childBean) {
        // The adapter list is built from selectedMedia in the same order, so the adapter position
        // indexes it directly.
        selectedMedia.remove(position);
        refreshImageAdapter();
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);

        // Type 0 is the send request. On success, a local broadcast is sent before the success
        // screen opens.
        if (requestType == 0) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_send_group_notice_success"));
            startActivity(new Intent(this, GroupNoticeAddSuccessActivity.class));
            finish();
        }
    }

    /**
     * Rebuilds the grid data from scratch each time, one CaseImage per selected image.
     */
    private void refreshImageAdapter() {
        List<CaseImage> list = new ArrayList<>(selectedMedia.size());

        for (LocalMedia media : selectedMedia) {
            CaseImage image = new CaseImage();
            image.setPath(media.getCompressPath());
            list.add(image);
        }

        imageAdapter.setData(list);
    }

    private void sendNotice() {
        // Blocks sending while the upload chain is running; the last successful upload clears the
        // flag and calls back here.
        if (uploading) {
            showToast("正在上传图片，请稍候...");
        } else {
            if (tryStartRequest(0, false, "正在发送通知，请稍候...")) {
                // After uploads, the upload progress dialog is still showing, so its text is
                // reused instead of opening a second dialog.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setText("    正在发送内容    ");
                } else {
                    showLoading("    正在发送内容    ");
                }

                HttpParams params = new HttpParams();
                // Defaults are action 1 and is_choose 0; the receiver branches below override
                // them.
                params.put("action", "1");
                params.put("is_choose", "0");

                if (receiverType == 0) {
                    params.put("patient_type", "all");
                } else if (receiverType == 1) {
                    String type = "";

                    for (AcademicClass clazz : academicClasses) {
                        type += clazz.getKey() + ",";
                    }

                    // Sends class keys, not the displayed values; for example, keys k1 and k2
                    // become "k1,k2".
                    params.put("patient_type", type.substring(0, type.length() - 1));
                } else if (receiverType == 2) {
                    String type = "";

                    for (AcademicClass clazz : academicClasses) {
                        type += clazz.getKey() + ",";
                    }

                    params.put("patient_type", type.substring(0, type.length() - 1));
                    // Mode 2 sends the same key list as mode 1, with action 2.
                    params.put("action", "2");
                } else if (receiverType == 3) {
                    // Mode 3 sends patient ids with is_choose 1 and no patient_type.
                    params.put("is_choose", "1");
                    params.put("patient_ids", patientIds);
                } else if (receiverType == 4) {
                    // The follow date range is sent as two yyyy-MM-dd strings.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    String startTime = format.format(singleReceiver.getStartTime());
                    String endTime = format.format(singleReceiver.getEndTime());
                    params.put("patient_type", "attention");
                    params.put("att_stime", startTime);
                    params.put("att_etime", endTime);
                }

                params.put("content", contentEditText.getText().toString().trim());
                // science_id is null when no science item was chosen.
                params.put("science_id", scienceId);

                if (selectedMedia.size() > 0) {
                    // Builds a JSON array string of quoted URLs, so URLs u1 and u2 give
                    // ["u1","u2"].
                    String imgLs = "";

                    for (String url : imageUrls) {
                        imgLs += "\"" + url + "\",";
                    }

                    params.put("imgls", "[" + imgLs.substring(0, imgLs.length() - 1) + "]");
                }

                HttpManager.post("https://api.clinic.example/api/na/v1.0/pushmsg/d2p/to_send", params, 0, this);
            }
        }
    }

    private void uploadImage(String path) {
        HttpParams params = new HttpParams();
        params.put("file", new File(path));
        params.put("type", "pushmsg");
        // Upload parameters are signed by customSignRequestParamsEC. The request is executed with
        // ImageUploadCallback, so its results reach that callback rather than handleJson.
        params = HttpManager.customSignRequestParamsEC(params);

        PostRequest request = (PostRequest) HttpManager.post("https://api.clinic.example/api/na/v1.0/common/upload_image").params(params);
        request.execute(new ImageUploadCallback());
    }

    /**
     * Drives the upload chain. A failure at any step stops the chain and clears uploading, and it
     * does not upload the remaining images.
     */
    private class ImageUploadCallback extends StringCallback {
        @Override
        public void onError(Call request, Response response, Exception e) {
            super.onError(request, response, e);
            handleNetErr(request, response, e, 1);
            uploading = false;
        }

        @Override
        public void onAfter(String s, Exception e) {
            super.onAfter(s, e);
        }

        /**
         * Overridden with an empty body, so the superclass onBefore does not run.
         */
        @Override
        public void onBefore(BaseRequest requestCall) {

        }

        @Override
        public void onSuccess(String s, Call request, Response response) {
            // Parsed as request type 1. A missing or non-200 response stops the chain, and the
            // partial imageUrls is reset on the next submit.
            ResponseData data = ResponseHandler.success(s, 1, GroupNoticeAddActivity.this, false);
            if (data == null || data.getCode() != 200) {
                uploading = false;
                return;
            }

            JSONObject object = JSON.parseObject(data.getData());
            imageUrls.add(object.getString("save_url"));
            uploadedImageCount ++;
            LogUtils.i("imgCurrent  = " + uploadedImageCount);

            // After the first of three uploads, the count is 1: the label shows "(2/3)" and the
            // image at index 1 is uploaded next.
            if (uploadedImageCount < totalImageCount) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setText(String.format("正在上传图片(%s/%s)", uploadedImageCount + 1, totalImageCount));
                } else {
                    showLoading(String.format("正在上传图片(%s/%s)", uploadedImageCount + 1, totalImageCount));
                }

                uploadImage(selectedMedia.get(uploadedImageCount).getCompressPath());
            } else {
                // uploading must be cleared before sendNotice, which refuses to send while the
                // flag is set.
                uploading = false;
                sendNotice();
            }
        }
    }
}
