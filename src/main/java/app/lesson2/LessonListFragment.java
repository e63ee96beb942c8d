/*
 * Shows a lesson's chapters and sections in a list and decides what a tap on a section does. The
 * Lesson arrives in the argument bundle built by getInstance. initData reads it, and initViews
 * hands its chapters to the adapter, so initData must run before initViews for the list to be
 * filled. onItemClick checks login, lock and purchase state, then opens the section, shows a
 * toast, or passes it to handleSectionClick. Ordering, free claiming and reloading are left to the
 * parent fragment, and happen only when that parent is a LessonDetailFragment.
 */
package app.lesson2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.click.OnTypedItemClickListener;
import app.helper.DialogUtil;
import app.home.adapter.LessonCatalogAdapter;
import app.list.ScrollableFragment;
import app.navigation.Navigator;
import app.util.ToastUtils;
import activityresult.ResultCallbackAdapter;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.home.lesson.Lesson;
import com.ixvivel.gangchang.bean.home.lesson.LessonChapter;
import com.ixvivel.gangchang.bean.home.lesson.LessonSection;

import java.util.List;

public class LessonListFragment extends ScrollableFragment implements OnTypedItemClickListener<LessonSection> {

    private List<LessonChapter> chapters;
    private RecyclerView recyclerView;
    private Lesson lesson;
    private LessonCatalogAdapter adapter;

    @Override
    public View getScrollableView() {
        // Null until initViews has run.
        return recyclerView;
    }

    public static LessonListFragment getInstance(Lesson lesson) {
        LessonListFragment fragment = new LessonListFragment();

        Bundle bundle = new Bundle();
        // The key "lesson" must match the one readArguments reads back.
        bundle.putParcelable("lesson", lesson);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Reached only for sections not yet bought. With audition 0, member_free 1 and academy status
     * 2, the free-claim dialog appears. With audition 0 and member_free 0, the parent is asked to
     * create an order. Any nonzero audition opens the section directly.
     */
    private void handleSectionClick(LessonSection section) {
        //判断是否免费试听
        if (section.getAudition() == 0) {
            //不免费试听
            //判断是否为会员
            if (lesson.getMember_free() == 1 && app.userInfo.getIs_academy_status() == 2) {
                //为会员，可免费获取
                DialogUtil.showDialog(activity, "无需付款", "您是肛肠学会的会员无需付款，领取课程后即可学习。", "确定", "取消", this::onFreeGetClick);
            } else {
                //不为会员或会员不可免费获取课程
                Fragment fragment = getParentFragment();
                // instanceof is also false for a null parent, so outside a LessonDetailFragment
                // this tap does nothing.
                if (fragment instanceof LessonDetailFragment) {
                    ((LessonDetailFragment) fragment).sendRequest4CreateOrder();
                }
            }
        } else {
            //免费试听，直接进入课程详情
            Navigator.toLessonDetails(activity, section.getType(), section.getId());
        }
    }

    private void onFreeGetClick(View v) {
        // The dialog passes in the clicked view; only the OK button starts the free claim, and any
        // other button is ignored.
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            //确定
            //发送领取免费课程请求
            Fragment fragment = getParentFragment();
            if (fragment instanceof LessonDetailFragment) {
                ((LessonDetailFragment) fragment).sendRequest4FreeGet();
            }
        }
    }

    protected void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            lesson = args.getParcelable("lesson");
            // chapters refers to the lesson's own children list, not a copy.
            chapters = lesson.getChildren();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_common_recyclerview;
    }

    protected boolean isSwipeRefreshEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        readArguments();
    }

    @Override
    protected void initViews() {
        // Color value 0 is fully transparent, so the background behind the fragment shows through.
        rootView.setBackgroundColor(0);
        recyclerView = (RecyclerView) find(R.id.act_common_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The fragment is the adapter's click listener, which is how taps reach onItemClick.
        recyclerView.setAdapter(adapter = new LessonCatalogAdapter(activity, this));
        adapter.setData(chapters);
    }

    @Override
    public void onItemClick(View v, int position, LessonSection section) {
        // With no logged-in user, the tap becomes a login prompt. Afterwards the section is not
        // opened; the parent only reloads its data.
        if (app.userInfo == null) {
            //未登录，登录成功后重新获取数据
            Navigator.toLogin(activity, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent data) {
                    // The loading indicator and reload run only when the host activity is a
                    // BaseActivity.
                    if (activity instanceof BaseActivity) {
                        showLoading();
                        Fragment fragment = getParentFragment();
                        if (fragment instanceof LessonDetailFragment) {
                            ((LessonDetailFragment) fragment).sendRequest4GetData();
                        }
                    }
                }
            });
        } else {
            // Unbought sections go to handleSectionClick whatever the lock flag says. A bought
            // section opens when is_locked is 0. With is_locked 1 and is_buy 1, only the toast is
            // shown.
            if (section.getIs_locked() == 0) {
                //课程已更新
                if (section.getIs_buy() == 0) {
                    //未购买
                    handleSectionClick(section);
                } else {
                    //已购买
                    Navigator.toLessonDetails(activity, section.getType(), section.getId());
                }
            } else {
                //课程未更新
                if (section.getIs_buy() == 0) {
                    //未购买
                    handleSectionClick(section);
                } else {
                    //已购买
                    ToastUtils.showToastLong(app, "课程未更新，您可点击更新提醒按钮关注课程动态");
                }
            }
        }
    }
}
