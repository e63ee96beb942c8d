/*
 * Shows a two-tab pager of patient science content, with the starting tab and the title taken from
 * the launching intent. initData reads the extras before initViews builds the pager, so the
 * starting index is known when the pager is set up.
 */
package com.ixvivel.gangchang.ui.workbench.science;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;

import app.science.ScienceListFragment2;
import app.science.TransferScienceFragment;

/**
 * @description 给患者科普
 */
public class PatientsScienceActivity extends BaseActivity {

    private String titleName;
    /**
     * Starting tab index from the "position" extra, 0 when it is absent; values outside 0..1 are
     * ignored and the pager stays on its first tab.
     */
    private int position=0;

    private JkySlidingTabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void initData() {
        titleName=getIntent().getStringExtra("titleName");
        position=getIntent().getIntExtra("position",0);
    }

    @Override
    protected void initViews() {
        tabLayout=find(R.id.act_live_list_tab_layout);
        viewPager=find(R.id.act_live_list_view_pager);
        // Behavior 0 is FragmentPagerAdapter's set-user-visible-hint mode.
        viewPager.setAdapter(new PatientsScienceAdapter(getSupportFragmentManager(), 0));
        tabLayout.setViewPager(viewPager);
        if (viewPager.getAdapter()!=null){
            // The range check keeps a bad extra such as 5 or -1 away from setCurrentItem.
            if (position>=0 && position<viewPager.getAdapter().getCount()){
                viewPager.setCurrentItem(position);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_live_list_layout;
    }

    @Override
    protected void setupTitle() {
        titleView
                .addLeftImg()
                .setTitle(TextUtils.isEmpty(titleName)?"患者科普":titleName);
    }

    private static class PatientsScienceAdapter extends FragmentPagerAdapter {

        /**
         * The array order fixes the pages: index 0 is the article tab and index 1 the creation
         * tab, and getCount is taken from its length.
         */
        private final String[] titles = {"科普文章","科普创作"};

        public PatientsScienceAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            // Any index other than 0 yields ScienceListFragment2, so the titles array must keep
            // exactly two entries for the pages to match.
            if (position==0){
                return TransferScienceFragment.getInstance();
            }else {
                return ScienceListFragment2.getInstance();
            }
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
