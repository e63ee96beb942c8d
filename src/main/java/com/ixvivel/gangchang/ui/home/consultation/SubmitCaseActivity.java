/*
 * Collects a patient case (name, birth date, gender, diagnosis, complaint and two grids of images)
 * and posts it to a consultation endpoint. A new case, with no "caseId" extra, is restored from a
 * local draft keyed by service type and rewritten on pause. An existing case is fetched with
 * request type 2 and poured into the views. Submitting validates the fields and asks for
 * confirmation, then uploads each image that has no URL through ImageUploadCallback (request type
 * 1); once every upload has succeeded, submitCase posts the case with request type 0. The image
 * lists are kept in step with the picker's own selection lists so that reselecting and deleting
 * stay consistent.
 */
package com.ixvivel.gangchang.ui.home.consultation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import com.ixvivel.gangchang.bean.home.CaseBean;
import com.ixvivel.gangchang.bean.home.CaseImage;
import com.ixvivel.gangchang.bean.home.consultation.ConsultationBean;
import com.ixvivel.gangchang.ui.common.ReturnResultActivity;
import com.luck.picture.lib.entity.LocalMedia;

import com.luck.picture.lib.PictureSelector;

import com.luck.picture.lib.config.PictureMimeType;

import app.picture.ImageEngineFactory;
import app.picture.WeChatStyles;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.helper.ErrorStyleHelper;
import app.helper.TimeUtil;
import app.helper.DialogUtil;

import app.util.EmptyChecks;

import permission.PermissionCallback;
import permission.PermissionRequester;

import okhttp3.Call;
import okhttp3.Response;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;

import app.click.OnTypedPositionClickListener;
import app.click.OnItemClickListener;

import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.BaseRequest;

import app.adapter.image.AddImageAdapter;

import imagepager.ImagePagerBuilder;

import dict.MedicalDict;

import com.lzy.okgo.model.HttpParams;

import network.HttpManager;

import response.ResponseData;

import app.navigation.Navigator;

