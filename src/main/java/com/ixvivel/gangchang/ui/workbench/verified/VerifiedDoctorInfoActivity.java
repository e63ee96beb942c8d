/*
 * Collects a doctor's verification details on a form, prefilled from app.userInfo, and submits
 * them. The avatar is picked from the camera or gallery and uploaded, and hospital names are
 * suggested as the user types. All three requests share one callback, handleJson, which tells them
 * apart by request type: 0 is the avatar upload, 1 is the submit, and 2 is hospital suggestions.
 * doctorInfo is created in initData and filled in two stages: the avatar URL comes from the upload
 * response, and the other fields are written in saveDoctorInfo only after every check passes. The
 * notCorrelate flag links suggestion selection to the text watcher, so filling the field from code
 * does not start a new lookup.
 */
package com.ixvivel.gangchang.ui.workbench.verified;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.ui.common.ReturnResultActivity;
import com.ixvivel.gangchang.utils.ScrollListView;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.textview.JkyConstraintLayout;
import com.ixvivel.textview.JkyLinearLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;

import app.dialog.PicSelectDialogs;
import app.helper.ErrorStyleHelper;
import app.navigation.Navigator;
import app.doctor.DoctorBean2;
import app.picture.ImageEngineFactory;
import app.picture.WeChatStyles;
import app.util.EmptyChecks;
import app.util.LogUtils;
import app.util.ScreenUtils;
import dict.MedicalDict;
import model.LinkItem;
import network.HttpManager;
import permission.PermissionCallback;
import permission.PermissionRequester;
import response.ResponseData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VerifiedDoctorInfoActivity extends BaseActivity {

    private NestedScrollView scrollView;// 滑动控件

    private JImageView avatarView;// 头像

    private EditText realNameEdit;// 真实姓名
    private EditText hospitalEdit;// 所在医院
    private EditText deptEdit;// 科室
    private TextView clinicTitleView;// 技术职称
    private EditText goodAtEdit;// 擅长疾病
    private EditText introEdit;// 个人简介

    /**
     * Indices are 0 real name, 1 department, 2 good-at and 3 intro, which saveDoctorInfo uses to
     * mark the failing field; the hospital row is a different layout type, so it sits in its own
     * one-element array.
     */
    private final JkyLinearLayout[] infoLayouts = new JkyLinearLayout[4];
    private final JkyConstraintLayout[] hospitalLayouts = new JkyConstraintLayout[1];
    /**
     * Created lazily on the first avatar tap and then reused; the camera, photos and cancel
     * branches of doctorInfo's click handling dereference it, so they rely on that tap having
     * happened first.
     */
    private Dialog picDialog = null;

    private VerifiedDoctorInfoActivity.CorrelateAdapter adapter;
    private ScrollListView suggestionList;
    /**
     * Replaced as a whole by each suggestion response rather than edited in place; the adapter
     * reads this field directly, so it must be notified after every replacement.
     */
    private List<String> suggestions = new ArrayList<>();
    /**
     * Set to true just before the hospital text is changed from code; the watcher skips one lookup
     * and then clears it after every change, so exactly one change is skipped.
     */
    private boolean notCorrelate;// 是否跳过下一次联想请求

    private View avatarLayout;// 头像布局
    private View clinicTitleLayout;// 职称布局

    private DoctorBean2 doctorInfo;

    /**
     * Comes either from the dictionary lookup of a prefilled title or from the picker, and is
     * copied into doctorInfo only at submit time.
     */
    private String clinicId;

    @Override
    protected int getLayoutId() {
        return R.layout.act_verified_doctor_info_layout;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("医生认证");
    }

    @Override
    protected void initViews() {
        scrollView = find(R.id.act_verified_doctor_info_sv);
        avatarView = find(R.id.act_certification_doctor_ivAvatar);

        infoLayouts[0] = find(R.id.act_verified_doctor_info_layRealName);
        hospitalLayouts[0] = find(R.id.act_verified_doctor_info_layHospital);

        infoLayouts[1] = find(R.id.act_verified_doctor_info_layDept);
        infoLayouts[2] = find(R.id.act_verified_doctor_info_lay_good_at);
        infoLayouts[3] = find(R.id.act_verified_doctor_info_lay_intro);

        suggestionList = find(R.id.act_verified_doctor_info_listview);

        realNameEdit = find(R.id.act_verified_doctor_info_etRealName);
        hospitalEdit = find(R.id.act_verified_doctor_info_etHospital);

        deptEdit = find(R.id.act_verified_doctor_info_etDept);
        goodAtEdit = find(R.id.act_verified_doctor_info_et_good_at_content);
        introEdit = find(R.id.act_verified_doctor_info_et_intro_content);

        clinicTitleView = find(R.id.act_verified_doctor_info_tvClinicTitleValue);

        avatarLayout = find(R.id.act_verified_doctor_info_layAvatar);

        clinicTitleLayout = find(R.id.act_verified_doctor_info_layClinicTitle);


        click(clinicTitleView);
        click(R.id.act_verified_doctor_info_layAvatar);
        click(R.id.act_verified_doctor_info_tvNextStep);

        // Each field is prefilled only when the stored value is non-empty, with the cursor placed
        // after the last character so typing continues at the end.
        if (app.userInfo != null) {
            if (!TextUtils.isEmpty(app.userInfo.getRealname())) {
                realNameEdit.setText(app.userInfo.getRealname());
                realNameEdit.setSelection(app.userInfo.getRealname().length());
            }

            if (!TextUtils.isEmpty(app.userInfo.getHospital())) {
                hospitalEdit.setText(app.userInfo.getHospital());
                hospitalEdit.setSelection(app.userInfo.getHospital().length());
            }

            if (!TextUtils.isEmpty(app.userInfo.getDept())) {
                deptEdit.setText(app.userInfo.getDept());
                deptEdit.setSelection(app.userInfo.getDept().length());
            }

            if (!TextUtils.isEmpty(app.userInfo.getClinic_title())) {
                clinicTitleView.setText(app.userInfo.getClinic_title());
                // A prefilled title locks the field: it is disabled and the listener registered by
                // click(clinicTitleView) above is removed, so the picker cannot open; this only
                // works because the click registration runs first.
                clinicTitleView.setEnabled(false);
                clinicTitleView.setOnClickListener(null);
                clinicId = MedicalDict.getClinicId(app.userInfo.getClinic_title());
            }
        }

        // The adapter is kept in a field because handleJson must call notifyDataSetChanged on it
        // after each suggestion response.
        suggestionList.setAdapter(adapter = new CorrelateAdapter());
        suggestionList.setOnItemClickListener(this::onSuggestionSelected);
        hospitalEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Fires on every keystroke: a blank trimmed value hides the list without a request,
            // and any other value starts a new lookup.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LogUtils.i("notCorrelate = " + notCorrelate);
                if (!notCorrelate) {
                    String name = hospitalEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        suggestionList.setVisibility(View.GONE);
                    } else {
                        requestCorrelate(name);
                    }
                }
                // Cleared on every change, whether or not a lookup was skipped, so the flag never
                // suppresses more than one change.
                notCorrelate = false;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 处理搜索联想的选择项
     */
    private void onSuggestionSelected(AdapterView parent, View view, int position, long id) {
        // The flag must be set before setText, because setText triggers the watcher synchronously
        // and would otherwise request suggestions for the name just chosen.
        notCorrelate = true;
        hospitalEdit.setText(suggestions.get(position));
        hospitalEdit.setSelection(suggestions.get(position).length());
        suggestionList.setVisibility(View.GONE);
    }

    /* 检索搜索联想列表适配器 */
    class CorrelateAdapter extends BaseAdapter {

        /**
         * At most 10 rows are shown. Each getView call builds a fresh TextView and ignores
         * convertView. Because getItem returns null, clicks are resolved by position straight into
         * suggestions.
         */
        private final AbsListView.LayoutParams itemLayoutParams;
        private final int textSize;
        private final int itemPadding;

        public CorrelateAdapter() {
            itemLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textSize = 16;
            // Converted from 12 dp to pixels; getView uses it once vertically and doubled (24 dp)
            // horizontally.
            itemPadding = (int) ScreenUtils.dip2px(getApplicationContext(), 12f);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            // For example, 25 suggestions give 10 rows at positions 0 to 9, all valid indices into
            // suggestions; 3 suggestions give 3 rows.
            return suggestions.size() > 10 ? 10 : suggestions.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(VerifiedDoctorInfoActivity.this);
            view.setLayoutParams(itemLayoutParams);
            view.setTextColor(ContextCompat.getColor(VerifiedDoctorInfoActivity.this, R.color.color_black_333333));
            view.setPadding(itemPadding * 2, itemPadding, itemPadding * 2, itemPadding);
            view.setGravity(Gravity.START);
            // The single-argument setTextSize takes scaled pixels, so this is 16 sp.
            view.setTextSize(textSize);
            view.setText(suggestions.get(position));
            return view;
        }

    }

    /**
     * 处理技术职称选择结果
     */
    private void onClinicSelected(List clinicList, int options1, int option2, int options3, View v) {
        // options1 indexes the same list the picker was built from, whose entries are cast to
        // LinkItem; the id goes to clinicId for submission and the title is only displayed.
        if (EmptyChecks.noEmptyList(clinicList) && clinicList.get(options1) != null) {
            LinkItem ls = (LinkItem) clinicList.get(options1);
            clinicId = ls.getId();
            clinicTitleView.setText(ls.getTitle());
        }
    }

    /**
     * 请求自动关联医院信息
     *
     * @param kw 关键字
     */
    private void requestCorrelate(String kw) {
        // Returns without posting when tryStartRequest refuses request type 2; the response comes
        // back to handleJson under that same type.
        if (!tryStartRequest(2, false, null)) return;

        HttpParams params = new HttpParams();
        params.put("kw", kw);
        HttpManager.post("https://api.example/api/na/v1.0/interests/correlate", params, 2, this);
    }

    /**
     * 提交认证
     */
    private void submitCertificate() {
        // Sends the user id plus the whole doctorInfo serialized to a JSON string in the data
        // field, as request type 1.
        if (tryStartLoading(1)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("data", JSON.toJSONString(doctorInfo));
            HttpManager.post("https://api.example/api/na/v1.0/certification/certificate", params, 1, this);
        }
    }

    /**
     * 上传头像
     *
     * @param path 头像地址
     */
    private void uploadAvatar(String path) {
        // A null or empty path and a missing file both end with the same toast and no request;
        // only an existing file is posted as request type 0.
        if (TextUtils.isEmpty(path)) {
            showToast("头像获取失败");
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            showToast("头像获取失败");
            return;
        }
        if (!tryStartRequest(0, false, "头像正在上传，请稍候...")) {
            return;
        }
        showLoading("头像上传中...");
        HttpParams params = new HttpParams();
        params.put("file", file);
        params.put("type", "doc_avatar");
        HttpManager.post("https://api.example/api/na/v1.0/common/upload_image", params, 0, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored; 188 matches the forResult code used by both the
        // camera and gallery branches.
        if (resultCode != RESULT_OK) return;

        if (requestCode == 188) {
            List<LocalMedia> resultList = PictureSelector.obtainMultipleResult(data);
            // 优先使用压缩路径，其次裁剪路径，最后原始路径
            for (final LocalMedia media : resultList) {
                // Each returned item is uploaded; with single selection and a limit of one this is
                // normally a single upload. Since crop and compress are both enabled, the
                // compressed path is usually the one taken.
                if (media.isCompressed()) {
                    uploadAvatar(media.getCompressPath());
                } else if (media.isCut()) {
                    uploadAvatar(media.getCutPath());
                } else {
                    uploadAvatar(media.getPath());
                }
            }
        }
    }

    @Override
    protected void initData() {
        // The one bean that handleJson type 0 and saveDoctorInfo both write into before
        // submitting.
        doctorInfo = new DoctorBean2();
    }

    /**
     * 处理响应
     */
    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        // Dispatch is by the type passed to HttpManager.post: 0 avatar upload, 1 submit, 2
        // hospital suggestions.
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 0) {
            // save_url is what gets submitted and what the avatar check in saveDoctorInfo tests,
            // while img_url is only used to display the picture.
            doctorInfo.setAvatar(JSON.parseObject(json).getString("save_url"));
            avatarView.display(JSON.parseObject(json).getString("img_url"));
            avatarView.setVisibility(View.VISIBLE);
        } else if (requestType == 1) {
            // A successful submit moves on to the shared result screen with the
            // doctor-verification type.
            Navigator.toCommonReturnResult(VerifiedDoctorInfoActivity.this,
                    ReturnResultActivity.FromType.TYPE_VERIFIED_DOCTOR);
        } else if (requestType == 2) {
            try {
                // A null parse becomes an empty list so that the size check and the adapter's
                // getCount never see null; if parsing throws, the catch leaves the previous list
                // in place.
                suggestions = JSON.parseArray(json, String.class);
                if (suggestions == null) suggestions = new ArrayList<>();

                LogUtils.i("etCompany.isFocused() = " + hospitalEdit.isFocused());

                if (suggestions.size() > 0) {
                    // The list is shown only if the hospital field still has focus. An empty
                    // result always hides the list, focused or not.
                    if (hospitalEdit.isFocused()) {
                        suggestionList.setVisibility(View.VISIBLE);
                    }
                } else {
                    suggestionList.setVisibility(View.GONE);
                }
                // Told of the new list even when it stays as it is, since it may still be showing.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理点击事件
     *
     * @param id 事件的ID
     */
    @Override
    public void doClickAction(int id) {
        // Clicks from the picture dialog's buttons arrive here too, alongside this screen's own
        // views, and are told apart by view id.
        super.doClickAction(id);

        if (id == R.id.act_verified_doctor_info_layAvatar) {// 上传头像
            if (picDialog == null) picDialog = PicSelectDialogs.makeDialogForGetPic(this, this);
            picDialog.show();
        } else if (id == R.id.dialog_for_getpic_btn_camera) {// 通过相机获取头像
            // The dialog is closed before the permission request. The picker only opens in
            // onGranted, configured for a single image with a 1:1 crop and compression, and its
            // result returns through onActivityResult with code 188.
            picDialog.dismiss();
            PermissionRequester.camera(this, new PermissionCallback() {
                @Override
                protected void onGranted() {
                    PictureSelector.create(VerifiedDoctorInfoActivity.this).openCamera(PictureMimeType.ofImage()).//  全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            imageEngine(ImageEngineFactory.createGlideEngine()).// 图片加载引擎
                            selectionMode(PictureConfig.SINGLE)// 单选
                            .isWeChatStyle(true)// 是否开启微信图片选择风格
                            .setPictureUIStyle(WeChatStyles.ofWeChatStyle())// 微信主题样式设置
                            .isSingleDirectReturn(true)// 如果是单选，则可以使用单选直接返回
                            .maxSelectNum(1)// 最大图片选择数量
                            .isEnableCrop(true)// 是否裁剪
                            .isCompress(true)// 是否压缩
                            .withAspectRatio(1, 1)// 裁剪比例
                            .forResult(188);//结果回调onActivityResult code
                }
            });
        } else if (id == R.id.dialog_for_getpic_btn_photos) {// 从相册获取头像
            // Same flow as the camera branch, but with the storage permission and the gallery
            // instead of the camera.
            picDialog.dismiss();
            PermissionRequester.storage(this, new PermissionCallback() {
                @Override
                protected void onGranted() {
                    PictureSelector.create(VerifiedDoctorInfoActivity.this).openGallery(PictureMimeType.ofImage()).//  全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            imageEngine(ImageEngineFactory.createGlideEngine()).// 图片加载引擎
                            isWeChatStyle(true)// 是否开启微信图片选择风格
                            .setPictureUIStyle(WeChatStyles.ofWeChatStyle())// 微信主题样式设置
                            .maxSelectNum(1)// 最大图片选择数量
                            .selectionMode(PictureConfig.SINGLE)// 单选
                            .isSingleDirectReturn(true)// 如果是单选，则可以使用单选直接返回
                            .withAspectRatio(1, 1)// 裁剪比例
                            .isEnableCrop(true)// 是否裁剪
                            .isCompress(true)// 是否压缩
                            .forResult(188);//结果回调onActivityResult code
                }
            });
        } else if (id == R.id.dialog_download_layout_cancel) {// 取消获取头像
            picDialog.cancel();
        } else if (id == R.id.act_verified_doctor_info_tvClinicTitleValue) {// 技术职称
            // Only reachable while the title view still has its click listener, which means no
            // title was prefilled.
            showClinicPicker();
        } else if (id == R.id.act_verified_doctor_info_tvNextStep) {// 下一步
            saveDoctorInfo();
        }
    }

    /* 弹出技术职称选择 */
    private void showClinicPicker() {
        // The same list object is passed to the picker and captured by the lambda, so the index
        // the picker reports maps back to the entry that was shown.
        List clinicList = MedicalDict.getClinicList();
        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this,
                (options1, option2, options3, v) -> onClinicSelected(clinicList, options1, option2, options3, v))
                .setSubCalSize(16)
                .setCancelColor(ContextCompat.getColor(VerifiedDoctorInfoActivity.this, R.color.color_gray_aaaaaa))
                .setSubmitColor(ContextCompat.getColor(VerifiedDoctorInfoActivity.this, R.color.color_blue_368ecc))
                .setDividerColor(ContextCompat.getColor(VerifiedDoctorInfoActivity.this, R.color.color_blue_368ecc))
                .setTextColorCenter(ContextCompat.getColor(VerifiedDoctorInfoActivity.this, R.color.color_blue_368ecc))
                .setLineSpacingMultiplier(2f).build();
        // A single column with no linked second or third level, so only options1 carries meaning
        // in onClinicSelected.
        pvNoLinkOptions.setNPicker(clinicList, null, null);
        pvNoLinkOptions.show();
    }

    /* 保存医生信息 */
    private void saveDoctorInfo() {
        String realName = realNameEdit.getText().toString().trim();
        String hospital = hospitalEdit.getText().toString().trim();
        String dept = deptEdit.getText().toString().trim();
        String clinicTitle = clinicTitleView.getText().toString().trim();
        String goodAt = goodAtEdit.getText().toString().trim();
        String intro = introEdit.getText().toString().trim();

        // Fields are checked in order: avatar, name, hospital, department, title, good-at and
        // intro. Only the first failure is reported, with its layout passed to
        // ErrorStyleHelper.check, whose return decides the branch. The title check requests no
        // focus because that field is a picker text view.
        if (ErrorStyleHelper.check(TextUtils.isEmpty(doctorInfo.getAvatar()), avatarLayout)) {
            // The avatar row has no input to focus, so the view scrolls to the top instead.
            scrollView.scrollTo(0, 0);
            showToast("请上传本人照片");
        } else if (ErrorStyleHelper.check(TextUtils.isEmpty(realName), infoLayouts[0])) {
            realNameEdit.requestFocus();
            showToast("请输入真实姓名");
        } else if (ErrorStyleHelper.check(TextUtils.isEmpty(hospital), hospitalLayouts[0])) {
            hospitalEdit.requestFocus();
            showToast("请输入所在医院");
        } else if (ErrorStyleHelper.check(TextUtils.isEmpty(dept), infoLayouts[1])) {
            deptEdit.requestFocus();
            showToast("科室不能为空");
        } else if (ErrorStyleHelper.check(TextUtils.isEmpty(clinicTitle), clinicTitleLayout)) {
            showToast("请选择技术职称");
        } else if (ErrorStyleHelper.check(TextUtils.isEmpty(goodAt), infoLayouts[2])) {
            goodAtEdit.requestFocus();
            showToast("请输入擅长的疾病");
        } else if (ErrorStyleHelper.check(TextUtils.isEmpty(intro), infoLayouts[3])) {
            introEdit.requestFocus();
            showToast("请填写您的个人简介");
        } else {
            // Reached only when every check passes; the avatar is already in doctorInfo from the
            // upload, so only the typed fields and clinicId are copied before submitting.
            doctorInfo.setRealname(realName);
            doctorInfo.setHos_name(hospital);
            doctorInfo.setDept(dept);
            doctorInfo.setClinic(clinicId);
            doctorInfo.setGood_at(goodAt);
            doctorInfo.setIntro(intro);

            submitCertificate();
        }
    }

}
