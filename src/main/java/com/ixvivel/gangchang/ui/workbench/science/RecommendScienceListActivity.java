/*
 * Builds a tabbed list of science material whose tabs come from the server for the current user.
 * Each tab is backed by a ScienceListFragment given the tab type and the "actionText" extra.
 * initData must run first, because it builds the per-user cache key and the fragment list that
 * showTabs fills. The tab request asks for the cache first and then the network. handleJson acts
 * only on the network reply, while a failed request rebuilds the tabs from the cached reply or
 * from two built-in tabs.
 */
package com.ixvivel.gangchang.ui.workbench.science;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.base.BaseFragment;
import com.ixvivel.gangchang.bean.CommonTabBean;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;

import app.science.ScienceListFragment;
import app.util.EmptyChecks;

import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.cache.CacheMode;

import network.HttpManager;

import response.ResponseData;

import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @description 科普资料
 */
public class RecommendScienceListActivity extends BaseActivity {

    /**
     * Key for the cached tab reply: "recommend_science_tab" followed by the uid, so each user's
     * tabs are cached apart.
     */
    private String cacheKey;
    private String titleName;
    private String actionText;
    private JkySlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Filled by showTabs in tab order and handed by reference to the adapter, so fragment i
     * matches the i-th tab bean that supplies its title.
     */
    private List<BaseFragment> fragments;

    private void requestTabs() {
        // Request type 0 is the one handleGeneralError treats as the tab request.
        if (tryStartRequest(0, false, null)) {
            HttpParams params=new HttpParams();
            params.put("uid",app.userInfo.getUid());
            // With FIRST_CACHE_THEN_REQUEST, the reply cached under cacheKey is delivered before
            // the network one, and handleJson skips that cached delivery.
            HttpManager.post("https://mid-app.example/api/na/v1.0/workbench/science/get_tab", params, 0, CacheMode.FIRST_CACHE_THEN_REQUEST,cacheKey, this);
        }
    }

    private void showTabs(List<CommonTabBean> commonTabs) {
        // A null or empty tab list leaves the pager without an adapter.
        if (EmptyChecks.noEmptyList(commonTabs)) {
            for (int i = 0; i < commonTabs.size(); i++) {
                CommonTabBean bean = commonTabs.get(i);
                fragments.add(ScienceListFragment.newInstance(bean.getType(),actionText));
            }

            // Behavior 1 is FragmentPagerAdapter's resume-only-current-fragment mode.
            RecommendTabAdapter adapter=new RecommendTabAdapter(getSupportFragmentManager(),1,fragments,commonTabs);
            viewPager.setAdapter(adapter);
            // The limit equals the tab count, so every tab page stays alive; with 2 tabs the limit
            // is 2.
            viewPager.setOffscreenPageLimit(fragments.size());
            tabLayout.setViewPager(viewPager);
        }
    }

    private void showDefaultTabs(){
        // Reached from the error path, so the content view replaces the loading state before the
        // built-in tabs are added.
        showStateContentView();
        List<CommonTabBean> commonTabs=new ArrayList<>();
        CommonTabBean commonTabBean1=new CommonTabBean();
        // The two built-in tabs, of types "common_use" and "my_science", are used when no usable
        // server reply is at hand.
        commonTabBean1.setName("常用");
        commonTabBean1.setType("common_use");
        commonTabs.add(commonTabBean1);
        CommonTabBean commonTabBean2=new CommonTabBean();
        commonTabBean2.setName("我的科普科教");
        commonTabBean2.setType("my_science");
        commonTabs.add(commonTabBean2);
        showTabs(commonTabs);
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        // Only the tab request (requestType 0) falls back. With no cache entry the two built-in tabs are
        // shown. A cached reply with code 200 supplies its "tab" array, any other code gives the
        // built-in tabs, and a parse failure shows the error state.
        if (requestType== 0){
            if (CacheManager.INSTANCE.get(cacheKey) == null){
                showDefaultTabs();
            }else {
                try {
                    // The cache entry's data is turned back into a string and parsed as a full
                    // ResponseData, whose data field is itself JSON that holds the "tab" array.
                    ResponseData responseData = JSON.parseObject(CacheManager.INSTANCE.get(cacheKey).getData().toString(), ResponseData.class);
                    if (responseData != null && responseData.getCode() == 200) {
                        List<CommonTabBean> list = JSON.parseArray(JSON.parseObject(responseData.getData()).getString("tab"), CommonTabBean.class);
                        showStateContentView();
                        showTabs(list);
                    }else {
                        showDefaultTabs();
                    }
                }catch (Exception e){
                    showStateError();
                }
            }
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        // Cached replies are ignored here, and the cache is read back only in handleGeneralError.
        if (!isCache) {
            try {
                List<CommonTabBean> list = JSON.parseArray(JSON.parseObject(json).getString("tab"), CommonTabBean.class);
                showTabs(list);
            } catch (Exception e) {
                // A reply whose "tab" field can't be parsed goes to the base class's JSON error
                // handling.
                handleBaseJsonException(requestType);
            }
        }
    }

    @Override
    protected void initData() {
        // Depends on app.userInfo already holding the uid, which the request also sends.
        cacheKey="recommend_science_tab"+app.userInfo.getUid();
        titleName=getIntent().getStringExtra("titleName");
        actionText=getIntent().getStringExtra("actionText");
        fragments=new LinkedList<>();
    }

    @Override
    protected void initViews() {
        tabLayout=find(R.id.act_recommend_science_list_tab);
        viewPager=find(R.id.act_recommend_science_list_viewpager);
        showStateLoading();
        requestTabs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_recommend_science_list_layout;
    }

    @Override
    protected void setupTitle() {
        titleView
                .addLeftImg()
                .setTitle(TextUtils.isEmpty(titleName)?"科普科教":titleName);
    }

    /**
     * Not static, so that updateNotifyData can reach the activity's tabLayout.
     */
    private class RecommendTabAdapter extends FragmentPagerAdapter{

        private List<CommonTabBean> commonTabs;
        private List<BaseFragment> fragments;

        public RecommendTabAdapter(FragmentManager fm,int behavior,List<BaseFragment> fragments,List<CommonTabBean> commonTabs){
            super(fm,behavior);
            this.fragments=fragments;
            this.commonTabs=commonTabs;
        }

        /**
         * Swaps in new tab and fragment lists, then refreshes both the pager and the tab strip,
         * because the strip reads its titles from this adapter.
         */
        public void updateNotifyData(List<CommonTabBean> commonTabs,List<BaseFragment> fragments){
            this.commonTabs=commonTabs;
            this.fragments=fragments;
            notifyDataSetChanged();
            if (tabLayout!=null){
                tabLayout.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Relies on commonTabs having at least as many entries as fragments, in the same
            // order.
            return commonTabs.get(position).getName();
        }
    }

}
