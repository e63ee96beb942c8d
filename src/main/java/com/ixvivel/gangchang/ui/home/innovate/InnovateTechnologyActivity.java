/*
 * Shows two tabbed lists, innovative products and innovative technologies, in a ViewPager. Each
 * tab is a CreativeTechListFragment created with its own type key. initViews builds both fragments
 * once, the adapter hands them out by position, and the tab strip is bound to the pager after the
 * adapter is set. Tapping the right title text opens the search screen through Navigator.
 */
package com.ixvivel.gangchang.ui.home.innovate;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import app.navigation.Navigator;
import app.fragment.CreativeTechListFragment;

/**
 * @des 创新产品技术索引页
 */
public class InnovateTechnologyActivity extends BaseActivity {

    /**
     * Index i labels fragments.get(i); getCount uses this array's length, so it must match the
     * fragment list size.
     */
    private final String[] tabTitles = {"创新产品", "创新技术"};
    /**
     * Filled in initViews before the adapter is created, and read by the adapter's getItem.
     */
    private List<CreativeTechListFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_patient_manager_layout;
    }


    @Override
    public void doClickAction(int action) {
        super.doClickAction(action);
        if (action == R.id.title_tv_right) {
            Navigator.toPatientSearch(InnovateTechnologyActivity.this);
        }
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("创新产品技术");
    }

    @Override
    protected void initViews() {
        JkySlidingTabLayout tabLayout = find(R.id.act_patient_manager_tablayout);
        ViewPager viewPager = find(R.id.act_patient_manager_viewpager);
        // A limit of 2 keeps both list fragments alive when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setTabSpaceEqual(true);
        // Order matters: the "createproducrt" fragment is page 0 and "createtech" is page 1,
        // matching tabTitles.
        fragments = new ArrayList<>(2);
        fragments.add(CreativeTechListFragment.newInstance("createproducrt"));
        fragments.add(CreativeTechListFragment.newInstance("createtech"));
        InnovatePagerAdapter adapter = new InnovatePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Bound after setAdapter so the pager already has its pages when the tab strip reads them.
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    public class InnovatePagerAdapter extends FragmentPagerAdapter {

        InnovatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same prebuilt instances rather than new fragments, so each tab keeps its
            // own state.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
