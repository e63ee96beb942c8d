/*
 * Shows pages in a ViewPager with a row of dots overlaid at the bottom centre. start() snapshots
 * data and holderCreator into a new adapter, rebuilds the dots, paints the first as current and
 * posts playTask. playTask flips one page and reposts itself while isAutoPlay holds and there are
 * at least two pages. A touch drops the pending flip on down and reposts it on up or cancel.
 * Detaching drops it too, and reattaching resumes it if isAutoPlay is still set.
 */
package com.ixvivel.libs.views.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvivel.libs.views.banner.listener.OnBannerListener;
import com.ixvivel.libs.views.banner.loader.BannerViewHolder;

import java.util.List;

/**
 * 自动轮播的图片 Banner: 一个 ViewPager 加底部居中的圆点指示器。
 * 用法: setOnBannerListener(..).setPages(list, creator).setBannerStyle(1).setDelayTime(ms).start();
 * 多于一页时每隔 delayTime 毫秒翻到下一页, 最后一页之后回到第一页; 一页或没有数据时不轮播也不显示指示器。
 * 按住时暂停, 松手后继续。
 */
public class JkyBanner extends FrameLayout {
    /** 不显示指示器 */
    public static final int NOT_INDICATOR = 0;
    /** 圆点指示器 */
    public static final int CIRCLE_INDICATOR = 1;

    /**
     * 为每一页创建一个新的 holder
     */
    public interface HolderCreator {
        /**
         * Called once per page the ViewPager instantiates, so each view gets its own holder.
         */
        BannerViewHolder createViewHolder();
    }

    public ViewPager viewPager;
    public LinearLayout indicatorLayout;
    /**
     * Reassigning this takes effect only at the next start(), because the adapter keeps its own
     * reference.
     */
    public List<?> data;
    public HolderCreator holderCreator;
    public OnBannerListener listener;
    public int bannerStyle = CIRCLE_INDICATOR;
    public int delayTime = 3000;
    /** startAutoPlay 之后、stopAutoPlay 之前为 true */
    public boolean isAutoPlay;
    /**
     * Bound to the main looper so playTask changes the ViewPager on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            int count = getCount();
            if (count > 1 && isAutoPlay) {
                // With 3 pages and the current one at 2, next is 0, and that jump is made without
                // smooth scrolling.
                int next = (viewPager.getCurrentItem() + 1) % count;
                // 回到第一页时直接跳转, 不从最后一页滑过所有页
                viewPager.setCurrentItem(next, next != 0);
                // The chain ends once isAutoPlay is false or the count falls to one.
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public JkyBanner(Context context) {
        this(context, null);
    }

    public JkyBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JkyBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        // Added before the indicator, so the dots draw on top of the pages.
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // At density 2.0 this is a 16 px gap from the bottom.
        params.bottomMargin = dp2px(8);
        addView(indicatorLayout, params);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    /**
     * 设置翻页动画, transformer 需要有无参构造方法
     */
    public JkyBanner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            // The first argument asks the ViewPager to draw pages in reverse order.
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            // Needs an accessible no-argument constructor; failures surface as
            // IllegalArgumentException.
            throw new IllegalArgumentException("can not create " + transformer, e);
        }
        return this;
    }

    public JkyBanner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 数据和每一页的 holder 工厂, start() 时生效
     */
    public JkyBanner setPages(List<?> data, HolderCreator creator) {
        this.data = data;
        this.holderCreator = creator;
        return this;
    }

    /**
     * NOT_INDICATOR 或 CIRCLE_INDICATOR
     */
    public JkyBanner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    /**
     * 自动翻页的间隔, 毫秒
     */
    public JkyBanner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /**
     * 用当前的数据重建所有页, 回到第一页并开始轮播
     */
    public JkyBanner start() {
        // Clears a pending flip meant for the old adapter before the new one is set.
        stopAutoPlay();
        viewPager.setAdapter(new BannerPagerAdapter());
        buildIndicator();
        // start() paints position 0 itself instead of waiting for a page change.
        updateIndicator(0);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        isAutoPlay = true;
        // Removing before posting keeps at most one pending flip, however often this is called.
        handler.removeCallbacks(playTask);
        // With zero or one page, isAutoPlay is still set but nothing is posted.
        if (getCount() > 1) {
            handler.postDelayed(playTask, delayTime);
        }
    }

    public void stopAutoPlay() {
        isAutoPlay = false;
        handler.removeCallbacks(playTask);
    }

    public int getCount() {
        // A missing creator counts as zero pages, the same rule the adapter uses.
        return data == null || holderCreator == null ? 0 : data.size();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isAutoPlay) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // While a finger is down nothing flips; after release the next flip comes a full
                // delayTime later.
                handler.removeCallbacks(playTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(playTask);
                if (getCount() > 1) handler.postDelayed(playTask, delayTime);
            }
        }
        // The event is always passed on, so the ViewPager can still be swiped.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 列表滚动时 Banner 会被移出再装回窗口, 仍在轮播状态就接着播放
        if (isAutoPlay) startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // isAutoPlay is left set, which is what lets onAttachedToWindow restart playback.
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    private void buildIndicator() {
        indicatorLayout.removeAllViews();
        int count = getCount();
        // The dots stay hidden for NOT_INDICATOR and for a single page.
        if (bannerStyle != CIRCLE_INDICATOR || count <= 1) {
            indicatorLayout.setVisibility(GONE);
            return;
        }
        indicatorLayout.setVisibility(VISIBLE);
        int size = dp2px(6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Each dot is 6 dp wide with 3 dp on either side.
            params.leftMargin = params.rightMargin = dp2px(3);
            indicatorLayout.addView(dot, params);
        }
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // A new oval is made for every dot on every page change.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // 当前页白色, 其它页半透明白色
            drawable.setColor(i == position ? Color.WHITE : Color.parseColor("#88FFFFFF"));
            indicatorLayout.getChildAt(i).setBackground(drawable);
        }
    }

    private int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 每一页由 holderCreator 新建的 holder 创建并绑定, 点击回调该页在数据中的位置
     */
    private class BannerPagerAdapter extends PagerAdapter {
        /**
         * These are captured when start() builds the adapter, so a later setPages does not reach
         * this adapter.
         */
        private final List<?> pages = data;
        private final HolderCreator creator = holderCreator;

        @Override
        public int getCount() {
            return pages == null || creator == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Safe only because getCount is 0 when creator is null, and the ViewPager never
            // instantiates any pages then.
            BannerViewHolder holder = creator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), position, pages.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after start() still applies.
                    if (listener != null) listener.OnBannerClick(position);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Undoes the addView from instantiateItem.
            container.removeView((View) object);
        }
    }
}
