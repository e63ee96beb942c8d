/*
 * Edits a patient's surgery record. On open it fetches the stored record for the patient and
 * doctor ids from the Intent (request type 0), fills the diagnosis, operation and date fields,
 * shows read-only history rows and admission images, and rebuilds the pre-operative image list.
 * The save button validates required fields, uploads the pre-op images through ImageUploader, then
 * posts the form with the uploaded list as JSON (request type 1), and handleJson closes the screen
 * when that save returns. preopImageAdapter is the state shared by the server load, the gallery
 * picker and the upload.
 */
package com.ixvivel.gangchang.ui.workbench.manager;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bean.MedicalRecordBean;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.luck.picture.lib.entity.LocalMedia;

import patient.adapter.AddImageAdapter;
import patient.adapter.ImagePathAdapter;

import com.luck.picture.lib.PictureSelector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.util.EmptyChecks;

import permission.PermissionRequester;
import permission.PermissionCallback;

import com.lzy.okgo.model.HttpParams;

import com.bigkoo.pickerview.view.TimePickerView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;

import app.picture.ImageUploader;
import app.picture.ImageEngineFactory;
import app.picture.WeChatStyles;

import app.click.OnTypedItemClickListener;
import app.click.OnPositionClickListener;

import com.luck.picture.lib.config.PictureMimeType;

import imagepager.ImagePagerBuilder;

import network.HttpManager;

import response.ResponseData;

public class AddSurgeryInfoActivity extends BaseActivity {

    private RecyclerView rvInfoImage;
    private TextView tvName, tvSurgeryTime, tvHeightWeight, tvSmoking, tvDrinking, tvAllergy, tvInfoImage;
    private EditText etMainDiagnosis, etSecondaryDiagnosis, etSurgeryWay;

    private ImagePathAdapter infoImageAdapter;
    /**
     * Holds the pre-op images as LocalMedia, filled either from the server response in handleJson
     * or from the gallery result in onActivityResult; its image paths supply both the previews and
     * the upload list.
     */
    private AddImageAdapter preopImageAdapter;

    /**
     * Taken from the id and doc_id extras; both are sent with the load request and the save
     * request, so they identify which record is read and written.
     */
    private String patientUid, docId;
    private TimePickerView timePicker;

    @Override
    protected void initData() {
        patientUid = getIntent().getStringExtra("id");
        docId = getIntent().getStringExtra("doc_id");

        // The picker is built before initViews runs; this works because its callback reads
        // tvSurgeryTime only when a date is confirmed, after the views are bound.
        initTimePicker();
    }

    @Override
    protected void initViews() {
        tvName = find(R.id.act_add_surgery_info_tv_name);
        etMainDiagnosis = find(R.id.act_add_surgery_info_et_main_diagnosis);
        etSecondaryDiagnosis = find(R.id.act_add_surgery_info_et_secondary_diagnosis);
        etSurgeryWay = find(R.id.act_add_surgery_info_et_surgery_way);
        tvSurgeryTime = find(R.id.act_add_surgery_info_tv_surgery_time);
        tvHeightWeight = find(R.id.act_add_surgery_info_tv_height_weight);
        tvSmoking = find(R.id.act_add_surgery_info_tv_smoking);
        tvDrinking = find(R.id.act_add_surgery_info_tv_drinking);
        tvAllergy = find(R.id.act_add_surgery_info_tv_allergy);
        tvInfoImage = find(R.id.act_add_surgery_info_tv_info_image);
        rvInfoImage = find(R.id.act_add_surgery_info_rv_info_image);
        TextView tvSurgeryImage = find(R.id.act_add_surgery_info_tv_surgery_image);
        RecyclerView rvSurgeryImage = find(R.id.act_add_surgery_info_rv_surgery_image);
        click(R.id.act_add_surgery_info_tv_save);
        click(tvSurgeryTime);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("手术前照片上传", new ForegroundColorSpan(0xFF333333), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The size and bold spans are applied over 0..length before the hint suffix is appended,
        // and exclusive-exclusive spans do not grow at their end, so only the first segment is
        // enlarged and bolded while the suffix keeps the view's default style.
        ssb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.f34)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append("（确保清晰）");
        tvSurgeryImage.setText(ssb);

        rvSurgeryImage.setAdapter(preopImageAdapter = new AddImageAdapter(this));
        // Item clicks either open the picker or preview images, and child clicks handle the
        // per-image delete button.
        preopImageAdapter.setOnItemBeanClickListener(preopImageClickListener);
        preopImageAdapter.setOnChildClickListener(imageChildClickListener);

        infoImageAdapter = new ImagePathAdapter(this);
        infoImageAdapter.setOnItemBeanClickListener(infoImageClickListener);
        rvInfoImage.setAdapter(infoImageAdapter);

        // The record is requested as soon as the views exist; handleJson with request type 0 fills
        // them later.
        loadSurgeryInfo();
        showStateLoading();
    }

