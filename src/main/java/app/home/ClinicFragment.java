/*
 * Shows a doctor's clinic workbench: a header with avatar, name and verification status, a paged
 * grid of tools, and a tab pager whose pages come from the server's tab list. One POST feeds
 * everything and is answered first from cache, then from the network. Every answer rebinds the
 * tool grid, but only the network answer, or a cached answer replayed after an error, rebuilds the
 * tabs and pushes service status into the tab fragments. Local broadcasts, registered in initData
 * and removed in onDestroy, trigger reloads, header refreshes and the unread badge.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseFragment;
import com.ixvivel.gangchang.bean.clinic.ClinicInfoBean;
import com.ixvivel.gangchang.bean.clinic.ClinicTabBean;
import com.ixvivel.gangchang.view.AvatarView;
import com.ixvivel.libs.views.scrollablelayout.ScrollableLayout;
import com.ixvivel.gangchang.view.refreshlayout.pagergridlayoutmanager.PagerGridLayoutManager;
import com.ixvivel.gangchang.view.refreshlayout.pagergridlayoutmanager.indicator.RecyclerViewIndicator;
import com.ixvivel.libs.views.scrollablelayout.ScrollableHelper;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;
import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import clinic.ToolGridAdapter;
import app.helper.Analytics;
import app.clinic.ColorectalScreeningFragment;
import app.clinic.OnlineClinicFragment;
import app.clinic.BrilaLixFragment;
import app.click.OnTypedItemClickListener;
import app.model.AuditStatus;
import app.navigation.Navigator;
import network.HttpManager;
import okhttp3.Call;
import okhttp3.Response;
import response.ResponseData;
import app.home.bean.ToolEntry;
import app.util.AppVersionUtils;
import app.util.EmptyChecks;
import app.util.LogUtils;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Tool taps reach onItemClick because this fragment is set as the tool adapter's listener.
 */
public class ClinicFragment extends BaseFragment implements OnTypedItemClickListener<ToolEntry> {

    private ScrollableLayout scrollableLayout;
    private RecyclerView toolRecyclerView;
    private RecyclerViewIndicator toolIndicator;
    private ToolGridAdapter toolAdapter;
    private PagerGridLayoutManager gridLayoutManager;

    private JkySlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Tab fragments keyed by tab type. The LinkedHashMap keeps insertion order, so its entries
     * line up with the filtered tab list the adapter uses. updateServerStatus looks pages up here
     * by type.
     */
    private final Map<String, BaseFragment> fragmentMap = new LinkedHashMap<>();

