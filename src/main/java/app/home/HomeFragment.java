/*
 * Builds the home screen as one recycler made of stacked section adapters (banner, tools, notices,
 * forum header and list, experts, and two card groups) and fills them from the home endpoint. Each
 * request carries a type code: 0 is the first page, 1 the next forum page, 2 the doctor check, 3
 * the science recommendation and 5 the share transfer. handleJson, handleGeneralError and onAfter
 * all branch on that code. The first page is read cache-first on open and on retry, and fresh on
 * pull to refresh. A network reply to it can chain into the science request, whose image prefetch
 * opens a dialog handled through doClickAction.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseFragment;
import com.ixvivel.gangchang.ui.workbench.science.ScienceShareSuccessActivity;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.ixvivel.libs.tools.activityresult.JIntent;
import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import app.navigation.Navigator;

import app.helper.Analytics;
import app.helper.TimeUtil;

import app.util.EmptyChecks;

import app.home.adapter.AcademicLeaderAdapter;
import app.home.adapter.HomeAnnouncementAdapter;
import app.home.adapter.HomeArticleAdapter;
import app.home.adapter.HomeBannerAdapter;
import app.home.adapter.HomeCardAdapter2;
import app.home.adapter.HomeGridAdapter;
import app.home.adapter.HomeTitleAdapter;

import app.home.bean.HomeCard;
import app.home.bean.HomeData;
import app.home.bean.Notice;
import app.home.bean.ToolEntry;

import app.model2.ArticleItem;

import app.click.OnPositionClickListener;
import app.click.OnTypedItemClickListener;

import ui.dialog.ScienceKnowledgeDialog;

import model.BannerItem;

import network.HttpManager;

import response.ResponseData;

import activityresult.ResultCallbackAdapter;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import scroll.TopSmoothScroller;

/**
 * Also serves as the child-click listener for the notice, forum header, expert and card adapters;
 * onClick tells their views apart by view id.
 */
public class HomeFragment extends BaseFragment implements OnPositionClickListener {
    private RefreshLayout refreshLayout;
    private JRecyclerView homeRecycler;
    private HomeBannerAdapter bannerAdapter;
    private HomeGridAdapter toolAdapter;
    private HomeAnnouncementAdapter noticeAdapter;
    private HomeTitleAdapter forumHeaderAdapter;
    private HomeArticleAdapter forumAdapter;
    private AcademicLeaderAdapter expertAdapter;
    private HomeCardAdapter2 talentCardAdapter;
    private HomeCardAdapter2 hospitalCardAdapter;
    /**
     * Section adapters in on-screen order; onToolClick relies on this order to work out where a
     * card section starts.
     */
    private List<DelegateAdapter.Adapter> adapters;
    /**
     * Last parsed first-page reply; it stays null until the first response arrives, which is why
     * onBannerClick and the notice refresh check it.
     */
    private HomeData homeData;
    private TextView msgBadge;
    private TopSmoothScroller smoothScroller;
    /**
     * Reset to false on every doctor check and set true only by a reply that passes; passed to the
     * camera screen.
     */
    private boolean doctorPassed;
    /**
     * Filled by the science recommendation reply; the dialog background opens scienceLink and
     * requestAcademicTransfer sends scienceId.
     */
    private String scienceLink;
    private String scienceId;
    /**
     * Current forum page: requestHome sets it to 1, requestNextPage increments it, and a failed
     * next page decrements it again, so a retry asks for the same page.
     */
    private int pageNo;
    /**
     * Key of the cached first-page reply; handleGeneralError checks it to decide whether an error
     * state has to replace the content.
     */
    private final String cacheKey = "home_cache_10400";
    private final OnTypedItemClickListener<ToolEntry> toolClickListener = this::onToolClick;
    private final OnTypedItemClickListener<ArticleItem> caseClickListener = this::onCaseClick;
    /**
     * The talent and hospital card adapters share this listener and the analytics listener below.
     */
    private final OnTypedItemClickListener<HomeCard> cardClickListener = this::onCardClick;
    private final HomeCardAdapter2.UmClickListener umClickListener = HomeFragment::trackUmEvent;

