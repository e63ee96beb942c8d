/*
 * Shows a course screen: it requests a course configuration, then fills a banner carousel and a
 * tabbed pager of lesson list fragments from the reply. loadCourseConfig posts request type 0, and
 * handleJson parses the "banner" and "tab_data" arrays and passes them to showBanners and
 * setupTabs; handleGeneralError switches to the error state, whose retry button loads again. The
 * fragments list is shared state: the pager adapter's constructor rebuilds it with one fragment
 * per class, getItem returns from it, and page changes point the ScrollableLayout at the fragment
 * with the same index. Banner and item clicks open a non-empty link through Navigator.toAppWeb.
 */
package com.ixvivel.gangchang.ui.home.lesson;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.home.lesson.LessonBanner;
import com.ixvivel.gangchang.bean.home.lesson.LessonClass;
import com.ixvivel.gangchang.bean.home.lesson.LessonItem;
import com.ixvivel.libs.views.scrollablelayout.ScrollableLayout;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.views.banner.JkyBanner;
import com.ixvivel.libs.views.banner.loader.BannerViewHolder;
import com.ixvivel.libs.views.banner.transformer.DefaultTransformer;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;

import java.util.LinkedList;
import java.util.List;

import app.click.OnTypedItemClickListener;
import app.lesson2.LessonListFragment2;
import app.navigation.Navigator;
import app.util.EmptyChecks;
import com.lzy.okgo.model.HttpParams;
import network.HttpManager;
import response.ResponseData;

/**
 * 课程列表页
 */
public class LessonIndexActivity extends BaseActivity implements OnTypedItemClickListener<LessonItem> {

    private String title;
    private JkyBanner banner;
    private ScrollableLayout scrollableLayout;
    private JkySlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Index i holds the fragment for tab i; it is replaced wholesale by LessonClassPagerAdapter's
     * constructor, so read it only after an adapter has been built.
     */
    private LinkedList<LessonListFragment2> fragments;

    @Override
    protected void initData() {
        Intent it = getIntent();
        // May be null when the caller passes no title; setupTitle falls back to a default in that
        // case.
        this.title = it.getStringExtra("title");
        this.fragments = new LinkedList<>();
    }

    @Override
    protected void initViews() {
        this.scrollableLayout = find(R.id.act_lesson_index_scrollable);
        this.banner = find(R.id.act_lesson_index_banner);
        this.tabLayout = find(R.id.act_lesson_index_tabLayout);
        this.viewPager = find(R.id.act_lesson_index_view_pager);

        loadCourseConfig();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_lesson_index_layout;
    }

    @Override
    protected void setupTitle() {
        // TextUtils.isEmpty covers both null and "", so either case gets the default title.
        if (TextUtils.isEmpty(title)) {
            this.title = "考试学习";
        }
        this.titleView.setTitle(title).addLeftImg();
    }

