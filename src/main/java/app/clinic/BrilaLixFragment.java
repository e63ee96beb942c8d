/*
 * Shows the doctor's paged list of urgent-help service requests, and the empty views that replace
 * it when the list is empty or the service is closed. setServerStatus chooses the path: an "open"
 * status loads the list through refreshData, and any other status shows the closed view. Every
 * request first passes the base class's tryStartRequest and then goes to HttpManager with a
 * request-type code (1 refresh, 2 more, 3 accept, 4 QR image, 5 team id). The answers come back to
 * handleJson or handleGeneralError keyed by that code. A local broadcast reloads the list, and so
 * does every resume after the first.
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
import com.ixvivel.gangchang.bean.clinic.BrilaLixBean;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.views.scrollablelayout.ScrollableHelper;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import app.navigation.Navigator;

import app.list.RefreshListFragment;

import network.HttpManager;

import app.adapter4.BeanAdapter;

import response.ResponseData;

import com.lzy.okgo.cache.CacheManager;

import app.util.EmptyChecks;

import clinic.BrilaLixAdapter;

public class BrilaLixFragment extends RefreshListFragment<BrilaLixBean> implements ScrollableHelper.ScrollableContainer {

    /**
     * Package-visible so ServerStatusImageListener can attach a retry click to it; reassigned each
     * time the open-state empty view is set up.
     */
    JImageView emptyImageView;
    /**
     * Status from the last setServerStatus call; only "open" counts as open, and null or any other
     * value selects the closed empty view.
     */
    private String serverStatus;
    /**
     * Per-user cache key built in initData; handleGeneralError looks it up to decide whether an
     * error screen may replace a cached list.
     */
    private String listCacheKey;
    private ClinicInfoBean clinicInfo;
    private boolean firstResume = true;
    /**
     * Row index saved by onItemClick so the asynchronous team-id answer (type 5) knows which row
     * to update and open.
     */
    private int clickedPosition;

    /**
     * Reloads the list whenever the update action is broadcast locally; registered in initData and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_update_urgent_help_list".equals(intent.getAction())) {
                refreshData();
            }
        }
    };

    public static BrilaLixFragment newInstance() {
        Bundle args = new Bundle();
        BrilaLixFragment fragment = new BrilaLixFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected void onSetupViews() {
    }

    @Override
    protected void initData() {
        super.initData();
        // Needs app.userInfo to be set already; for example uid 42 gives the key
        // urgent_help_list_42.
        listCacheKey = "urgent_help_list_" + app.userInfo.getUid();
        LocalBroadcastManager.getInstance(activity).registerReceiver(updateReceiver, new IntentFilter("action_update_urgent_help_list"));
    }

    @Override
    protected void initViews() {
        super.initViews();
        // initRefreshLayout(): super.initViews() above already builds refreshLayout and recyclerView.
    }

    /**
     * bean must not be null, because its status is read at once.
     */
    public void setServerStatus(ClinicInfoBean bean) {
        this.clinicInfo = bean;
        this.serverStatus = bean.getStatus();
        if (TextUtils.equals("open", serverStatus)) {
            refreshData();
        } else {
            showStateEmpty();
        }
    }

    @Override
    public void showStateEmpty() {
        // Both branches put their layout in the same state slot 4, so the view for the current
        // status replaces the other one.
        if (TextUtils.equals(serverStatus, "open")) {
            stateView.setViewForState(R.layout.frag_server_status_empty_view, 4, true);
            View emptyView = stateView.getView(4);
            if (emptyView != null) {
                TextView emptyTitle = (TextView) find(emptyView, R.id.frag_server_status_empty_title);
                TextView retryView = (TextView) find(emptyView, R.id.frag_server_status_tv_repeat);
                emptyImageView = (JImageView) find(emptyView, R.id.frag_server_status_empty_image);
                // The listener reveals the retry text if the QR image fails to load.
                emptyImageView.setControllerListener(new ServerStatusImageListener(this, retryView));
                // Server-provided title wins; the built-in text is used only when setServerStatus
                // has not supplied clinic info.
                if (clinicInfo != null) {
                    emptyTitle.setText(clinicInfo.getEmpty_title());
                } else {
                    emptyTitle.setText("邀请患者特需咨询");
                }
                // Fetches the QR image as request type 4; handleJson draws the answer into
                // emptyImageView.
                loadDoctorQrCode();
            }
        } else {
            stateView.setViewForState(R.layout.frag_server_status_close_view, 4, true);
            View emptyView = stateView.getView(4);
            if (emptyView != null) {
                TextView emptyTitle = (TextView) find(emptyView, R.id.frag_server_status_close_title);
                TextView emptyOpen = (TextView) find(emptyView, R.id.frag_server_status_close_open);
                // Tip and button text come from clinic info when present, otherwise from built-in
                // defaults.
                if (clinicInfo != null) {
                    emptyTitle.setText(clinicInfo.getEmpty_tip());
                    emptyOpen.setText(clinicInfo.getEmpty_btn());
                } else {
                    emptyTitle.setText("本服务为在线实时语音咨询服务\n患者仅在服务时间内可购买使用");
                    emptyOpen.setText("立即开启");
                }
                // Registers the button so that its tap arrives in doClickAction.
                click(emptyOpen);
            }
        }
    }

    @Override
    public void onClick(View v, int position, BrilaLixBean data) {
        super.onClick(v, position, data);
        int id = v.getId();
        // Only the row's action button accepts the patient; other child clicks reach just the base
        // class.
        if (id == R.id.adapter_clinic_urgent_help_tv_btn) {
            acceptPatient(data.getId());
        }
    }

    @Override
    public void onItemClick(View itemView, int position, BrilaLixBean data) {
        super.onItemClick(itemView, position, data);
        // Rows with status invalid or del open nothing and leave clickedPosition unchanged.
        if (TextUtils.equals("invalid", data.getStatus()) || TextUtils.equals("del", data.getStatus())) {
            return;
        }
        clickedPosition = position;
        loadTeamId(data.getId());
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.frag_server_status_close_open) {
            // A non-empty link from clinic info opens in the in-app web page; otherwise the
            // service settings screen opens.
            if (clinicInfo != null && !TextUtils.isEmpty(clinicInfo.getEmpty_btn_link())) {
                Navigator.toAppWeb(activity, clinicInfo.getEmpty_btn_link(), "");
            } else {
                Navigator.toServiceSettings(activity, app);
            }
        }
    }

    @Override
    public View getScrollableView() {
        // Gives the enclosing scrollable layout the list, so the two can coordinate their
        // scrolling.
        return recyclerView;
    }

    @Override
    protected List<BrilaLixBean> parseRefreshList(String result) {
        // Refresh and load-more answers both carry the rows as an array under the list key, which
        // is parsed into BrilaLixBean objects.
        return JSON.parseArray(JSON.parseObject(result).getString("list"), BrilaLixBean.class);
    }

    @Override
    protected List<BrilaLixBean> parseMoreList(String result) {
        return JSON.parseArray(JSON.parseObject(result).getString("list"), BrilaLixBean.class);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected BeanAdapter<BrilaLixBean> createAdapter() {
        return new BrilaLixAdapter(activity);
    }

    @Override
    protected void loadMore() {
        // Sends the same parameters as refreshData and differs only in the request type passed
        // along (2 here, 1 there); page and pageSize come from the base class.
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("service_type", "urgent");
            params.put("page", page);
            params.put("limit", pageSize);
            HttpManager.post("https://api.clinic.example/api/na/v1.0/server/patient/get_list", params, 2, this);
        }
    }

    @Override
    protected void refreshData() {
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("service_type", "urgent");
            params.put("page", page);
            params.put("limit", pageSize);
            HttpManager.post("https://api.clinic.example/api/na/v1.0/server/patient/get_list", params, 1, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped; each later one reloads the list, so it is current after
        // returning from another screen.
        if (!firstResume) {
            refreshData();
        }
        firstResume = false;
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        // For type 0 errors, what 200 shows the generic error view, and any other code shows the
        // error text as a hint.
        if (requestType == 0) {
            // 没有缓存列表时才显示错误状态
            Object cacha_str = CacheManager.INSTANCE.get(listCacheKey);
            if (cacha_str == null) {
                if (what == 200) {
                    showStateError();
                } else {
                    showStateHint(error);
                }
            }
        } else if (requestType == 3) {
            // A failed accept reporting what 400 reloads the list.
            if (what == 400) {
                refreshData();
            }
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        try {
            // Accept answer: the returned link opens in the in-app web page when it is not empty.
            if (requestType == 3) {
                JSONObject jsonObject = JSON.parseObject(json);
                String link = jsonObject.getString("link");
                if (EmptyChecks.noEmpty(link)) {
                    Navigator.toAppWeb(activity, link, "");
                }
            } else if (requestType == 4) {
                // QR answer: the empty view is set up again first, then the base64 image is drawn
                // into emptyImageView if it exists.
                showStateEmpty();
                String base64 = JSON.parseObject(json).getString("base64");
                if (emptyImageView != null) {
                    emptyImageView.displayBase64(base64);
                }
            } else if (requestType == 5) {
                JSONObject jsonObject = JSON.parseObject(json);
                String tId = jsonObject.getString("tid");
                // Team-id answer: needs a non-empty tid and a row still at clickedPosition. The
                // row's red dot is cleared and redrawn, then the chat record opens, titled with
                // the patient name or, when there is no patient, the nickname.
                if (!TextUtils.isEmpty(tId) && adapter.getItemBean(clickedPosition) != null) {
                    BrilaLixBean bean = adapter.getItemBean(clickedPosition);
                    if (adapter.getItemBean(clickedPosition).getReddot() != 0) {
                        adapter.getItemBean(clickedPosition).setReddot(0);
                        adapter.notifyItemChanged(clickedPosition);
                    }
                    String title = "";
                    if (bean.getPatient() != null) {
                        title = bean.getPatient().getPatient_name();
                    } else {
                        title = bean.getNickname();
                    }
                    Navigator.toMsgRecord(activity, tId, bean.getId(), title);
                }
            }
        } catch (Exception e) {
            // 异常情况 不做处理
        }
    }

    /**
     * Sends the accept request for the given service id as type 3.
     */
    private void acceptPatient(String serviceId) {
        if (tryStartRequest(3)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("service_id", serviceId);
            params.put("service_type", "urgent");
            HttpManager.post("https://api.clinic.example/api/na/v1.0/server/patient/to_accept", params, 3, this);
        }
    }

    /**
     * Requests the QR image for the current user's id as type 4, passing no cached value.
     */
    final void loadDoctorQrCode() {
        String cacha_str = null;
        if (tryStartRequest(4, false, cacha_str)) {
            HttpParams params = new HttpParams();
            params.put("doc_id", app.userInfo.getUid());
            HttpManager.post("https://api.clinic.example/api/na/v1.0/common/qrcode_mini_docinfo", params, 4, this);
        }
    }

    /**
     * Looks up the chat team id for the service as type 5; handleJson opens the chat from the
     * answer.
     */
    private void loadTeamId(String serverId) {
        if (tryStartRequest(5)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("service_id", serverId);
            HttpManager.post("https://api.clinic.example/api/na/v1.0/server/patient/get_team_id", params, 5, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is wrapped so that a failure here is only logged and does not stop
        // teardown.
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
