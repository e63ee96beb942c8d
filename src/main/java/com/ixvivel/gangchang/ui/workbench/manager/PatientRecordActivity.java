/*
 * Shows one patient's case record as a single scrolling list and lets the doctor act on it. The
 * record is fetched once on create and again after a diagnosis edit; the JSON reply fills the
 * header, function-link, info and record adapters, which share the parsed patientInfo. Clicks from
 * those adapters open chat, calls, diagnosis, group and web pages. A bottom dialog saves a remark
 * name, which is then applied locally and broadcast. Local broadcasts clear a pain item's red dot
 * or refresh the header group.
 */
package com.ixvivel.gangchang.ui.workbench.manager;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import app.bean.ConsultBean;
import app.bean.ContactBean;
import app.bean.LinkItemBean;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.ui.message.ImChatActivity;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.click.OnPositionClickListener;
import app.click.OnTypedItemClickListener;

import patient.adapter.PatientDetailAdapter;
import patient.adapter.PatientDetailFunsAdapter;
import patient.adapter.PatientDetailTopAdapter;
import patient.adapter.PatientRecordAdapter;

import java.util.ArrayList;
import java.util.List;

import app.navigation.Navigator;

import app.util.CommonUtils;
import app.util.TransitionUtils;

import activityresult.ResultCallbackAdapter;

import network.HttpManager;

import org.json.JSONObject;

import response.ResponseData;
import com.lzy.okgo.model.HttpParams;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Implements both adapter callback interfaces so the header's child views and the record list
 * report clicks straight to this activity.
 */
public class PatientRecordActivity extends BaseActivity implements OnPositionClickListener, OnTypedItemClickListener<ConsultBean> {


    private PatientDetailTopAdapter patientHeaderAdapter;
    private PatientDetailAdapter patientInfoAdapter;
    private PatientDetailFunsAdapter managerAdapter;
    private PatientRecordAdapter detailAdapter;

    /**
     * Holds the function-list position across the group-picker round trip, so the result callback
     * updates the row that was tapped.
     */
    private int clickedPosition;

    private String patientUid;
    private String groupDocId;
    private String doctorId;
    private Dialog updateNameDialog;
    private EditText remarkEdit;
    private TextView nameView, attTimeView;
    private ContactBean patientInfo;
    /**
     * Holds the remark while its save request is in flight, so the success branch of handleJson
     * can apply the same text the user submitted.
     */
    private String pendingRemark;

