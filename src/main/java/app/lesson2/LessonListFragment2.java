/*
 * Shows a paged two-column grid of lessons of one type, which getInstance stores in the arguments.
 * Refreshes use request type 1 and further pages type 2; both post the user id, type, page and
 * limit to the same list endpoint. Both parse the array under the reply's "list" key. It hands its
 * RecyclerView to an enclosing scrollable layout as the current scroll container. Tapping an
 * expert lesson that is not member-free, as a user who has not passed the academy audit, offers
 * membership; any other tap opens the item's link in the app web view.
 */
package app.lesson2;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.home.lesson.LessonItem;
import com.ixvivel.libs.views.scrollablelayout.ScrollableHelper;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import app.adapter4.BeanAdapter;
import app.helper.DialogUtil;
import app.lesson.LessonAdapter;
import app.list.RefreshListFragment;
import app.model.AuditStatus;
import app.navigation.Navigator;
import network.HttpManager;

/**
 * <p>
 * 课程列表
 */
public class LessonListFragment2 extends RefreshListFragment<LessonItem> implements ScrollableHelper.ScrollableContainer {

    /**
     * Read from the arguments in initData and sent as the type filter on both list requests; it
     * stays null if no arguments were set.
     */
    private String lessonType;

    /**
     * Only the confirm button acts: it opens the item's member link with no title.
     */
    private void onMemberDialogConfirm(LessonItem item, View view) {
        if (view.getId() == R.id.dialog_prompt_btn_ok) {
            Navigator.toAppWeb(activity, item.getMember_link(), null);
        }
    }


    public static LessonListFragment2 getInstance(String type) {
        LessonListFragment2 fragment = new LessonListFragment2();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BeanAdapter<LessonItem> createAdapter() {
        return new LessonAdapter(activity);
    }

    @Override
    protected List<LessonItem> parseMoreList(String response) {
        JSONObject jsonObject = JSON.parseObject(response);
        return JSON.parseArray(jsonObject.getString("list"), LessonItem.class);
    }

    @Override
    protected List<LessonItem> parseRefreshList(String response) {
        JSONObject jsonObject = JSON.parseObject(response);
        return JSON.parseArray(jsonObject.getString("list"), LessonItem.class);
    }

    @Override
    protected void loadMore() {
        // Request type 2 with no prompt text. It uses the page and pageSize kept by the base list
        // fragment.
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("type", lessonType);
            params.put("page", page);
            params.put("limit", pageSize);
            HttpManager.post("https://api.lessons.example/api/na/v1.0/index/lesson/course/list", params, 2, this);
        }
    }

    @Override
    protected void refreshData() {
        // Request type 1. It reads app.userInfo, so a user must be present when the list loads.
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("type", lessonType);
            params.put("page", page);
            params.put("limit", pageSize);
            HttpManager.post("https://api.lessons.example/api/na/v1.0/index/lesson/course/list", params, 1, this);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            lessonType = getArguments().getString("type");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_f5f5f5));
        recyclerView.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_white_ffffff));
        // Worked offsets: with x20 = 20 px and x40 = 40 px, an item in column 0 gets left 20 and
        // right 40, and one in column 1 gets left 40 and right 20.
        final int big = getResources().getDimensionPixelOffset(R.dimen.x40);
        final int small = getResources().getDimensionPixelOffset(R.dimen.x20);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Returns without offsets for position 0 and when the layout manager is not a
                // grid.
                if (parent.getLayoutManager() == null || !(parent.getLayoutManager() instanceof GridLayoutManager)
                        || parent.getLayoutManager().getPosition(view) == 0) {
                    return;
                }
                // 中间间隔40 上下左右 20
                int spanIndex = parent.getChildLayoutPosition(view) % 2;
                // Parity of the layout position picks the column, which matches the two-span grid
                // while each item takes one span.
                if (spanIndex == 0) {
                    outRect.set(small, small, big, small);
                } else if (spanIndex == 1) {
                    outRect.set(big, small, small, small);
                }
            }
        });
        // The first page loads as soon as the views exist; no separate start call is needed.
        refreshData();
    }

    @Override
    public void onItemClick(View view, int position, LessonItem data) {
        super.onItemClick(view, position, data);
        // Status is compared with the audit-pass value, so any other audit state gets the
        // membership prompt.
        if (TextUtils.equals("expert", data.getCourse_type()) && data.getMember_free() == 0 &&
                app.userInfo.getIs_academy_status() != AuditStatus.audit_pass.getValue()) {
            DialogUtil.showDialog(activity, "成为示例协会\n会员免费观看", "立即加入", button
                    -> onMemberDialogConfirm(data, button));
        } else {
            // Items with an empty link do nothing when tapped.
            if (!TextUtils.isEmpty(data.getLink())) {
                Navigator.toAppWeb(activity, data.getLink(), data.getTitle());
            }
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two spans, matching the parity check in the item decoration.
        return new GridLayoutManager(activity, 2);
    }

    @Override
    public View getScrollableView() {
        // Returned to the enclosing scrollable layout so it can tell when this grid is scrolled to
        // its top.
        return recyclerView;
    }

    protected boolean showsTitleBar() {
        return true;
    }

    protected void setupListeners() {
    }
}