    private void initTimePicker() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        // The selectable range runs from one year before to one year after the time the picker is
        // built, and it is not recomputed while the screen stays open.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -1);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);

        // On confirm the chosen date's time of day is zeroed and only its year-month-day text, in
        // the same pattern doClickAction parses, is written to tvSurgeryTime, which is what the
        // save sends as operate_date.
        timePicker = new TimePickerBuilder(this, (date, v) -> {
            date.setHours(0);
            date.setMinutes(0);
            date.setSeconds(0);
            tvSurgeryTime.setText(format.format(date));
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.BLACK)
                .setLineSpacingMultiplier(1.5f)
                .setDate(Calendar.getInstance())
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_add_surgery_info;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("基本信息补充");
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.act_add_surgery_info_tv_surgery_time) {
            // When the field already has a value the picker reopens on that day; a value that does
            // not parse as yyyy-MM-dd is only logged, and the picker keeps whatever date it last
            // had.
            if (EmptyChecks.noEmpty(tvSurgeryTime.getText())) {
                try {
                    Calendar time = Calendar.getInstance();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    time.setTime(format.parse(tvSurgeryTime.getText().toString()));
                    timePicker.setDate(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // An empty field opens the picker on today.
                timePicker.setDate(Calendar.getInstance());
            }
            timePicker.show();
        } else if (id == R.id.act_add_surgery_info_tv_save) {
            submitSurgeryInfo();
        }
    }

    /** Validates the form, uploads the pre-op images, then saves the surgery info. */
    private void submitSurgeryInfo() {
        final String mainDiagnosis = etMainDiagnosis.getText().toString().trim();
        final String secondaryDiagnosis = etSecondaryDiagnosis.getText().toString().trim();
        final String surgeryTime = tvSurgeryTime.getText().toString().trim();
        final String surgeryWay = etSurgeryWay.getText().toString().trim();

        // Checks run in the order main diagnosis, operation, date, and only the first missing one
        // is reported; the secondary diagnosis is optional and may be sent empty.
        if (TextUtils.isEmpty(mainDiagnosis)) {
            showToast("请填写主要诊断");
        } else if (TextUtils.isEmpty(surgeryWay)) {
            showToast("请填写手术方式");
        } else if (TextUtils.isEmpty(surgeryTime)) {
            showToast("请选择手术时间");
        } else {
            // The upload receives preopImageAdapter's image paths; the save request starts only
            // from success, so a failed upload sends nothing.
            new ImageUploader(preopImageAdapter.getImagePaths(), "https://app-server.example/api/na/v1.0/common/upload_image", "painless", "save_url").start(new ImageUploader.UploadCallback() {
                @Override
                public void start() {
                    if (!isFinishing()) {
                        showLoading();
                    }
                }

                @Override
                public void success(List<String> uploaded) {
                    // Every uploaded entry that is an http URL equal to some media item's path is
                    // swapped for that item's real path. For items rebuilt in handleJson, path is
                    // the preop_imgls entry and real path the matching preop_imgls_path entry, so
                    // an uploaded entry equal to preop_imgls[0] is saved as preop_imgls_path[0].
                    for (LocalMedia media : preopImageAdapter.getDatas()) {
                        for (int i = 0; i < uploaded.size(); i++) {
                            String url = uploaded.get(i);
                            if (url.startsWith("http") && TextUtils.equals(url, media.getPath())) {
                                uploaded.set(i, media.getRealPath());
                            }
                        }
                    }
                    // An empty or missing upload list is sent as an empty string rather than an
                    // empty JSON array.
                    saveSurgeryInfo(mainDiagnosis, secondaryDiagnosis, surgeryTime, surgeryWay, EmptyChecks.isEmptyList(uploaded) ? "" : JSON.toJSONString(uploaded));
                }

                @Override
                public void error(String message) {
                    // The toast and dismissal are skipped once the activity is finishing, since
                    // its views are going away.
                    if (!isFinishing()) {
                        showToast("图片上传失败," + message);
                        dismissLoading();
                    }
                }
            });
        }
    }

    /** request type: 0 */
    private void loadSurgeryInfo() {
        // Starts only when tryStartRequest accepts request type 0; its response reaches handleJson
        // tagged with that type.
        if (tryStartRequest(0, false, null)) {
            showStateLoading();

            HttpParams params = new HttpParams();
            params.put("patient_uid", patientUid);
            params.put("doc_id", docId);

            HttpManager.post("https://app-server.example/api/na/v1.0/painless/manage/operate/get_info_by_related", params, 0, this);

        }
    }

    private void saveSurgeryInfo(String mainDiagnosis, String secondaryDiagnosis, String surgeryTime, String surgeryWay, String surgeryImages) {
        // Request type 1 is guarded by tryStartLoading; its response makes handleJson finish the
        // activity.
        if (tryStartLoading(1)) {
            HttpParams params = new HttpParams();
            params.put("patient_uid", patientUid);
            params.put("doc_id", docId);
            params.put("diagnosis", mainDiagnosis);
            params.put("secondary_diagnosis", secondaryDiagnosis);
            params.put("operate_date", surgeryTime);
            params.put("operation", surgeryWay);
            // Carries the JSON array built in submitSurgeryInfo, or an empty string when no image
            // remains.
            params.put("preop_imgls", surgeryImages);

            HttpManager.post("https://app-server.example/api/na/v1.0/painless/manage/operate/to_save", params, 1, this);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        if (requestType == 0) {
            MedicalRecordBean bean = JSON.parseObject(json, MedicalRecordBean.class);
            // A response that parses to null leaves the form as it was.
            if (bean != null) {
                // One size span and one bold span are shared by the labelled rows below; each
                // history row sets them over only its label before appending the value, so labels
                // are large and bold while values stay plain.
                AbsoluteSizeSpan size = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.f34));
                StyleSpan bold = new StyleSpan(Typeface.BOLD);

                // 患者信息
                if (TextUtils.isEmpty(bean.getRealname()) && TextUtils.isEmpty(bean.getPatient_info())) {
                    // The name row hides only when both name and patient info are empty; a null
                    // part on a shown row is replaced with an empty string.
                    tvName.setVisibility(View.GONE);
                } else {
                    tvName.setVisibility(View.VISIBLE);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    // Here the colour, size and bold cover the label together with the real name,
                    // and only patient_info is appended unstyled.
                    ssb.append("患者信息：" + (bean.getRealname() == null ? "" : bean.getRealname()), new ForegroundColorSpan(0xFF272727), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(size, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(bold, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(bean.getPatient_info() == null ? "" : bean.getPatient_info());
                    tvName.setText(ssb);
                }

                // 其余
                etMainDiagnosis.setText(bean.getDiagnosis());
                // Form fields are overwritten with server values, so anything typed before the
                // response arrives is replaced.
                etSecondaryDiagnosis.setText(bean.getSecondary_diagnosis());
                etSurgeryWay.setText(bean.getOperation());
                tvSurgeryTime.setText(bean.getOperate_date());

                // Each history row below follows the same rule: hidden when its value is empty,
                // otherwise shown as a styled label followed by the value.
                if (TextUtils.isEmpty(bean.getHeight_weight())) {
                    tvHeightWeight.setVisibility(View.GONE);
                } else {
                    tvHeightWeight.setVisibility(View.VISIBLE);
                    SpannableStringBuilder ssb = new SpannableStringBuilder("身高体重：");
                    ssb.setSpan(size, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(bold, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(bean.getHeight_weight());
                    tvHeightWeight.setText(ssb);
                }

                if (TextUtils.isEmpty(bean.getSmoking_history())) {
                    tvSmoking.setVisibility(View.GONE);
                } else {
                    tvSmoking.setVisibility(View.VISIBLE);
                    SpannableStringBuilder ssb = new SpannableStringBuilder("吸 烟 史：");
                    ssb.setSpan(size, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(bold, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(bean.getSmoking_history());
                    tvSmoking.setText(ssb);
                }

                if (TextUtils.isEmpty(bean.getDrinking_history())) {
                    tvDrinking.setVisibility(View.GONE);
                } else {
                    tvDrinking.setVisibility(View.VISIBLE);
                    SpannableStringBuilder ssb = new SpannableStringBuilder("饮 酒 史：");
                    ssb.setSpan(size, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(bold, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(bean.getDrinking_history());
                    tvDrinking.setText(ssb);
                }

                if (TextUtils.isEmpty(bean.getDrug_allergy())) {
                    tvAllergy.setVisibility(View.GONE);
                } else {
                    tvAllergy.setVisibility(View.VISIBLE);
                    SpannableStringBuilder ssb = new SpannableStringBuilder("药物过敏：");
                    ssb.setSpan(size, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(bold, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(bean.getDrug_allergy());
                    tvAllergy.setText(ssb);
                }

                // The header and list hide together when there are no admission images; the
                // adapter is given the list in both cases.
                if (EmptyChecks.isEmptyList(bean.getMaterial_imgls())) {
                    tvInfoImage.setVisibility(View.GONE);
                    rvInfoImage.setVisibility(View.GONE);
                } else {
                    SpannableStringBuilder ssb = new SpannableStringBuilder("入院资料");
                    ssb.setSpan(size, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(bold, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvInfoImage.setText(ssb);
                    tvInfoImage.setVisibility(View.VISIBLE);
                    rvInfoImage.setVisibility(View.VISIBLE);
                }

                infoImageAdapter.setData(bean.getMaterial_imgls());

                // 手术前照片
                List<LocalMedia> list = new ArrayList<>();
                // Pre-op images are rebuilt only when both lists are non-empty. The loop runs over
                // preop_imgls, so preop_imgls_path needs at least as many entries; each item uses
                // the preop_imgls URL as both path and compress path and the matching
                // preop_imgls_path entry as real path.
                if (EmptyChecks.noEmptyList(bean.getPreop_imgls()) && EmptyChecks.noEmptyList(bean.getPreop_imgls_path())) {
                    for (int i = 0; i < bean.getPreop_imgls().size(); i++) {
                        String compressPath = bean.getPreop_imgls().get(i);
                        String realPath = bean.getPreop_imgls_path().get(i);
                        LocalMedia media = new LocalMedia();
                        media.setCompressPath(compressPath);
                        media.setPath(compressPath);
                        media.setRealPath(realPath);
                        list.add(media);
                    }
                }
                // An empty list is set when either source list is missing, which clears any
                // earlier pre-op selection.
                preopImageAdapter.setData(list);
            }
        } else if (requestType == 1) {
            // A save response closes the screen without reading its content.
            finish();
        }
    }

    private final OnTypedItemClickListener<LocalMedia> preopImageClickListener = (view, position, item) -> {
        // A position equal to the data count is the slot after the last image, which opens the
        // picker; a lower position previews all pre-op images starting at that index.
        if (position == preopImageAdapter.getDataSize()) {
            pickImages();
        } else {
            // 预览图片
            new ImagePagerBuilder(this)
                    .setCurrent(position)
                    .setMaxScale(500f)
                    .open(preopImageAdapter.getImagePaths());
        }
    };

    /**
     * Previews a copy of the admission image list, starting at the tapped index.
     */
    private final OnTypedItemClickListener<String> infoImageClickListener = (view, position, item) -> {
        // 预览图片
        new ImagePagerBuilder(this)
                .setCurrent(position)
                .setMaxScale(500f)
                .open(new ArrayList<>(infoImageAdapter.getDatas()));
    };

    private void pickImages() {
        // The gallery opens only after the camera permission callback reports it granted.
        PermissionRequester.camera(this, new PermissionCallback() {
            @Override
            protected void onGranted() {
                // The current pre-op items are passed as the starting selection and the total is
                // capped at three; request code 188 links the result to onActivityResult.
                PictureSelector.create(AddSurgeryInfoActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(ImageEngineFactory.createGlideEngine())
                        .setCameraImageFormat(".png")
                        .isWeChatStyle(true)
                        .setPictureUIStyle(WeChatStyles.ofWeChatStyle())
                        .isCompress(true)
                        .selectionData(preopImageAdapter.getDatas())
                        .selectionMode(2)
                        .maxSelectNum(3)
                        .forResult(188);
            }
        });
    }

    private final OnPositionClickListener imageChildClickListener = (view, position) -> {
        // Only taps on the delete button remove an image; other child views are ignored.
        if (view.getId() == R.id.adapter_add_image_delete) {
            preopImageAdapter.delete(position);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result replaces the adapter's whole list rather than adding to it, which fits
        // the starting selection passed in pickImages.
        if (resultCode == RESULT_OK && requestCode == 188) {
            preopImageAdapter.setData(PictureSelector.obtainMultipleResult(data));
        }
    }

}
