/*
 * Shows one lesson's detail page. It takes the lesson and a title-bar flag from its arguments,
 * asks the server for the full lesson as request type 0, and fills the header texts, the two-page
 * pager and the subscribe and collect icons from the parsed reply. Replies arrive through
 * handleJson and handleGeneralError keyed by request type: 0 details, 1 subscribe, 2 collect, 3
 * free claim, 4 order creation. Click actions and replies share the lesson field, which holds the
 * argument lesson until the first type-0 reply replaces it. A local broadcast, registered in
 * initViews and unregistered in onDestroyView, reloads the details or closes the host activity
 * once payment finishes.
 */
package app.lesson2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseFragment;
import com.ixvivel.gangchang.bean.PayOrder;
import com.ixvivel.gangchang.bean.home.lesson.Lesson;
import com.ixvivel.gangchang.bean.home.lesson.LessonChapter;
import com.ixvivel.gangchang.bean.home.lesson.LessonSection;
import com.ixvivel.gangchang.ui.home.lesson.LessonDetailAllActivity;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.views.scrollablelayout.ScrollableLayout;
import com.ixvivel.libs.views.statusbar.StatusHeight;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;
import com.ixvivel.textview.JkyTextView;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import activityresult.ResultCallbackAdapter;
import dict.MedicalDict;
import app.helper.DialogUtil;
import app.list.ScrollableFragment;
import app.navigation.Navigator;
import network.HttpManager;
import response.ResponseData;
import app.util.ScreenUtils;
import app.util.EmptyChecks;
import app.util.ToastUtils;

/**
 * 标题：讲座详情页
 * 类型：Fragment
 * <p>
 */

public class LessonDetailFragment extends BaseFragment {

    /**
     * Starts as the parcel from the arguments and is replaced whole by each type-0 reply.
     * Subscribe and collect replies toggle its flags in place.
     */
    private Lesson lesson;
    /**
     * Filled by the LessonPagerAdapter constructor: index 0 is the intro page, index 1 the catalog
     * page. It is rebuilt each time setupViewPager creates a new adapter.
     */
    private List<ScrollableFragment> fragments;
    /**
     * When false, the title bar is hidden, no scroll listener is attached, and the info block's
     * top margin is the full cover height.
     */
    private boolean showTitle;
    /**
     * Set when the user logs in from the academy button, so that click is replayed once, after the
     * refreshed details arrive.
     */
    private boolean pendingAcademyOpen;
    /**
     * True once the page has scrolled past the point where the title bar turns opaque;
     * updateCollectIcon uses it to pick a dark or light outline.
     */
    private boolean titleBarWhite;
    /**
     * Points the scrollable layout at the selected page's fragment, so vertical scrolling follows
     * whichever list is visible.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            scrollableLayout.getHelper().setCurrentScrollableContainer(fragments.get(position));
        }
    };

    private View titleLayout;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleText;
    private JkySlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ScrollableLayout scrollableLayout;
    private JkyTextView academyButton;
    private TextView typeText;
    private TextView countText;
    private TextView statusText;
    private TextView updateNoticeText;
    private View updateNoticeLayout;
    private JImageView coverImage;
    private ImageView collectButton;

    /**
     * The confirm button goes to the member sign-up navigation. The other button, which shows the
     * lesson price, buys the lesson through an order request.
     */
    private void onDialogButtonClick(View view) {
        if (view.getId() == R.id.dialog_prompt_btn_ok) {
            Navigator.toFirstLogin(app, activity);
        } else if (view.getId() == R.id.dialog_prompt_btn_cancel) {
            sendRequest4CreateOrder();
        }
    }

