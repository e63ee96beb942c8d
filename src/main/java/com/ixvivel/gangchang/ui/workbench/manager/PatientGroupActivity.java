/*
 * Lets the user choose which groups a patient belongs to and, in manage mode, add, rename or
 * delete groups. initViews starts the group list request. Every request method posts with a
 * numeric type that handleJson dispatches on: 0 load, 1 rename, 2 delete, 3 add and 4 save. Row
 * clicks toggle each group's in_sort flag, and the save button sends the ids of rows marked "in".
 * The position field must be set before a rename or delete is sent, because handleJson applies the
 * response to that row. Any successful add, rename or delete sets isChange, which makes finish
 * broadcast a group update.
 */
package com.ixvivel.gangchang.ui.workbench.manager;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bean.SortBean;
import app.click.OnTypedItemClickListener;
import app.click.OnTypedPositionClickListener;
import app.helper.DialogUtil;
import app.util.EmptyChecks;
import network.HttpManager;
import patient.adapter.PatientGroupInfoAdapter;
import response.ResponseData;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.lzy.okgo.model.HttpParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class PatientGroupActivity extends BaseActivity implements OnTypedItemClickListener<SortBean>,OnTypedPositionClickListener<SortBean> {

    private RelativeLayout llContent;
    private PatientGroupInfoAdapter adapter;
    private Dialog addGroupDialog;
    private EditText dialogEt;
    private TextView addGroupTvTitle;
    /**
     * Index of the row last chosen for rename or delete; onClick sets it before the request and
     * handleJson reads it for types 1 and 2, so choosing another row before a response arrives
     * redirects that response to the new index.
     */
    private int position;
    /**
     * New name held between sortGroup and its response, then copied into the row at position when
     * request type 1 succeeds.
     */
    private String groupName;
    private TextView tvSave;
    /**
     * Manage mode flag; it decides whether the bottom button opens the add dialog or saves the
     * current selection.
     */
    private boolean isEdit;
    private String patientUid;
    private String patientPid;
    /**
     * Comma-joined names of the selected groups, recorded by divide and sent in the broadcast
     * after a successful save.
     */
    private String patientGroup;
    /**
     * Set after any successful add, rename or delete so that finish tells listeners to reload the
     * group list.
     */
    private boolean isChange;
    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("分组").addRightText("管理").setRightTextColor(ContextCompat.getColor(this,R.color.color_green_1c756f));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_patient_group;
    }

    @Override
    protected void initData() {
        patientUid = getIntent().getStringExtra("p_uid");
        patientPid = getIntent().getStringExtra("p_pid");
    }

    @Override
    protected void initViews() {
        llContent = find(R.id.act_patient_group_rl_content);
        RecyclerView recyclerView = find(R.id.act_patient_group_rv_group);
        tvSave = find(R.id.act_patient_group_tv_save);
        click(tvSave);
        adapter = new PatientGroupInfoAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemBeanClickListener(this);
        adapter.setOnChildBeanClickListener(this);
        //加载
        showStateLoading();
        loadData();
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if(id == R.id.act_patient_group_tv_save){//保存分组

            // In manage mode the dialog opens with an empty tag, which the dialog's ok branch
            // treats as an add.
            if(isEdit){
                //新增分组
                showAddGroupDialog("","新增分组","");
            }else{
                // Collects rows whose in_sort is "in". Example: A (in, id "3"), B (out), C (in, id
                // "7") gives ids ["3","7"] and names "A，C，", which the substring below trims to
                // "A，C".
                JSONArray ids = new JSONArray();
                String names = "";
                for (SortBean datas : adapter.getDatas()) {
                    if(TextUtils.equals(datas.getIn_sort(),"in")){
                        ids.put(datas.getId());
                        names = names + datas.getSort_name() +"，";
                    }
                }

                // With nothing selected, names is empty and the substring would throw, so this
                // check returns first with a toast.
                if (ids.length() > 0) {
                    divide(ids.toString(),names.substring(0,names.length()-1));
                } else {
                    showToast("至少选一个分组");
                    return;
                }
            }
        }else if(id == R.id.title_tv_right){//编辑
            // Mode switch updates the adapter, background, title text and bottom button label
            // together so they never disagree.
            isEdit =!isEdit;
            adapter.setEdit(isEdit);
            llContent.setBackgroundResource(isEdit?R.color.color_f5f5f5:R.color.color_white_ffffff);
            titleView.addRightText(isEdit?"完成":"管理");
            tvSave.setText(isEdit?"+ 新增患者分组":"保存分组");
        }else if(id == R.id.dialog_chat_add_group_ok){//新增分组
            // Blank input shows the field's hint as a toast and leaves the dialog open.
            String text = dialogEt.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                showToast(dialogEt.getHint().toString());
                return;
            }
            addGroupDialog.dismiss();
            // The tag holds the group id set by showAddGroupDialog: non-empty means rename, empty
            // means add.
            String tag = (String) dialogEt.getTag();
            if(EmptyChecks.noEmpty(tag)){
                //编辑
                if(isChange(text)){
                    groupName = text;
                    sortGroup(tag,text);
                }
            }else{
                //新增
                addEdit(text);
            }
        }else if(id == R.id.dialog_chat_add_group_cancel){
            addGroupDialog.dismiss();
        }

    }


    /**
     * Compares the new name with the name of the row at position; if looking up that row throws,
     * it counts as changed so the request is still sent.
     */
    private boolean isChange(String newGroup) {
        boolean change =true;
        try {
            SortBean remoteData = adapter.getItemBean(position);
            if (TextUtils.equals(newGroup, remoteData.getSort_name())) {
                change = false;
            }
        } catch (Exception e) {
            change = true;
        }
        return change;
    }


    @Override
    public void finish() {
        // Runs for every exit, including the one after a save, so a save following other edits
        // sends both "update_groups" and "update_group".
        if(isChange){
            Intent intent = new Intent("action_patient_update_note");
            intent.putExtra("type","update_groups");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        super.finish();
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        try {
            if (requestType == 0) {
                List<SortBean> datas = JSON.parseArray(json, SortBean.class);
                adapter.setData(datas);
            }else if(requestType == 1){
                //编辑
                SortBean remoteData = adapter.getItemBean(position);
                remoteData.setSort_name(groupName);
                // Uses a payload notification so only the renamed row is rebound.
                adapter.notifyItemChanged(position,"edit");
                isChange = true;
            }else if(requestType == 2){//删除
                adapter.delete(position);
                isChange = true;
            }else if(requestType == 3){//新增
                try {
                    // The add response is read as an object with id and sort_name; the new row is
                    // appended at the end without setting in_sort, so it is not "in" until
                    // clicked.
                    JSONObject root = new JSONObject(json);
                    String id = root.optString("id");
                    String sort_name = root.optString("sort_name");
                    SortBean remoteData = new SortBean();
                    remoteData.setId(id);
                    remoteData.setSort_name(sort_name);
                    adapter.add(adapter.getItemCount(),remoteData);
                    isChange = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(requestType == 4){//保存成功
                showToast("分组保存成功");
                Intent intent = new Intent("action_patient_update_note");
                intent.putExtra("type","update_group");
                intent.putExtra("data",patientGroup);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                finish();
            }
        } catch (Exception ignored) {

        }
    }

    private void showAddGroupDialog(String id,String title,String content){
        // The dialog is built once and reused; every call resets text, cursor, tag and title, so
        // no earlier add or rename leaks into the next one.
        if(addGroupDialog == null){
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_chat_add_group, null);
            dialogEt = inflate.findViewById(R.id.dialog_chat_add_group_input);
            addGroupTvTitle = inflate.findViewById(R.id.dialog_chat_add_group_title);
            inflate.findViewById(R.id.dialog_chat_add_group_ok).setOnClickListener(this);
            inflate.findViewById(R.id.dialog_chat_add_group_cancel).setOnClickListener(this);
            addGroupDialog = new Dialog(this, R.style.DialogStyleNoFullBGChange);
            addGroupDialog.setContentView(inflate);
            Window window = addGroupDialog.getWindow();
            window.setWindowAnimations(R.style.anim_downup_style);
            WindowManager.LayoutParams dialogParams = window.getAttributes();
            dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogParams.gravity = Gravity.BOTTOM;
        }
        dialogEt.setText(content);
        dialogEt.setSelection(dialogEt.getText().length());
        // The id stored here is what the ok branch of doClickAction uses to tell rename from add.
        dialogEt.setTag(id);
        addGroupTvTitle.setText(title);
        addGroupDialog.show();
    }

    private void loadData() {
        //获取数据
        String url = "https://api.clinic.example/api/na/v1.0/workbench/case/sort";
        // Type 0 routes the response to the branch of handleJson that replaces the list.
        if (tryStartRequest(0, false, null)) {
            HttpParams params = new HttpParams();
            params.put("p_uid",patientUid);
            params.put("p_pid",patientPid);
            HttpManager.post(url, params, 0, this);
        }
    }
    private void addEdit(String sort_name) {
        String url = "https://api.clinic.example/api/na/v1.0/workbench/case/add_sort";
        // The type given to tryStartLoading and post must match the add branch (3) in handleJson.
        if (tryStartLoading(3)) {
            HttpParams params = new HttpParams();
            params.put("sort_name",sort_name);
            HttpManager.post(url, params, 3, this);
        }

    }
    private void sortGroup(String id,String sort_name) {
        String url = "https://api.clinic.example/api/na/v1.0/workbench/case/edit_sort";
        if (tryStartLoading(1)) {
            HttpParams params = new HttpParams();
            params.put("id",id);
            // Rename and delete share one endpoint and differ only by op.
            params.put("op","edit");
            params.put("sort_name",sort_name);
            HttpManager.post(url, params, 1, this);
        }

    }

    private void deleteGroup(String id) {
        String url = "https://api.clinic.example/api/na/v1.0/workbench/case/edit_sort";
        if (tryStartLoading(2)) {
            HttpParams params = new HttpParams();
            params.put("id",id);
            params.put("op","delete");
            HttpManager.post(url, params, 2, this);
        }

    }
    private void divide(String sort_ids,String name) {
        String url = "https://api.clinic.example/api/na/v1.0/workbench/case/devide";
        if (tryStartLoading(4)) {
            HttpParams params = new HttpParams();
            params.put("p_uid",patientUid);
            params.put("p_pid",patientPid);
            // Recorded only once the request starts, so the broadcast after success carries the
            // names that were actually sent.
            patientGroup = name;
            params.put("sort_type",sort_ids);
            HttpManager.post(url, params, 4, this);
        }
    }

    @Override
    public void onItemClick(View view, int postion, SortBean data) {
        //切换选中状态
        if(TextUtils.equals(data.getIn_sort(),"in")){
            data.setIn_sort("out");
        }else{
            data.setIn_sort("in");
        }
        adapter.notifyItemChanged(postion,"selectStatus");
    }

    @Override
    public void onClick(View view, int positon, SortBean data) {
        if(view.getId() == R.id.adapter_patient_group_edit_tv_delete){
            DialogUtil.showDialog(this, "删除该分组，组内之前的患者将自动被归到“无分组”或者其他组内", "确定", v -> {
                // position changes only on confirm, so cancelling the prompt leaves the previous
                // index.
                if(v.getId() == R.id.dialog_prompt_btn_ok){
                    //删除
                    position = positon;
                    deleteGroup(data.getId());
                }
            });
        }else if(view.getId() == R.id.adapter_patient_group_edit_tv_edit){
            //编辑
            position = positon;
            // Passing the id and current name opens the dialog prefilled, in rename mode.
            showAddGroupDialog(data.getId(),"编辑组名",data.getSort_name());
        }
    }
}
