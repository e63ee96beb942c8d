/*
 * Shows one pain feedback case and lets the doctor submit a handling plan for it. The ache and
 * doctor ids read from the intent in initData are sent with both requests. loadDetail's response
 * (type 0) fills the views and decides whether the plan can still be edited. The template picker
 * copies the chosen text into the editor. submitSolution's response (type 1) announces the change
 * by local broadcast and closes the screen.
 */
package com.ixvivel.gangchang.ui.workbench.manager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import activityresult.ResultCallbackAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.bean.CaseDetailBean;
import app.helper.TimeUtil;
import app.navigation.Navigator;
import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import network.HttpManager;
import response.ResponseData;
import com.lzy.okgo.model.HttpParams;

import java.util.Locale;

/**
 * 反馈处理
 */

public class PainDealWithActivity extends BaseActivity {

    private TextView timeView;
    private TextView patientView;
    private TextView resultView;
    private TextView painView;
    private TextView durationView;
    private TextView levelView;
    private TextView remarkView;
    private TextView selectTemplateView;
    private EditText solutionEdit;
    private TextView templateTipsView;

    private String acheId;
    private String docId;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pain_deal_with_layout;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("反馈处理");
    }

    @Override
    protected void initData() {
        acheId = getIntent().getStringExtra("ache_id");
        docId = getIntent().getStringExtra("doc_id");
    }

    @Override
    public void doClickAction(int action) {
        super.doClickAction(action);
        // The submit text is only added to the title in handleJson when the case has no solution
        // yet, so this branch serves unhandled cases.
        if (action == R.id.title_tv_right) {
            submitSolution();
        }
        else if (action == R.id.act_pain_deal_with_tv_select_template) {
            Navigator.toPainDealWithTemplate(this, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent data) {
                    // The template screen puts the picked text under "solution" in onItemClick
                    // before finishing with RESULT_OK.
                    String solution = data.getStringExtra("solution");
                    solutionEdit.setText(solution);
                    // Moves the cursor to the end of the inserted text so further typing continues
                    // after it.
                    solutionEdit.setSelection(solutionEdit.getText().length());
                }
            });
        }
    }

    @Override
    protected void initViews() {
        timeView = (TextView) find(R.id.act_pain_deal_with_tv_time);
        patientView = (TextView) find(R.id.act_pain_deal_with_tv_patient);
        resultView = (TextView) find(R.id.act_pain_deal_with_tv_result);
        painView = (TextView) find(R.id.act_pain_deal_with_tv_pain);
        durationView = (TextView) find(R.id.act_pain_deal_with_tv_pain_duration);
        levelView = (TextView) find(R.id.act_pain_deal_with_tv_pain_level);
        remarkView = (TextView) find(R.id.act_pain_deal_with_tv_remark);
        solutionEdit = (EditText) find(R.id.act_pain_deal_with_et_add_template);
        templateTipsView = (TextView) find(R.id.act_pain_deal_with_tv_template_tips);
        selectTemplateView = (TextView) find(R.id.act_pain_deal_with_tv_select_template);
        click(selectTemplateView);

        loadDetail();
    }

    private void loadDetail() {
        // Request type 0 routes the response to the detail branch of handleJson.
        if (tryStartRequest(0, false, null)) {
            showStateLoading();
            HttpParams params = new HttpParams();
            params.put("doc_id", docId);
            params.put("id", acheId);
            HttpManager.post("https://api.service.example/api/na/v1.0/painless/manage/ache/get_info", params, 0, this);
        }
    }

    private void submitSolution() {
        // Trimming makes whitespace-only input count as empty, so it gets the toast instead of
        // being sent.
        String solution = solutionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(solution)) {
            showToast("请添加处置方案");
            return;
        }

        // Type 1 routes the response to the broadcast-and-finish branch of handleJson.
        if (tryStartLoading(1)) {
            HttpParams params = new HttpParams();
            params.put("ache_id", acheId);
            params.put("solution", solution);
            HttpManager.post("https://api.service.example/api/na/v1.0/painless/manage/solution/to_save", params, 1, this);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);

        // requestType 0 is the case detail and requestType 1 is a finished save.
        if (requestType == 0) {
            try {
                CaseDetailBean bean = JSON.parseObject(json, CaseDetailBean.class);

                timeView.setText(TimeUtil.getTimeFromString(bean.getAdd_time(), "yyyy年MM月dd日  HH:mm"));
                patientView.setText(bean.getPatient_info());
                // Falls back to the secondary diagnosis when the primary one is null or empty.
                resultView.setText(TextUtils.isEmpty(bean.getDiagnosis()) ? bean.getSecondary_diagnosis() : bean.getDiagnosis());
                painView.setText(bean.getAche_time());
                // A duration of 30 is shown as "30分钟"; the level line below formats the same way,
                // e.g. 3 becomes "3级疼痛".
                durationView.setText(String.format(Locale.getDefault(), "%d分钟", bean.getDuration_time()));
                levelView.setText(String.format(Locale.getDefault(), "%d级疼痛", bean.getAche_level()));
                remarkView.setText(bean.getRemark());
                solutionEdit.setText(bean.getSolution());

                // An empty solution means the case is unhandled: submit, template picker and an
                // editable field are shown. Otherwise the stored plan is shown read-only with the
                // picker hidden.
                if (TextUtils.isEmpty(bean.getSolution())) {
                    titleView.addRightText("提交");
                    selectTemplateView.setVisibility(View.VISIBLE);
                    templateTipsView.setText("添加处置方案");
                    solutionEdit.setEnabled(true);
                }
                else {
                    selectTemplateView.setVisibility(View.GONE);
                    templateTipsView.setText("处置方案");
                    solutionEdit.setEnabled(false);
                }

            } catch (Exception e) {
                // On a parse or view error the trace is only printed, and views set before the
                // failure keep their values.
                e.printStackTrace();
            }
        }
        else if (requestType == 1) {
            // 发送消息
            Intent intent = new Intent();
            // Listeners on this action receive the case id so they can refresh that entry.
            intent.setAction("action_patient_update_pain");
            intent.putExtra("id", acheId);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            // Closes only after the broadcast has been sent.
            finish();
        }
    }
}