    /**
     * Fades the title bar in over the cover. With a 600 px cover and a 150 px bar, scroll is 450,
     * and scrollY 225 gives alpha 255 * 0.5 = 127, with light icons and the title hidden. From 450
     * up, the bar is opaque white with dark icons and the title shown.
     */
    private void onScrollChanged(int scrollY, int range) {
        int scroll = coverImage.getHeight() - titleLayout.getHeight();
        titleBarWhite = scrollY >= scroll;
        if (scrollY < scroll) {
            titleLayout.setBackgroundColor(Color.argb((int) (255 * (1.0f * scrollY / scroll)), 0xFF, 0xFF, 0xFF));
            backButton.setImageResource(R.drawable.ic_title_back_white);
            shareButton.setImageResource(R.drawable.ic_share_white);
            titleText.setVisibility(View.GONE);
            updateCollectIcon();
        } else {
            titleLayout.setBackgroundColor(Color.WHITE);
            backButton.setImageResource(R.drawable.ic_title_back_black);
            collectButton.setImageResource(lesson.getIs_collect() == 1 ? R.drawable.ic_like_full : R.drawable.ic_like_black);
            shareButton.setImageResource(R.drawable.ic_share_black);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * b true collects and false uncollects. The post goes out only when tryStartRequest accepts
     * type 2. The reply handler flips is_collect locally and does not read a server value.
     */
    private void requestCollect(boolean b) {
        if (tryStartRequest(2, true, "正在请求服务器，请勿重复操作")) {
            HttpParams params = new HttpParams();
            params.put("id", lesson.getId());
            params.put("operate", b ? 1 : 0);
            params.put("type", "course");
            HttpManager.post("https://api.lessons.example/api/na/v1.0/common/collect", params, 2, this);
        }
    }

    /**
     * Same pattern as requestCollect, using request type 1 and the subscribe endpoint; the reply
     * toggles is_update_notice.
     */
    private void requestSubscribe(boolean b) {
        if (tryStartRequest(1, true, "正在请求服务器，请勿重复操作")) {
            HttpParams params = new HttpParams();
            params.put("id", lesson.getId());
            params.put("operate", b ? 1 : 0);
            params.put("type", "course");
            HttpManager.post("https://api.lessons.example/api/na/v1.0/common/subscribe", params, 1, this);
        }
    }

    /**
     * initData reads both values back; the showToolbar flag is stored under the key "showTitle".
     */
    public static LessonDetailFragment newInstance(Lesson lesson, boolean showToolbar) {
        LessonDetailFragment fragment = new LessonDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("lesson", lesson);
        args.putBoolean("showTitle", showToolbar);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The colour, size and bold spans are set from 0 to the length before the newline is appended.
     * Because they are exclusive-exclusive, only the first line is styled. For example, ("视频/文章",
     * "课程类型") gives a bold dark first line over a plain label.
     */
    private Spannable buildTitleSpan(CharSequence title, CharSequence subTitle) {
        SpannableStringBuilder ssbText = new SpannableStringBuilder();
        ssbText.append(title, new ForegroundColorSpan(0xff333333), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssbText.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.f38)), 0, ssbText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssbText.setSpan(new StyleSpan(Typeface.BOLD), 0, ssbText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssbText.append("\n").append(subTitle);
        return ssbText;
    }

    /**
     * A lesson whose is_finished is "done" hides the reminder row. Otherwise the row shows the
     * server's remind tip while unsubscribed and "已订阅" once subscribed.
     */
    private void updateNoticeState() {
        if (TextUtils.equals("done", lesson.getIs_finished())) {
            updateNoticeLayout.setVisibility(View.GONE);
        } else {
            updateNoticeLayout.setVisibility(View.VISIBLE);
            updateNoticeText.setText(lesson.getIs_update_notice() == 0 ? lesson.getRemind_tip() : "已订阅");
        }
    }

    /**
     * Runs on every type-0 reply, so a new adapter replaces the old one. The listener is removed
     * before it is added so it is never registered twice. The catalog page, index 1, is both the
     * initial scroll container and the selected page.
     */
    private void setupViewPager() {
        viewPager.setAdapter(new LessonPagerAdapter(getChildFragmentManager()));
        tabLayout.setViewPager(viewPager);
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        scrollableLayout.getHelper().setCurrentScrollableContainer(fragments.get(1));
        if (!TextUtils.isEmpty(lesson.getShare_url())) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setImageResource(R.drawable.ic_share_white);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        if (showTitle) {
            // The cover fade is tied to the title bar, so it is only wired up when the bar is
            // shown.
            scrollableLayout.setOnScrollListener((scrollY, range) -> onScrollChanged(scrollY, range));
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        viewPager.setCurrentItem(1);
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        // Branches that need a user open login first. On success they reload the details rather
        // than acting at once; only the academy branch also replays its click.
        if (id == R.id.act_lesson_details_title_return) {
            activity.finish();
        } else if (id == R.id.act_lesson_details_update_notify_layout) {
            if (app.userInfo == null) {
                Navigator.toLogin(activity, new ResultCallbackAdapter() {
                    @Override
                    public void onResultOK(int resultCode, Intent data) {
                        showLoading();
                        sendRequest4GetData();
                    }
                });
            } else {
                requestSubscribe(lesson.getIs_update_notice() == 0);
            }
        } else if (id == R.id.act_lesson_details_collection) {
            if (app.userInfo == null) {
                Navigator.toLogin(activity, new ResultCallbackAdapter() {
                    @Override
                    public void onResultOK(int resultCode, Intent data) {
                        showLoading();
                        sendRequest4GetData();
                    }
                });
            } else {
                requestCollect(lesson.getIs_collect() == 0);
            }
        } else if (id == R.id.act_lesson_details_get_academy) {
            if (app.userInfo == null) {
                Navigator.toLogin(activity, new ResultCallbackAdapter() {
                    @Override
                    public void onResultOK(int resultCode, Intent data) {
                        pendingAcademyOpen = true;
                        showLoading();
                        sendRequest4GetData();
                    }
                });
            } else if (lesson.getIs_buy() == 0) {
                // Member-free lesson and academy status 2: claim it free, but only if the first
                // chapter has sections. A lesson that is not member-free creates a paid order. A
                // member-free lesson for a non-member shows a dialog with membership and purchase
                // choices.
                if (lesson.getMember_free() == 1 && app.userInfo.getIs_academy_status() == 2) {
                    if (EmptyChecks.noEmptyList(lesson.getChildren()) &&
                            EmptyChecks.noEmptyList(lesson.getChildren().get(0).getDetails())) {
                        sendRequest4FreeGet();
                    } else {
                        ToastUtils.showToastLong(activity, "课程暂未上传，您可以点击更新提醒按钮关注课程动态");
                    }
                } else if (lesson.getMember_free() != 1) {
                    sendRequest4CreateOrder();
                } else {
                    DialogUtil.showDialog(activity, "本内容会员免费观看", "成为会员", String.format("%s元购买", lesson.getPrice()), view -> onDialogButtonClick(view));
                }
            } else {
                // Bought lesson: the first chapter must have sections. Chapters and sections are
                // then scanned in order, and the first section with is_locked 0 is opened.
                if (EmptyChecks.noEmptyList(lesson.getChildren()) &&
                        EmptyChecks.noEmptyList(lesson.getChildren().get(0).getDetails())) {
                    for (LessonChapter lessonChapter : lesson.getChildren()) {
                        if (EmptyChecks.noEmptyList(lessonChapter.getDetails())) {
                            for (LessonSection lessonSection : lessonChapter.getDetails()) {
                                if (lessonSection.getIs_locked() == 0) {
                                    Navigator.toLessonDetails(activity, lessonSection.getType(), lessonSection.getId());
                                    return;
                                }
                            }
                        }
                    }
                }
                // Reached when no unlocked section was opened, including when the first chapter is
                // empty.
                ToastUtils.showToastLong(activity, "课程暂未上传，您可以点击更新提醒按钮关注课程动态");
            }
        } else if (id == R.id.act_lesson_details_share) {

        } else if (id == R.id.view_net_error_tv_button) {
            // Retry from the network-error view. It shows the full loading state and requests the
            // details again.
            showStateLoading();
            sendRequest4GetData();
        }
    }

    /**
     * Only failures of the detail request change the page. A what of 200 shows the error state;
     * any other value shows the error text as a hint.
     */
    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        if (requestType == 0) {
            if (what == 200) {
                showStateError();
            } else {
                showStateHint(error);
            }
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 0) {
            // Replaces the whole lesson, which discards any subscribe or collect toggles made
            // before.
            lesson = JSON.parseObject(json, Lesson.class);
            coverImage.display(lesson.getCover_img());
            // Builds the type label from substring checks in a fixed order. A type containing
            // "article" and "video" gives "视频/文章/", and the trailing slash is then cut to "视频/文章".
            StringBuilder builder = new StringBuilder();
            if (lesson.getType().contains("video")) {
                builder.append("视频/");
            }
            if (lesson.getType().contains("audio")) {
                builder.append("音频/");
            }
            if (lesson.getType().contains("article")) {
                builder.append("文章/");
            }
            // Guards the trim when the type matches none of the three words, leaving an empty
            // label.
            if (builder.length() > 0) {
                builder.replace(builder.length() - 1, builder.length(), "");
            }
            typeText.setText(buildTitleSpan(builder, "课程类型"));
            countText.setText(buildTitleSpan(lesson.getSection_count(), "课程总数"));
            statusText.setText(buildTitleSpan(MedicalDict.getLessonStatus(lesson.getIs_finished()), "课程状态"));
            updateNoticeState();
            updateCollectIcon();
            setupViewPager();
            // Cleared before the replay so that reply handling cannot trigger it again.
            if (pendingAcademyOpen) {
                pendingAcademyOpen = false;
                doClickAction(R.id.act_lesson_details_get_academy);
            }
        } else if (requestType == 1) {
            // The flag is inverted locally on any successful reply, without reading the response
            // body.
            lesson.setIs_update_notice(lesson.getIs_update_notice() == 0 ? 1 : 0);
            updateNoticeState();
        } else if (requestType == 2) {
            lesson.setIs_collect(lesson.getIs_collect() == 0 ? 1 : 0);
            updateCollectIcon();
        } else if (requestType == 3) {
            showToast("领取成功");
            // The reload reply arrives later, so the section opened below comes from the lesson
            // held now: the first section of the first chapter.
            sendRequest4GetData();
            if (EmptyChecks.noEmptyList(lesson.getChildren()) &&
                    EmptyChecks.noEmptyList(lesson.getChildren().get(0).getDetails())) {
                LessonSection lessonSection = lesson.getChildren().get(0).getDetails().get(0);
                Navigator.toLessonDetails(activity, lessonSection.getType(), lessonSection.getId());
            } else {
                ToastUtils.showToastLong(activity, "课程暂未上传，您可以点击更新提醒按钮关注课程动态");
            }
        } else if (requestType == 4) {
            // Parses the created order and opens the payment screen with its id and amount. The
            // pay-finish broadcast then closes or refreshes this page.
            PayOrder payOrder = JSON.parseObject(json, PayOrder.class);
            Navigator.toLessonPay(activity, lesson, payOrder.getId(), payOrder.getPay_amount());
        }
    }

    /**
     * The constructor also builds the outer fragments list, so fragments exists only after an
     * adapter is made. Behavior 1 is the resume-only-current-fragment mode.
     */
    public class LessonPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The order must match the fragments list: intro first, catalog second.
         */
        private final String[] titles = {"课程介绍", "课程目录"};

        public LessonPagerAdapter(FragmentManager fm) {
            super(fm, 1);
            fragments = new ArrayList<>(2);
            fragments.add(LessonIntroFragment.getInstance(lesson.getIntro()));
            fragments.add(LessonListFragment.getInstance(lesson));
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration at the end of initViews.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(payFinishReceiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_lesson_details;
    }

    /**
     * 读取传递的参数
     */
    @Override
    protected void initData() {
        // Assumes arguments were set by newInstance; with no arguments this call would fail.
        Bundle args = getArguments();
        showTitle = args.getBoolean("showTitle");
        lesson = args.getParcelable("lesson");
    }

    protected void setupListeners() {
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initViews() {
        titleLayout = find(R.id.act_lesson_details_title_layout);
        backButton = find(R.id.act_lesson_details_title_return);
        shareButton = find(R.id.act_lesson_details_share);
        titleText = find(R.id.act_lesson_details_title_text);
        tabLayout = find(R.id.act_lesson_details_tab);
        viewPager = find(R.id.act_lesson_details_viewpager);
        scrollableLayout = find(R.id.act_lesson_details_scrollable);
        academyButton = find(R.id.act_lesson_details_get_academy);
        typeText = find(R.id.act_lesson_details_type);
        countText = find(R.id.act_lesson_details_count);
        statusText = find(R.id.act_lesson_details_status);
        updateNoticeText = find(R.id.act_lesson_details_update_notify_tv);
        updateNoticeLayout = find(R.id.act_lesson_details_update_notify_layout);
        coverImage = find(R.id.act_lesson_details_cover);
        collectButton = find(R.id.act_lesson_details_collection);

        click(collectButton);
        click(backButton);
        click(shareButton);
        click(updateNoticeLayout);
        click(academyButton);

        // The cover height is the screen width divided by 1.777, so a width of 1080 gives about
        // 607 px. With the title bar shown, the status bar height and the x108 dimension are
        // subtracted before truncating to int.
        View infoLayout = find(R.id.act_lesson_details_info_layout);
        if (showTitle) {
            ((ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams()).topMargin = (int)
                    (ScreenUtils.getScreenWidth(activity) / 1.777f - StatusHeight.getInstance().getHeight(activity) - getResources().getDimensionPixelSize(R.dimen.x108));
        } else {
            ((ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams()).topMargin = (int)
                    (ScreenUtils.getScreenWidth(activity) / 1.777f);
        }
        // The first detail request starts here, once the views are found, because handleJson
        // writes into them.
        showStateLoading();
        sendRequest4GetData();
        LocalBroadcastManager.getInstance(activity).registerReceiver(payFinishReceiver,
                new IntentFilter("action_pay_activity_finish"));
    }

    /**
     * 创建订单
     */
    public void sendRequest4CreateOrder() {
        // Request type 4. The reply supplies the order id and amount for the payment screen.
        if (tryStartRequest(4)) {
            HttpParams params = new HttpParams();
            params.put("course_id", lesson.getId());
            params.put("type", "course");
            HttpManager.post("https://api.lessons.example/api/na/v1.0/index/lesson/expert_create", params, 4, this);
        }
    }

    /**
     * Request type 3. On success handleJson reloads the details and opens the first section.
     */
    public void sendRequest4FreeGet() {
        if (tryStartRequest(3, true, "正在请求服务器，请勿重复操作")) {
            HttpParams params = new HttpParams();
            params.put("course_id", lesson.getId());
            params.put("type", "course");
            HttpManager.post("https://api.lessons.example/api/na/v1.0/index/lesson/expert_receive", params, 3, this);
        }
    }

    private final BroadcastReceiver payFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_pay_activity_finish".equals(intent.getAction())) {
                // Inside LessonDetailAllActivity the whole host is closed; elsewhere the details
                // are reloaded to show the new purchase state.
                if (activity instanceof LessonDetailAllActivity) {
                    activity.finish();
                } else {
                    sendRequest4GetData();
                }
            }
        }
    };

    /**
     * Not gated by tryStartRequest, so login callbacks, retry, free claim and the pay broadcast
     * can each fire it directly.
     */
    public void sendRequest4GetData() {
        HttpParams params = new HttpParams();
        params.put("id", lesson.getId());
        HttpManager.post("https://api.lessons.example/api/na/v1.0/index/lesson/details_all", params, 0, this);
    }

    /**
     * A collected lesson always shows the full icon. Otherwise the outline is dark on the opaque
     * white bar and light over the cover.
     */
    private void updateCollectIcon() {
        collectButton.setImageResource(lesson.getIs_collect() == 1 ? R.drawable.ic_like_full
                : (titleBarWhite ? R.drawable.ic_like_black : R.drawable.ic_like_white));
    }

    protected boolean showsTitleBar() {
        return true;
    }
}
