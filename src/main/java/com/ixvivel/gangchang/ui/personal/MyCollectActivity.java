/*
 * Shows the user's saved items as four swipeable tabs, each backed by its own CollectListFragment
 * for one category key. initViews builds a list of tab titles and a matching list of fragments,
 * passes both to CollectPagerAdapter, and binds the custom tab layout to the pager so that tabs
 * and pages stay in sync.
 */
package com.ixvivel.gangchang.ui.personal;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.personal.CollectListFragment;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.act_my_collect_layout;
    }
    @Override
    protected void initData() {

    }
    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("我的收藏")
                .addBottomLine();
    }

    @Override
    protected void initViews() {
        JkySlidingTabLayout tabLayout = findViewById(R.id.act_my_collect_tab);
        ViewPager viewPager = findViewById(R.id.act_my_collect_viewpager);
        // A limit of 3 keeps every page alive: from any of the four positions, three pages on
        // either side cover indices 0 to 3, so switching tabs never recreates a list.
        viewPager.setOffscreenPageLimit(3);
        List<String> titles = new ArrayList<>();
        titles.add("全部");
        titles.add("课程");
        titles.add("帖子");
        titles.add("发现精彩");
        // Fragments must be added in the same order as the titles above, because position i pairs
        // titles.get(i) with fragments.get(i).
        List<Fragment> list = new ArrayList<>();
        list.add(CollectListFragment.newInstance("all"));
        list.add(CollectListFragment.newInstance("course"));
        list.add(CollectListFragment.newInstance("bbs"));
        list.add(CollectListFragment.newInstance("academic"));
        CollectPagerAdapter adapter = new CollectPagerAdapter(getSupportFragmentManager(), titles, list);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    public static class CollectPagerAdapter extends FragmentPagerAdapter {
        private final List<String> titles;
        private final List<Fragment> fragments;

        public CollectPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // The count comes from titles, so fragments must hold at least as many entries or
            // getItem throws IndexOutOfBoundsException.
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as changed whenever
            // notifyDataSetChanged is called, so it rebuilds the pages instead of keeping their
            // old positions.
            return POSITION_NONE;
        }
    }
}
