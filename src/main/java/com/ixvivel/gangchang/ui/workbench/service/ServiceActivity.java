/*
 * Shows service orders split into tabs, where the tabs and their counts come from the server.
 * initViews shows a loading state and posts request type 0 with the user id, the service type from
 * the "fromType" extra and the expert flag. handleJson passes the reply to loadTabs, which parses
 * "tab_list" into tabList. The pager is built from the first good reply; later reloads only
 * rewrite the tab titles with their counts. A local "action_update_service_status" broadcast
 * triggers a reload; the receiver is registered in initData and removed in onDestroy.
 */
package com.ixvivel.gangchang.ui.workbench.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;

import patient.bean.StatusItem;

import network.HttpManager;

import com.lzy.okgo.model.HttpParams;

import response.ResponseData;

import app.util.EmptyChecks;
import app.util.TextSpanUtils;

import app.workbench.service.ServiceListFragment;
import app.workbench.service.ServiceMode;

import java.util.List;

/**
 * @desc: 服务订单
 */
public class ServiceActivity extends BaseActivity {


    private JkySlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Set from the fromType extra; sent as service_type, handed to every page fragment and used to
     * pick the title.
     */
    private String serviceType;
    /**
     * Tab to select when the pager is first built, from the position extra and defaulting to 0.
     */
    private int position;

    /**
     * Tabs from the latest list reply; each reload replaces this list, and the pager adapter reads
     * it by index.
     */
    private List<StatusItem> tabList;


    @Override
    protected int getLayoutId() {
        return R.layout.act_service_layout;
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        // Only request type 0, the order list, is handled here; other types go to the base class
        // alone.
        switch (requestType) {
            case 0:
                loadTabs(json);
                break;
        }
    }

    private void loadTabs(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            String tabJson = obj.getString("tab_list");
            // A missing or unparseable tab_list fails here or on the size call below, and the
            // catch reports it.
            tabList = JSON.parseArray(tabJson, StatusItem.class);

            // The adapter is created only once, so a reload keeps the existing page fragments and
            // only refreshes the counts in the titles.
            if (viewPager.getAdapter() == null) {
                // Keeps every tab's fragment in memory; with 4 tabs the limit is 4.
                viewPager.setOffscreenPageLimit(tabList.size());
                // Behavior 0 is FragmentPagerAdapter's user-visible-hint mode.
                viewPager.setAdapter(new ServicePagerAdapter(getSupportFragmentManager(), 0));
                tabLayout.setViewPager(viewPager);

                // Position is checked against the tab count; with 3 tabs, a position of 3 or more
                // skips the selection.
                if (position < tabList.size()) {
                    tabLayout.setCurrentTab(position);
                }
            }
            setTabCount();
        } catch (Exception e) {
            // Any parse failure is reported to the base class as a failed request 0.
            handleBaseJsonException(0);
        }
    }

    @Override
    protected void initData() {
        serviceType = getIntent().getStringExtra("fromType");
        position = getIntent().getIntExtra("position", 0);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_service_status");
        LocalBroadcastManager.getInstance(ServiceActivity.this).registerReceiver(statusReceiver, filter);
    }

    @Override
    protected void initViews() {
        tabLayout = (JkySlidingTabLayout) find(R.id.act_service_order_tabLayout);
        viewPager = (ViewPager) find(R.id.act_service_order_viewPager);
        showStateLoading();

        loadServiceList();
    }

    /**
     * 获取服务订单列表
     */
    private void loadServiceList() {
        // When the base class's tryStartRequest refuses request 0, nothing is sent.
        if (!tryStartRequest(0, false, null)) {
            return;
        }

        HttpParams p = new HttpParams();
        p.put("uid", app.userInfo.getUid());
        p.put("service_type", serviceType);
        p.put("is_expert", app.userInfo.getIs_expert());
        // The reply comes back through handleJson with request type 0.
        HttpManager.post("https://api.service.example/api/na/v1.0/workbench/service", p, 0, this);
    }


    public void setTabCount() {
        try {
            // Does nothing before the views exist or while no tabs have been parsed.
            if (null == tabLayout || !EmptyChecks.noEmptyList(tabList)) return;
            for (int i = 0; i < tabList.size(); i++) {
                StatusItem statusItem = tabList.get(i);
                TextView textView = tabLayout.getTitleView(i);

                if (null != statusItem) {
                    if (statusItem.getNumber() > 0) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(statusItem.getName());
                        builder.append("(").append(statusItem.getNumber()).append(")");
                        if (null != textView) {
                            // The span runs from the end of the name to the end of the text; with
                            // name Done and number 3 the text is Done(3) and the range is 4 to 7,
                            // so only (3) is gray.
                            textView.setText(TextSpanUtils.getString(builder.toString(), statusItem.getName().length(), builder.length(),
                                    ContextCompat.getColor(this, R.color.color_gray_848e9d)));
                        }
                    } else {
                        // A count of zero or less shows the bare name, which also clears a count
                        // left by an earlier load.
                        textView.setText(statusItem.getName());
                    }
                }
            }
        } catch (Exception ignored) {}
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData.
        LocalBroadcastManager.getInstance(ServiceActivity.this).unregisterReceiver(statusReceiver);
    }


    /**
     * 添加状态更新的监听
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent && TextUtils.isEmpty(intent.getAction()))
                return;

            String status = intent.getAction();
            // Refetches the list and tab counts, for example after ServiceDetailsActivity
            // completes an operation.
            if (TextUtils.equals("action_update_service_status", status)) {
                loadServiceList();
            }
        }
    };


    /**
     * Pages follow tabList by index; each page is a list fragment for serviceType and that tab's
     * status.
     */
    public class ServicePagerAdapter extends FragmentPagerAdapter {

        public ServicePagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            return ServiceListFragment.newInstance(serviceType, tabList.get(position).getStatus());
        }

        @Override
        public int getCount() {
            return tabList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabList.get(position).getName();
        }
    }


    @Override
    protected void setupTitle() {
        // Any other service type leaves the title unset, but the back image is still added.
        if (TextUtils.equals(ServiceMode.REMOTE.getValue(), serviceType)) {
            titleView.setTitle("远程会诊");
        } else if (TextUtils.equals(ServiceMode.GUIDE.getValue(), serviceType)) {
            titleView.setTitle("手术指导");
        }
        titleView.addLeftImg();
    }

}
