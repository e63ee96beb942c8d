/*
 * Shows the articles of one channel, named by the "channel", "name" and "link" intent extras, and
 * lets the user switch each article between "on" and "backup". Request type 0 loads the list when
 * the screen is built, on every resume and on retry from the error view. Closing is two-step:
 * finish() first posts the ids of the "on" articles as request type 1. Only when that request
 * answers, with success or failure, is allowFinish set so that the second finish() really closes
 * the screen.
 */
package com.ixvivel.gangchang.ui.workbench.evvitia;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.workbench.evvitia.EvvitiaBean;

import java.util.List;

import app.navigation.Navigator;

import app.helper.DialogUtil;

import app.click.OnTypedPositionClickListener;

import app.evvitia.EvvitiaAddAdapter;

import com.lzy.okgo.model.HttpParams;

import network.HttpManager;

import response.ResponseData;

/*
 * 添加科普内容-文章列表
 */
public class EvvitiaAddListActivity extends BaseActivity implements OnTypedPositionClickListener<EvvitiaBean> {
    private EvvitiaAddAdapter adapter;
    /**
     * Stays false until the save request has answered; while false, finish() starts a save instead
     * of closing.
     */
    private boolean allowFinish;

    private String channel;
    private String channelName;
    private String link;

    @Override
    protected int getLayoutId() {
        return R.layout.act_evvitia_add_list;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        channel = intent.getStringExtra("channel");
        channelName = intent.getStringExtra("name");
        link = intent.getStringExtra("link");
    }

    @Override
    protected void setupTitle() {
        titleView     .addLeftImg()
                      .setTitle("添加科普内容")
                      .removeBottomLine();
    }

    @Override
    protected void initViews() {
        TextView titleText = find(R.id.act_evvitia_add_list_title);
        RecyclerView recyclerView = find(R.id.act_evvitia_add_list_rv);
        click(R.id.act_evvitia_add_list_new);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EvvitiaAddAdapter(this);
        adapter.setOnChildBeanClickListener(this);
        recyclerView.setAdapter(adapter);

        titleText.setText(channelName);
        showStateContentView();
        // The list is fetched only when the base class accepts request type 0 here.
        if (tryStartRequest(0, false, null))
            loadChannelGuides();
    }

    private void loadChannelGuides() {
        HttpParams params = new HttpParams("chan", channel);
        HttpManager.post("https://api.service.example/api/na/v1.0/expert/guide/channel", params, 0, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches the list again each time the screen comes back to the front, so articles changed
        // elsewhere show up.
        if (tryStartRequest(0, true, null))
            loadChannelGuides();
    }

    @Override
    public void doClickAction(int actionId) {
        super.doClickAction(actionId);
        // The dialog reports its buttons back into this same method through the listener passed as
        // this. "自己上传" (ok) opens the publish screen with an empty id for this channel. "联系客服"
        // (cancel) opens the channel's link in the web screen.
        if (actionId == R.id.act_evvitia_add_list_new) {
            DialogUtil.showDialogH(this, "您可以把已经做好的宣教内容通过“联系客服”发送给我们<br>我们为您上传",
                    "自己上传", "联系客服", this);
        } else if (actionId == R.id.dialog_prompt_btn_ok) {
            Navigator.toPublishEvvitiaGuide(this, "", channel);
        } else if (actionId == R.id.dialog_prompt_btn_cancel) {
            Navigator.toAppWeb(this, link, null);
        } else if (actionId == R.id.view_net_error_tv_button) {
            showStateContentView();
            if (tryStartRequest(0, false, null))
                loadChannelGuides();
        }
    }

    @Override
    public void onClick(View v, int position, EvvitiaBean child) {
        if (v.getId() == R.id.adapter_evvitia_add_list_edit) {
            Navigator.toPublishEvvitiaGuide(this, child.getId(), child.getChannel());
        } else if (v.getId() == R.id.adapter_evvitia_add_list_name) {
            // The view's selected flag and the bean's status are kept in step. Tapping an
            // unselected name sets it to "on"; tapping it again sets it to "backup". Only "on"
            // beans are sent when saving.
            v.setSelected(!v.isSelected());
            child.setStatus(v.isSelected() ? "on" : "backup");
        }
    }

    @Override
    public void finish() {
        if (allowFinish) super.finish();
        else saveSelectedGuides();
    }

    private void saveSelectedGuides() {
        // If the base class refuses loading slot 1, nothing is sent, and this finish() call does
        // not close the screen.
        if (tryStartLoading(1)) {
            JSONArray ids = new JSONArray();
            for (EvvitiaBean bean : adapter.getDatas()) {
                if (TextUtils.equals("on", bean.getStatus()))
                    ids.add(bean.getId());
            }
            HttpParams params = new HttpParams("chan", channel);
            // When no article is "on", the ids parameter is left out and only chan is posted.
            if (ids.size() > 0) params.put("ids", ids.toJSONString());
            HttpManager.post("https://api.service.example/api/na/v1.0/expert/guide/save", params, 1, this);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 0) {
            // The body for type 0 is a plain array of articles, and it replaces the adapter's
            // whole data set.
            List<EvvitiaBean> list = JSON.parseArray(json, EvvitiaBean.class);
            adapter.setData(list);
        } else if (requestType == 1) {
            // allowFinish must be set before calling finish(); otherwise finish() would post the
            // save again instead of closing.
            allowFinish = true;
            finish();
        }
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        if (requestType == 0) {
            // what 200 shows the generic error view; any other value shows the server message
            // as a hint.
            if (what == 200) showStateError();
            else showStateHint(error);
        } else if (requestType == 1) {
            // A failed save also unlocks closing, after a toast, so the user can still leave the
            // screen.
            allowFinish = true;
            showToast("内容保存失败");
            finish();
        }
    }
}