    /**
     * Opens the tapped banner's url and logs its title; position indexes homeData's banner list
     * directly.
     */
    private void onBannerClick(final int position) {
        if (homeData == null || !EmptyChecks.noEmptyList(homeData.getBanner()))
            return;

        BannerItem bannerItem = homeData.getBanner().get(position);
        Navigator.toAppWeb(activity, bannerItem.getUrl(), null);
        Analytics.INSTANCE.event("GC_Event_AD", "type", bannerItem.getTitle());
    }

    /**
     * Two tool urls are jumps within this screen rather than links: "kjpj" scrolls to the talent
     * cards and "wtbf" to the hospital cards. Any other url opens a web page titled with the
     * tool's name.
     */
    private void onToolClick(View view, int position, ToolEntry item) {
        Analytics.INSTANCE.event("GC_Event_Function", "type", item.getTitle());

        if (TextUtils.equals("kjpj", item.getUrl())) {
            VirtualLayoutManager lm = (VirtualLayoutManager) homeRecycler.getLayoutManager();
            if (lm != null) {
                // A section's adapter position is the sum of the item counts of every section
                // above it, taking layout helper i to be the one for adapters[i]. The talent cards
                // sit at index 6, so if the six sections above report 1, 1, 1, 1, 10 and 1 items,
                // the target is 15.
                int index = adapters.indexOf(talentCardAdapter);
                int scrollToPosition = 0;
                List<LayoutHelper> layoutHelpers = homeRecycler.getDelegateAdapter().getLayoutHelpers();
                for (int i = 0; i < index; i++) {
                    scrollToPosition += layoutHelpers.get(i).getItemCount();
                }
                smoothScroller.setTargetPosition(scrollToPosition);
                lm.startSmoothScroll(smoothScroller);
            }
        } else if (TextUtils.equals("wtbf", item.getUrl())) {
            VirtualLayoutManager lm = (VirtualLayoutManager) homeRecycler.getLayoutManager();
            if (lm != null) {
                // Same sum, but up to the hospital cards at index 7, so the talent cards' items
                // are counted as well.
                int index = adapters.indexOf(hospitalCardAdapter);
                int scrollToPosition = 0;
                List<LayoutHelper> layoutHelpers = homeRecycler.getDelegateAdapter().getLayoutHelpers();
                for (int i = 0; i < index; i++) {
                    scrollToPosition += layoutHelpers.get(i).getItemCount();
                }
                smoothScroller.setTargetPosition(scrollToPosition);
                lm.startSmoothScroll(smoothScroller);
            }
        } else {
            Navigator.toAppWeb(activity, item.getUrl(), item.getTitle());
        }
    }

    private void onCaseClick(View view, int position, ArticleItem caseItem) {
        Navigator.toBBSDetail(activity, caseItem.getId(), false);
        Analytics.INSTANCE.event("GC_Event_Home_Case", "type", "首页病例");
    }

    /**
     * Cards with an empty url do nothing when tapped.
     */
    private void onCardClick(View view, int position, HomeCard cardItem) {
        if (!TextUtils.isEmpty(cardItem.getUrl()))
            Navigator.toAppWeb(activity, cardItem.getUrl(), cardItem.getTitle());
    }

    /**
     * Maps the card group type given to each HomeCardAdapter2 in initData to an analytics event;
     * any other type logs nothing.
     */
    private static void trackUmEvent(String title, String type) {
        if (TextUtils.equals("talent", type)) {
            Analytics.INSTANCE.event("GC_Event_Signup", "type", title);
        } else if (TextUtils.equals("hospital", type)) {
            Analytics.INSTANCE.event("GC_Event_Cooperator", "type", title);
        }
    }

    /**
     * 检测是否是医生
     */
    private void requestDoctorCheck() {
        // Cleared before sending, so the camera opens with false until a new reply confirms the
        // user as a doctor.
        doctorPassed = false;
        String url = "https://api.clinic.example/api/na/v1.0/application/dcasc/check_doctor";
        HttpParams params = new HttpParams();
        HttpManager.get(url, params, 2, this);
    }

