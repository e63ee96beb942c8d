/*
 * Shows academic content as tabs. One POST fetches the list of categories, and each category
 * becomes a tab backed by its own AcademicListFragment, built from the category key and titled
 * with the category value. A failed request shows an error state, and its retry button repeats the
 * load. currentFragment tracks the visible page, updated both by the adapter and by a page
 * listener, so onBackPressed can hand back presses to that page.
 */
package app.home;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseFragment;
import com.ixvivel.gangchang.bean.academic.AcademicClass;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;
import com.lzy.okgo.model.HttpParams;

import academic2.AcademicListFragment;
import network.HttpManager;
import response.ResponseData;
import app.util.EmptyChecks;

import java.util.ArrayList;
import java.util.List;

public class AcademicFragment extends BaseFragment {


    private JkySlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * One page per category, in tab order. The adapter constructor replaces the whole list, and
     * instantiateItem swaps in any instance the fragment manager already holds.
     */
    private List<AcademicListFragment> fragments;
    /**
     * Page that receives back presses; it stays null until a page has been shown.
     */
    private AcademicListFragment currentFragment;


    @Override
    protected int getLayoutId() {
        return R.layout.frag_academic;
    }

    protected boolean isShowStateView() {
        return true;
    }

    protected void initVariable() {
    }

    @Override
    protected void initViews() {
        tabLayout = (JkySlidingTabLayout) find(R.id.frag_academic_tabLayout);
        viewPager = (ViewPager) find(R.id.frag_academic_viewPager);

        showStateLoading();
        loadAcademicOptions();
    }

    @Override
    protected void initData() {
        fragments = new ArrayList<>();
    }

    @Override
    public void doClickAction(int id_) {
        super.doClickAction(id_);
        if (id_ == R.id.view_net_error_tv_button) {// 重试
            showStateLoading();
            loadAcademicOptions();
        }
    }



    private void loadAcademicOptions() {
        // The request goes out only when tryStartRequest allows request type 0. The answer arrives
        // in handleJson, and a failure for type 0 arrives in handleGeneralError.
        if (tryStartRequest(0, false, null)) {
            HttpParams params = new HttpParams();
            HttpManager.post("https://api.app.example/api/na/v1.0/academic/options", params, 0, this);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        // Every answer is read as the category list, and neither the request type nor the cache
        // flag is checked. An empty or missing list leaves the pager without an adapter.
        String list = JSON.parseObject(json).getString("list");
        List<AcademicClass> classes = JSON.parseArray(list, AcademicClass.class);
        if (EmptyChecks.noEmptyList(classes)) {
            // Keeps every page attached: with 5 categories, 5 offscreen pages are kept.
            viewPager.setOffscreenPageLimit(classes.size());
            // The adapter constructor runs before setAdapter and fills fragments, so
            // fragments.get(0) below already holds the first page.
            viewPager.setAdapter(new AcademicPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT, classes));
            tabLayout.setViewPager(viewPager);
            if (EmptyChecks.noEmptyList(fragments)) {
                currentFragment = fragments.get(0);
            }

            // Keeps currentFragment on the tab the user selects.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentFragment = fragments.get(position);
                }
            });
        }
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        // Only the category request shows the error view; its retry button leads back to
        // doClickAction.
        if (requestType == 0) {// 显示网络错误
            showStateError();
        }
    }

    public boolean onBackPressed() {
        // Returns false while no page has been shown; otherwise the visible page decides whether
        // it consumed the press.
        return currentFragment != null && currentFragment.onBackPressed();
    }

    private class AcademicPagerAdapter extends FragmentPagerAdapter {

        private final List<AcademicClass> classes;

        public AcademicPagerAdapter(FragmentManager fm, int behavior, List<AcademicClass> list) {
            super(fm, behavior);
            this.classes = list;

            // Replaces the outer fragments list, which getItem, the page listener and
            // onBackPressed all read. For example, two categories give two fragments at positions
            // 0 and 1.
            fragments = new ArrayList<>();
            for (AcademicClass ac : list) {
                fragments.add(AcademicListFragment.newInstance(ac.getKey()));
            }
        }

        @Override
        public int getCount() {
            return classes.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return classes.get(position).getValue();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The child manager may hand back a page it already holds, so the list follows it.
            AcademicListFragment fragment = (AcademicListFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Runs each time the pager settles on a page, including the first one, which the page
            // listener does not report.
            currentFragment = (AcademicListFragment) object;
        }
    }
}
