/*
 * Shared base for the science publish screens. It reads the intent extras, fills the title and
 * audience toggles from a bean being edited, and keeps range and courseType consistent with three
 * toggle views. On submit it validates the title, and on leaving it guards against losing unsaved
 * changes. Subclasses supply the layout, cover preview, submission and change detection through
 * the abstract hooks. initData must run before initViews, because editBean decides between editing
 * and creating state. After a successful save, a subclass sets publishSuccess so that finish
 * closes without asking.
 */
package com.ixvivel.gangchang.ui.workbench.science;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.workbench.science.ScienceBean;

import app.helper.DialogUtil;
import app.science.ScienceOptions;
import app.util.EmptyChecks;

public abstract class SciencePublishBaseActivity extends BaseActivity {
    /**
     * Points at the most recently created publish screen; onDestroy sets it to null regardless of
     * which instance it holds.
     */
    public static SciencePublishBaseActivity currentInstance;
    protected View submitView;
    /**
     * TextViews used as toggles: their selected flag is the checked state, and clicks reach
     * doClickAction through the activity as listener.
     */
    protected TextView noShareCheckBox;
    protected TextView patientCheckBox;
    protected TextView doctorCheckBox;
    /**
     * 状态：public,private
     */
    protected String range;
    /**
     * 分享人群：all:全都选中 science：患者 academic:医学生
     */
    protected String courseType;
    /**
     * 媒体路径(图片)，可能为空
     */
    protected String mediaPath;
    /**
     * {@link #editBean}不为空，为修改状态
     */
    protected ScienceBean editBean;
    protected EditText titleEdit;
    /**
     * initViews sets exactly one of isEditing and isCreating, depending on whether editBean was
     * passed; before that both are false.
     */
    protected boolean isEditing;//编辑状态
    protected boolean isCreating;//新建状态
    /**
     * Filled from the trimmed title field on each submit, for subclasses to send to the server.
     */
    protected String title = "";
    /**
     * Set by a subclass once the save reply arrives, so finish closes without the unsaved-changes
     * dialog.
     */
    protected boolean publishSuccess;

    @Override
    protected void initData() {
        OSSLog.disableLog();
        Intent intent = getIntent();
        mediaPath = intent.getStringExtra("mediaPath");
        // A missing scienceBean extra means a new entry; a present one puts initViews into editing
        // state.
        editBean = intent.getParcelableExtra("scienceBean");
    }

    @Override
    protected void initViews() {
        titleEdit = find(R.id.act_science_publish_title_et);
        doctorCheckBox = find(R.id.act_science_publish_cb_doctor);
        patientCheckBox = find(R.id.act_science_publish_cb_patient);
        noShareCheckBox = find(R.id.act_science_publish_cb_no_share);
        click(submitView = find(R.id.act_science_publish_submit));
        doctorCheckBox.setOnClickListener(this);
        patientCheckBox.setOnClickListener(this);
        noShareCheckBox.setOnClickListener(this);

        if (editBean != null) {
            isEditing = true;
            if (EmptyChecks.noEmpty(editBean.getTitle())) {
                titleEdit.setText(editBean.getTitle());
                titleEdit.setSelection(editBean.getTitle().length());
            }
            range = editBean.getRange();
            courseType = editBean.getCourse_type();
        } else {
            isCreating = true;
        }
        // Defaults for a new entry, or for an edited bean without these values: range falls back
        // to "public", and courseType to the value for the second group text.
        if (TextUtils.isEmpty(range)) {
            range = "public";
        }
        if (TextUtils.isEmpty(courseType)) {
            courseType = ScienceOptions.getScienceGroupValue(ScienceOptions.groupTexts.get(1));
        }

        // A "private" range takes precedence: only the no-share toggle is shown selected.
        // Otherwise courseType picks the toggles: "all" selects both, "academic" the doctor one
        // and "science" the patient one. Any other value leaves all three unselected.
        if (TextUtils.equals(range, "private")) {
            noShareCheckBox.setSelected(true);
        } else if (TextUtils.equals(courseType, "all")) {
            doctorCheckBox.setSelected(true);
            patientCheckBox.setSelected(true);
        } else if (TextUtils.equals(courseType, "academic")) {
            doctorCheckBox.setSelected(true);
        } else if (TextUtils.equals(courseType, "science")) {
            patientCheckBox.setSelected(true);
        }
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg();
    }

