/*
 * A HorizontalScrollView holding one LinearLayout of TabView children, one per page of the bound
 * ViewPager's adapter. setViewPager registers this view as the page-change listener, and
 * notifyDataSetChanged brings tab count, titles and selection in line with the adapter.
 * onPageScrolled updates scrollPosition and scrollOffset, which onDraw reads to place the
 * indicator between two tabs and scrollToCurrentTab reads to centre the strip; onPageSelected only
 * recolours titles. Tab clicks go through the ViewPager, whose callbacks then update the strip, or
 * through setCurrentTab when no pager is bound. textSize is read only when a TabView is created,
 * so existing tabs keep their size.
 */
package com.ixvivel.libs.views.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvivel.gangchang.R;

/**
 * 绑定 ViewPager 的滑动标签栏: 每页一个标签, 标题取自 PagerAdapter.getPageTitle。
 * 选中的标签用选中色, 其它用未选中色; 指示条在标签底部跟随页面滑动; 点击标签切换页面;
 * 标签可显示消息数(showMsg/hideMsg)。标签总宽小于控件时铺满控件, 大于时可横向滚动,
 * 并把当前标签滚到中间。
 * XML 属性见 res/values/views_tabs.xml 的 JkySlidingTabLayout。
 */
public class JkySlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Every child is a TabView; the casts throughout depend on that.
     */
    public LinearLayout tabsContainer;
    /**
     * null until setViewPager; notifyDataSetChanged then treats the adapter as empty.
     */
    public ViewPager viewPager;

    /** 选中的标签 */
    public int currentTab;
    /** 页面滚动中: 指示条从 scrollPosition 标签移向下一个, scrollOffset 为移动比例 */
    public int scrollPosition;
    /**
     * Example: scrollPosition 1 with scrollOffset 0.25 puts the indicator a quarter of the way
     * from tab 1 to tab 2.
     */
    public float scrollOffset;

    public int indicatorColor;
    public int indicatorHeight;
    public boolean indicatorWidthEqualTitle;
    public int textSelectColor;
    public int textUnselectColor;
    /**
     * In pixels, converted from sp or read from XML.
     */
    public float textSize;
    public boolean tabSpaceEqual;
    /**
     * Applied on both sides of every tab by updateTabLayoutParams, in both width modes.
     */
    public int tabPadding;

    /**
     * Reused on every draw; the colour is set again each time from indicatorColor.
     */
    public final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public JkySlidingTabLayout(Context context) {
        this(context, null);
    }

    public JkySlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JkySlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stretches the container to at least the control's width, so weighted equal-space tabs
        // can fill it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Needed so onDraw runs and paints the indicator.
        setWillNotDraw(false);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.JkySlidingTabLayout);
        indicatorColor = ta.getColor(R.styleable.JkySlidingTabLayout_jst_indicator_color, Color.parseColor("#33A0F4"));
        indicatorHeight = ta.getDimensionPixelSize(R.styleable.JkySlidingTabLayout_jst_indicator_height, dp2px(2));
        indicatorWidthEqualTitle = ta.getBoolean(R.styleable.JkySlidingTabLayout_jst_indicator_width_equal_title, false);
        textSelectColor = ta.getColor(R.styleable.JkySlidingTabLayout_jst_text_select_color, Color.parseColor("#333333"));
        textUnselectColor = ta.getColor(R.styleable.JkySlidingTabLayout_jst_text_unselect_color, Color.parseColor("#888888"));
        textSize = ta.getDimension(R.styleable.JkySlidingTabLayout_jst_textsize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        tabSpaceEqual = ta.getBoolean(R.styleable.JkySlidingTabLayout_jst_tab_space_equal, false);
        tabPadding = ta.getDimensionPixelSize(R.styleable.JkySlidingTabLayout_jst_tab_padding, dp2px(12));
        ta.recycle();

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // 消息数可以画出标签的边界
        tabsContainer.setClipChildren(false);
        // WRAP_CONTENT width lets the row grow wider than the control and scroll.
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 绑定 ViewPager(先给它设好 adapter)。可重复调用: 之前的监听被移除, 标签按当前 adapter 重建,
     * 选中 ViewPager 的当前页。
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // Unregisters from the previous pager so it no longer drives this strip.
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        // Removing first means binding the same pager twice still registers once.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * 按 ViewPager 的 adapter 更新标签: 已有标签改标题(保留消息数), 多的添加, 少的移除;
     * 选中 ViewPager 的当前页
     */
    public void notifyDataSetChanged() {
        // With no pager or adapter, count is 0 and every tab is removed.
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TabView tab;
            // Existing tabs are reused, so their badges and badge margins survive.
            if (i < tabsContainer.getChildCount()) {
                tab = (TabView) tabsContainer.getChildAt(i);
            } else {
                tab = new TabView(getContext());
                tabsContainer.addView(tab);
            }
            // A null title shows as empty text.
            tab.title.setText(title == null ? "" : title);
        }
        while (tabsContainer.getChildCount() > count) {
            tabsContainer.removeViewAt(tabsContainer.getChildCount() - 1);
        }
        // Reapplied to every tab, the new ones included.
        updateTabLayoutParams();
        currentTab = viewPager == null ? currentTab : viewPager.getCurrentItem();
        // With count 0 this gives 0 although no tab exists; drawing and scrolling then find no
        // view and do nothing.
        currentTab = Math.max(0, Math.min(currentTab, count - 1));
        scrollPosition = currentTab;
        scrollOffset = 0;
        updateTabStyles();
        scrollToCurrentTab();
        invalidate();
    }

    /**
     * 选中第 index 个标签并让 ViewPager 直接跳到该页; 越界的值落到第一个或最后一个标签
     */
    public void setCurrentTab(int index) {
        int count = getTabCount();
        // Out-of-range values clamp: with 5 tabs, -2 becomes 0 and 9 becomes 4.
        currentTab = Math.max(0, Math.min(index, count - 1));
        scrollPosition = currentTab;
        scrollOffset = 0;
        if (viewPager != null && count > 0) {
            // Jumps without smooth scrolling; with no pager only the strip changes.
            viewPager.setCurrentItem(currentTab, false);
        }
        updateTabStyles();
        scrollToCurrentTab();
        invalidate();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    /**
     * 第 tab 个标签的标题, 越界时为 null
     */
    public TextView getTitleView(int tab) {
        if (tab < 0 || tab >= getTabCount()) {
            return null;
        }
        return ((TabView) tabsContainer.getChildAt(tab)).title;
    }

    /**
     * true: 标签均分宽度; false: 每个标签包裹标题加两边的 tabPadding
     */
    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        this.tabSpaceEqual = tabSpaceEqual;
        // New layout params make the row lay out again; no explicit invalidate is needed.
        updateTabLayoutParams();
    }

    /**
     * true: 指示条与标题文字等宽; false: 与标签等宽
     */
    public void setIndicatorWidthEqualTitle(boolean indicatorWidthEqualTitle) {
        this.indicatorWidthEqualTitle = indicatorWidthEqualTitle;
        invalidate();
    }

    /**
     * 在标签标题右上方显示消息数: num 大于 99 显示 "99+", num 不大于 0 显示一个小红点; 越界时忽略
     */
    public void showMsg(int position, int num) {
        if (position < 0 || position >= getTabCount()) {
            return;
        }
        TabView tab = (TabView) tabsContainer.getChildAt(position);
        tab.showMsg(num);
    }

    public void hideMsg(int position) {
        if (position < 0 || position >= getTabCount()) {
            return;
        }
        TabView tab = (TabView) tabsContainer.getChildAt(position);
        // Only hidden; the next showMsg sets the text and size again anyway.
        tab.msg.setVisibility(GONE);
    }

    /**
     * 消息数的位置(像素): 左边离标题右边 leftPadding; 默认竖直居中在标题上边沿,
     * bottomPadding 再往上移(负值往下移)
     */
    public void setMsgMargin(int position, int leftPadding, int bottomPadding) {
        if (position < 0 || position >= getTabCount()) {
            return;
        }
        TabView tab = (TabView) tabsContainer.getChildAt(position);
        tab.msgLeft = leftPadding;
        tab.msgBottom = bottomPadding;
        // The badge is placed in TabView.onLayout, so a layout pass applies the new margins.
        tab.requestLayout();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        // Re-centres on every scroll frame so the strip follows the finger.
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Only colours change here; the indicator and centring follow onPageScrolled.
        currentTab = position;
        updateTabStyles();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateTabLayoutParams() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            // Equal mode gives each tab width 0 and weight 1, so they share the row's width.
            LinearLayout.LayoutParams params = tabSpaceEqual
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tab.setLayoutParams(params);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TabView tab = (TabView) tabsContainer.getChildAt(i);
            // Selection also reaches the tab's children, for any state-based drawables or colours.
            tab.setSelected(i == currentTab);
            tab.title.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
    }

    /**
     * 把当前(滑动中的)标签滚到控件中间; 标签不够宽时不滚动
     */
    private void scrollToCurrentTab() {
        // No tab at scrollPosition, or no width before the first layout; onLayout calls again once
        // sizes exist.
        View tab = tabsContainer.getChildAt(scrollPosition);
        if (tab == null || getWidth() == 0) {
            return;
        }
        float center = tab.getLeft() + tab.getWidth() / 2f;
        View next = tabsContainer.getChildAt(scrollPosition + 1);
        if (next != null && scrollOffset > 0) {
            // Moves the centre toward the next tab by scrollOffset: centres 150 and 350 at offset
            // 0.5 give 250.
            center += (next.getLeft() + next.getWidth() / 2f - center) * scrollOffset;
        }
        // HorizontalScrollView.scrollTo clamps to the scrollable range, so a negative target such
        // as 150 - 540 = -390 becomes 0.
        scrollTo((int) (tabsContainer.getLeft() + center - getWidth() / 2f), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            scrollToCurrentTab();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Follows scrollPosition, not currentTab, so the bar moves during a swipe.
        TabView tab = (TabView) tabsContainer.getChildAt(scrollPosition);
        // A height of 0 or less hides the indicator.
        if (tab == null || indicatorHeight <= 0) {
            return;
        }
        float left = indicatorLeft(tab);
        float right = indicatorRight(tab);
        TabView next = (TabView) tabsContainer.getChildAt(scrollPosition + 1);
        if (next != null && scrollOffset > 0) {
            // Both edges are interpolated, so the bar also changes width between tabs of different
            // widths.
            left += (indicatorLeft(next) - left) * scrollOffset;
            right += (indicatorRight(next) - right) * scrollOffset;
        }
        indicatorPaint.setColor(indicatorColor);
        // onDraw works in scrolled content coordinates, so the bar moves with the tabs; this adds
        // the row's own offset.
        int offsetX = tabsContainer.getLeft();
        canvas.drawRect(offsetX + left, getHeight() - indicatorHeight, offsetX + right, getHeight(), indicatorPaint);
    }

    private float indicatorLeft(TabView tab) {
        // title.getLeft() is relative to its TabView, hence the tab's left is added.
        return indicatorWidthEqualTitle ? tab.getLeft() + tab.title.getLeft() : tab.getLeft();
    }

    private float indicatorRight(TabView tab) {
        return indicatorWidthEqualTitle ? tab.getLeft() + tab.title.getRight() : tab.getRight();
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 一个标签: 居中的标题和标题右上方的消息数; 点击切换到这一页
     */
    public class TabView extends FrameLayout {
        public final TextView title;
        public final TextView msg;
        /**
         * Gap in px between the title's right edge and the badge.
         */
        public int msgLeft = dp2px(2);
        public int msgBottom = 0;

        public TabView(Context context) {
            super(context);
            // 消息数可以画到边距和标签边界外
            setClipChildren(false);
            setClipToPadding(false);
            title = new TextView(context);
            title.setSingleLine();
            title.setGravity(Gravity.CENTER);
            // textSize is already in pixels.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            msg = new TextView(context);
            msg.setTextColor(Color.WHITE);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            msg.setGravity(Gravity.CENTER);
            msg.setIncludeFontPadding(false);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#F23030"));
            background.setCornerRadius(dp2px(8));
            msg.setBackground(background);
            msg.setVisibility(GONE);
            // Start position only; TabView.onLayout moves the badge next to the title.
            addView(msg, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time, so it stays right after tabs are added
                    // or removed; -1 once detached.
                    int position = tabsContainer.indexOfChild(TabView.this);
                    if (position < 0) {
                        return;
                    }
                    if (viewPager != null) {
                        // Smooth change; the pager's callbacks then update colours, indicator and
                        // scrolling.
                        viewPager.setCurrentItem(position);
                    } else {
                        setCurrentTab(position);
                    }
                }
            });
        }

        public void showMsg(int num) {
            LayoutParams params = (LayoutParams) msg.getLayoutParams();
            if (num > 0) {
                // 5 shows "5" and 150 shows "99+"; zero or less gives an 8 dp dot with no text.
                msg.setText(num > 99 ? "99+" : String.valueOf(num));
                msg.setMinWidth(dp2px(16));
                params.height = dp2px(16);
                msg.setPadding(dp2px(4), 0, dp2px(4), 0);
            } else {
                msg.setText("");
                msg.setMinWidth(dp2px(8));
                params.height = dp2px(8);
                msg.setPadding(0, 0, 0, 0);
            }
            // Setting the params again makes the height change take effect.
            msg.setLayoutParams(params);
            msg.setVisibility(VISIBLE);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (msg.getVisibility() != GONE) {
                // Placed after FrameLayout's pass: title right 100 and msgLeft 6 give x 106; title
                // top 20, badge height 16 and msgBottom 0 give y 12, centring it on the title's
                // top edge.
                int x = title.getRight() + msgLeft;
                int y = title.getTop() - msg.getMeasuredHeight() / 2 - msgBottom;
                msg.layout(x, y, x + msg.getMeasuredWidth(), y + msg.getMeasuredHeight());
            }
        }
    }
}
