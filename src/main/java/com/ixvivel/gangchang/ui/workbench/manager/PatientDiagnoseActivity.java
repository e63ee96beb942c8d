/*
 * Edits a patient's diagnosis and surgery record: main and secondary diagnosis with server-fed
 * suggestions, treatment plan, surgery date, surgery method, blood loss and three photo groups
 * (before, during and after surgery). initData reads the intent extras and builds the photo
 * adapters and date picker; initViews then binds the views, fetches the method list and loads the
 * record by id or by patient and doctor. Every server reply comes back through handleJson, routed
 * by request code. Saving runs submit, which validates the fields, uploads each photo group
 * through RxJava and posts the record only after all three groups have reported. When is_only_show
 * is set, the screen is read-only.
 */
package com.ixvivel.gangchang.ui.workbench.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import app.bean.MedicalRecordBean;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.textview.JkyTextView;
import com.luck.picture.lib.entity.LocalMedia;

import patient.adapter.AddImageAdapter;
import patient.adapter.InputTipsAdapter;

import com.luck.picture.lib.PictureSelector;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.util.EmptyChecks;
import app.util.KeyboardHelper;

import permission.PermissionRequester;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableEmitter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import app.picture.ImageEngineFactory;
import app.picture.ImageUploader;
import app.picture.WeChatStyles;

import com.luck.picture.lib.config.PictureMimeType;

import imagepager.ImagePagerBuilder;

import network.HttpManager;

import com.google.android.material.internal.TextWatcherAdapter;

import response.ResponseData;

import com.bigkoo.pickerview.view.TimePickerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.lzy.okgo.model.HttpParams;

import permission.PermissionCallback;

/**
 * Receives item and child clicks from all three photo adapters; the adapter instance passed to
 * each callback tells which group was touched.
 */
public class PatientDiagnoseActivity extends BaseActivity implements AddImageAdapter.ItemClickListener, AddImageAdapter.ChildClickListener {
    private TextView tvSurgeryTime;
    private AutoCompleteTextView actDiagnosis1;
    private AutoCompleteTextView actDiagnosis2;
    private EditText etCure;
    private TimePickerView pvTime;
    /**
     * Four blood-loss options whose indexes 0 to 3 match the checks in handleJson; index 3 is the
     * custom range typed into etMinBlood and etMaxBlood.
     */
    private JkyTextView[] bleedings;
    private EditText etSurgeryWay;
    private AutoCompleteTextView actSurgeryWay;
    private PatientDiagnoseActivity aty;
    private List<String> surgeryWayList;


