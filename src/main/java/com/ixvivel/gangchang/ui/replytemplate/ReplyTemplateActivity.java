/*
 * Shows the user's quick reply templates, paged and optionally filtered by a keyword, and lets the
 * user add, edit or delete one, or pick one to send back. Refresh and load-more post to the same
 * list endpoint as request types 1 and 2, using the base class's page and pageSize, and both parse
 * the "list" array of the reply. Add and edit open the edit screen and reload the list when it
 * returns RESULT_OK. Delete asks for confirmation, stores the row position in editPosition and
 * posts request type 3; its reply removes that row locally without a reload. Send returns the
 * template's content under "content" with RESULT_OK and closes the screen.
 */
package com.ixvivel.gangchang.ui.replytemplate;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseRefreshActivity;
import com.ixvivel.gangchang.bean.replytemplate.ReplyTemplateBean;

import java.util.List;

import app.navigation.Navigator;

import app.helper.DialogUtil;

import app.util.EmptyChecks;

import ui.recycler.decoration.ItemDivider;

import androidx.core.content.ContextCompat;

import com.lzy.okgo.model.HttpParams;

import network.HttpManager;

import response.ResponseData;

import app.adapter4.BeanAdapter;

import app.reply.adapter.ReplyTemplateAdapter;

import activityresult.ActivityResultHelper;

public class ReplyTemplateActivity extends BaseRefreshActivity<ReplyTemplateBean> {

    private EditText searchEdit;
    /**
     * Set only when the keyboard's search action fires, so text typed without submitting is not
     * applied. Refresh and load-more keep using the last submitted value, and an empty submit
     * drops the "kw" parameter, which removes the filter.
     */
    private String keyword;
    /**
     * -1 means no delete is pending; the confirm dialog sets it just before deleteTemplate so the
     * type 3 reply knows which row to remove.
     */
    private int editPosition = -1;

    @Override
    protected void initViews() {
        super.initViews();
        View search = View.inflate(this, R.layout.layout_reply_template, null);
        // The search bar is inserted at child index 2 of the base class's rootLayout, so its place
        // depends on the child order that layout already has.
        rootLayout.addView(search, 2);
        searchEdit = find(search, R.id.act_reply_template_search_et);
        stateView.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_f4f4f4));
        int paddingSize = getResources().getDimensionPixelOffset(R.dimen.x40);
        // With clipping off, the padding is only the resting inset and rows can scroll through it
        // instead of being cut off at the padded edge.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        recyclerView.addItemDecoration(ItemDivider.newSpaceDivider(this, R.dimen.x40));
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                keyword = searchEdit.getText().toString().trim();
                refreshData();
                return true;
            }
            return false;
        });
        // The first load starts here, behind the loading state, as soon as the views are built.
        showStateLoading();
        refreshData();
    }

    @Override
    protected boolean isFooterAdded() {
        return true;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg()
                .setTitle("快捷回复内容")
                .addRightText("添加");
        titleView.getTvRight().setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_title_add, 0, 0, 0);
        titleView.getTvRight().setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.x13));
    }

    @Override
    public void doClickAction(int actionId) {
        super.doClickAction(actionId);
        if (actionId == R.id.title_tv_right) {
            // Passing null as the template opens the edit screen in create mode; on RESULT_OK the
            // list is reloaded so the new entry shows.
            Navigator.toReplyTemplateEdit(this, null, new ActivityResultHelper.ResultCallback() {
                @Override
                public void onResultCancel(int requestCode) {
                }

                @Override
                public void onResultOK(int requestCode, Intent intent) {
                    refreshData();
                }
            });
        }
    }

    @Override
    public void onClick(View v, int position, ReplyTemplateBean bean) {
        // Dispatches on the id of the clicked child in a row: edit opens the editor with this
        // bean, delete asks for confirmation, and send returns the content.
        super.onClick(v, position, bean);
        if (v.getId() == R.id.adapter_reply_template_tv_edit) {
            Navigator.toReplyTemplateEdit(this, bean, new ActivityResultHelper.ResultCallback() {
                @Override
                public void onResultCancel(int requestCode) {
                }

                @Override
                public void onResultOK(int requestCode, Intent intent) {
                    refreshData();
                }
            });
        } else if (v.getId() == R.id.adapter_reply_template_tv_delete) {
            DialogUtil.showDialog(this,
                    "确认提示",
                    "确定要删除该条回复模板吗？", "确定", "取消", view -> {
                        if (view.getId() == R.id.dialog_prompt_btn_ok) {
                            // The position is stored because the delete reply carries only the
                            // request type; handleJson uses it to remove the row locally.
                            editPosition = position;
                            deleteTemplate(bean.getId());
                        }
                    });
        } else if (v.getId() == R.id.adapter_reply_template_tv_send) {
            Intent intent = new Intent();
            intent.putExtra("content", bean.getContent());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void deleteTemplate(String templateId) {
        if (tryStartLoading(3)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("id", templateId);
            HttpManager.post("https://api.example/api/na/v1.0/common/replytemplate/to_del", params, 3, this);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 3) {//删除
            // The bounds check skips the local removal when no position is set or the adapter has
            // since shrunk below it; the success toast is still shown.
            if (editPosition != -1 && editPosition < adapter.getItemCount()) {
                adapter.delete(editPosition);
            }
            showToast("模板删除成功");
            // After the last row is deleted the empty state replaces the now blank list.
            if (adapter.getItemCount() == 0) {
                showEmptyState();
            }
        }
    }

    @Override
    protected void refreshData() {
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("page", page);
            params.put("limit", pageSize);
            // "kw" is sent only for a non-empty keyword, so a null or blank keyword lists every
            // template.
            if (EmptyChecks.noEmpty(keyword)) {
                params.put("kw", keyword);
            }
            HttpManager.post("https://api.example/api/na/v1.0/common/replytemplate/get_list", params, 1, this);
        }
    }

    @Override
    protected List<ReplyTemplateBean> parseData(String json) {
        // Expects a JSON object whose "list" field holds the array of templates; loadMoreData's
        // replies are parsed the same way in parseMoreData.
        JSONObject object = JSON.parseObject(json);
        return JSON.parseArray(object.getString("list"), ReplyTemplateBean.class);
    }

    @Override
    protected void loadMoreData() {
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("page", page);
            params.put("limit", pageSize);
            if (EmptyChecks.noEmpty(keyword)) {
                params.put("kw", keyword);
            }
            HttpManager.post("https://api.example/api/na/v1.0/common/replytemplate/get_list", params, 2, this);
        }
    }

    @Override
    protected List<ReplyTemplateBean> parseMoreData(String json) {
        JSONObject object = JSON.parseObject(json);
        return JSON.parseArray(object.getString("list"), ReplyTemplateBean.class);
    }

    @Override
    protected BeanAdapter<ReplyTemplateBean> createAdapter() {
        return new ReplyTemplateAdapter(ReplyTemplateActivity.this);
    }
}