    private void showBanners(List<LessonBanner> banners) {
        // Null or empty banner data hides the carousel entirely instead of starting it with no
        // pages.
        if (EmptyChecks.noEmptyList(banners)) {
            banner.setVisibility(View.VISIBLE);

            // Only a single banner gets DefaultTransformer set here; with two or more the carousel
            // keeps its existing animation.
            if (banners.size() <= 1) {
                banner.setBannerAnimation(DefaultTransformer.class);
            }
            // The listener captures this banners list, so a click at position p opens the p-th
            // parsed banner.
            banner.setOnBannerListener(position -> onBannerClick(banners, position))
                    .setPages(banners, LessonIndexActivity::createBannerHolder)
                    .setBannerStyle(1)
                    .setDelayTime(5000)
                    .start();
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    private void setupTabs(List<LessonClass> lessonClasses) {
        if (EmptyChecks.noEmptyList(lessonClasses)) {
            // Keeping as many offscreen pages as there are classes means every tab's fragment
            // stays attached; with 4 classes the limit is 4.
            this.viewPager.setOffscreenPageLimit(lessonClasses.size());
            // Behavior 0 is FragmentPagerAdapter's legacy user-visible-hint mode; the constructor
            // must run before the fragments.get calls below, since it fills the list.
            this.viewPager.setAdapter(new LessonClassPagerAdapter(getSupportFragmentManager(),
                    0, lessonClasses));
            this.tabLayout.setViewPager(viewPager);
            // Each time a tab is selected, the ScrollableLayout is told which fragment's list now
            // scrolls, so scroll handoff follows the visible page.
            this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    scrollableLayout.getHelper().setCurrentScrollableContainer(
                            LessonIndexActivity.this.fragments.get(position));
                }
            });
            // onPageSelected does not fire for the page shown at start, so the first fragment is
            // set as the scroll container by hand.
            this.scrollableLayout.getHelper().setCurrentScrollableContainer(this.fragments.get(0));
        }
    }

    private static BannerViewHolder createBannerHolder() {
        return new BannerImageHolder();
    }

    private void onBannerClick(List banners, int pos) {
        // The list is raw, so the element is cast back to LessonBanner; a banner without a link
        // does nothing on click.
        LessonBanner banner = (LessonBanner) banners.get(pos);
        if (banner != null && !TextUtils.isEmpty(banner.getLink())) {
            Navigator.toAppWeb(this, banner.getLink(), banner.getTitle());
        }
    }

    private void loadCourseConfig() {
        showStateLoading();

        // The request is posted only when tryStartRequest returns true; type 0 is the tag that
        // routes the reply to case 0 in handleJson and handleGeneralError.
        if (tryStartRequest(0, false, "正在请求服务器，请勿重复操作")) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            HttpManager.post("https://mid-app.example/api/na/v1.0/index/lesson/course/course_config", params, 0, this);
        }
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        // The network-error view's button retries the same config request.
        if (id == R.id.view_net_error_tv_button) {
            loadCourseConfig();
        }
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        switch (requestType) {
            case 0:
                // Only the config request (type 0) exists here, and its failure swaps the screen
                // to the error state.
                showStateError();
                break;
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        switch (requestType) {
            case 0: {
                try {
                    // Banners are parsed and shown before tabs, so a failure while parsing
                    // "tab_data" leaves the banner visible.
                    List<LessonBanner> lessonBanners = JSON.parseArray(JSON.parseObject(json)
                            .getString("banner"), LessonBanner.class);
                    showBanners(lessonBanners);
                    List<LessonClass> lessonClasses = JSON.parseArray(JSON.parseObject(json)
                            .getString("tab_data"), LessonClass.class);
                    setupTabs(lessonClasses);
                } catch (Exception e) {
                    // Any parsing or setup exception is reported as a JSON failure for request
                    // type 0.
                    handleBaseJsonException(0);
                }
                break;
            }
        }
    }

    @Override
    public void onItemClick(View view, int i, LessonItem lessonItem) {
        // Items without a link are ignored; otherwise the link and title open in the in-app web
        // page.
        if (!TextUtils.isEmpty(lessonItem.getLink())) {
            Navigator.toAppWeb(this, lessonItem.getLink(), lessonItem.getTitle());
        }
    }

    /**
     * createView stores the inflated image view in the field that onBind later draws into, so
     * createView must run before onBind on the same holder.
     */
    private static class BannerImageHolder implements BannerViewHolder<LessonBanner> {
        private JImageView image;

        @Override
        public View createView(Context context) {
            // 返回 item 视图
            View view = View.inflate(context, R.layout.adapter_lesson_banner_layout, null);
            // 获取视图中的 image
            image = view.findViewById(R.id.adapter_lesson_banner_jiv);
            return view;
        }

        /**
         * Loads the banner's img value into the image view kept by the last createView call.
         */
        @Override
        public void onBind(Context context, int position, LessonBanner data) {
            // 绑定数据到 image
            image.display(data.getImg());
        }
    }

    /**
     * All fragments are built or taken from the restored state eagerly, one per class, and getItem
     * hands back those same instances.
     * This keeps the pager and the ScrollableLayout pointing at identical objects.
     */
    private class LessonClassPagerAdapter extends FragmentPagerAdapter {
        private final List<LessonClass> lessonClasses;

        public LessonClassPagerAdapter(FragmentManager fm, int behavior, List<LessonClass> lessonClasses) {
            super(fm, behavior);
            this.lessonClasses = lessonClasses;
            LessonIndexActivity.this.fragments = new LinkedList<>();
            // The lookup tag matches FragmentPagerAdapter's own naming with the default item id
            // equal to position, e.g. page 2 is looked up as "android:switcher:" + pager id +
            // ":2".
            for (int i = 0; i < lessonClasses.size(); i++) {
                LessonClass lessonClass = lessonClasses.get(i);
                // The class value picks what the fragment lists, and its key becomes the tab
                // title. A fragment the manager already restored for this page is reused.
                Fragment restored = fm.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
                LessonListFragment2 fragment = restored instanceof LessonListFragment2
                        ? (LessonListFragment2) restored
                        : LessonListFragment2.getInstance(lessonClass.getValue());
                LessonIndexActivity.this.fragments.add(fragment);
            }
        }

        @Override
        public int getCount() {
            // The page count comes from lessonClasses, which equals fragments.size() because the
            // constructor adds exactly one fragment per class.
            return this.lessonClasses.size();
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the pre-built instance rather than creating one, so the pager shows the same
            // object the ScrollableLayout was pointed at.
            return LessonIndexActivity.this.fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab strip reads its labels from here after setViewPager.
            return this.lessonClasses.get(position).getKey();
        }
    }
}
