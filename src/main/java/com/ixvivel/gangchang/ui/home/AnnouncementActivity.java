package com.ixvivel.gangchang.ui.home;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;

import app.news.NewsListFragment;

/**
 * 公告栏
 */
public class AnnouncementActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.act_announcement_tab;
    }

    @Override
    protected void setupTitle() {
        titleView.setTitle("今日热点").addLeftImg();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        JkySlidingTabLayout tabLayout = find(R.id.act_announcement_tab_layout);
        ViewPager viewPager = find(R.id.act_announcement_tab_layout_vp);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void goBack() {
        // Reports RESULT_OK on every back navigation, so the caller sees success whenever the user
        // leaves this way.
        setResult(Activity.RESULT_OK);
        super.goBack();
    }

    public static class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Page positions start at 0 but the fragment is given i + 1, so page 0 gets 1 and page
            // 1 gets 2.
            return NewsListFragment.INSTANCE(i + 1);
        }

        @Override
        public int getCount() {
            // Keep this in step with getPageTitle, which treats every position other than 0 as the
            // second tab.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "公告" : "今日热点";
        }
    }
}