import com.lzy.okgo.callback.StringCallback;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SubmitCaseActivity extends BaseActivity {

    /**
     * Built in initDatePicker; its callback writes birthDate and shows a derived age text in
     * birthText, not the date itself.
     */
    private TimePickerView birthPicker;
    private OptionsPickerView<String> genderPicker;

    /**
     * The check grid and the report grid (named "test" here) each have an adapter, a picker
     * selection list and an image list.
     */
    private AddImageAdapter checkImageAdapter, testImageAdapter;
    /**
     * The picker's last selection for each grid, passed back as selectionData so earlier picks
     * show as selected. It stays null until the first pick returns, and entries are dropped when
     * their image is deleted or uploaded.
     */
    private List<LocalMedia> checkMediaList, reportMediaList;
    /**
     * What each grid shows and what gets submitted. An entry with an empty URL is a local file not
     * yet uploaded; after upload its URL is set and its path is replaced by the server's save_url.
     */
    private List<CaseImage> checkImages, reportImages;

    private EditText nameEdit, diagnosisEdit, complaintEdit;
    private TextView birthText, genderText;
    private View nameLayout, birthLayout, genderLayout, resultLayout;
    private RecyclerView checkResultRecycler, testResultRecycler;

    /**
     * Null means a new case. This decides draft mode, whether case_id is sent, and which screen
     * follows a successful submit.
     */
    private String caseId;
    /**
     * pendingUploadCount is set in onSubmitConfirm; uploadedCount rises once per successful
     * upload, and submitCase runs when the two are equal. A failed upload never raises
     * uploadedCount, so the case is not submitted in that round.
     */
    private int pendingUploadCount, uploadedCount;
    /**
     * isRemote selects the "remote" or "guide" service type and the draft key suffix. isLocalDraft
     * gates draft saving in onPause.
     */
    private boolean isRemote, isLocalDraft;

    /**
     * Values captured during validation in doClickAction; submitCase sends these rather than
     * reading the views again.
     */
    private String patientName, birthDate, gender, diagnosis, chiefComplaint;
    private CaseBean caseBean;
    private ConsultationBean consultationBean;
    /**
     * The two request codes tell the picker results apart in onActivityResult.
     */
    private final int checkRequestCode = 111;
    private final int reportRequestCode = 222;

    /**
     * Order matters: the gender picker returns an index into this list, and doClickAction maps the
     * shown text back with indexOf.
     */
    private final List<String> genderOptions = new ArrayList<String>() {
        {
            add("男");
            add("女");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.act_submit_case;
    }

    /**
     * Copies the current form into caseBean for the draft. Gender is turned into a key from the
     * shown text, birth comes from birthDate because birthText only holds the age text, and each
     * image list becomes a JSON string, or null when empty.
     */
    private void fillCaseBean() {
        if (caseBean == null) {
            caseBean = new CaseBean();
        }

        caseBean.setId(caseId);

        caseBean.setPatient_name(nameEdit.getText().toString());
        caseBean.setPatient_birthdate(birthDate);
        caseBean.setPatient_gender(MedicalDict.getGenderKey(genderText.getText().toString()));

        caseBean.setDiagnosis(diagnosisEdit.getText().toString());
        caseBean.setPatient_talk(complaintEdit.getText().toString());

        caseBean.setCheck_pics(EmptyChecks.isEmptyList(checkImages) ? null : JSON.toJSONString(checkImages));
        caseBean.setReport_pics(!EmptyChecks.isEmptyList(reportImages) ? JSON.toJSONString(reportImages) : null);
    }

    private void initDatePicker() {
        // The stored birthDate uses this yyyy-MM-dd pattern, and doClickAction parses it back with
        // the same pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar selectedDate = Calendar.getInstance();
        // The default shown date keeps today's month and day with the year set to 2000.
        selectedDate.set(Calendar.YEAR, 2000);

        // The selectable range runs from 150 years ago up to today, so no future birth date can be
        // picked.
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.YEAR, -150);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 0);

        // 时间选择器
        birthPicker = new TimePickerBuilder(this, (date, v) -> {
            date.setHours(0);
            date.setMinutes(0);
            date.setSeconds(0);
            birthDate = format.format(date);
            // birthText gets the derived age text, so birthDate is the only place the actual date
            // is kept.
            birthText.setText(TimeUtil.getAgeOrDayByBirth(birthDate));
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.BLACK)
                .setLineSpacingMultiplier(1.5f)
                .setDate(selectedDate)
                .setRangDate(begin, end)
                .setDecorView(null)
                .build();
    }

    private void initGenderPicker() {
        genderPicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            // options1 indexes genderOptions. The display string is kept here and turned into a
            // key only when saved or submitted.
            gender = genderOptions.get(options1);
            genderText.setText(gender);
        }).setDividerColor(Color.GRAY)
                .setContentTextSize(21)
                .setSelectOptions(0)
                .build();
        // One column holding only the two gender strings.
        genderPicker.setNPicker(genderOptions, null, null);
    }

    /**
     * Runs only for the dialog's OK button. It empties every field and clears the image and
     * selection lists in place, then asks both adapters to redraw.
     */
    private void onClearConfirm(View v) {
        if (v.getId() != R.id.dialog_prompt_btn_ok) {
            return;
        }
        nameEdit.setText("");
        birthText.setText("");
        // birthDate has to be reset separately, because clearing birthText alone would leave the
        // old date in the draft.
        birthDate = null;
        genderText.setText("");
        diagnosisEdit.setText("");
        complaintEdit.setText("");

        if (checkMediaList != null) {
            checkMediaList.clear();
        }
        if (checkImages != null) {
            checkImages.clear();
        }
        checkImageAdapter.notifyDataSetChanged();

        if (reportMediaList != null) {
            reportMediaList.clear();
        }
        if (reportImages != null) {
            reportImages.clear();
        }
        testImageAdapter.notifyDataSetChanged();
        nameEdit.requestFocus();
    }

    /**
     * Runs only for the OK button. It counts and starts an upload for each image without a URL in
     * either list. For example, two local check images plus one already uploaded report image give
     * pendingUploadCount 2 and the progress text "0/2", and submission follows the second success.
     * With nothing to upload, the case is submitted at once.
     */
    private void onSubmitConfirm(View v) {
        if (v.getId() != R.id.dialog_prompt_btn_ok) {
            return;
        }

        // 先上传图片
        pendingUploadCount = 0;
        if (EmptyChecks.noEmptyList(checkImages)) {
            for (CaseImage image : checkImages) {
                if (TextUtils.isEmpty(image.getUrl())) {
                    pendingUploadCount++;
                    uploadImage(image, true);
                }
            }
        }
        if (EmptyChecks.noEmptyList(reportImages)) {
            for (CaseImage image : reportImages) {
                if (TextUtils.isEmpty(image.getUrl())) {
                    pendingUploadCount++;
                    uploadImage(image, false);
                }
            }
        }
        if (pendingUploadCount > 0) {
            // The reset has to happen here because each submit attempt counts from zero against
            // its own pending total.
            uploadedCount = 0;
            showLoading(String.format("正在上传图片(0/%s)", pendingUploadCount));
        } else {
            submitCase();
        }
    }

    /**
     * Request type 2; handleJson parses the reply into caseBean and calls fillViews.
     */
    private void requestCaseInfo() {
        showStateLoading("正在获取病历详情");
        HttpParams params = new HttpParams();
        params.put("case_id", caseId, new boolean[0]);
        params.put("service_type", isRemote ? "remote" : "guide", new boolean[0]);
        HttpManager.post("https://api.example/api/na/v1.0/index/consultation/caseinfo", params, 2, this);
    }

    /**
     * Stops when tryStartRequest refuses, which prevents duplicate submits. case_id is sent only
     * when editing. Each image list is sent as a JSON array of paths, or "[]" when empty.
     */
    private void submitCase() {
        if (!tryStartRequest(0, false, "正在提交病历，请勿重复操作")) return;
        showLoading("正在提交病历");
        HttpParams params = new HttpParams();
        if (caseId != null) {
            params.put("case_id", caseId, new boolean[0]);
        }
        params.put("patient_name", patientName, new boolean[0]);
        // Turns the display string captured from the picker or from fillViews into the key.
        params.put("patient_gender", MedicalDict.getGenderKey(gender), new boolean[0]);
        params.put("patient_birthdate", birthDate, new boolean[0]);
        params.put("patient_talk", chiefComplaint, new boolean[0]);
        params.put("diagnosis", diagnosis, new boolean[0]);
        params.put("service_type", isRemote ? "remote" : "guide", new boolean[0]);

        if (EmptyChecks.noEmptyList(checkImages)) {
            List<String> urls = new ArrayList<>(checkImages.size());
            for (CaseImage image : checkImages) {
                // The path is used, not the URL, because ImageUploadCallback has replaced each
                // uploaded image's path with the server's save_url.
                urls.add(image.getPath());
            }
            params.put("check_pics", JSON.toJSONString(urls), new boolean[0]);
        } else {
            params.put("check_pics", "[]", new boolean[0]);
        }

        if (EmptyChecks.noEmptyList(reportImages)) {
            List<String> urls = new ArrayList<>(reportImages.size());
            for (CaseImage image : reportImages) {
                urls.add(image.getPath());
            }
            params.put("report_pics", JSON.toJSONString(urls), new boolean[0]);
        } else {
            params.put("report_pics", "[]", new boolean[0]);
        }

        HttpManager.post("https://api.example/api/na/v1.0/index/consultation/case", params, 0, this);
    }

    /**
     * Uploads one local file as multipart with type "case" and signed parameters. The callback
     * keeps the image and which list it belongs to, so it can update both.
     */
    private void uploadImage(CaseImage image, boolean checkPics) {
        HttpParams taskParams = new HttpParams();
        taskParams.put("file", new File(image.getPath()));
        taskParams.put("type", "case", new boolean[0]);
        HttpParams signedParams = HttpManager.customSignRequestParamsEC(taskParams);
        PostRequest request = (PostRequest) HttpManager.post("https://api.example/api/na/v1.0/common/upload_image").params(signedParams);
        request.execute(new ImageUploadCallback(image, checkPics));
    }

    /**
     * Does nothing without caseBean. The image lists are replaced only when the bean has them, so
     * the empty lists from initData remain otherwise, and both adapters always receive a list.
     */
    private void fillViews() {
        if (caseBean != null) {
            nameEdit.setText(caseBean.getPatient_name());
            birthDate = caseBean.getPatient_birthdate();
            if (EmptyChecks.noEmpty(birthDate)) {
                birthText.setText(TimeUtil.getAgeOrDayByBirth(birthDate));
            }
            // 0 means no gender is stored; the text stays empty, so validation will ask for one.
            if (caseBean.getPatient_gender() != 0) {
                gender = MedicalDict.getGenderString(caseBean.getPatient_gender());
                genderText.setText(gender);
            }

            diagnosisEdit.setText(caseBean.getDiagnosis());
            complaintEdit.setText(caseBean.getPatient_talk());

            if (caseBean.getCheck_pics() != null) {
                checkImages = caseBean.getCheck_pics();
            }
            if (caseBean.getReport_pics() != null) {
                reportImages = caseBean.getReport_pics();
            }

            checkImageAdapter.setData(checkImages);
            testImageAdapter.setData(reportImages);
        }
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.act_submit_case_birth_tv) {
            // With no date shown, the picker opens on the year-2000 default. Otherwise it reparses
            // birthDate; if parsing fails, the picker keeps whatever date it had.
            if (TextUtils.isEmpty(birthText.getText())) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(Calendar.YEAR, 2000);
                birthPicker.setDate(selectedDate);
            } else {
                try {
                    Calendar selectedDate = Calendar.getInstance();
                    selectedDate.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthDate));
                    birthPicker.setDate(selectedDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            birthPicker.show(birthText);
        } else if (id == R.id.act_submit_case_gender_tv) {
            if (TextUtils.isEmpty(genderText.getText())) {
                genderPicker.setSelectOptions(0);
            } else {
                genderPicker.setSelectOptions(genderOptions.indexOf(genderText.getText().toString()));
            }
            genderPicker.show(genderText);
        } else if (id == R.id.act_submit_case_clear) {
            DialogUtil.showDialog(this, "清空信息", "您正在清空填写的患者信息，请确认需要清空。",
                    "确定", "取消", this::onClearConfirm);
        } else if (id == R.id.act_submit_case_submit) {
            // Fields are checked in order: name, birth, gender, diagnosis, complaint. The first
            // empty one is marked through ErrorStyleHelper with its layout, a toast is shown, and
            // nothing is submitted.
            if (ErrorStyleHelper.check(TextUtils.isEmpty(nameEdit.getText().toString().trim()), nameLayout)) {
                showToast("请填写患者姓名");
                return;
            }
            // The name is stored trimmed, while diagnosis and complaint are checked trimmed but
            // stored as typed.
            patientName = nameEdit.getText().toString().trim();

            if (ErrorStyleHelper.check(TextUtils.isEmpty(birthText.getText().toString().trim()), birthLayout)) {
                showToast("请选择患者出生日期");
                return;
            }

            if (ErrorStyleHelper.check(TextUtils.isEmpty(genderText.getText().toString().trim()), genderLayout)) {
                showToast("请选择患者性别");
                return;
            }

            if (ErrorStyleHelper.check(TextUtils.isEmpty(diagnosisEdit.getText().toString().trim()), resultLayout)) {
                showToast("请填写诊断结果");
                return;
            }
            diagnosis = diagnosisEdit.getText().toString();

            if (ErrorStyleHelper.check(TextUtils.isEmpty(complaintEdit.getText().toString().trim()), complaintEdit)) {
                showToast("请填写用户主诉");
                return;
            }
            chiefComplaint = complaintEdit.getText().toString();

            DialogUtil.showDialog(this, "提交", "订单审核通过前，您可以随时在工作台修改所填信息",
                    "提交", "取消", this::onSubmitConfirm);
        }
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        // Upload failures end the loading state here through the base onAfter, because this
        // class's own onAfter skips type 1.
        if (requestType == 1) {
            super.onAfter(null, null, requestType);
        }
    }

    /**
     * Type 0 is the submit reply and type 2 is the case details.
     */
    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 0) {
            // A new case goes on to reservation with the id the server returned, and the stored
            // draft for this service type is replaced by an empty CaseBean. A parse failure shows
            // a toast instead.
            if (caseId == null) {
                try {
                    JSONObject tmpJson = JSON.parseObject(json);
                    Navigator.toReserveConsultation(this, consultationBean, tmpJson.getString("id"), isRemote);
                    // Cleared so that onPause, which runs when the next screen opens, does not
                    // write the filled form back over the emptied draft.
                    isLocalDraft = false;
                    requestHelper.setParcelableData("case_local_data" + (isRemote ? "_REMOTE" : "_GUIDE"), new CaseBean());
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("病历提交失败，请稍后再试");
                }
            } else {
                // Editing ends on a result screen; RESULT_OK tells the caller the case changed.
                Navigator.toCommonReturnResult(this, ReturnResultActivity.FromType.TYPE_UPDATE_CASE);
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (requestType == 2) {
            caseBean = JSON.parseObject(json, CaseBean.class);
            fillViews();
        }
    }

    /**
     * initViews relies on caseId and isRemote read here. The lists are created empty so that
     * fillViews and the grids always have a list to work with.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        caseId = intent.getStringExtra("caseId");
        isRemote = intent.getBooleanExtra("isRemote", false);
        consultationBean = intent.getParcelableExtra("consultationBean");

        checkImages = new ArrayList<>();
        reportImages = new ArrayList<>();

        initDatePicker();
        initGenderPicker();
    }

    /**
     * A tap on the cell whose position equals the image count, or any tap while the list is empty,
     * opens the picker; any other cell opens a preview. The position comes from the RecyclerView,
     * not the listener argument.
     */
    private final OnItemClickListener checkItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            int currentPosition = checkResultRecycler.getChildAdapterPosition(v);
            if (EmptyChecks.isEmptyList(checkImages) || currentPosition == checkImages.size()) {
                PermissionRequester.camera(SubmitCaseActivity.this, new PermissionCallback() {
                    @Override
                    protected void onGranted() {
                        // Unlimited multi-select with no compression, preselecting the previous
                        // result; onActivityResult merges what comes back.
                        PictureSelector.create(SubmitCaseActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .imageEngine(ImageEngineFactory.createGlideEngine())
                                .isCompress(false)
                                .isWeChatStyle(true)
                                .setPictureUIStyle(WeChatStyles.ofWeChatStyle())
                                .selectionData(checkMediaList)
                                .maxSelectNum(Integer.MAX_VALUE)
                                // multi-select mode
                                .selectionMode(2)
                                .forResult(checkRequestCode);
                    }
                });
            } else {
                // The preview shows the URL for uploaded images and the local path otherwise,
                // starting at the tapped index.
                ArrayList<String> paths = new ArrayList<>(checkImages.size());
                for (CaseImage image : checkImages) {
                    if (TextUtils.isEmpty(image.getUrl())) {
                        paths.add(image.getPath());
                    } else {
                        paths.add(image.getUrl());
                    }
                }
                new ImagePagerBuilder(SubmitCaseActivity.this)
                        .setMaxScale(500).setCurrent(currentPosition)
                        .open(paths);
            }
        }
    };

    /**
     * Deletion takes the adapter position from the clicked view's parent. It removes the bean and
     * the first picker entry with the same path, so the picker no longer preselects it.
     */
    private final OnTypedPositionClickListener<CaseImage> checkChildClickListener = new OnTypedPositionClickListener<CaseImage>() {
        @Override
        public void onClick(View v, int position, CaseImage bean) {
            int adapterPosition = checkResultRecycler.getChildAdapterPosition((View)v.getParent());
            checkImages.remove(bean);
            if (checkMediaList != null) {
                for (Iterator<LocalMedia> iterator = checkMediaList.iterator(); iterator.hasNext(); ) {
                    if (TextUtils.equals(iterator.next().getPath(), bean.getPath())) {
                        iterator.remove();
                        break;
                    }
                }
            }
            checkImageAdapter.notifyItemRemoved(adapterPosition);
        }
    };

    /**
     * Same flow as the check grid, except camera shots from this picker are saved as .png.
     */
    private final OnItemClickListener testItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            int currentPosition = testResultRecycler.getChildAdapterPosition(v);
            if (EmptyChecks.isEmptyList(reportImages) || currentPosition == reportImages.size()) {
                PermissionRequester.camera(SubmitCaseActivity.this, new PermissionCallback() {
                    @Override
                    protected void onGranted() {
                        PictureSelector.create(SubmitCaseActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .imageEngine(ImageEngineFactory.createGlideEngine())
                                .setCameraImageFormat(".png")
                                .isWeChatStyle(true)
                                .setPictureUIStyle(WeChatStyles.ofWeChatStyle())
                                .isCompress(false)
                                .selectionData(reportMediaList)
                                .maxSelectNum(Integer.MAX_VALUE)
                                // multi-select mode
                                .selectionMode(2)
                                .forResult(reportRequestCode);
                    }
                });
            } else {
                ArrayList<String> paths = new ArrayList<>(reportImages.size());
                for (CaseImage image : reportImages) {
                    if (TextUtils.isEmpty(image.getUrl())) {
                        paths.add(image.getPath());
                    } else {
                        paths.add(image.getUrl());
                    }
                }
                new ImagePagerBuilder(SubmitCaseActivity.this)
                        .setMaxScale(500).setCurrent(currentPosition)
                        .open(paths);
            }
        }
    };

    /**
     * Same deletion flow as the check grid, applied to the report lists.
     */
    private final OnTypedPositionClickListener<CaseImage> testChildClickListener = new OnTypedPositionClickListener<CaseImage>() {
        @Override
        public void onClick(View v, int position, CaseImage bean) {
            int adapterPosition = testResultRecycler.getChildAdapterPosition((View)v.getParent());
            reportImages.remove(bean);
            if (reportMediaList != null) {
                for (Iterator<LocalMedia> iterator = reportMediaList.iterator(); iterator.hasNext(); ) {
                    if (TextUtils.equals(iterator.next().getPath(), bean.getPath())) {
                        iterator.remove();
                        break;
                    }
                }
            }
            testImageAdapter.notifyItemRemoved(adapterPosition);
        }
    };

    @Override
    protected void initViews() {
        birthText = (TextView) findViewById(R.id.act_submit_case_birth_tv);
        genderText = (TextView) findViewById(R.id.act_submit_case_gender_tv);
        TextView submit = (TextView) findViewById(R.id.act_submit_case_submit);

        checkResultRecycler = (RecyclerView) findViewById(R.id.act_submit_case_chief_check_result_rv);
        testResultRecycler = (RecyclerView) findViewById(R.id.act_submit_case_chief_test_result_rv);
        nameEdit = (EditText) findViewById(R.id.act_submit_case_name_et);
        diagnosisEdit = (EditText) findViewById(R.id.act_submit_case_result_et);
        complaintEdit = (EditText) findViewById(R.id.act_submit_case_chief_complaint_et);

        // Both grids use three columns.
        checkResultRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        testResultRecycler.setLayoutManager(new GridLayoutManager(this, 3));

        checkResultRecycler.setAdapter(checkImageAdapter = new AddImageAdapter(this));
        testResultRecycler.setAdapter(testImageAdapter = new AddImageAdapter(this));

        checkImageAdapter.setOnItemClickListener(checkItemClickListener);
        checkImageAdapter.setOnChildBeanClickListener(checkChildClickListener);
        testImageAdapter.setOnItemClickListener(testItemClickListener);
        testImageAdapter.setOnChildBeanClickListener(testChildClickListener);

        nameLayout = find(R.id.act_submit_case_name_layout);
        birthLayout = find(R.id.act_submit_case_birth_layout);
        genderLayout = find(R.id.act_submit_case_gender_layout);
        resultLayout = find(R.id.act_submit_case_result_layout);

        click(birthText);
        click(genderText);
        click(submit);
        click(R.id.act_submit_case_clear);

        // A new case loads the draft for this service type and enters draft mode. An existing case
        // is fetched from the server and never drafted.
        if (caseId == null) {
            isLocalDraft = true;
            submit.setText("确认提交，下一步");
            caseBean = requestHelper.getParcelableData("case_local_data" + (isRemote ? "_REMOTE" : "_GUIDE"), CaseBean.class);
            fillViews();
        } else {
            isLocalDraft = false;
            requestCaseInfo();
            submit.setText("确认提交");
        }

        // Unregistered in onDestroy.
        LocalBroadcastManager.getInstance(SubmitCaseActivity.this)
                .registerReceiver(finishReceiver, new IntentFilter("action_pay_activity_finish"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == checkRequestCode) {
                // Example: checkImages [A(url), B, C], previous selection [B, C], new result [C,
                // D]. B and C are removed, A stays, then C and D are appended, giving [A, C, D].
                List<LocalMedia> previousCheck = checkMediaList;
                checkMediaList = PictureSelector.obtainMultipleResult(data);
                // Only local picks from the selector, those without a URL, are replaced by the new
                // selector result. Other images keep their places, and the freshly selected ones
                // are appended after them.
                for (Iterator<CaseImage> iterator = checkImages.iterator(); iterator.hasNext(); ) {
                    CaseImage image = iterator.next();
                    if (TextUtils.isEmpty(image.getUrl()) && (containsPath(previousCheck, image.getPath())
                            || containsPath(checkMediaList, image.getPath()))) {
                        iterator.remove();
                    }
                }

                // Each picked media becomes a new local CaseImage with no URL, so the next submit
                // uploads it.
                for (LocalMedia media : checkMediaList) {
                    CaseImage image = new CaseImage();
                    image.setPath(media.getPath());
                    checkImages.add(image);
                }

                checkImageAdapter.setData(checkImages);
            } else if (requestCode == reportRequestCode) {
                // Same merge as for check images, applied to the report lists.
                List<LocalMedia> previousReport = reportMediaList;
                reportMediaList = PictureSelector.obtainMultipleResult(data);
                for (Iterator<CaseImage> iterator = reportImages.iterator(); iterator.hasNext(); ) {
                    CaseImage image = iterator.next();
                    if (TextUtils.isEmpty(image.getUrl()) && (containsPath(previousReport, image.getPath())
                            || containsPath(reportMediaList, image.getPath()))) {
                        iterator.remove();
                    }
                }

                for (LocalMedia media : reportMediaList) {
                    CaseImage image = new CaseImage();
                    image.setPath(media.getPath());
                    reportImages.add(image);
                }

                testImageAdapter.setData(reportImages);
            }
        }
    }

    /**
     * Closes this screen when "action_pay_activity_finish" is broadcast locally.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Returns false for a null list. TextUtils.equals also counts two null paths as a match.
     */
    private static boolean containsPath(List<LocalMedia> list, String path) {
        if (list == null) {
            return false;
        }
        for (LocalMedia media : list) {
            if (TextUtils.equals(media.getPath(), path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    /**
     * Only a new case keeps a local draft. It is rewritten on every pause until submitted, under a
     * key split by service type, so remote and guide drafts never overwrite each other.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isLocalDraft) {
            fillCaseBean();
            requestHelper.setParcelableData("case_local_data" + (isRemote ? "_REMOTE" : "_GUIDE"), caseBean);
        }
    }

    /**
     * Skipping the base call for type 1 keeps the loading dialog open across several uploads until
     * submitCase replaces it.
     */
    @Override
    public void onAfter(String body, Exception e, int requestType) {
        // image uploads (type 1) finish the loading state themselves
        if (requestType != 1) {
            super.onAfter(body, e, requestType);
        }
    }

    @Override
    protected void setupTitle() {
        titleView.setTitle("提交病历").addLeftImg();
    }

    /**
     * One instance per uploaded image. Its lifecycle calls are forwarded to the activity tagged as
     * request type 1.
     */
    private class ImageUploadCallback extends StringCallback {
        private CaseImage image;
        private boolean checkPics;

        public ImageUploadCallback(CaseImage image, boolean checkPics) {
            this.image = image;
            this.checkPics = checkPics;
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            handleNetErr(call, response, e, 1);
        }

        @Override
        public void onAfter(String body, Exception e) {
            super.onAfter(body, e);
            SubmitCaseActivity.this.onAfter(body, e, 1);
        }

        @Override
        public void onSuccess(String body, Call call, Response response) {
            // A null result ends the handler without counting the upload, so the case is not
            // submitted.
            ResponseData responseData = ResponseHandler.success(body, 1,
                    SubmitCaseActivity.this, false);
            if (responseData != null) {
                JSONObject tmpJson = JSON.parseObject(responseData.getData());
                // Setting the URL marks the image as uploaded, so a later submit attempt skips it.
                image.setUrl(tmpJson.getString("img_url"));

                if (checkPics) {
                    if (checkMediaList != null) {
                        for (Iterator<LocalMedia> iterator = checkMediaList.iterator(); iterator.hasNext(); ) {
                            if (TextUtils.equals(iterator.next().getPath(), image.getPath())) {
                                iterator.remove();
                            }
                        }
                    }
                } else {
                    if (reportMediaList != null) {
                        for (Iterator<LocalMedia> iterator = reportMediaList.iterator(); iterator.hasNext(); ) {
                            if (TextUtils.equals(iterator.next().getPath(), image.getPath())) {
                                iterator.remove();
                            }
                        }
                    }
                }

                // The path now holds the server's save_url, which submitCase sends.
                image.setPath(tmpJson.getString("save_url"));

                uploadedCount++;
                loadingDialog.setText(String.format("正在上传图片(%s/%s)", uploadedCount, pendingUploadCount));
                // Only the success that brings the count up to the pending total triggers the
                // submit.
                if (uploadedCount == pendingUploadCount) {
                    SubmitCaseActivity.this.submitCase();
                }
            }
        }

        @Override
        public void onBefore(BaseRequest request) {
            // Tags the upload as request type 1 for the activity's shared request handling.
            SubmitCaseActivity.this.onBefore(request, 1);
        }
    }
}