    private void requestNextPage() {
        // Advanced before the request is sent; handleGeneralError steps it back on failure.
        pageNo++;
        String url = "https://api.clinic.example/api/na/v1.0/index/home";
        HttpParams params = new HttpParams();
        params.put("page", pageNo);
        HttpManager.get(url, params, 1, this);

    }

    /**
     * Always restarts at page 1. With isFirstCache the reply stored under cacheKey is read first
     * and then the network, so handleJson can run with isCache true and then false; pull to
     * refresh skips the cache.
     */
    private void requestHome(boolean isFirstCache) {
        pageNo = 1;
        String url = "https://api.clinic.example/api/na/v1.0/index/home";
        HttpParams params = new HttpParams();
        params.put("page", pageNo);

        if (isFirstCache) {
            HttpManager.post(url, params, 0, CacheMode.FIRST_CACHE_THEN_REQUEST, cacheKey, this);
        } else {
            HttpManager.post(url, params, 0, this);
        }
    }

    /**
     * Only sent for a logged-in user; handleJson calls this only while the stored
     * home_science_time is not today.
     */
    private void requestScienceRecommend() {
        if (app.userInfo != null) {
            String url = "https://api.clinic.example/api/na/v1.0/common/notice/science_recommend";
            HttpParams params = new HttpParams();
            HttpManager.post(url, params, 3, this);
        }
    }

    private void requestAcademicTransfer() {
        // The request goes out only when tryStartRequest(5) returns true; a success opens the
        // share success screen through handleJson type 5.
        if (tryStartRequest(5)) {
            String url = "https://api.clinic.example/api/na/v1.0/expert/academic/transfer";
            HttpParams params = new HttpParams();
            params.put("id", scienceId);
            HttpManager.post(url, params, 5, this);
        }
    }