    @Override
    protected void initData() {
        // "id" is the patient uid and "doc_id" the group doctor; both go into every case-info
        // request.
        patientUid = getIntent().getStringExtra("id");
        groupDocId = getIntent().getStringExtra("doc_id");

        // The same receiver is registered under two filters. The single unregisterReceiver call in
        // onDestroy removes it for both actions.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("action_patient_update_note"));

        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("action_patient_update_pain"));
    }


    @Override
    protected void initViews() {
        JRecyclerView recyclerView = (JRecyclerView) find(R.id.view_recyclerView);
        recyclerView.setNestedScrollingEnabled(false);

        // Adapters are added in display order: header, function links, patient info, then records.
        // Header position 0 is what the notifyItemChanged(0, ...) calls rely on.
        List<DelegateAdapter.Adapter> adapters = new ArrayList<>();
        DelegateAdapter.Adapter adapter;

        // 头部信息
        patientHeaderAdapter = new PatientDetailTopAdapter(this);
        patientHeaderAdapter.setOnChildClickListener(this);
        adapters.add(patientHeaderAdapter);

        //AI入组 查看随访分组
        managerAdapter = new PatientDetailFunsAdapter(this);
        managerAdapter.setOnItemBeanClickListener((v, position, item) -> handleManagerItemClick(v, position, item));
        adapters.add(managerAdapter);

        // 患者信息adapter
        adapter = patientInfoAdapter = new PatientDetailAdapter(this);
        adapters.add(adapter);

        // 详情adapter
        adapter = detailAdapter = new PatientRecordAdapter(this);
        detailAdapter.setOnItemBeanClickListener(this);
        adapters.add(adapter);

        recyclerView.setAdapters(adapters);

        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) find(R.id.view_refreshLayout);
        refreshLayout.setEnableLoadMore(false);//取消加载更多
        // Pull-to-refresh and load-more are both off, so the record is only reloaded by
        // loadCaseInfo calls made in code.
        refreshLayout.setEnableRefresh(false);//取消刷新
    }

    private void handleManagerItemClick(View v, int position, LinkItemBean item) {
        if (item.getUrl().startsWith("aigc://observe_group_list")) {
            if (item.getIs_group() == 1) {
                clickedPosition = position;
                Navigator.toObserveGroup(this, patientInfo.getP_uid(), new ResultCallbackAdapter() {
                    @Override
                    public void onResultOK(int requestCode, Intent data) {
                        LinkItemBean itemBean = managerAdapter.getItemBean(clickedPosition);
                        itemBean.setIs_group(2);
                        managerAdapter.notifyItemChanged(clickedPosition, "addgroup");
                    }

                    @Override
                    public void onResultCancel(int requestCode) {

                    }
                });
            } else {
                showToast("该患者已添加入组");
            }
        } else {
            if (TextUtils.equals(item.getIs_new(), "1")) {
                item.setIs_new("0");
                managerAdapter.notifyItemChanged(position, "reddot");
            }

            Navigator.toAppWeb(this, item.getUrl(), "");
        }
    }

    /**
     * Handles child clicks from the header adapter by view id; ids not listed are ignored.
     */
    @Override
    public void onClick(View v, int position) {
        int id = v.getId();
        if (id == R.id.adapter_patient_list_group) {
            Navigator.toPatientGroupInfo(this, patientInfo.getP_uid(), patientInfo.getP_pid());
        } else if (id == R.id.adapter_patient_list_chat) {
            //群聊天
            Intent intent = new Intent(this, ImChatActivity.class);
            // The chat is opened as a team session, so the account must be the team id, not the
            // patient uid.
            intent.putExtra("account", patientInfo.getTeam_id());//只能是群ID:teamId
            intent.putExtra("type", SessionTypeEnum.Team);
            intent.putExtra("title", patientInfo.getRemark_pname());
            startActivity(intent);
            TransitionUtils.pushLeftInAndOut(this);
        } else if (id == R.id.adapter_patient_list_tel) {
            CommonUtils.telTo(this, patientInfo.getPhone());
        } else if (id == R.id.adapter_patient_list_result
                || id == R.id.adapter_patient_list_result_update
                || id == R.id.adapter_patient_list_result_update_img) {
            // doctorId comes from the last case-info reply and is empty until that reply arrives.
            // On a successful edit the whole record is reloaded.
            Navigator.toPatientDiagnose(this, patientUid, doctorId, patientInfo.getOperate_id(), false, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int requestCode, Intent data) {
                    // 诊断结果修改完成
                    loadCaseInfo();
                }
            });
        }
    }

    @Override
    public void onItemClick(View v, int position, ConsultBean bean) {
        // Records are routed by type: gene reports to document preview, "solution" to a read-only
        // diagnosis page, and every other type to the web page.
        if (TextUtils.equals(bean.getType(), "report_dcasc")) {
            Navigator.toDocumentPreview(this, bean.getLink(), "基因检测报告");
        } else if (TextUtils.equals(bean.getType(), "solution")) {
            //路径方案
            Navigator.toPatientDiagnose(this, bean.getDetails().getP_uid(), bean.getDetails().getDoc_id(), bean.getOperate_id(), true, null);
        } else {
            // Only unnamed records carry a red dot. An is_done of 1 is cleared locally before
            // navigating, so the dot goes away without a reload.
            if (TextUtils.isEmpty(bean.getName())) {
                if (bean.getIs_done() == 1) {
                    bean.setIs_done(0);
                    detailAdapter.notifyItemChanged(position, "reddot_changed");
                }
            }
            Navigator.toAppWeb(this, bean.getLink(), null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the loading state before the first request; loadCaseInfo then issues request 0.
        showStateLoading();
        loadCaseInfo();
    }

    private void loadCaseInfo() {
        // The request is only sent when tryStartRequest allows it. Type 0 tells handleJson to
        // treat the reply as the case info.
        if (tryStartRequest(0, false, null)) {
            HttpParams params = new HttpParams();
            params.put("p_uid", patientUid);
            params.put("group_doc", groupDocId);
            HttpManager.post("https://mid-app.clinic.example/api/na/v1.0/workbench/case/info_latest", params, 0, this);
        }
    }

    private void submitRemark() {
        // Input is trimmed first, so a remark of only spaces counts as empty and is rejected with
        // a toast.
        String remark = remarkEdit.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            showToast("请输入备注信息");
            return;
        }
        if (tryStartLoading(2)) {
            HttpParams params = new HttpParams();
            params.put("p_uid", patientInfo.getP_uid());
            params.put("p_pid", patientInfo.getP_pid());
            // Saved before posting so the success branch for request type 2 can write it into
            // patientInfo and the title.
            pendingRemark = remark;
            params.put("remark_pname", remark);
            HttpManager.post("https://mid-app.clinic.example/api/na/v1.0/workbench/case/remark", params, 2, this);
        }
    }

    private void showUpdateNameDialog() {
        // The dialog is built once and reused. The avatar is loaded only on that first build,
        // while the time, nickname and remark fields are refreshed on every show.
        if (updateNameDialog == null) {
            //修改联系人备注信息
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_chat_update_name, null);
            JImageView avatarView = (JImageView) v.findViewById(R.id.dialog_chat_update_avatar);
            nameView = (TextView) v.findViewById(R.id.dialog_chat_update_name);
            remarkEdit = (EditText) v.findViewById(R.id.dialog_chat_update_etnote);
            attTimeView = (TextView) v.findViewById(R.id.dialog_chat_update_att_time);
            // Taps on these buttons are handled by their ids in doClickAction.
            v.findViewById(R.id.dialog_chat_update_ok).setOnClickListener(this);
            v.findViewById(R.id.dialog_chat_update_cancel).setOnClickListener(this);

            updateNameDialog = new Dialog(this, R.style.DialogStyleNoFullBGChange);
            updateNameDialog.setContentView(v);
            updateNameDialog.setOnDismissListener(dialog -> onUpdateDialogDismiss(dialog));

            Window window = updateNameDialog.getWindow();
            window.setWindowAnimations(R.style.anim_downup_style);
            LayoutParams params = window.getAttributes();
            params.height = LayoutParams.WRAP_CONTENT;
            params.width = LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;

            avatarView.display(patientInfo.getAvatar());
        }
        attTimeView.setText(patientInfo.getRelated_time());
        nameView.setText(patientInfo.getNickname());
        String remark = patientInfo.getRemark_pname();
        // The edit box is only overwritten when a remark exists; otherwise it keeps whatever was
        // last typed. The cursor is placed at the end of the text.
        if (!TextUtils.isEmpty(remark)) {
            remarkEdit.setText(patientInfo.getRemark_pname());
            remarkEdit.setSelection(remark.length());
        }
        updateNameDialog.show();
    }

    private void onUpdateDialogDismiss(DialogInterface dialog) {
        // Hides the keyboard 100 ms after dismissal by posting message 0x1e to the handler below
        // rather than hiding it directly.
        handler.sendEmptyMessageDelayed(0x1e, 100);
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x1e) {
                CommonUtils.hideKeyBoard(PatientRecordActivity.this, remarkEdit);
            }
        }
    };

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        // The right title text "修改备注" is added in the type-0 reply branch, so the remark dialog
        // can only be opened after the case info has loaded.
        if (id == R.id.title_tv_right) {
            showUpdateNameDialog();
        } else if (id == R.id.dialog_chat_update_ok) {
            submitRemark();
        } else if (id == R.id.dialog_chat_update_cancel) {
            updateNameDialog.dismiss();
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String errcode, int requestType, boolean isCache) {
        super.handleJson(responseData, errcode, requestType, isCache);
        // requestType 0 is the case-info load and requestType 2 the remark save; they match the ids passed to
        // HttpManager.post.
        if (requestType == 0) {
            try {
                // The errcode string carries the reply body here. The fields "info",
                // "manager_list", "doc_id" and "details" are read from it.
                JSONObject json = new JSONObject(errcode);

                // patientInfo is replaced on every load. The header and info adapters both receive
                // this same object, so later changes to it, such as the remark or sort, show after
                // a notify.
                patientInfo = JSON.parseObject(json.optString("info"), ContactBean.class);
                titleView.setTitle(patientInfo.getPatient().getRealname());
                titleView.addRightText("修改备注");

                patientHeaderAdapter.setPatientMag(patientInfo);

                List<LinkItemBean> managerList = JSON.parseArray(json.optString("manager_list"), LinkItemBean.class);
                managerAdapter.setData(managerList);

                patientInfoAdapter.setPatientMag(patientInfo);

                doctorId = json.optString("doc_id");
                List<ConsultBean> details = JSON.parseArray(json.optString("details"), ConsultBean.class);
                detailAdapter.setData(details);

            } catch (Exception e) {
                // A parse failure stops the updates midway. Adapters already filled keep the new
                // data and the rest keep the old.
                e.printStackTrace();
            }
        } else if (requestType == 2) {
            updateNameDialog.dismiss();
            showToast("添加备注成功");
            // The local copy is updated instead of reloading; header item 0 is then redrawn with
            // the "update_name" payload.
            patientInfo.setRemark_pname(pendingRemark);
            titleView.setTitle(pendingRemark);

            patientHeaderAdapter.notifyItemChanged(0, "update_name");

            Intent intent = new Intent("action_patient_update_note");
            intent.putExtra("type", "update_name");
            intent.putExtra("account", patientInfo.getP_uid());
            intent.putExtra("name", pendingRemark);
            // This is also received by this activity's own receiver, but only "update_group" is
            // acted on there, so the remark change is ignored here.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pain updates scan the record list for the first "pain" item with the broadcast id.
            // The counter tracks its adapter position: a match as the third item gives index 2,
            // which is then redrawn with "reddot_changed". Nothing changes if no item matches.
            if ("action_patient_update_pain".equals(intent.getAction())) {
                String id = intent.getStringExtra("id");
                int index = 0;
                for (ConsultBean bean : detailAdapter.getDatas()) {
                    if (TextUtils.equals(bean.getType(), "pain") && TextUtils.equals(bean.getId(), id)) {
                        bean.setIs_done(0);
                        detailAdapter.notifyItemChanged(index, "reddot_changed");
                        return;
                    }
                    index++;
                }
            } else {
                String type = intent.getStringExtra("type");
                // Group changes arrive on the note action with type "update_group"; the new sort
                // value is put into patientInfo and header item 0 is redrawn.
                if ("update_group".equals(type)) {
                    String sort = intent.getStringExtra("data");
                    patientInfo.setSort(sort);
                    patientHeaderAdapter.notifyItemChanged(0, "group");
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_base_refresh_jrecyclerview_layout;
    }

    @Override
    protected void setupTitle() {
        // Adds the back image and caps the title at 12, which limits the patient's real name or
        // remark shown there.
        titleView.addLeftImg().setTitleMaxLength(12);
    }

}
