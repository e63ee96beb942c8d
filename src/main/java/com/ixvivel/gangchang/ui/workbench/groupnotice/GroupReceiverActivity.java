/*
 * A screen for picking who receives a group notice. It offers four categories: all patients,
 * patient groups, hand-picked patients, and patients by a recent time range. Only one category can
 * be selected at a time. The screen rebuilds any earlier choice from the intent extras. It loads
 * the group options with one POST request, and `handleJson` then fills each category's child rows.
 * Tapping the floating title, which tracks the top visible category while the list scrolls,
 * selects that category. Tapping the title bar's right text checks the selection and returns it
 * with `setResult` before finishing.
 */
package com.ixvivel.gangchang.ui.workbench.groupnotice;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.academic.AcademicClass;
import com.ixvivel.gangchang.bean.workbench.groupnotice.GroupReceiverChild;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.groupnotice.adapter.GroupReceiverAdapter;
import app.groupnotice.adapter.GroupReceiverChildAdapter;
import app.navigation.Navigator;
import app.util.EmptyChecks;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import activityresult.ResultCallbackAdapter;
import network.HttpManager;
import response.ResponseData;
import com.bigkoo.pickerview.view.TimePickerView;
import ui.recycler.decoration.ItemDivider;
import com.lzy.okgo.model.HttpParams;
import app.click.OnTypedItemClickListener;
import app.click.OnTypedPositionClickListener;
import app.receiver.GroupReceiverItem;

/**
 * 群发通知-选择收件人
 */
public class GroupReceiverActivity extends BaseActivity implements OnTypedPositionClickListener<GroupReceiverItem>, OnTypedItemClickListener<GroupReceiverChild> {

    //悬停的分类item
    private TextView floatingTitleView;
    //分类列表
    private RecyclerView recyclerView;

    //分类数据
    private List<GroupReceiverItem> categories;

    //悬停item的高度
    private int titleHeight;
    /**
     * Kept so the scroll listener can ask which adapter positions are at the top of the list.
     */
    private LinearLayoutManager layoutManager;
    private GroupReceiverAdapter categoryAdapter;
    /**
     * Group keys chosen earlier, read from the "type" extra; they pre-check matching group rows
     * once options load.
     */
    private ArrayList<AcademicClass> selectedClasses;
    /**
     * Time condition chosen earlier, read from the "singleSelect" extra; it may carry start and
     * end dates for the custom range row.
     */
    private GroupReceiverChild selectedChild;
    /**
     * Category type chosen earlier; `initData` maps it to the category that starts selected.
     */
    private int actionType;

    @Override
    protected int getLayoutId() {
        return R.layout.act_group_receiver;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("选择患者").addRightText("完成");
    }