    /**
     * Cache key for the clinic response. It includes the user id and app version code, so each
     * account and build reads its own cache entry.
     */
    private String cacheKey;
    /**1.在线诊室2.紧急求助3.大肠癌筛查*/
    private List<ClinicTabBean> tabs;

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null || TextUtils.isEmpty(intent.getAction())) return;
            // 登录成功
            if (TextUtils.equals("action_login_success", intent.getAction()) || TextUtils.equals("action_update_workbench", intent.getAction())) {
                loadClinicInfo();
            }
            // 消息数量改变 socket消息改变
            else if ("action_yxmsgcount_changed".equals(intent.getAction()) || "action_socket_command".equals(intent.getAction())) {
                // Refreshes the badge on the first tab. updateServerStatus sends this same action
                // after it stores the online status.
                showUnReadMsg(0);
            }
            // 认证状态变化
            else if (TextUtils.equals("action_update_doctor_verified_status", intent.getAction())) {
                // Redraws the header from the updated user info first, then reloads, because the
                // request sends the current doctor status.
                updateDoctorStatus();
                loadClinicInfo();//重新加载数据
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.frag_clinic_layout;
    }

    protected boolean isShowStateView() {
        return true;
    }

    protected void initVariable() {
    }

    @Override
    protected void initViews() {
        scrollableLayout = (ScrollableLayout) find(R.id.frag_clinic_scrollable_layout);
        toolRecyclerView = (RecyclerView) find(R.id.frag_clinic_tool_rv);
        toolIndicator = (RecyclerViewIndicator) find(R.id.frag_clinic_tool_indicator);
        tabLayout = (JkySlidingTabLayout) find(R.id.frag_clinic_tab);
        viewPager = (ViewPager) find(R.id.frag_clinic_viewpager);

        initToolList();
        updateDoctorStatus();
    }

    @Override
    protected void initData() {
        tabs = new LinkedList<>();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_login_success");
        filter.addAction("action_update_workbench");
        filter.addAction("action_yxmsgcount_changed");
        filter.addAction("action_socket_command");
        filter.addAction("action_update_doctor_verified_status");
        // Registration is undone in onDestroy.
        LocalBroadcastManager.getInstance(activity).registerReceiver(messageReceiver, filter);
        // Built here and built again in loadClinicInfo, so a login under another account switches
        // to that account's cache entry.
        cacheKey = "clinic_info_" + app.userInfo.getUid() + "_" + AppVersionUtils.getCurrentVersionCode(activity);
    }

    /**更新医生状态 包括审核状态 之后的状态显示并添加点击事件*/
    private void updateDoctorStatus() {
        AvatarView ivAvatar = (AvatarView) find(R.id.frag_clinic_iv_avatar);
        ivAvatar.display(app.userInfo.getDoc_avatar());

        TextView tvName = (TextView) find(R.id.frag_clinic_tv_name);
        tvName.setText(app.userInfo.getRealname());

        TextView tvDoctorStatus = (TextView) find(R.id.frag_clinic_tv_doctor_status);
        ImageView ivDoctorStatus = (ImageView) find(R.id.frag_clinic_iv_identifying);

        if(app.userInfo.getIs_doctor_status() == AuditStatus.auditing.getValue()) {//审核中
            tvDoctorStatus.setText("审核中");
            tvDoctorStatus.setTextColor(ContextCompat.getColor(activity, R.color.color_gray_848e9d));
            tvDoctorStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            ivDoctorStatus.setVisibility(View.GONE);
        }
        else {
            if(app.userInfo.getIs_doctor_status() == AuditStatus.audit_pass.getValue()) {// 已认证
                tvDoctorStatus.setText("已认证");
                tvDoctorStatus.setTextColor(ContextCompat.getColor(activity, R.color.color_gray_848e9d));
                tvDoctorStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                ivDoctorStatus.setVisibility(View.VISIBLE);
            } else {// 未认证/审核不通过
                tvDoctorStatus.setText("未认证");
                tvDoctorStatus.setTextColor(ContextCompat.getColor(activity, R.color.orange_f07b34));
                tvDoctorStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right_f07b35, 0);
                ivDoctorStatus.setVisibility(View.GONE);
            }
        }
        // The label is clickable in every state, but doClickAction navigates only for the
        // unverified branch above.
        click(tvDoctorStatus);
    }

    /**初始化工具数据*/
    private void initToolList() {
        toolAdapter = new ToolGridAdapter(activity);
        toolAdapter.setOnItemBeanClickListener(this);
        gridLayoutManager = new PagerGridLayoutManager(1, 4, 0);
        gridLayoutManager.setHandlingSlidingConflictsEnabled(true);
        toolRecyclerView.setLayoutManager(gridLayoutManager);
        toolRecyclerView.setAdapter(toolAdapter);
    }

    /**
     * 加载数据
     * 优先缓存 再请求
     * */
    private void loadClinicInfo() {
        if (tryStartRequest(0, false, null)) {
            HttpParams params = new HttpParams();
            // Recomputed on each load because the user id can change after a login broadcast.
            cacheKey = "clinic_info_" + app.userInfo.getUid() + "_" + AppVersionUtils.getCurrentVersionCode(activity);
            params.put("uid", app.userInfo.getUid());
            params.put("is_academy_status", app.userInfo.getIs_academy_status());
            params.put("is_doctor_status", app.userInfo.getIs_doctor_status());
            params.put("is_expert", app.userInfo.getIs_expert());
            // FIRST_CACHE_THEN_REQUEST can deliver two handleJson calls for request type 0: one
            // with isCache true from the entry under cacheKey, then one from the network.
            HttpManager.post("https://api.app.example/api/na/v1.0/clinic/info", params, 0, CacheMode.FIRST_CACHE_THEN_REQUEST, cacheKey, this);
        }
    }

    /**绑定工具数据*/
    private void bindTools(List<ToolEntry> list) {
        // An empty or missing list hides both the grid and its indicator.
        if (EmptyChecks.noEmptyList(list)) {
            toolRecyclerView.setVisibility(View.VISIBLE);
            // The indicator appears only past one page of four. For example, 9 tools give ceil(9 /
            // 4.0) = 3 indicator pages, while 4 tools show no indicator.
            if(list.size() > 4) {
                toolIndicator.setVisibility(View.VISIBLE);
                toolIndicator.setLayoutManager(gridLayoutManager, (int) Math.ceil(list.size() / 4.0));
            }
            else toolIndicator.setVisibility(View.GONE);
            toolAdapter.setData(list);
        } else {
            toolRecyclerView.setVisibility(View.GONE);
            toolIndicator.setVisibility(View.GONE);
        }
    }

    /**绑定tab数据*/
    private void bindTabs(String string) {
        try {
            // Clears the map, tab list and page listeners and detaches the adapter, so the rebuild
            // keeps none of the previous fragments or listeners.
            fragmentMap.clear();
            tabs.clear();
            viewPager.clearOnPageChangeListeners();
            viewPager.setAdapter(null);

            // Hides the overlay and re-enables scrolling before parsing, so the overlay is gone
            // even when parsing fails.
            showLoading2(false);
            tabs = JSON.parseArray(JSON.parseObject(string).getString("tab_data"), ClinicTabBean.class);
            if (EmptyChecks.noEmptyList(tabs)) {
                List<ClinicTabBean> tempTabs = new LinkedList<>();
                // Keeps only the first tab of each of the three known types, each with a new
                // fragment; unknown types and repeats are dropped. For types [online_clinic,
                // urgent_help, online_clinic, other], the pages are online_clinic, then
                // urgent_help.
                for (int i = 0; i < tabs.size(); i++) {
                    ClinicTabBean bean = tabs.get(i);
                    if(TextUtils.equals("online_clinic", bean.getType()) && fragmentMap.get(bean.getType()) == null) {// fragmentMap用于控制其他模块显示
                        fragmentMap.put(bean.getType(), OnlineClinicFragment.newInstance());
                        tempTabs.add(bean);// 过滤无效节点
                    }
                    else if(TextUtils.equals("urgent_help", bean.getType()) && fragmentMap.get(bean.getType()) == null) {
                        fragmentMap.put(bean.getType(), BrilaLixFragment.newInstance());
                        tempTabs.add(bean);
                    }
                    else if(TextUtils.equals("colorectal_screening", bean.getType()) && fragmentMap.get(bean.getType()) == null) {
                        fragmentMap.put(bean.getType(), ColorectalScreeningFragment.newInstance());
                        tempTabs.add(bean);
                    }
                }
                // The adapter holds this same fragmentMap, so its page count equals the size of
                // tempTabs, and updates from instantiateItem land where updateServerStatus reads.
                ClinicPagerAdapter adapter = new ClinicPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragmentMap, tempTabs);
                viewPager.setAdapter(adapter);
                // Keeps every tab attached, so updateServerStatus can also reach pages that are
                // not shown.
                viewPager.setOffscreenPageLimit(fragmentMap.size());
                // A pager whose adapter was set since its last layout makes its pages only when it is
                // measured next, which a hidden tab never is: measured here, the pages exist for
                // updateServerStatus.
                viewPager.measure(0, 0);
                tabLayout.setViewPager(viewPager);
                // Points the outer ScrollableLayout at the selected page when that page is a
                // ScrollableContainer, so the layout coordinates with that page's scrolling
                // content.
                viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // 更新ScrollableContainer
                        if (fragmentMap.get(tempTabs.get(position).getType()) instanceof ScrollableHelper.ScrollableContainer) {
                            scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragmentMap.get(tempTabs.get(position).getType()));
                        }
                    }
                });

                // Selecting the first page does not go through the listener, so page 0 is wired up
                // by hand.
                if (EmptyChecks.noEmptyList(tempTabs) && fragmentMap.get(tempTabs.get(0).getType()) instanceof ScrollableHelper.ScrollableContainer) {
                    scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragmentMap.get(tempTabs.get(0).getType()));
                }
                tabLayout.setCurrentTab(0);
                tabLayout.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any parse or binding failure logs the raw input and falls back to the shared JSON
            // error handling for request type 0.
            LogUtils.d("在线诊室缓存数据解析异常:" + string);
            handleBaseJsonException(0);
        }
    }

    /**
     * 更新服务状态
     * 在线门诊
     * 紧急求助
     * 大肠癌筛查
     * */
    private void updateServerStatus(String string) {
        try {
            String onlineClinicInfo = JSON.parseObject(string).getString("online_clinic_info");
            String brilaLixInfo = JSON.parseObject(string).getString("urgent_help_info");
            String screeningInfo = JSON.parseObject(string).getString("colorectal_screening_info");

            // Only the online clinic bean is dereferenced in this method; the other two are handed
            // to their fragments as parsed.
            ClinicInfoBean onlineClinicInfoBean = JSON.parseObject(onlineClinicInfo, ClinicInfoBean.class);

            ClinicInfoBean brilaLixInfoBean = JSON.parseObject(brilaLixInfo, ClinicInfoBean.class);

            ClinicInfoBean screeningInfoBean = JSON.parseObject(screeningInfo, ClinicInfoBean.class);

            // 在线诊室服务状态
            app.onlineServerStatus = onlineClinicInfoBean.getStatus();
            // The status is set in memory before the broadcast below, because showUnReadMsg, run
            // by this fragment's own receiver for that action, shows a badge only when the status
            // equals "open". The status is also persisted under a per-user key.
            keyValueStore.setStringData("onlineServerStatus_" + app.userInfo.getUid(), onlineClinicInfoBean.getStatus());
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_yxmsgcount_changed"));// 发广播

            // instanceof is false for a missing entry, so a service whose tab the server did not
            // send is skipped.
            if (fragmentMap.get("online_clinic") instanceof OnlineClinicFragment) {
                OnlineClinicFragment oc = (OnlineClinicFragment) fragmentMap.get("online_clinic");
                oc.setServerStatus(onlineClinicInfoBean);
            }

            if (fragmentMap.get("urgent_help") instanceof BrilaLixFragment) {
                BrilaLixFragment sc = (BrilaLixFragment) fragmentMap.get("urgent_help");
                sc.setServerStatus(brilaLixInfoBean);
            }

            if (fragmentMap.get("colorectal_screening") instanceof ColorectalScreeningFragment) {
                ColorectalScreeningFragment sc = (ColorectalScreeningFragment) fragmentMap.get("colorectal_screening");
                sc.setServerStatus(screeningInfoBean);
            }
        } catch (Exception e) {
            // A failure anywhere above is reported the same way as in bindTabs.
            LogUtils.d("在线诊室数据解析异常:" + string);
            handleBaseJsonException(0);
        }
    }

    /**
     * Shows or hides the loading overlay and locks the outer scrolling while the overlay is
     * visible. It is called with true on first display and on retry, and with false when tabs are
     * bound or a cache replay fails.
     */
    private void showLoading2(boolean b) {
        find(R.id.frag_clinic_view_loading).setVisibility(b ? View.VISIBLE : View.GONE);
        scrollableLayout.setScroll(!b);
    }

    @Override
    public void doClickAction(int id_) {
        super.doClickAction(id_);
        if(id_ == R.id.frag_clinic_tv_doctor_status) {
            // Only a user who is neither under review nor approved is sent to the verification
            // screen; this matches the header branch that shows an arrow.
            if(app.userInfo.getIs_doctor_status() != AuditStatus.auditing.getValue() && app.userInfo.getIs_doctor_status() != AuditStatus.audit_pass.getValue()) {
                Navigator.toVerifiedDoctorInfo(app, activity);
            }
        } else if (id_ == R.id.view_net_error_tv_button) {// 重试
            // A retry restores both loading layers before the reload.
            showStateLoading();
            showLoading2(true);
            loadClinicInfo();
        }
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        if (requestType == 0) {// 列表
            // With no cached entry, an error that still carries HTTP_OK shows the generic error
            // state, and any other code shows the given error text as a hint.
            if (CacheManager.INSTANCE.get(cacheKey) == null) {
                if (what == HttpURLConnection.HTTP_OK) {// 显示加载出错状态
                    showStateError();
                } else {
                    showStateHint(error);
                }
            } else {
                // 显示缓存数据
                try {
                    // The cached response is replayed only when its code is HTTP_OK. Parse
                    // failures hide the overlay and show the error state.
                    ResponseData cacheData = JSON.parseObject(CacheManager.INSTANCE.get(cacheKey).getData().toString(), ResponseData.class);
                    if (cacheData != null && cacheData.getCode() == HttpURLConnection.HTTP_OK) {
                        // The cached data holds the same tab_data and *_info fields that
                        // handleJson reads, so tabs and service status are rebuilt from it.
                        bindTabs(cacheData.getData());
                        updateServerStatus(cacheData.getData());
                    } else showStateHint(error);
                } catch (Exception e) {
                    // Hides the overlay here because bindTabs, which normally hides it, may not
                    // have run.
                    showLoading2(false);
                    showStateError();
                }
            }
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 0) {// 列表
            try {
                // Tools are bound from every answer, cached or fresh. If tool_data fails to parse,
                // the tab step is skipped.
                bindTools(JSON.parseArray(JSON.parseObject(json).getString("tool_data"), ToolEntry.class));

                // A cached answer stops here: tabs and fragments are rebuilt only from the network
                // answer, or from handleGeneralError replaying the cache.
                if(!isCache) {// 请求
                    bindTabs(json);
                    updateServerStatus(json);
                }
            } catch (Exception e) {
                handleBaseJsonException(requestType);
            }
        } else if (requestType == 1) {
            try {
                updateServerStatus(json);
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void handleNetErr(Call request, Response response, Exception e, int what) {
        super.handleNetErr(request, response, e, what);
    }

    @Override
    protected void onFirstVisible() {
        // The first request is sent when the fragment first becomes visible, not when its views
        // are created.
        super.onFirstVisible();
        showStateLoading();
        showLoading2(true);
        loadClinicInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(messageReceiver);
    }

    /**
     * Badges the tab at position with the app-wide unread count. For example, a count of 3 with
     * status "open" and at least one tab shows 3 on tab 0, while a count of 0 or any other status
     * hides the badge. A call before the views exist, with -1, or past the tab count does nothing.
     */
    public void showUnReadMsg(int position) {
        int total = app.unusedCountH;
        if (tabLayout != null && position != -1 && position < tabLayout.getTabCount()) {
            if (total > 0 && TextUtils.equals("open", app.onlineServerStatus)) {
                tabLayout.showMsg(position, total);
                tabLayout.setMsgMargin(position, activity.getResources().getDimensionPixelOffset(R.dimen.x8), -2);
            } else {
                tabLayout.hideMsg(position);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, ToolEntry bean) {
        // Opens the tool's URL with its title. It then clears the new flag locally and redraws
        // only that cell.
        Navigator.toAppWeb(activity, bean.getUrl(), bean.getTitle());

        if(bean.getIs_new() != 0) {
            bean.setIs_new(0);
            toolAdapter.notifyItemChanged(position);
        }


        // Records the tool title as the event's type.
        Analytics.INSTANCE.event("GC_Event_Clinic_Tool", "type", bean.getTitle());
    }

    /**
     * Pages come from the shared fragmentMap in tab order. The tabs list gives the titles and the
     * type used to look up each page.
     */
    private class ClinicPagerAdapter extends FragmentPagerAdapter {

        private final Map<String, BaseFragment> fragmentMap;

        private final List<ClinicTabBean> tabs;

        public ClinicPagerAdapter(FragmentManager fm, int behavior, Map<String, BaseFragment> fragmentMap, List<ClinicTabBean> tabs) {
            super(fm, behavior);
            this.fragmentMap = fragmentMap;
            this.tabs = tabs;

        }

        @Override
        public int getCount() {
            return fragmentMap.size();
        }

        @Override
        public long getItemId(int position) {
            // 按fragment类型返回固定的id
            Fragment f = getItem(position);
            if (f instanceof OnlineClinicFragment) return 0;
            if (f instanceof ColorectalScreeningFragment) return 1;
            if(f instanceof BrilaLixFragment) return 2;
            return super.getItemId(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 用已恢复的fragment实例更新fragmentMap
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            // Without this, updateServerStatus would write to the new instances made in bindTabs
            // while the pager shows the restored ones.
            if (fragment instanceof OnlineClinicFragment) {
                fragmentMap.put("online_clinic", fragment);
            } else if (fragment instanceof ColorectalScreeningFragment) {
                fragmentMap.put("colorectal_screening", fragment);
            } else if (fragment instanceof BrilaLixFragment) {
                fragmentMap.put("urgent_help", fragment);
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // notifyDataSetChanged的时候getItemPosition会去查询当前pager所有的index 当返回POSITION_NONE的时候 直接重建
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // A new page is the map's prebuilt fragment for that tab's type.
            return fragmentMap.get(tabs.get(position).getType());
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getName();
        }
    }
}
