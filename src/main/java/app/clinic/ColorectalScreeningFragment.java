/*
 * Shows a paged, refreshable list of patient records for one service type and lets each row's
 * buttons send an action to the server. refreshData and loadMore post the same query, tagged as
 * request types 1 and 2, and both parse methods read the "list" array from the reply. A row button
 * goes through an optional confirmation dialog to submitAction, which posts request type 0;
 * handleJson then opens any returned link and reloads the list. A local broadcast, registered in
 * initData and unregistered in onDestroy, also reloads the list. setServerStatus chooses between
 * loading and the empty view, and its bean supplies the empty view's texts.
 */
package app.clinic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.clinic.ClinicInfoBean;
import com.ixvivel.gangchang.bean.clinic.ColorectalScreeningBean;
import com.ixvivel.libs.views.scrollablelayout.ScrollableHelper;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import app.navigation.Navigator;

import app.list.RefreshListFragment;

import clinic.ColorectalScreeningAdapter;

import ui.recycler.decoration.ItemDivider;

import app.click.ThrottledClickListener;

import app.helper.DialogUtil;

import app.util.EmptyChecks;

import app.model.AuditStatus;

import app.adapter4.BeanAdapter;

import network.HttpManager;

import response.ResponseData;

public class ColorectalScreeningFragment extends RefreshListFragment<ColorectalScreeningBean> implements ScrollableHelper.ScrollableContainer {
    /**
     * Same object that createAdapter hands to the base class, kept so the fragment can reach it
     * directly.
     */
    private ColorectalScreeningAdapter adapter4;

    /**
     * Reloads the list whenever the matching local broadcast arrives; other actions are ignored
     * even if they were delivered.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_update_colorectal_screening_list".equals(intent.getAction())) {
                refreshData();
            }
        }
    };
    /**
     * If the button carries dialog text, the action is sent only when the dialog's OK button is
     * tapped, and any other button id does nothing. With empty dialog text the action is sent at
     * once.
     */
    final private ColorectalScreeningAdapter.OnItemClickListener buttonClickListener = (view, position, btnInfo, bean) -> {
        if (!TextUtils.isEmpty(btnInfo.getDialog_content())) {
            DialogUtil.showDialog(activity, btnInfo.getDialog_content(), btnInfo.getDialog_ok(), btnInfo.getDialog_cancel(), new ThrottledClickListener() {
                @Override
                public void onLimitClick(View v) {
                    final int id = v.getId();
                    if (id == R.id.dialog_prompt_btn_ok) {
                        submitAction(bean, btnInfo.getCode());
                    }
                }
            });
        } else {
            submitAction(bean, btnInfo.getCode());
        }
    };
    private ClinicInfoBean clinicInfo;