    /**
     * Handles taps on a category row. Row position 2 hands off to another screen. Every other row
     * becomes the only selected category, and all child flags in every category are cleared, so no
     * stale child selection survives a category switch.
     */
    @Override
    public void onClick(View v, int position, GroupReceiverItem item) {
        if (v.getId() == R.id.adapter_group_receiver_text) {
            // This check comes before the `isSelect` test, so the hand-picked-patients row opens
            // the picker every time, even when already selected.
            if (position == 2) {
                Navigator.toGroupNoticeSelectPointPatients(this,new ResultCallbackAdapter(){

                    @Override
                    public void onResultOK(int requestCode, Intent data) {
                        super.onResultOK(requestCode, data);
                        // The other screen's result intent is tagged with action type 3 and passed
                        // straight back as this screen's result, so the caller gets the picked
                        // patients without pressing done here.
                        data.putExtra("actionType",3);
                        setResult(RESULT_OK,data);
                        finish();
                    }
                });
                return;
            }
            // Re-tapping the selected category does nothing, which keeps its children's
            // selections.
            if (item.isSelect())
                return;
            // The floating title may be showing a category that is about to be deselected, so it
            // is reset here; the next scroll sets it again from the top row.
            floatingTitleView.setSelected(false);
            //单选制
            for (GroupReceiverItem categoryBean : categories) {
                categoryBean.setSelect(false);
                if (EmptyChecks.noEmptyList(categoryBean.getChild())) {
                    for (GroupReceiverChild child : categoryBean.getChild()) {
                        child.setSelect(false);
                    }
                }
            }
            item.setSelect(true);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens date pickers for the start and end buttons on the custom-range child row and writes
     * the chosen day into both the child and the tapped text view.
     */
    private final OnTypedPositionClickListener<GroupReceiverChild> childItemClickListener = new OnTypedPositionClickListener<GroupReceiverChild>() {

        // Each picker is built lazily on its first tap and reused afterwards, so its callback
        // keeps the child it captured on that first tap.
        TimePickerView start;
        TimePickerView end;

        // Year-month-day text shown on the start and end buttons after a pick.
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日",Locale.CHINA);

        private void updateStartTime(final GroupReceiverChild child,final Date startDate, final View view) {
            child.setStartTime(startDate);
            ((TextView) view).setText(dateFormat.format(startDate));
        }

        private void updateEndTime(final GroupReceiverChild child,final Date endDate, final View view) {
            child.setEndTime(endDate);
            ((TextView) view).setText(dateFormat.format(endDate));
        }

        @Override
        public void onClick(final View view, final int position, final GroupReceiverChild child) {
            // Only the start and end buttons are handled; taps on any other view inside the child
            // row are ignored here.
            if (view.getId() == R.id.adapter_group_receiver_child_time_start) {
                if (start == null) {
                    Calendar c = Calendar.getInstance();
                    // The start picker ends at yesterday and opens on yesterday, so a start day of
                    // today cannot be chosen.
                    c.add(Calendar.DATE,-1);
                    Calendar sd = Calendar.getInstance();
                    // `sd` is the fixed earliest selectable day; `Calendar` months are zero-based,
                    // so the month argument 1 is the second month.
                    sd.set(2020, 1, 1);
                    // Only the year, month and day wheels are shown (the first three flags), so
                    // the stored `Date` keeps the current time of day for its hour and minute.
                    start = new TimePickerBuilder(GroupReceiverActivity.this, (date, v) -> updateStartTime(child,date, v))
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .setContentTextSize(22)
                            .setSubmitColor(0xFF1C756F)
                            .setCancelColor(0xFF666666)
                            .setTitleText("起始时间")
                            .setRangDate(sd, c)
                            .setDate(c)
                            .isCenterLabel(false)
                            .setDividerColor(0xFF888888)
                            .setTextColorCenter(0xFF000000)
                            .setLineSpacingMultiplier(1.5f)
                            .setDecorView(null)
                            .build();
                }
                // `show(view)` passes the tapped view back as `v` in the callback, which is the
                // `TextView` that gets the formatted date.
                start.show(view);
            } else if (view.getId() == R.id.adapter_group_receiver_child_time_end) {
                if (end == null) {
                    Calendar c = Calendar.getInstance();
                    Calendar sd = Calendar.getInstance();
                    sd.set(2020, 1, 1);
                    // The end picker's range runs from the same earliest day up to today, and it
                    // opens on today.
                    end = new TimePickerBuilder(GroupReceiverActivity.this, (date, v) -> updateEndTime(child,date, v))
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .setContentTextSize(22)
                            .setSubmitColor(0xFF1C756F)
                            .setCancelColor(0xFF666666)
                            .setTitleText("结束时间")
                            .setRangDate(sd, c)
                            .setDate(c)
                            .isCenterLabel(false)
                            .setDividerColor(0xFF888888)
                            .setTextColorCenter(0xFF000000)
                            .setLineSpacingMultiplier(1.5f)
                            .setDecorView(null)
                            .build();
                }
                end.show(view);
            }
        }
    };

    @Override
    protected void initViews() {
        stateView.setBackgroundColor(0xFFF4F4F4);

        floatingTitleView = (TextView) find(R.id.act_group_receiver_tv);
        recyclerView = (RecyclerView) find(R.id.act_group_receiver_rv);

        // A tap on the floating title reaches `doClickAction`, which selects the category stored
        // in its tag.
        click(floatingTitleView);

        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        categoryAdapter = new GroupReceiverAdapter(this);
        categoryAdapter.setOnChildBeanClickListener(this);
        // Category-level taps and child-level taps both route back into this activity, and the
        // date buttons go to `childItemClickListener`.
        categoryAdapter.setChildItemClick(this,childItemClickListener);
        recyclerView.setAdapter(categoryAdapter);
        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(this, R.dimen.x1, R.drawable.divider_x1_e5e5e5));

        // Keeps the floating title showing the category at the top of the list, and pushes it up
        // when the next category header reaches it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // `titleHeight` is refreshed only here, so `onScrolled` uses the height measured
                // at the last scroll-state change.
                titleHeight = floatingTitleView.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // At least two rows are needed, because the row below the top one decides whether
                // the title is pushed.
                if (categoryAdapter.getDatas() != null && categoryAdapter.getDatas().size() > 1) {
                    List<GroupReceiverItem> datas = categoryAdapter.getDatas();
                    int topPos = layoutManager.findFirstVisibleItemPosition();
                    View topItemView = layoutManager.findViewByPosition(topPos);
                    // The floating title always mirrors this top category's name, arrow and
                    // selection state.
                    GroupReceiverItem topBean = datas.get(topPos);

                    // The row below the top one is read as well; bottomBean is null when the top
                    // row is the last item or the next row is not laid out yet.
                    int bottomPos = layoutManager.findFirstVisibleItemPosition() + 1;
                    View bottomItemView = layoutManager.findViewByPosition(bottomPos);
                    GroupReceiverItem bottomBean = bottomPos < datas.size() && bottomItemView != null ? datas.get(bottomPos) : null;

                    // A positive `dy` means the content moves up; `dy` of zero falls into the
                    // downward branch.
                    if (dy > 0) {
                        // Under 200 pixels per callback counts as a slow drag that animates the
                        // push; a faster fling just snaps the title to 0.
                        if (dy < 200) {
                            //手指上滑的过程中切换悬浮部位
                            //底部悬浮item的title距离顶端的距离
                            if (bottomBean != null && bottomBean.isSuspend()) {
                                //所在悬浮的顶端坐标
                                float y = bottomItemView.getY();
                                if (y < titleHeight) {
                                    // The offset is negative. For example, with `titleHeight` 100
                                    // and the next header at y = 40, the title moves to -60, so it
                                    // looks pushed up by the header.
                                    float off = y - titleHeight;
                                    floatingTitleView.setY(off);
                                }
                            }
                        } else {
                            //快速滑动时直接让其置零归位即可
                            floatingTitleView.setY(0);
                        }
                        //悬浮item跟随recyclerView向上推移
                        if (topBean.isSuspend() && topItemView != null) {
                            // Once the top category's own header reaches or passes the top edge,
                            // the title snaps back into place over it.
                            if (topItemView.getY() <= 0) {
                                floatingTitleView.setY(0);
                            }
                        }
                    } else {
                        //下滑的过程中切换悬浮部位
                        //底部悬浮item的title距离顶端的距离
                        if (bottomBean != null && bottomBean.isSuspend()) {
                            //所在悬浮的顶端坐标
                            float y = bottomItemView.getY();
                            // The same push rule applies while scrolling down, so a header still
                            // overlapping the title keeps it partly raised.
                            if (y < titleHeight) {
                                floatingTitleView.setY(y - titleHeight);
                            } else {
                                floatingTitleView.setY(0);
                            }
                        } else {
                            // With no category header just below the top row, nothing overlaps the
                            // title, so it sits at 0.
                            floatingTitleView.setY(0);
                        }
                    }
                    // The left drawable is kept, and only the right arrow is swapped for the top
                    // category's own arrow.
                    floatingTitleView.setCompoundDrawablesWithIntrinsicBounds(floatingTitleView.getCompoundDrawables()[0], null, topBean.getArrowDrawable(), null);
                    floatingTitleView.setText(topBean.getName());
                    floatingTitleView.setSelected(topBean.isSelect());

                    // The tag tells `doClickAction` which category a tap on the floating title
                    // should select.
                    floatingTitleView.setTag(topBean);
                }
            }
        });

        loadOptions();
    }

    /**
     * Shows the loading state and posts empty params; the response comes back in `handleJson`
     * under `CODE_0`.
     */
    private void loadOptions() {
        showStateLoading();
        String url = "https://api.example/api/na/v1.0/workbench/case/options";
        HttpManager.post(url, new HttpParams(), CODE_0, this);
    }

    /**
     * Count from the response row keyed "all"; it stays "0" when no such row arrives.
     */
    private String patientCount = "0";
    private static final int CODE_0 = 0;
    /**
     * Builds the child rows for the categories at indexes 0, 1 and 3 from the options response,
     * then hands all categories to the adapter. `categories` must already exist, because it is
     * indexed directly.
     */
    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == CODE_0) {
            // A null parse result becomes an empty list, so the group category gets an empty child
            // list instead of null.
            List<GroupReceiverChild> child = JSON.parseArray(json, GroupReceiverChild.class);
            if (child == null) {
                child = new ArrayList<>();
            }
            Iterator<GroupReceiverChild> iterator = child.iterator();
            while (iterator.hasNext()){
                GroupReceiverChild n = iterator.next();
                // The "all" row is not a real group: its count feeds the summary row and it is
                // removed from the group options.
                if (TextUtils.equals(n.getKey(),"all")){
                    patientCount = String.valueOf(n.getCount());
                    // The loop breaks right after `remove` on the list itself, because calling
                    // `next()` again on this iterator after a structural change would throw
                    // `ConcurrentModificationException`.
                    child.remove(n);
                    break;
                }
            }

            // A single summary row is created for the all-patients category; for example, a count
            // of 25 gives "共计25名患者".
            GroupReceiverChild first = new GroupReceiverChild();
            first.setValue("共计" + patientCount + "名患者");
            first.setSelect(true);
            List<GroupReceiverChild> firstChild = new ArrayList<>(1);
            firstChild.add(first);
            categories.get(0).setChild(firstChild);

            // Group options are always attached, but they are pre-checked only when the group
            // category is the selected one.
            categories.get(1).setChild(child);
            //过滤下已选择的数据，将其改为选定
            for (GroupReceiverChild n : child) {
                if (EmptyChecks.noEmptyList(selectedClasses))
                    for (AcademicClass a : selectedClasses) {
                        if (categories.get(1).isSelect()) {
                            if (TextUtils.equals(a.getKey(),n.getKey())) {
                                n.setSelect(true);
                                break;
                            }
                        }
                    }
            }

            // The three time rows are built locally, with keys that `onItemClick` and the done
            // handler match on. The third row uses view type 1, which gives it the start and end
            // date buttons.
            List<GroupReceiverChild> time = new ArrayList<>(3);
            GroupReceiverChild tiem3 = new GroupReceiverChild();
            tiem3.setValue("最近3天");
            tiem3.setKey("recent3");
            time.add(tiem3);

            GroupReceiverChild time7 = new GroupReceiverChild();
            time7.setValue("最近7天");
            time7.setKey("recent7");
            time.add(time7);
            GroupReceiverChild user = new GroupReceiverChild();
            user.setValue("指定起止时间");
            user.setKey("recent_appoint");
            user.setViewType(1);
            time.add(user);
            if (selectedChild != null) {
                // A previous custom-range choice replaces the fresh third row, so its start and
                // end dates are kept.
                if (TextUtils.equals("recent_appoint",selectedChild.getKey())) {
                    // Any other previous key just marks the fresh row with the same key as
                    // selected.
                    time.set(2,selectedChild);
                } else {
                    for (GroupReceiverChild d: time){
                        if (TextUtils.equals(d.getKey(),selectedChild.getKey())){
                            d.setSelect(true);
                            break;
                        }
                    }
                }
            }
            // Index 3 holds the time category (type 4), and index 2 is given no children.
            categories.get(3).setChild(time);
            categoryAdapter.setData(categories);
        }
    }

    //子项的点击事件
    @Override
    public void onItemClick(View view, int position, GroupReceiverChild child) {
        // Time rows behave like radio buttons within their own child list; every other child row
        // toggles on its own. The clicked view must be a direct child of the inner `RecyclerView`,
        // because its parent is cast to one.
        if ("recent3".equals(child.getKey()) || "recent7".equals(child.getKey()) || "recent_appoint".equals(child.getKey())) {
            GroupReceiverChildAdapter childAdapter = ((GroupReceiverChildAdapter) ((RecyclerView) view.getParent()).getAdapter());
            if (childAdapter != null) {
                // A range of 3 covers the three time rows. Because the rebind happens on the next
                // layout pass, it shows the flags as they stand after the loop and `setSelect`
                // below.
                childAdapter.notifyItemRangeChanged(0,3);
                List<GroupReceiverChild> data = childAdapter.getDatas();
                for (GroupReceiverChild n : data) {
                    n.setSelect(false);
                }
            }
            child.setSelect(true);
            return;
        }
        // For group rows, several can be on at once; only the tapped row is rebound.
        child.setSelect(!child.isSelect());
        final RecyclerView parent = (RecyclerView) view.getParent();
        final GroupReceiverChildAdapter childAdapter = ((GroupReceiverChildAdapter) parent.getAdapter());
        if (childAdapter != null) {
            childAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Handles the floating title tap and the done button.
     */
    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.act_group_receiver_tv) {
            // The tag is set in `onScrolled`, so it holds the category most recently shown at the
            // top.
            GroupReceiverItem bean = (GroupReceiverItem) floatingTitleView.getTag();

            if (bean.isSelect()) {
                return;
            }
            // The same single-selection reset as in `onClick`: all category and child flags are
            // cleared before the tagged category is selected.
            for (GroupReceiverItem n : categories) {
                n.setSelect(false);
                if (EmptyChecks.noEmptyList(n.getChild())) {
                    for (GroupReceiverChild d : n.getChild()) {
                        d.setSelect(false);
                    }
                }
            }
            bean.setSelect(true);
            categoryAdapter.notifyDataSetChanged();
            floatingTitleView.setText(bean.getName());
            floatingTitleView.setSelected(bean.isSelect());
            return;
        }
        if (id == R.id.title_tv_right) {
            //点击完成
            GroupReceiverItem bean = null;
            // Only the first selected category is used; the click handlers keep at most one
            // selected.
            for (GroupReceiverItem n : categories) {
                if (n.isSelect()) {
                    bean = n;
                    break;
                }
            }
            // The result carries "actionType" equal to the category type. Types 0 and 1 also carry
            // the selected child rows under "type", and type 4 carries one time row under
            // "singleSelect". A selected type 3 category returns just "actionType".
            if (bean == null) {
                showToast("请勾选需要群发的收件人");
                return;
            }
            Intent intent = new Intent();

            intent.putExtra("actionType", bean.getType());
            // Categories of type 0 and 1 must have at least one selected child; category 0 always
            // passes because its only child is marked selected below.
            if (bean.getType() == 0 || bean.getType() == 1 || bean.getType() == 2) {
                if (EmptyChecks.noEmptyList(bean.getChild())) {
                    ArrayList<GroupReceiverChild> arrayList = new ArrayList<>();
                    for (GroupReceiverChild n : bean.getChild()) {
                        // For the all-patients category every child is forced on, so the summary
                        // row is always returned.
                        if (bean.getType() == 0) n.setSelect(true);
                        if (n.isSelect()) {
                            arrayList.add(n);
                        }
                    }
                    // When the child list is null or empty the check above is skipped, and the
                    // result goes back without a "type" extra.
                    if (arrayList.isEmpty()) {
                        showToast("请勾选需要群发的收件人");
                        return;
                    } else {
                        intent.putExtra("type", arrayList);
                    }
                }
            } else if (bean.getType() == 4) {
                // The first selected time row is taken; `onItemClick` keeps only one selected.
                GroupReceiverChild select = null;
                for (GroupReceiverChild n : bean.getChild()) {
                    if (n.isSelect()) {
                        select = n;
                        break;
                    }
                }
                if (select == null) {
                    showToast("请勾选需要群发的时间条件");
                    return;
                }
                if ("recent_appoint".equals(select.getKey())){
                    if (select.getStartTime() == null){
                        showToast("请选择起始时间");
                        return;
                    }
                    if (select.getEndTime() == null) {
                        showToast("请选择结束时间");
                        return;
                    }

                    // Equal start and end days pass, because only a strictly later start is
                    // rejected.
                    if (select.getStartTime().getTime() > select.getEndTime().getTime()){
                        showToast("您选择的起始时间大于结束时间");
                        return;
                    }
                } else if ("recent3".equals(select.getKey())) {
                    // The range ends now and starts three days back at the same time of day. For
                    // example, a press at 10:00 gives a start of 10:00 three days earlier.
                    Calendar end = Calendar.getInstance();
                    Calendar start = Calendar.getInstance();
                    start.add(Calendar.DAY_OF_MONTH,-3);
                    select.setEndTime(end.getTime());
                    select.setStartTime(start.getTime());
                } else if ("recent7".equals(select.getKey())) {
                    Calendar end = Calendar.getInstance();
                    Calendar start = Calendar.getInstance();
                    start.add(Calendar.DAY_OF_MONTH,-7);
                    select.setEndTime(end.getTime());
                    select.setStartTime(start.getTime());
                }

                // The chosen row goes back with its start and end dates set, either from the
                // pickers or computed just above.
                intent.putExtra("singleSelect", select);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Reads the earlier selection from the launching intent and builds the four fixed categories
     * before any options load.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        selectedClasses = intent.getParcelableArrayListExtra("type");
        selectedChild = intent.getParcelableExtra("singleSelect");
        actionType = intent.getIntExtra("actionType", 0);

        // List index and category type differ after index 1: index 2 has type 3 and index 3 has
        // type 4. The `actionType` mapping below and `handleJson` both rely on this order.
        categories = new ArrayList<>(4);
        categories.add(new GroupReceiverItem(this, 0, "发送给所有患者", R.drawable.ic_arrow_selector));
        categories.add(new GroupReceiverItem(this, 1, "选择分组发送", R.drawable.ic_arrow_selector));
        categories.add(new GroupReceiverItem(this, 3, "选择患者发送", R.drawable.ic_arrow_right_gray));
        categories.add(new GroupReceiverItem(this, 4, "选择最近关注的患者", R.drawable.ic_arrow_selector));

        // Any `actionType` other than 1, 3 or 4, including the default 0, starts with the
        // all-patients category selected.
        if (actionType == 1){
            categories.get(1).setSelect(true);
        } else if (actionType == 3){
            categories.get(2).setSelect(true);
        } else if (actionType == 4) {
            categories.get(3).setSelect(true);
        } else {
            categories.get(0).setSelect(true);
        }
    }
}