    @Override
    public void doClickAction(int actionId) {
        super.doClickAction(actionId);
        // Logged-out users get a hint and the login screen instead of the message center.
        if (actionId == R.id.view_custom_title_msg) {
            if (app.userInfo != null) {
                Navigator.toMsgCenter(activity);
            } else {
                showToast("请登录后查看消息");
                Navigator.toLogin(activity);
            }
        } else if (actionId == R.id.view_custom_title_camera) {
            // Passes the latest doctor-check result, which is still false while a check is in
            // flight.
            Navigator.toCamera(app, activity, doctorPassed);
        } else if (actionId == R.id.dialog_science_knowledge_bg) {
            // Background and share ids come from the science dialog, which receives this fragment
            // as its click handler.
            Navigator.toAppWeb(activity, scienceLink, null);
        } else if (actionId == R.id.dialog_science_knowledge_share) {
            requestAcademicTransfer();
        } else if (actionId == R.id.view_net_error_tv_button) {
            // Retry from the network error view reloads the first page cache-first, as on first
            // open.
            showStateLoading();
            requestHome(true);
        }
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        // A failed first page replaces the content only when nothing is cached under cacheKey;
        // otherwise the cached page stays. A what of 200 shows the generic error view, and any
        // other code shows the server's message.
        if (requestType == 0) {
            if (CacheManager.INSTANCE.get(cacheKey) == null) {
                if (what == 200) {
                    showStateError();
                } else {
                    showStateHint(error);
                }
            }
        } else if (requestType == 1) {
            // Undoes the increment from requestNextPage so the next load more asks for the same
            // page.
            pageNo--;
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 0) {
            // Every first-page reply replaces homeData and resets all sections, including the
            // forum list, which drops any pages that were appended.
            homeData = JSON.parseObject(json, HomeData.class);
            bannerAdapter.setData(homeData.getBanner());

            if (EmptyChecks.noEmptyList(homeData.getNotice())) {
                for (Notice notice : homeData.getNotice()) {
                    // Unread flags are recomputed only for notices added in the last 15 days
                    // (1,296,000,000 ms; addtime is in seconds, hence the multiplication by 1000).
                    // A notice added 3 days ago is checked against prefs, while one from 20 days
                    // ago keeps the flag it was parsed with.
                    if (app.userInfo != null && System.currentTimeMillis() - notice.getAddtime() * 1000L < 1000L * 60 * 60 * 24 * 15) {
                        // The read flag is stored in prefs under the user's uid followed by the
                        // notice id, so it is only recomputed while a user is logged in.
                        notice.setUnRead(!keyValueStore.getBooleanData(app.userInfo.getUid() + notice.getId()));
                    }
                }
            }
            noticeAdapter.setData(homeData.getNotice());

            toolAdapter.setData(homeData.getTool());
            expertAdapter.setData(homeData.getExpert_zk());

            talentCardAdapter.setCardInfo(homeData.getTechnical_personnel());
            hospitalCardAdapter.setCardInfo(homeData.getHospital());

            // The forum header switches to type 2 when forum items exist and to type 0 when there
            // are none.
            if (forumAdapter != null && forumHeaderAdapter != null) {
                if (EmptyChecks.noEmptyList(homeData.getForum())) {
                    forumHeaderAdapter.setType(2);
                } else {
                    forumHeaderAdapter.setType(0);
                }
                forumAdapter.setData(homeData.getForum());
            }

            // Only a network reply triggers the science request, so the cached copy read first
            // does not, and only when the day stored in home_science_time is not today.
            if (!isCache && !TimeUtil.isSameDay(keyValueStore.getLongData("home_science_time"), System.currentTimeMillis())) {
                requestScienceRecommend();
            }
        } else if (requestType == 1) {
            if (forumAdapter != null) {
                // This local HomeData holds only a page of forum items; the homeData field keeps
                // the first page.
                HomeData homeData = JSON.parseObject(json, HomeData.class);
                if (EmptyChecks.noEmptyList(homeData.getForum())) {
                    // New items are appended to the adapter's own list and the whole list is
                    // redrawn; a page with no items ends load more for good.
                    if (forumAdapter.getDatas() != null) {
                        forumAdapter.getDatas().addAll(homeData.getForum());
                        forumAdapter.notifyDataSetChanged();
                    }
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } else {
                // With no forum section there is nothing to page, so load more is closed.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else if (requestType == 2) {
            JSONObject jsonObject = JSON.parseObject(json);
            // The user passes only when is_exist is 1 and info has status "pass" and
            // service_status "on"; any other reply leaves doctorPassed false.
            int is_exist = jsonObject.getIntValue("is_exist");
            if (is_exist == 1) {
                JSONObject info = jsonObject.getJSONObject("info");
                if (TextUtils.equals(info.getString("status"), "pass") && TextUtils.equals(info.getString("service_status"), "on")) {
                    doctorPassed = true;
                }
            }
        } else if (requestType == 3) {
            JSONObject jsonObject = JSON.parseObject(json);
            int is_show = jsonObject.getIntValue("is_show");
            if (is_show == 1) {
                if (jsonObject.containsKey("science")) {
                    String sciencejson = jsonObject.getString("science");
                    // The server may send science as an empty array or an empty object. Comparing
                    // the raw string first means getJSONObject only runs on a non-empty value.
                    if (!TextUtils.equals("[]", sciencejson) && !TextUtils.equals("{}", sciencejson)) {
                        JSONObject scienceObj = jsonObject.getJSONObject("science");
                        scienceLink = jsonObject.getString("link");
                        final String imageUrl = jsonObject.getString("img");
                        scienceId = scienceObj.getString("id");

                        // The image is prefetched to disk before the dialog opens.
                        // home_science_time is written only on success, so a failed prefetch lets
                        // a later network reply on the same day try again. The dialog is posted to
                        // rootView so that it is shown on the UI thread.
                        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build();
                        ImagePipeline imagePipeline = Fresco.getImagePipeline();
                        imagePipeline.prefetchToDiskCache(imageRequest, activity, new BaseRequestListener() {
                            @Override
                            public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
                                super.onRequestSuccess(request, requestId, isPrefetch);
                                keyValueStore.setLongData("home_science_time", System.currentTimeMillis());
                                rootView.post(() -> showScienceDialog(imageUrl));
                            }
                        });
                    }
                }
            }
        } else if (requestType == 5) {
            JIntent.with(activity).startActivity(ScienceShareSuccessActivity.class);
        }
    }

    private void showScienceDialog(String imageUrl) {
        // The dialog gets this fragment as its click handler, so its background and share ids
        // arrive in doClickAction.
        ScienceKnowledgeDialog imageDialog = new ScienceKnowledgeDialog(activity, HomeFragment.this, imageUrl);
        imageDialog.show();
    }

    @Override
    public void onAfter(String json, Exception e, int requestCode) {
        super.onAfter(json, e, requestCode);
        // Runs after both success and failure and ends the pull or load-more animation that
        // matches the request type; other types leave the refresh layout alone.
        if (requestCode == 0) {
            refreshLayout.finishRefresh();
        } else if (requestCode == 1) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onClick(View v, int position) {
        int i = v.getId();
        // Section "more" views carry a String tag naming their section: "bbs" opens the case list
        // and "doctor" the expert group.
        if (i == R.id.adapter_home_common_title_more) {
            if (v.getTag() != null && v.getTag() instanceof String) {
                String tag = (String) v.getTag();
                if (TextUtils.equals(tag, "bbs")) {//病例栏目点击更多
                    Navigator.toBBS(activity);//病例首页
                    Analytics.INSTANCE.event("GC_Event_Home_Case", "type", "更多");
                }
                if (TextUtils.equals("doctor", tag)) {//点击智囊团
                    Navigator.toDoctorThinkTank(activity);
                }
            }
        } else if (i == R.id.adapter_home_announcement_lay) {
            // When the announcement screen returns OK, unread flags are recomputed under the same
            // 15-day rule as handleJson, so read marks stored in prefs since parsing show up.
            Navigator.toAnnouncement(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int activityRestultCode, Intent data) {
                    super.onResultOK(activityRestultCode, data);
                    if (homeData != null && EmptyChecks.noEmptyList(homeData.getNotice())) {
                        for (Notice notice : homeData.getNotice()) {
                            if (app.userInfo != null && System.currentTimeMillis() - notice.getAddtime() * 1000L < 1000L * 60 * 60 * 24 * 15) {
                                notice.setUnRead(!keyValueStore.getBooleanData(app.userInfo.getUid() + notice.getId()));
                            }
                        }
                        if (noticeAdapter != null) {
                            noticeAdapter.setData(homeData.getNotice());
                        }
                    }
                }
            });
        } else if (i == R.id.adapter_home_card_content_tv_more) {//更多
            // Card views carry their target url as the tag; a tag that is empty or not a String
            // does nothing.
            if (v.getTag() != null && v.getTag() instanceof String && !TextUtils.isEmpty(v.getTag().toString())) {
                Navigator.toAppWeb(activity, v.getTag().toString(), "更多");
            }
        } else if (i == R.id.adapter_home_card_content_tv_btn) {
            if (v.getTag() != null && v.getTag() instanceof String && !TextUtils.isEmpty(v.getTag().toString())) {
                Navigator.toAppWeb(activity, v.getTag().toString(), "");
            }
        } else if (i == R.id.adapter_home_card_content_tv_content) {
            if (v.getTag() != null && v.getTag() instanceof String && !TextUtils.isEmpty(v.getTag().toString())) {
                Navigator.toAppWeb(activity, v.getTag().toString(), "");
            }
        } else if (i == R.id.adapter_home_academic_leader_cover) {
            // The expert cover's tag is used as the url; a null tag fails instanceof and is
            // ignored.
            if (v.getTag() instanceof String) {
                Navigator.toAppWeb(activity, v.getTag().toString(), "");
                Analytics.INSTANCE.event("GC_Event_Bank", "type", "专家智库");
            }
        }
    }

