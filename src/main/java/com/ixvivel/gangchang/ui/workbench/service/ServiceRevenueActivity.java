/*
 * Shows service revenue in five fixed tabs, each holding a revenue fragment for one status key.
 * The screen title and the first selected tab come from the "title" and "position" extras. A
 * missing title falls back to the default text, and a missing position selects the first tab. This
 * screen makes no request itself.
 */
package com.ixvivel.gangchang.ui.workbench.service;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;

import app.workbench.service.ServiceRevenueFragment;

/**
 * 服务收益
 */
public class ServiceRevenueActivity extends BaseActivity {

    private int position;
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.act_service_revenue_layout;
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void initViews() {
        JkySlidingTabLayout tabLayout = (JkySlidingTabLayout) find(R.id.act_service_revenue_tab_layout);
        ViewPager viewPager = (ViewPager) find(R.id.act_service_revenue_viewpager);
        // A limit of 5 is at least the tab count minus one, so all five fragments stay loaded.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new RevenueTabAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager);
        // Selects the tab from the intent, or the first tab when no position was given.
        tabLayout.setCurrentTab(position);
    }

    @Override
    protected void setupTitle() {
        // A null or empty title falls back to the default.
        titleView.addLeftImg().setTitle(TextUtils.isEmpty(title) ? "服务收益" : title);
    }

    private static class RevenueTabAdapter extends FragmentPagerAdapter {

        /**
         * Titles by page index; getItem has to map the same indexes to the matching keys.
         */
        private final String[] titles = new String[]{"全部", "待服务", "已服务", "已结算", "退款服务"};

        public RevenueTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Index 0, or any index outside 1 to 4, gives the all key.
            if (position == 1)
                return ServiceRevenueFragment.newInstance("wait");
            else if (position == 2)
                return ServiceRevenueFragment.newInstance("used");
            else if (position == 3)
                return ServiceRevenueFragment.newInstance("settled");
            else if (position == 4)
                return ServiceRevenueFragment.newInstance("refund");
            return ServiceRevenueFragment.newInstance("all");
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