    /**
     * Working copies of the form values: submit fills them, the upload callbacks fill the image
     * JSON strings, and save receives them all once the uploads finish.
     */
    private String diagnosis, secondaryDiagnosis, solution, operate_date, operation, preopImagesJsonStr, periopImagesJsonStr, postopImagesJsonStr, blood_loss;
    private String patient_id, doc_id, id;//id 手术信息id
    private InputTipsAdapter diagnosisAdapter, diagnosis2Adapter, surgeryWayAdapter;
    private Group groupNoTime;
    private EditText etMinBlood, etMaxBlood;
    /**
     * Read-only flag from the intent; it is passed to every photo adapter and makes initViews
     * disable the inputs.
     */
    private boolean is_only_show;
    /**
     * The photo adapter whose add tile was tapped last; onActivityResult writes the picker's
     * result into it.
     */
    private AddImageAdapter adapterPreop, adapterPeriop, adapterPostop, waitDoAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_patient_diagnose;
    }

    @Override
    protected boolean shouldSkipTitle() {
        return true;
    }

    @Override
    protected void setupTitle() {
    }

    @Override
    protected void initData() {
        aty = this;
        // The intent ids are only starting values; handleJson overwrites each of them with a
        // non-empty value from a loaded record.
        patient_id = getIntent().getStringExtra("patient_id");
        doc_id = getIntent().getStringExtra("doc_id");
        id = getIntent().getStringExtra("id");
        is_only_show = getIntent().getBooleanExtra("is_only_show", false);

        // Default surgery-method list given to surgeryWayAdapter; the last entry is the one that
        // reveals the free-text method field in the dismiss listener, handleJson and submit.
        surgeryWayList = new ArrayList<>();

        surgeryWayList.add("外剥内扎术");
        surgeryWayList.add("吻合器痔环切术（PPH）");
        surgeryWayList.add("选择性痔上粘膜切除术（TST）");
        surgeryWayList.add("外剥内扎术+套扎术（RPH）");
        surgeryWayList.add("外剥内扎术+铜离子电化学 治疗（CORE）");
        surgeryWayList.add("其他");


        initDatePicker();

        adapterPreop = new AddImageAdapter(this, is_only_show);
        adapterPreop.setAddImageRes(R.drawable.ic_operation_add_image);
        adapterPreop.setOnItemBeanClickListener(this);
        adapterPreop.setOnChildBeanClickListener(this);

        adapterPeriop = new AddImageAdapter(this, is_only_show);
        adapterPeriop.setAddImageRes(R.drawable.ic_operation_add_image);
        adapterPeriop.setOnItemBeanClickListener(this);
        adapterPeriop.setOnChildBeanClickListener(this);

        adapterPostop = new AddImageAdapter(this, is_only_show);
        adapterPostop.setAddImageRes(R.drawable.ic_operation_add_image);
        adapterPostop.setOnItemBeanClickListener(this);
        adapterPostop.setOnChildBeanClickListener(this);

        // When the keyboard hides while a diagnosis field has focus and no suggestion popup is
        // showing, the field is reset to its committed value. Text typed without choosing a
        // suggestion is therefore dropped. The committed value comes from a chosen suggestion or
        // from the loaded record.
        new KeyboardHelper().observeSoftKeyboard(this, (heightPx, visible) -> {
            keyboardVisible = visible;
            if (!visible && !actDiagnosis1.isPopupShowing() && actDiagnosis1.hasFocus()) {
                actDiagnosis1.setText(diagnosis, false);
                // The caret goes to the end of the restored text; a null or empty value gives
                // position 0.
                actDiagnosis1.setSelection(TextUtils.isEmpty(diagnosis) ? 0 : diagnosis.length());
            }
            if (!visible && !actDiagnosis2.isPopupShowing() && actDiagnosis2.hasFocus()) {
                actDiagnosis2.setText(secondaryDiagnosis, false);
                actDiagnosis2.setSelection(TextUtils.isEmpty(secondaryDiagnosis) ? 0 : secondaryDiagnosis.length());
            }
        });
    }


    @Override
    protected void initViews() {
        // Each view registered through click is handled by its id in doClickAction.
        click(R.id.act_patient_diagnose_iv_back);
        TextView tvSurgeryBeforeImage = find(R.id.act_patient_diagnose_tv_surgery_before_image);
        TextView tvSurgeryImage = find(R.id.act_patient_diagnose_tv_surgery_image);
        TextView tvSurgeryAfterImage = find(R.id.act_patient_diagnose_tv_surgery_after_image);
        tvSurgeryTime = find(R.id.act_patient_diagnose_tv_surgery_time);
        groupNoTime = find(R.id.act_patient_diagnose_group_no_surgery_time);
        actDiagnosis1 = find(R.id.act_patient_diagnose_et_main_diagnosis);
        actDiagnosis2 = find(R.id.act_patient_diagnose_et_secondary_diagnosis);
        etCure = find(R.id.act_patient_diagnose_et_treatment_plan);
        etSurgeryWay = find(R.id.act_add_surgery_info_et_surgery_way);
        actSurgeryWay = find(R.id.act_patient_diagnose_act_surgery_way);
        // The array order gives the indexes that selectBleeding, onBleedingClick and submit use.
        bleedings = new JkyTextView[]{
                find(R.id.act_patient_diagnose_tv_surgery_bleeding1),
                find(R.id.act_patient_diagnose_tv_surgery_bleeding2),
                find(R.id.act_patient_diagnose_tv_surgery_bleeding3),
                find(R.id.act_patient_diagnose_tv_surgery_bleeding4)
        };
        etMinBlood = find(R.id.act_patient_diagnose_et_surgery_bleeding_min);
        etMaxBlood = find(R.id.act_patient_diagnose_et_surgery_bleeding_max);
        // Focusing either range field selects the custom option through onBleedingFocusChanged.
        etMaxBlood.setOnFocusChangeListener(onFocusChangeListener);
        etMinBlood.setOnFocusChangeListener(onFocusChangeListener);

        TextView tvSave = find(R.id.act_patient_diagnose_tv_save);
        //设置点击事件
        click(tvSurgeryTime);
        click(tvSave);
        //绑定adapter
        RecyclerView rvSurgeryBeforeImage = find(R.id.act_patient_diagnose_rv_surgery_before_image);
        RecyclerView rvSurgery = find(R.id.act_patient_diagnose_rv_surgery_image);
        RecyclerView rvSurgeryAfterImage = find(R.id.act_patient_diagnose_rv_surgery_after_image);

        rvSurgeryBeforeImage.setAdapter(adapterPreop);
        rvSurgery.setAdapter(adapterPeriop);
        rvSurgeryAfterImage.setAdapter(adapterPostop);

        // 初始化诊断适配器
        diagnosisAdapter = new InputTipsAdapter(this);
        actDiagnosis1.setAdapter(diagnosisAdapter);
        // Closing the suggestion popup while the keyboard is hidden restores the committed
        // diagnosis, like the keyboard listener in initData.
        actDiagnosis1.setOnDismissListener(() -> {
            if (!keyboardVisible && actDiagnosis1.hasFocus()) {
                actDiagnosis1.setText(diagnosis, false);
                actDiagnosis1.setSelection(TextUtils.isEmpty(diagnosis) ? 0 : diagnosis.length());
            }
        });
        actDiagnosis1.setOnItemClickListener(this::onMainItemSelected);

        // Each non-empty edit starts a search (request code 2). isPerformingCompletion skips the
        // edit made when a suggestion is chosen, so a pick does not search again.
        actDiagnosis1.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String kw = actDiagnosis1.getText().toString();
                if (EmptyChecks.noEmpty(kw) && !actDiagnosis1.isPerformingCompletion()) {
                    searchDiagnosis(kw);
                }
            }
        });

        diagnosis2Adapter = new InputTipsAdapter(this);
        actDiagnosis2.setAdapter(diagnosis2Adapter);
        actDiagnosis2.setOnDismissListener(() -> {
            if (!keyboardVisible && actDiagnosis2.hasFocus()) {
                actDiagnosis2.setText(secondaryDiagnosis, false);
                actDiagnosis2.setSelection(TextUtils.isEmpty(secondaryDiagnosis) ? 0 : secondaryDiagnosis.length());
            }
        });
        actDiagnosis2.setOnItemClickListener(this::onSecondaryItemSelected);

        // Both diagnosis fields use request code 2; handleJson sends the results to whichever
        // field has focus.
        actDiagnosis2.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String kw = actDiagnosis2.getText().toString();
                if (EmptyChecks.noEmpty(kw) && !actDiagnosis2.isPerformingCompletion()) {
                    searchDiagnosis(kw);
                }
            }
        });

        //初始化手术方案适配器
        surgeryWayAdapter = new InputTipsAdapter(this, surgeryWayList);
        actSurgeryWay.setAdapter(surgeryWayAdapter);
        // The free-text method field is shown only when the chosen text equals the adapter's last
        // item, and hidden for any other pick.
        actSurgeryWay.setOnDismissListener(() -> {
            if (surgeryWayAdapter.getCount() > 0) {
                String pos = actSurgeryWay.getText().toString();
                if (TextUtils.equals(pos, surgeryWayAdapter.getItem(surgeryWayAdapter.getCount() - 1)))
                    etSurgeryWay.setVisibility(View.VISIBLE);
                else etSurgeryWay.setVisibility(View.GONE);
            }
        });

        //设置图片提示文字
        SpannableStringBuilder surgeryBefore = new SpannableStringBuilder();
        // The color span covers only this appended text. The size and bold spans cover the builder
        // from 0 to its current length. The parenthetical appended afterwards therefore gets none
        // of these spans and keeps the view's default style.
        surgeryBefore.append("请上传术前照片 ", new ForegroundColorSpan(0xFF333333), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        surgeryBefore.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.f34)), 0, surgeryBefore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        surgeryBefore.setSpan(new StyleSpan(Typeface.BOLD), 0, surgeryBefore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        surgeryBefore.append("(术前照片会展示给患者查看)");
        tvSurgeryBeforeImage.setText(surgeryBefore);


        SpannableStringBuilder surgeryPeri = new SpannableStringBuilder();
        surgeryPeri.append("请上传术中照片 ", new ForegroundColorSpan(0xFF333333), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        surgeryPeri.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.f34)), 0, surgeryPeri.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        surgeryPeri.setSpan(new StyleSpan(Typeface.BOLD), 0, surgeryPeri.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        surgeryPeri.append("(术中照片仅医生可查看)");
        tvSurgeryImage.setText(surgeryPeri);

        SpannableStringBuilder surgeryAfter = new SpannableStringBuilder();
        surgeryAfter.append("请上传术后照片 ", new ForegroundColorSpan(0xFF333333), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        surgeryAfter.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.f34)), 0, surgeryAfter.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        surgeryAfter.setSpan(new StyleSpan(Typeface.BOLD), 0, surgeryAfter.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        surgeryAfter.append("(术后照片会展示给患者查看)");
        tvSurgeryAfterImage.setText(surgeryAfter);

        //设置手术方案弹出框
        click(actSurgeryWay);

        //绑定监听事件
        if (!is_only_show) {
            for (int i = 0; i < bleedings.length; i++) {
                final int pos = i;
                bleedings[i].setOnClickListener(v -> onBleedingClick(pos, v));
            }
        } else {
            actDiagnosis1.setEnabled(false);
            actDiagnosis2.setEnabled(false);
            etCure.setEnabled(false);
            tvSurgeryTime.setEnabled(false);
            actSurgeryWay.setEnabled(false);
            etSurgeryWay.setEnabled(false);
            etMinBlood.setEnabled(false);
            etMaxBlood.setEnabled(false);
            tvSave.setVisibility(View.GONE);
        }

        //获取手术方案
        loadOperateWays();
        // 获取诊断与手术信息
        loadRecord();

    }

    /**
     * Before the picker opens it is preset to the date shown. If that text does not parse as
     * yyyy-MM-dd, the exception is printed and the picker keeps its previous date. An empty field
     * presets today.
     */
    @Override
    public void doClickAction(int resId) {
        super.doClickAction(resId);
        if (resId == R.id.act_patient_diagnose_iv_back) {
            finish();
        } else if (resId == R.id.act_patient_diagnose_tv_surgery_time) {
            //手术时间
            if (EmptyChecks.noEmpty(tvSurgeryTime.getText())) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(format.parse(tvSurgeryTime.getText().toString()));
                    pvTime.setDate(calendar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else pvTime.setDate(Calendar.getInstance());
            pvTime.show();
        } else if (resId == R.id.act_patient_diagnose_act_surgery_way) {
            actSurgeryWay.showDropDown();
        } else if (resId == R.id.act_patient_diagnose_tv_save) {
            submit();
        }

    }

    /**
     * Applies a custom exit animation. It also runs when finish is called after a successful save.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_no, R.anim.anim_up_down);
    }


    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        // Codes for requestType: 0 is the record load, 1 the save, 2 the diagnosis search and 3 the
        // operation list. Any parse or view error is swallowed, leaving the screen as it was.
        try {
            //手术信息
            if (requestType == 0) {
                // A null bean leaves every field untouched.
                MedicalRecordBean bean = JSON.parseObject(json, MedicalRecordBean.class);
                if (bean != null) {
                    diagnosis = bean.getDiagnosis();
                    // Later saves are sent with the ids from the record, and empty server values
                    // keep the intent's ids.
                    if (EmptyChecks.noEmpty(bean.getP_uid())) {
                        patient_id = bean.getP_uid();
                    }
                    if (EmptyChecks.noEmpty(bean.getDoc_id())) {
                        doc_id = bean.getDoc_id();
                    }
                    if (EmptyChecks.noEmpty(bean.getId())) {
                        id = bean.getId();
                    }
                    actDiagnosis1.setText(diagnosis, false);
                    actDiagnosis1.setSelection(TextUtils.isEmpty(diagnosis) ? 0 : diagnosis.length());
                    secondaryDiagnosis = bean.getSecondary_diagnosis();
                    actDiagnosis2.setText(secondaryDiagnosis, false);
                    etCure.setText(bean.getSolution());
                    tvSurgeryTime.setText(bean.getOperate_date());
                    actSurgeryWay.setText(bean.getOperation(), false);


                    // If the stored method matches a list entry other than the last, the dropdown
                    // shows it and the free-text field is hidden. Otherwise the dropdown shows the
                    // last entry and the free-text field holds the stored text. For example, a
                    // method not in the list gives index -1 and takes this second path.
                    int itemCount = surgeryWayAdapter.getCount();

                    if (itemCount > 0 && EmptyChecks.noEmpty(bean.getOperation())) {
                        int index = surgeryWayAdapter.getData().indexOf(bean.getOperation());
                        if (index != -1 && index != itemCount - 1) {
                            etSurgeryWay.setVisibility(View.GONE);
                        } else {
                            actSurgeryWay.setText(surgeryWayAdapter.getItem(itemCount - 1), false);
                            etSurgeryWay.setVisibility(View.VISIBLE);
                            etSurgeryWay.setText(bean.getOperation());
                        }
                    }

                    // The group is visible only when the record has a surgery date.
                    groupNoTime.setVisibility(EmptyChecks.noEmpty(bean.getOperate_date()) ? View.VISIBLE : View.GONE);

                    // With no surgery date the free-text method field is hidden, overriding the
                    // choice made just above.
                    if (TextUtils.isEmpty(bean.getOperate_date())) {
                        etSurgeryWay.setVisibility(View.GONE);
                    }

                    adapterPreop.setData(buildLocalMedia(bean.getPreop_imgls(), bean.getPreop_imgls_path()));
                    adapterPeriop.setData(buildLocalMedia(bean.getPeriop_imgls(), bean.getPeriop_imgls_path()));
                    adapterPostop.setData(buildLocalMedia(bean.getPostop_imgls(), bean.getPostop_imgls_path()));


                    // The three preset strings select options 0 to 2. For a round trip they must
                    // equal the button labels, because submit saves a preset as its label text.
                    // Any other value is taken as a custom range. For example, "20-80ml" becomes
                    // "20-80", then ["20", "80"], which fills min 20 and max 80. A value like
                    // "150ml" fills only the minimum.
                    if (EmptyChecks.noEmpty(bean.getBlood_loss())) {
                        if (TextUtils.equals("30-50ml", bean.getBlood_loss())) {
                            selectBleeding(0);
                        } else if (TextUtils.equals("50-100ml", bean.getBlood_loss())) {
                            selectBleeding(1);
                        } else if (TextUtils.equals("100-200ml", bean.getBlood_loss())) {
                            selectBleeding(2);
                        } else {
                            selectBleeding(3);
                            String blood_loss = bean.getBlood_loss().replace("ml", "");
                            String[] bloodArr = blood_loss.split("-");
                            if (EmptyChecks.noEmptyArray(bloodArr)) {
                                etMinBlood.setText(bloodArr[0]);
                                if (bloodArr.length >= 2) {
                                    etMaxBlood.setText(bloodArr[1]);
                                }
                            }
                        }
                    }

                }
            } else if (requestType == 1) {
                // The save succeeded: the caller is told RESULT_OK and the screen closes.
                setResult(Activity.RESULT_OK);
                finish();
            } else if (requestType == 2) {
                //搜诊断
                View focus = this.getCurrentFocus();
                if (focus instanceof AutoCompleteTextView) {
                    if (((AutoCompleteTextView) focus).getAdapter() instanceof InputTipsAdapter) {
                        ((InputTipsAdapter) ((AutoCompleteTextView) focus).getAdapter()).setData(JSON.parseArray(json, String.class));
                    }
                }
            } else if (requestType == 3) {
                surgeryWayAdapter.setData(JSON.parseArray(json, String.class));
            }
        } catch (Exception ignore) {
        }

    }

    /**
     * Pairs the two server lists by index. Each img entry becomes the shown path and compress
     * path, and the path entry at the same index becomes the real path that replaceUploadedUrls
     * sends back on save. The loop runs over img, so path must be at least as long; otherwise the
     * exception ends handleJson's record branch. If either list is empty or null, the result is an
     * empty list.
     */
    private List<LocalMedia> buildLocalMedia(List<String> img, List<String> path) {
        List<LocalMedia> localMedia = new ArrayList<>();
        if (EmptyChecks.noEmptyList(img) && EmptyChecks.noEmptyList(path)) {
            LocalMedia lm;
            for (int i = 0; i < img.size(); i++) {
                String localUrl = img.get(i);
                String netUrl = path.get(i);
                lm = new LocalMedia();
                lm.setCompressPath(localUrl);
                lm.setPath(localUrl);
                lm.setRealPath(netUrl);
                localMedia.add(lm);
            }
        }
        return localMedia;
    }

    /**
     * An id that is empty or "0" loads the record linked to the patient and doctor instead. Both
     * requests use code 0, so handleJson treats their replies the same way.
     */
    private void loadRecord() {
        // id不为空，就加载详细
        if (EmptyChecks.noEmpty(id) && !TextUtils.equals(id, "0")) {
            loadDetail();
        } else {
            //id为空，就加载默认的
            loadInfoByRelated();
        }
    }

    private boolean keyboardVisible;

    /**
     * The picker allows dates from one year before to one year after today and shows only year,
     * month and day. The chosen date is cut to midnight, written into the field as yyyy-MM-dd and
     * makes the date group visible.
     */
    private void initDatePicker() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -1);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);
        pvTime = new TimePickerBuilder(this, (date, v) -> {
            date.setHours(0);
            date.setMinutes(0);
            date.setSeconds(0);
            tvSurgeryTime.setText(format.format(date));
            groupNoTime.setVisibility(View.VISIBLE);
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(0xFF888888)
                .setTextColorCenter(0xFF000000)
                .setLineSpacingMultiplier(1.5f)
                .setDate(Calendar.getInstance())
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }

    /**
     * Posts the keyword only when tryStartRequest(2, ...) returns true; the reply goes to
     * handleJson's code 2 branch.
     */
    private void searchDiagnosis(String kw) {
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            params.put("kw", kw);
            HttpManager.post("https://api.example/api/na/v1.0/workbench/case/get_diagnosis", params, 2, this);
        }
    }

    private void loadOperateWays() {
        if (tryStartRequest(3, false, null)) {
            HttpParams params = new HttpParams();
            HttpManager.post("https://api.example/api/na/v1.0/workbench/case/get_operate_way", params, 3, this);
        }
    }

    /**
     * Finds the record by patient and doctor ids when no record id is known. The reply uses code
     * 0, the same as loadDetail.
     */
    private void loadInfoByRelated() {
        if (tryStartRequest(0, false, null)) {
            showStateLoading();
            HttpParams params = new HttpParams();
            params.put("patient_uid", patient_id);
            params.put("doc_id", doc_id);
            HttpManager.post("https://api.example/api/na/v1.0/painless/manage/operate/get_info_by_related", params, 0, this);
        }
    }

    private void loadDetail() {
        if (tryStartRequest(0, false, null)) {
            showStateLoading();
            HttpParams params = new HttpParams();
            params.put("id", id);
            HttpManager.post("https://api.example/api/na/v1.0/painless/manage/operate/get_detail", params, 0, this);
        }
    }

    /**
     * Posts every field under request code 1; handleJson closes the screen when that reply
     * arrives. The ids come from the fields, which a loaded record may have replaced.
     */
    private void save(String diagnosis, String secondDiagnosis, String solution, String operate_date, String operation,
                      String preopImagesJsonStr, String periopImagesJsonStr, String postopImagesJsonStr, String blood_loss) {
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("patient_uid", patient_id);
            params.put("doc_id", doc_id);
            params.put("id", id);
            //诊断
            params.put("diagnosis", diagnosis);
            params.put("secondary_diagnosis", secondDiagnosis);

            //方案
            params.put("solution", solution);

            //手术时间&手术名称
            params.put("operate_date", operate_date);
            params.put("operation", operation);

            params.put("preop_imgls", preopImagesJsonStr);
            params.put("periop_imgls", periopImagesJsonStr);
            params.put("postop_imgls", postopImagesJsonStr);

            //术中出血量
            params.put("blood_loss", blood_loss);

            HttpManager.post("https://api.example/api/na/v1.0/painless/manage/operate/to_save", params, 1, this);
        }
    }

    /**
     * Choosing the custom option moves focus to the minimum field so the range can be typed right
     * away.
     */
    private void onBleedingClick(int position, View v) {
        selectBleeding(position);
        if (position == bleedings.length - 1) {
            etMinBlood.requestFocus();
        }
    }

    /**
     * An out-of-range index is ignored. Otherwise exactly one option ends up selected. Choosing a
     * preset clears focus from both range fields. Focus loss does not select anything again,
     * because onBleedingFocusChanged acts only when focus is gained.
     */
    private void selectBleeding(int pos) {
        int count = bleedings.length;
        if (pos < 0 || pos >= count) return;
        for (int i = 0; i < count; i++) {
            bleedings[i].setSelected(i == pos);
        }
        if (pos < count - 1) {
            etMinBlood.clearFocus();
            etMaxBlood.clearFocus();
        }
    }

    /**
     * Validation stops at the first failure and shows a toast. Each diagnosis toast reuses the
     * field's hint text.
     */
    private void submit() {
        diagnosis = actDiagnosis1.getText().toString().trim();

        if (TextUtils.isEmpty(diagnosis)) {
            showToast(actDiagnosis1.getHint().toString());
            return;
        }

        secondaryDiagnosis = actDiagnosis2.getText().toString().trim();
        solution = etCure.getText().toString().trim();
        operate_date = tvSurgeryTime.getText().toString().trim();
        operation = actSurgeryWay.getText().toString().trim();

        int size = surgeryWayAdapter.getCount();

        // When the last method entry is chosen, the free-text field supplies the saved method and
        // must not be empty.
        if (size > 0) {
            if (TextUtils.equals(operation, surgeryWayAdapter.getItem(size - 1))) {
                operation = etSurgeryWay.getText().toString().trim();
                if (TextUtils.isEmpty(operation)) {
                    showToast(etSurgeryWay.getHint().toString());
                    return;
                }
            }
        }


        // Reads the first selected option. For the custom option both numbers are required and min
        // must not exceed max, so "20" and "80" give "20-80ml". If no option is selected,
        // blood_loss keeps whatever value it last held.
        for (int i = 0, len = bleedings.length; i < len; i++) {
            if (bleedings[i].isSelected()) {
                if (i == len - 1) {
                    String minStr = etMinBlood.getText().toString().trim();
                    String maxStr = etMaxBlood.getText().toString().trim();
                    if (TextUtils.isEmpty(minStr) || TextUtils.isEmpty(maxStr)) {
                        showToast("请填写术中出血量");
                        return;
                    }

                    try {
                        int minInt = Integer.parseInt(minStr);
                        int maxInt = Integer.parseInt(maxStr);
                        if (minInt > maxInt) {
                            showToast("术中出血量最小值不能大于最大值");
                            return;
                        }

                    } catch (Exception e) {
                        showToast("术中出血量只能输入数字");
                        return;
                    }

                    blood_loss = minStr + "-" + maxStr + "ml";

                } else {
                    blood_loss = bleedings[i].getText().toString();
                }
                break;
            }
        }

        // One upload job per photo group; the type tags are matched in onNext to decide which JSON
        // string to fill.
        List<ImageGroup> waitDoList = new ArrayList<>();
        waitDoList.add(new ImageGroup("before", adapterPreop.getImagePaths()));
        waitDoList.add(new ImageGroup("middle", adapterPeriop.getImagePaths()));
        waitDoList.add(new ImageGroup("after", adapterPostop.getImagePaths()));

        // flatMap gives no order guarantee for the group results, so each result is routed by its
        // tag.
        Observable.fromIterable(waitDoList)
                .flatMap(this::uploadObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ImageGroup>() {
                    @Override
                    protected void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(e.getMessage());
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(ImageGroup imageGroup) {
                        if (TextUtils.equals(imageGroup.getType(), "before")) {
                            List<String> news = replaceUploadedUrls(imageGroup.getImage(), adapterPreop.getDatas());
                            // An empty list is sent as an empty string rather than as the JSON
                            // text "[]".
                            preopImagesJsonStr = EmptyChecks.isEmptyList(news) ? "" : JSON.toJSONString(news);
                        } else if (TextUtils.equals(imageGroup.getType(), "middle")) {
                            List<String> news = replaceUploadedUrls(imageGroup.getImage(), adapterPeriop.getDatas());
                            periopImagesJsonStr = EmptyChecks.isEmptyList(news) ? "" : JSON.toJSONString(news);
                        } else if (TextUtils.equals(imageGroup.getType(), "after")) {
                            List<String> news = replaceUploadedUrls(imageGroup.getImage(), adapterPostop.getDatas());
                            postopImagesJsonStr = EmptyChecks.isEmptyList(news) ? "" : JSON.toJSONString(news);
                        }
                        waitDoList.remove(imageGroup);
                        if (EmptyChecks.isEmptyList(waitDoList)) {
                            save(diagnosis, secondaryDiagnosis, solution, operate_date, operation, preopImagesJsonStr, periopImagesJsonStr, postopImagesJsonStr, blood_loss);
                        }
                    }
                });
    }

    private ObservableSource<ImageGroup> uploadObservable(ImageGroup imageGroup) throws Exception {
        // Adapts the callback-based uploader to an Observable. It emits a single item on success
        // and signals an error on failure.
        return Observable.create((ObservableEmitter<ImageGroup> e) -> uploadImages(imageGroup, e));
    }

    private void uploadImages(ImageGroup imageGroup, ObservableEmitter<ImageGroup> e) throws Exception {
        // On success the group's paths are replaced with the list the uploader returns, and the
        // group is emitted. Errors are signalled only while the emitter is still live.
        new ImageUploader(imageGroup.getImage(), "https://api.example/api/na/v1.0/common/upload_image", "painless", "save_url").start(new ImageUploader.UploadCallback() {
            @Override
            public void success(List<String> list) {
                imageGroup.setImage(list);
                e.onNext(imageGroup);
            }

            @Override
            public void start() {

            }

            @Override
            public void error(String msg) {
                if (!e.isDisposed()) {
                    e.onError(new IOException(msg));
                }
            }
        });
    }

    /**
     * Each image that starts with "http" and equals a media's shown path is replaced in place by
     * that media's real path. Photos loaded from a record are thus saved as the stored path that
     * buildLocalMedia placed in the real path. The same list instance is returned.
     */
    private List<String> replaceUploadedUrls(List<String> images, List<LocalMedia> medias) {
        for (LocalMedia media : medias) {

            for (int i = 0; i < images.size(); i++) {
                String img = images.get(i);
                if (img.startsWith("http")) {
                    if (TextUtils.equals(img, media.getPath())) {
                        images.set(i, media.getRealPath());
                    }
                }
            }
        }
        return images;
    }

    /**
     * Only the delete button inside a photo tile is handled; it removes that photo from the
     * adapter whose tile was tapped.
     */
    @Override
    public void onChildClick(AddImageAdapter adapter, View v, int position, LocalMedia bean) {
        if (v.getId() == R.id.adapter_add_image_delete) {
            adapter.delete(position);
        }
    }

    /**
     * A position equal to the data size is the add tile after the last photo. That tile opens the
     * picker for this adapter; any other tile opens the image pager at the tapped photo.
     */
    @Override
    public void onItemClick(AddImageAdapter adapter, View v, int position, LocalMedia bean) {
        if (position == adapter.getDataSize()) {
            waitDoAdapter = adapter;
            openCamera();
        } else {
            new ImagePagerBuilder(aty)
                    //设置需要展示的图片和浏览的初始位置
                    .setCurrent(position)
                    .setMaxScale(500)
                    //启动Activity
                    .open(adapter.getImagePaths());
        }
    }

    /**
     * Runs only after camera permission is granted. The current photos are passed as the starting
     * selection, up to 3 photos can be chosen and the result arrives with request code 188.
     */
    private void openCamera() {
        PermissionRequester.camera(this, new PermissionCallback() {
            @Override
            protected void onGranted() {
                PictureSelector.create(aty)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(ImageEngineFactory.createGlideEngine())// 图片加载引擎
                        .setCameraImageFormat(".png")
                        .isWeChatStyle(true)
                        .setPictureUIStyle(WeChatStyles.ofWeChatStyle())
                        .isCompress(true)
                        .selectionData(waitDoAdapter.getDatas())
                        .selectionMode(2)
                        .maxSelectNum(3)
                        .forResult(188);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result replaces the whole photo list of the adapter that opened it. Because
        // it started from the existing selection, photos kept by the user stay in the list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    waitDoAdapter.setData(selectList);
                    break;
            }
        }
    }

    /**
     * Commits the chosen suggestion; this value is the one restored when the keyboard hides or the
     * popup closes.
     */
    private void onMainItemSelected(AdapterView<?> av, View v, int position, long id) {
        diagnosis = diagnosisAdapter.getItem(position);
    }

    private void onSecondaryItemSelected(AdapterView<?> av, View v, int position, long id) {
        secondaryDiagnosis = diagnosis2Adapter.getItem(position);
    }

    /**
     * Typing in either range field implies the custom blood-loss option, so gaining focus selects
     * the last option.
     */
    private void onBleedingFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            selectBleeding(bleedings.length - 1);
        }
    }

    /**
     * A single listener instance serves both range fields.
     */
    private final View.OnFocusChangeListener onFocusChangeListener = (v, hasFocus) -> onBleedingFocusChanged(v, hasFocus);

    /**
     * Pairs a photo group's tag with its paths. uploadImages swaps the path list for the uploaded
     * results. The class has no equals override, so submit's waitDoList.remove matches by
     * identity.
     */
    public static class ImageGroup {
        private List<String> images;
        private String type;

        public ImageGroup(String type, List<String> images) {
            this.type = type;
            this.images = images;
        }

        public List<String> getImage() {
            return images;
        }

        public String getType() {
            return type;
        }

        public void setImage(List<String> images) {
            this.images = images;
        }

        public void setType(String type) {
            this.type = type;
        }
    }


}
