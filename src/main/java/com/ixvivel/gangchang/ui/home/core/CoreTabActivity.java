/*
 * Shows one pager page per entry received in the launching intent, with a sliding tab strip titled
 * by entry names, opening on the passed position. initData reads the list and position, and
 * initViews builds the pager adapter. The adapter's constructor turns each entry into a fragment
 * kept in the shared fragments list. finish consults that list so a web page can step back through
 * its own history before the screen closes.
 */
package com.ixvivel.gangchang.ui.home.core;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.home.CoreIndex;
import com.ixvivel.gangchang.bean.home.lesson.Lesson;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import app.navigation.WebViewFragment;

import app.lesson2.LessonDetailFragment;

import app.talent.ui.SkillEvaluationFragment;

import app.beldenex.share.CaseShareFragment;

public class CoreTabActivity extends BaseActivity {

    private ArrayList<CoreIndex> coreIndexList;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private int initialPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.act_core_tab;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("CORE技术交流平台");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The intent must carry this list, because initViews and the adapter call size() and
        // iterate it directly.
        coreIndexList = intent.getParcelableArrayListExtra("list");
        initialPosition = intent.getIntExtra("position", 0);
    }

    @Override
    protected void initViews() {
        JkySlidingTabLayout tabLayout = find(R.id.act_core_tab_layout);
        viewPager = find(R.id.act_core_tab_layout_vp);
        // A limit equal to the entry count keeps every page's fragment attached while swiping
        // between tabs.
        viewPager.setOffscreenPageLimit(coreIndexList.size());
        viewPager.setAdapter(new CoreTabPagerAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(initialPosition);
    }

    @Override
    public void finish() {
        // fragments is set only once the adapter has been constructed, and the size check keeps
        // the current index within the built list.
        if (fragments != null && (viewPager != null && fragments.size() > viewPager.getCurrentItem())) {
            Fragment fragment = fragments.get(viewPager.getCurrentItem());
            // If the current page is a web page and back() reports that it moved back, closing is
            // skipped, so the press steps back inside the page instead.
            if (fragment instanceof WebViewFragment && ((WebViewFragment)fragment).back()) {
                return;
            }
        }
        super.finish();
    }

    public class CoreTabPagerAdapter extends FragmentStatePagerAdapter {
        public CoreTabPagerAdapter(FragmentManager fm) {
            super(fm);
            // Entries with a link become web pages; the rest are chosen by type, with a blank
            // Fragment for unknown types. Every branch adds exactly one fragment, so fragments
            // stays index-aligned with coreIndexList, which getItem and finish rely on.
            fragments = new ArrayList<>(coreIndexList.size());
            for (CoreIndex coreIndex : coreIndexList) {
                if (TextUtils.isEmpty(coreIndex.getLink())) {
                    if (TextUtils.equals("blfx", coreIndex.getType())) {
                        fragments.add(CaseShareFragment.newInstance());
                    } else if (TextUtils.equals("jnpj", coreIndex.getType())) {
                        fragments.add(SkillEvaluationFragment.INSTANCE(null, false));
                    }
                    else if (TextUtils.equals("xuex", coreIndex.getType())) {
                        fragments.add(LessonDetailFragment.newInstance(new Lesson("18"),false));
                    } else {
                        fragments.add(new Fragment());
                    }
                } else {
                    fragments.add(WebViewFragment.newInstance(coreIndex.getLink()));
                }
            }
        }

        @Override
        public int getCount() {
            return coreIndexList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return coreIndexList.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for this index rather than creating a new fragment.
            return fragments.get(position);
        }
    }

}