    public static ColorectalScreeningFragment newInstance() {
        Bundle args = new Bundle();
        ColorectalScreeningFragment fragment = new ColorectalScreeningFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadMore() {
        // Type 2 tags the reply as an appended page; the params match refreshData, so both use the
        // base class's current page and pageSize.
        if (tryStartRequest(2, false, null)) {
            final HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("service_type", "cazjzx");
            params.put("page", page);
            params.put("limit", pageSize);
            HttpManager.post("https://api.example/api/na/v1.0/server/patient/get_list", params, 2, this);
        }
    }

    @Override
    protected void refreshData() {
        // Type 1 tags the reply as a full reload, and it uses the same service type, page and
        // limit fields as loadMore.
        if (tryStartRequest(1, false, null)) {
            final HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("service_type", "cazjzx");
            params.put("page", page);
            params.put("limit", pageSize);
            HttpManager.post("https://api.example/api/na/v1.0/server/patient/get_list", params, 1, this);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String path, int requestType, boolean isCache) {
        // The base class sees every reply first; only type 0 gets extra handling here.
        super.handleJson(responseData, path, requestType, isCache);
        // request 0 is the button action: open the returned link, then reload the list
        if (requestType == 0) {
            try {
                // The string passed in as path is parsed as JSON. A parse failure or an empty link
                // is swallowed, so the list reload below still runs.
                JSONObject json = JSON.parseObject(path);
                String link = json.getString("link");
                if (EmptyChecks.noEmpty(link)) {
                    Navigator.toAppWeb(activity, link, "");
                }
            } catch (Exception ignore) {
            }
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A failure while unregistering is only printed, so it cannot interrupt the destroy path.
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Pairs with the unregister in onDestroy; the filter accepts only the one action the
        // receiver checks.
        LocalBroadcastManager.getInstance(activity).registerReceiver(updateReceiver, new IntentFilter("action_update_colorectal_screening_list"));
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(activity, R.dimen.x20, R.drawable.divider_x1_f5f5f5));
        // The first load starts as soon as the views exist; setServerStatus may trigger another
        // one later.
        refreshData();
    }

    public void setServerStatus(final ClinicInfoBean bean) {
        clinicInfo = bean;
        // Only the audit_pass status loads data; any other status, such as one still under review,
        // shows the empty view instead.
        if (app.userInfo.getIs_doctor_status() == AuditStatus.audit_pass.getValue()) {
            refreshData();
        } else {
            showStateEmpty();
        }
    }

    @Override
    public void showStateEmpty() {
        // state 4 is the empty state
        stateView.setViewForState(R.layout.frag_server_status_close_view, 4, true);
        final View view = stateView.getView(4);
        // Top padding of the x100 dimension pushes the message down inside the empty view.
        view.setPadding(0, getResources().getDimensionPixelSize(R.dimen.x100), 0, 0);
        final TextView contentTV = find(view, R.id.frag_server_status_close_title);
        final TextView btnTV = find(view, R.id.frag_server_status_close_open);
        // Without clinic info the fixed tip text is shown and the button keeps the visibility set
        // by its layout.
        if (clinicInfo != null) {
            contentTV.setText(clinicInfo.getEmpty_tip());
            if (!TextUtils.isEmpty(clinicInfo.getEmpty_btn())) {
                btnTV.setText(clinicInfo.getEmpty_btn());
                btnTV.setVisibility(View.VISIBLE);
            } else {
                btnTV.setVisibility(View.GONE);
            }
        } else {
            contentTV.setText("您暂时没有患者购买此服务");
        }
        click(btnTV);
    }

    @Override
    protected BeanAdapter<ColorectalScreeningBean> createAdapter() {
        // The button listener is attached at creation, so every row's buttons route through
        // buttonClickListener.
        adapter4 = new ColorectalScreeningAdapter(activity);
        adapter4.setOnButtonClickListener(buttonClickListener);
        return adapter4;
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected void clearList() {

    }

    private void submitAction(final ColorectalScreeningBean bean, final String btnCode) {
        // Type 0 lets handleJson recognise this reply; patient uid and service id come from the
        // clicked row, and code comes from the button.
        if (tryStartRequest(0)) {
            final HttpParams params = new HttpParams();
            params.put("service_type", "cazjzx");
            params.put("patient_uid", bean.getP_uid());
            params.put("service_id", bean.getId());
            params.put("code", btnCode);
            HttpManager.post("https://api.example/api/na/v1.0/server/patient/to_action", params, 0, this);
        }
    }

    @Override
    protected List<ColorectalScreeningBean> parseMoreList(String data) {
        // Both parsers are identical, so refreshed and appended pages share one reply shape.
        JSONObject jsonObject = JSON.parseObject(data);
        return JSON.parseArray(jsonObject.getString("list"), ColorectalScreeningBean.class);
    }

    @Override
    protected List<ColorectalScreeningBean> parseRefreshList(String data) {
        JSONObject jsonObject = JSON.parseObject(data);
        return JSON.parseArray(jsonObject.getString("list"), ColorectalScreeningBean.class);
    }
}