    // 获取消息数量广播接收者
    private final BroadcastReceiver msgCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The badge shows app.unusedCountG capped at "9+": a count of 5 shows "5", 12 shows
            // "9+", and 0 or less hides the badge.
            if ("action_yxmsgcount_changed".equals(intent.getAction())) {
                if (app.unusedCountG > 0) {
                    msgBadge.setVisibility(View.VISIBLE);
                    String text = String.valueOf(app.unusedCountG);
                    if (app.unusedCountG > 9) {
                        text = "9+";
                    }
                    msgBadge.setText(text);
                } else {
                    msgBadge.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(msgCountReceiver);
    }

    @Override
    protected void onHide() {
        super.onHide();
        // Banner autoplay stops while the page is hidden and restarts in onShow.
        if (bannerAdapter != null)
            bannerAdapter.stopAutoPlay();
    }

    @Override
    protected void onShow(boolean isFirstResume, boolean isFirstVisible) {
        super.onShow(isFirstResume, isFirstVisible);
        if (bannerAdapter != null)
            bannerAdapter.startAutoPlay();
        // The doctor check reruns every time the page is shown, so changes in doctor status reach
        // the camera button.
        requestDoctorCheck();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_home;
    }

    @Override
    protected void initData() {
        // The order of additions here is the on-screen section order and the index order that
        // onToolClick counts through.
        adapters = new ArrayList<>();

        bannerAdapter = new HomeBannerAdapter(activity, position -> onBannerClick(position));
        adapters.add(bannerAdapter);

        toolAdapter = new HomeGridAdapter(activity);
        toolAdapter.setOnItemBeanClickListener(toolClickListener);
        adapters.add(toolAdapter);

        noticeAdapter = new HomeAnnouncementAdapter(activity);
        noticeAdapter.setOnChildClickListener(this);
        adapters.add(noticeAdapter);

        forumHeaderAdapter = new HomeTitleAdapter(activity);
        forumHeaderAdapter.setOnChildClickListener(this);
        adapters.add(forumHeaderAdapter);

        forumAdapter = new HomeArticleAdapter(activity);
        forumAdapter.setOnItemBeanClickListener(caseClickListener);
        adapters.add(forumAdapter);

        expertAdapter = new AcademicLeaderAdapter(activity);
        expertAdapter.setOnChildClickListener(this);
        adapters.add(expertAdapter);

        // The type strings "talent" and "hospital" match the values that trackUmEvent tests.
        talentCardAdapter = new HomeCardAdapter2(activity, "talent");
        talentCardAdapter.setOnChildClickListener(this);
        talentCardAdapter.setOnItemBeanClickListener(cardClickListener);
        talentCardAdapter.setUmClickListener(umClickListener);
        adapters.add(talentCardAdapter);

        hospitalCardAdapter = new HomeCardAdapter2(activity, "hospital");
        hospitalCardAdapter.setOnChildClickListener(this);
        hospitalCardAdapter.setOnItemBeanClickListener(cardClickListener);
        hospitalCardAdapter.setUmClickListener(umClickListener);
        adapters.add(hospitalCardAdapter);

        smoothScroller = new TopSmoothScroller(activity);

        // 注册获取消息数量广播接收者
        IntentFilter filter = new IntentFilter("action_yxmsgcount_changed");
        // Registered here and unregistered in onDestroy; the receiver writes to msgBadge from
        // initCustomViews.
        LocalBroadcastManager.getInstance(activity).registerReceiver(msgCountReceiver, filter);
    }

    @Override
    protected void initViews() {
        rootView.setBackgroundColor(0xfff4f4f4);
        refreshLayout = (RefreshLayout) find(R.id.frag_home_refresh_layout);
        homeRecycler = (JRecyclerView) find(R.id.frag_home_rv);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestNextPage();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestHome(false);
            }
        });
        // Load more starts out disabled.
        refreshLayout.setEnableLoadMore(false);//启用和禁用加载更多功能

        // adapters must already be filled by initData at this point.
        homeRecycler.setAdapters(adapters);

        // Shows the loading state and loads the first page cache-first, so a cached copy can fill
        // the page before the network reply arrives.
        showStateLoading();
        requestHome(true);
    }

    @Override
    protected void initCustomViews() {
        View titleRightView = View.inflate(activity, R.layout.view_custom_title_msg, null);
        // The badge lives in the custom title view, and msgCountReceiver updates it.
        msgBadge = titleRightView.findViewById(R.id.view_custom_title_msg_new);
        click(titleRightView, R.id.view_custom_title_camera);
        click(titleRightView, R.id.view_custom_title_msg);

        TextView tvTitle = titleView.addLeftText("数字肛肠").addCustomRight(titleRightView).removeBottomLine().getTvLeft();
        // The dimension is read in pixels, so the size is set with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.f48));
        tvTitle.setTextColor(0xff272727);
    }
}
