/*
 * Shows two lists of live entries on one recycler view. A separate liveAdapter holds the "live"
 * section, and the base-class adapter holds the paged "review" section. Refresh and load-more post
 * to the same list endpoint with request types 1 and 2. The refresh response fills both sections,
 * while load-more only appends reviews. Subscribe toggles send request type position + 3, and
 * handleJson maps that type back to the row and flips its subscribe flag.
 */
package app.science;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.home.live.LiveBean;

import java.util.List;

import activityresult.ResultCallbackAdapter;
import app.adapter4.BeanAdapter;
import androidx.core.content.ContextCompat;
import app.list.RefreshListFragment;
import app.live.LivePatientAdapter;
import app.navigation.Navigator;
import com.lzy.okgo.model.HttpParams;
import response.ResponseData;
import network.HttpManager;

public class LivePatientFragment extends RefreshListFragment<LiveBean> {

    private LivePatientAdapter liveAdapter;

    private void subscribeLive(boolean isSubscribe, String id, int requestType) {
        // The request type is position + 3, so each row has its own type, and the flag passed as
        // true supplies a message telling the user the server is busy and not to repeat the
        // action.
        if (tryStartRequest(requestType, true, "正在请求服务器，请勿重复操作")) {
            HttpParams params = new HttpParams();
            params.put("id", id);
            // 1 asks to subscribe and 0 to cancel, as chosen from the row's current is_subscribe
            // in onClick.
            params.put("operate", isSubscribe ? 1 : 0);
            params.put("type", "live");
            HttpManager.post("https://api.clinic.example/api/na/v1.0/common/subscribe", params, requestType, this);
        }
    }

    public static LivePatientFragment getInstance() {
        return new LivePatientFragment();
    }

    @Override
    protected boolean hasMultiAdapter() {
        // True because liveAdapter is added to the recycler view next to the adapter that
        // createAdapter returns.
        return true;
    }

    @Override
    protected void loadMore() {
        // Types 1 and 2 mark list loads, and handleJson treats anything above 2 as a subscribe
        // reply, so these two values must stay at or below 2.
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            params.put("range", "patient");
            params.put("page", page);
            params.put("size", pageSize);
            HttpManager.post("https://api.clinic.example/api/na/v1.0/live/list", params, 2, this);
        }
    }


    @Override
    protected void refreshData() {
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("range", "patient");
            params.put("page", page);
            params.put("size", pageSize);
            HttpManager.post("https://api.clinic.example/api/na/v1.0/live/list", params, 1, this);
        }
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void doClickAction(int clickId) {
        super.doClickAction(clickId);
        if (clickId == R.id.frag_patients_live_tv_apply) {
            Navigator.toMyLiveApply(activity);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType,
            boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        // A reply counts only when requestType is above 2. Refresh and load-more replies are left
        // to super.handleJson.
        if (requestType > 2) {//表示是预约的请求
            // Undoes the +3 offset from subscribeLive. For example, requestType 7 gives row 4 of
            // liveAdapter.
            int realPosition = requestType - 3;
            LiveBean patientBean = liveAdapter.getItemBean(realPosition);
            // Flips the flag locally without reading the reply body here. A value of 0 becomes 1,
            // and any other value becomes 0.
            patientBean.setIs_subscribe(patientBean.getIs_subscribe() == 0 ? 1 : 0);
            liveAdapter.notifyItemChanged(realPosition, "update");

        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        contentLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_f4f4f4));
        // With clipping off, rows scroll through the top padding instead of being cut at it.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.x20), 0, 0);
        click(R.id.frag_patients_live_tv_apply);
        // The first load starts as soon as the views exist, behind the loading state.
        showStateLoading();
        refreshData();

    }

    @Override
    protected BeanAdapter<LiveBean> createAdapter() {
        liveAdapter = new LivePatientAdapter(activity, "live");
        // liveAdapter is owned here and not by the base class, which pages only the returned
        // adapter.
        recyclerView.addAdapters(liveAdapter);
        liveAdapter.setOnItemBeanClickListener(this);
        liveAdapter.setOnChildBeanClickListener(this);

        // The returned "review" adapter is the one that refreshData and loadMore fill and page.
        return new LivePatientAdapter(activity, "review", true);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.frag_patients_live_layout;
    }

    @Override
    protected List<LiveBean> parseRefreshList(String jsonResult) {
        // The "live" section is replaced only on refresh. The "review" array is returned for the
        // base class to show.
        List<LiveBean> liveList = JSON.parseArray(JSON.parseObject(jsonResult).getString("live"), LiveBean.class);
        liveAdapter.setData(liveList);
        return JSON.parseArray(JSON.parseObject(jsonResult).getString("review"), LiveBean.class);
    }

    @Override
    protected List<LiveBean> parseMoreList(String jsonResult) {
        // Load-more pages carry only reviews, so the live section keeps its refresh data.
        return JSON.parseArray(JSON.parseObject(jsonResult).getString("review"), LiveBean.class);
    }

    @Override
    public void onClick(View v, int position, LiveBean data) {
        if (v.getId() == R.id.adapter_live_patient_tv_reservation) {
            // A guest is sent to login first, and the same action runs only if login returns OK.
            if (app.userInfo == null) {
                Navigator.toLogin(activity, new ResultCallbackAdapter() {
                    @Override
                    public void onResultOK(int requestCode, Intent intent) {
                        super.onResultOK(requestCode, intent);
                        // An entry without a live_url can be reserved. For example, row 4 with
                        // is_subscribe 0 calls subscribeLive(true, id, 7). An entry with a
                        // live_url opens its web_url instead, if one is present.
                        if (TextUtils.isEmpty(data.getLive_url())) {
                            subscribeLive(data.getIs_subscribe() == 0, data.getId(),
                                    position + 3);
                        } else if (!TextUtils.isEmpty(data.getWeb_url())) {
                            Navigator.toAppWeb(activity, data.getWeb_url(), data.getTitle());
                        }
                    }
                });
            } else {
                if (TextUtils.isEmpty(data.getLive_url())) {
                    subscribeLive(data.getIs_subscribe() == 0, data.getId(),
                            position + 3);
                } else if (!TextUtils.isEmpty(data.getWeb_url())) {
                    Navigator.toAppWeb(activity, data.getWeb_url(), data.getTitle());
                }
            }

        }
    }

    @Override
    public void onItemClick(View v, int position, LiveBean data) {
        super.onItemClick(v, position, data);
        // Opens the web page with an empty title, and does nothing when web_url is empty.
        if (!TextUtils.isEmpty(data.getWeb_url())) {
            Navigator.toAppWeb(activity, data.getWeb_url(), "");
        }
    }
}