    @Override
    public void doClickAction(int resId) {
        super.doClickAction(resId);
        if (resId == R.id.act_science_publish_cover) {
            onCoverClick();
        } else if (resId == R.id.act_science_publish_submit) {
            // The title is trimmed before the length check, so "  abcd  " counts as 4 characters
            // and is rejected.
            title = titleEdit.getText().toString().trim();
            if (title.length() < 5) {
                titleEdit.setError("标题不少于5个字");
                titleEdit.requestFocus();
                return;
            }

            // A public entry needs an audience. A private one with no courseType gets the value
            // for the first group text before submitContent runs.
            if (TextUtils.equals(range, "public")) {
                if (TextUtils.isEmpty(courseType)) {
                    showToast("请选择分享人群范围");
                    return;
                }
            } else {
                if (TextUtils.isEmpty(courseType) && TextUtils.isEmpty(courseType)) {
                    courseType = ScienceOptions.getScienceGroupValue(ScienceOptions.groupTexts.get(0));
                }
            }

            submitContent();
        } else if (resId == R.id.act_science_publish_cb_doctor) {
            // Each audience toggle recomputes courseType from both toggles: both selected gives
            // "all", doctor only "academic", patient only "science", and neither gives empty. An
            // empty courseType makes the entry private with no-share selected; any other value
            // makes it public.
            doctorCheckBox.setSelected(!doctorCheckBox.isSelected());
            if (doctorCheckBox.isSelected()) {
                courseType = patientCheckBox.isSelected() ? "all" : "academic";
            } else {
                courseType = patientCheckBox.isSelected() ? "science" : "";
            }
            if (EmptyChecks.noEmpty(courseType)) {
                noShareCheckBox.setSelected(false);
                range = "public";
            } else {
                noShareCheckBox.setSelected(true);
                range = "private";
            }
        } else if (resId == R.id.act_science_publish_cb_patient) {
            // Mirror of the doctor branch with the roles swapped, producing the same four
            // courseType values.
            patientCheckBox.setSelected(!patientCheckBox.isSelected());
            if (patientCheckBox.isSelected()) {
                courseType = doctorCheckBox.isSelected() ? "all" : "science";
            } else {
                courseType = doctorCheckBox.isSelected() ? "academic" : "";
            }
            if (EmptyChecks.noEmpty(courseType)) {
                noShareCheckBox.setSelected(false);
                range = "public";
            } else {
                noShareCheckBox.setSelected(true);
                range = "private";
            }
        } else if (resId == R.id.act_science_publish_cb_no_share) {
            // Selecting no-share clears both audience toggles and courseType. Deselecting it
            // selects both and sets courseType to "all", so the toggles, range and courseType stay
            // in step.
            noShareCheckBox.setSelected(!noShareCheckBox.isSelected());
            range = noShareCheckBox.isSelected() ? "private" : "public";
            if (noShareCheckBox.isSelected()) {
                doctorCheckBox.setSelected(false);
                patientCheckBox.setSelected(false);
                courseType = "";
            } else {
                doctorCheckBox.setSelected(true);
                patientCheckBox.setSelected(true);
                courseType = "all";
            }
        } else if (resId == R.id.dialog_prompt_btn_ok) {
            // OK button of the leave dialog, whose listener is this activity. It calls
            // super.finish directly to bypass the unsaved-changes check in the overridden finish.
            super.finish();
        }
    }

    @Override
    public void finish() {
        // Intercepts every close. A saved entry or an untouched form closes at once. Otherwise a
        // dialog worded for creating or editing is shown, and the activity stays open until its OK
        // button reaches doClickAction.
        if (publishSuccess) {
            super.finish();
        } else {
            if (hasUnsavedChanges()) {
                if (isCreating) {
                    DialogUtil.showDialogH(this, "您正在退出填写，如果直接退出填写的内容将不被保存", "继续退出", "取消", this);
                } else if (isEditing) {
                    DialogUtil.showDialogH(this, "您正在退出修改，如果直接退出修改的内容将不被保存", "继续退出", "取消", this);
                }
            } else {
                super.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentInstance = SciencePublishBaseActivity.this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentInstance = null;
    }

    abstract void onCoverClick();

    /**
     * Called only after the title and audience checks pass, with title, range and courseType
     * already set.
     */
    abstract void submitContent();

    /**
     * 判断文章内容是否被编辑过
     */
    abstract boolean hasUnsavedChanges();
}
