/*
 * Forum screen. It shows a loading state and posts one request of type 0. handleJson parses the
 * "forum", "subtypes" and "forumedit" fields, then fills the header, builds one CaseListFragment
 * tab per subtype and creates the publish dialog. The selected subtype decides what the publish
 * button does: open that subtype's link in the app's web page, or show the dialog of sections. The
 * network-error button repeats the whole load.
 */
package com.ixvivel.gangchang.ui.bbs;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;

import java.util.List;
import java.util.Locale;

import app.prinono.CaseListFragment;

import app.helper.NumberFormatUtil;

import app.model2.ForumInfo;
import app.model2.SectionList;
import app.model2.Section;
import app.model2.SubtypeItem;

import app.navigation.Navigator;

import app.dialog2.PublishPostsDialog;

import app.util.EmptyChecks;

import app.model.UserProfile;

import network.HttpManager;

import response.ResponseData;

import com.lzy.okgo.model.HttpParams;

/*社区*/
public class BBSActivity extends BaseActivity {

    private ViewPager viewPager;
    private JkySlidingTabLayout tabLayout;

    private ForumInfo forumInfo;
    private List<SubtypeItem> subtypeList;
    /**
     * Created only when forumedit has a non-empty list; while it is null, publishing without a
     * subtype link does nothing.
     */
    private PublishPostsDialog popupAdapter;
    private SectionList forumEditInfo;

    /**
     * Tab index from the "pos" extra, 0 by default; applied only when it falls inside the subtype
     * list.
     */
    private int initialPos;
    /**
     * Null until the initial position is applied or a page is selected.
     */
    private SubtypeItem currentSubtype;

    @Override
    protected int getLayoutId() {
        return R.layout.act_bbs_layout;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().addRightImg(R.drawable.ic_share_black);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            initialPos = getIntent().getIntExtra("pos", 0);
        }
    }


    @Override
    protected void initViews() {
        tabLayout = (JkySlidingTabLayout) findViewById(R.id.act_bbs_tab);
        viewPager = (ViewPager) findViewById(R.id.act_bbs_vp);

        click(R.id.act_bbs_iv_publish_posts);

        showStateLoading();
        loadForumInfo();

    }


    private void onPopupItemClick(View v, int position, Section section) {
        // Opens the section's URL when it has one; the dialog is dismissed in either case.
        if (!TextUtils.isEmpty(section.getUrl())) {
            Navigator.toAppWeb(this, section.getUrl(), "");
        }
        if (popupAdapter != null && popupAdapter.isShowing()) {
            popupAdapter.dismiss();
        }
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.act_bbs_iv_publish_posts) {
            // A subtype link takes precedence; otherwise the dialog is shown only if it exists and
            // is not already showing.
            if (currentSubtype != null && EmptyChecks.noEmpty(currentSubtype.getLink())) {
                Navigator.toAppWeb(this, currentSubtype.getLink(), "");
            } else {
                if (popupAdapter != null && !popupAdapter.isShowing()) {
                    popupAdapter.show();
                }
            }
        } else if (id == R.id.view_net_error_tv_button) {
            showStateLoading();
            loadForumInfo();
        }
    }

    private void loadForumInfo() {
        // The request is sent only when tryStartRequest returns true, and its response comes back
        // to handleJson as type 0.
        if (tryStartRequest(0, false, null)) {
            HttpParams params = new HttpParams();
            UserProfile userInfo = app.userInfo;
            // The uid parameter is added only when the app's userInfo is set.
            if (userInfo != null) {
                params.put("uid", userInfo.getUid());
            }
            HttpManager.post("https://mid-app.service.example/api/na/v1.0/forum/foruminfo", params, 0, this);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String reponse, int requestType, boolean isCache) {
        if (requestType == 0) {
            // All three fields are parsed before anything is bound, and each binder below skips a
            // null or empty result.
            JSONObject json = JSON.parseObject(reponse);
            forumInfo = JSON.parseObject(json.getString("forum"), ForumInfo.class);
            subtypeList = JSON.parseArray(json.getString("subtypes"), SubtypeItem.class);
            forumEditInfo = JSON.parseObject(json.getString("forumedit"), SectionList.class);
            bindForumHeader();
            setupTabs();
            setupPopup();
        }
    }

    private void bindForumHeader() {
        // Post and praise counts pass through NumberFormatUtil.formatToW before filling the
        // statistics text.
        if (forumInfo != null) {
            ((JImageView) find(R.id.act_bbs_iv_image)).display(forumInfo.getFormicon());
            ((TextView) find(R.id.act_bbs_tv_title)).setText(forumInfo.getFormname());
            ((TextView) find(R.id.act_bbs_tv_statistics)).
                    setText(String.format(Locale.getDefault(), "%s帖子，%s点赞", NumberFormatUtil.formatToW(forumInfo.getPosts()), NumberFormatUtil.formatToW(forumInfo.getPraises())));
        }
    }

    private void setupTabs() {
        if (EmptyChecks.noEmptyList(subtypeList)) {
            SubtypePagerAdapter adapter = new SubtypePagerAdapter(getSupportFragmentManager(), subtypeList);
            // A limit equal to the tab count keeps every subtype fragment alive instead of
            // recreating it while swiping.
            viewPager.setOffscreenPageLimit(subtypeList.size());
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Keeps currentSubtype in step with the page the user lands on.
                    currentSubtype = subtypeList.get(position);
                }
            });
            tabLayout.setViewPager(viewPager);

            // currentSubtype is also set directly, so it is correct even if no page-selected
            // callback follows setCurrentItem.
            if (initialPos >= 0 && initialPos < subtypeList.size()) {
                viewPager.setCurrentItem(initialPos);
                currentSubtype = subtypeList.get(initialPos);
            }
        }
    }

    private void setupPopup() {
        if (forumEditInfo != null && EmptyChecks.noEmptyList(forumEditInfo.getList())) {
            // The dialog's item clicks are routed back to onPopupItemClick.
            popupAdapter = new PublishPostsDialog(this, forumEditInfo.getList(), (v, position, section) -> onPopupItemClick(v, position, section));
        }
    }

    public static class SubtypePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private final List<SubtypeItem> subtypes;

        public SubtypePagerAdapter(FragmentManager fm, List<SubtypeItem> subtypeItems) {
            super(fm);
            this.subtypes = subtypeItems;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a CaseListFragment built from its subtype's subtype_value, with false
            // as the second argument.
            return CaseListFragment.newInstance(subtypes.get(position).getSubtype_value(), false);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return subtypes.get(position).getSubtype_name();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager to treat every existing page as changed on
            // notifyDataSetChanged, so pages are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return subtypes.size();
        }
    }

}
