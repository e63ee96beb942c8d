/*
 * Hosts a single tab strip (the navigator) in a FrameLayout, picks its class from the configured
 * tab mode, and can link it to a ViewPager2. The constructor creates a config object, lets XML
 * attributes override its values, and then builds the navigator, because the navigator class
 * depends on tabMode. setAdapter hands one adapter to both the pager and the navigator. Tab clicks
 * then move the pager, and the pager's page callbacks move the navigator. With no pager, clicks
 * select the tab on the navigator directly.
 */
package com.ixvivel.libs.views.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.ixvivel.libs.views.tablayout.adapter.BaseViewPagerAdapter;
import com.ixvivel.libs.views.tablayout.helper.ModeEnum;
import com.ixvivel.libs.views.tablayout.helper.TabLayoutConfig;
import com.ixvivel.libs.views.tablayout.iface.INavigator;
import com.ixvivel.libs.views.tablayout.listener.TabItemClickListener;
import com.ixvivel.libs.views.tablayout.view.NavigatorView;
import com.ixvivel.libs.views.tablayout.view.RecyclerNavigatorView;
import com.ixvivel.libs.views.tablayout.view.ScrollNavigatorView;

import ids.PageIndicatorAttrs;

/**
 * TabLayout对外提供载体
 */

public class JkyTabLayout extends FrameLayout {
    public TabLayoutConfig config;  //配置
    public BaseViewPagerAdapter<?> adapter;    //数据提供者
    public INavigator navigator;   //TAB载体实现

    public ViewPager2 viewPager;   //viewPager是可选实现

    public JkyTabLayout(Context context) {
        this(context, null);
    }

    public JkyTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order is required: init must create config before initAttributeSet writes into it, and
     * initView runs last because it reads config.tabMode.
     */
    public JkyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initAttributeSet(context,attrs);
        initView(context);
    }

    /**
     * The config created here supplies the default for every attribute read below.
     */
    private void init(Context context){
        config= TabLayoutConfig.getCleanInstance(context);
    }

    /** 初始化属性*/
    private void initAttributeSet(Context context, AttributeSet attrs) {
        // A view created in code has no attributes, so config keeps its defaults and the navigator
        // class comes from the default tabMode.
        if (context==null || attrs==null){return;}
        // Each read passes the current config value as its default, so any attribute missing from
        // the XML leaves that config value unchanged.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, PageIndicatorAttrs.tabLayout);
        /** tab 模式*/
        config.tabMode= typedArray.getInt(PageIndicatorAttrs.tabMode, config.tabMode);
        config.tabItemMode= typedArray.getInt(PageIndicatorAttrs.tabItemMode, config.tabItemMode);
        /** tab 是否均分屏幕*/
        config.isTabItemAuto = typedArray.getBoolean(PageIndicatorAttrs.tabItemAuto, config.isTabItemAuto);
        /** tab 可否点击*/
        config.isTabClickable= typedArray.getBoolean(PageIndicatorAttrs.tabClickable, config.isTabClickable);
        /** tab 切换是否需要动画*/
        config.isTabAnim= typedArray.getBoolean(PageIndicatorAttrs.tabAnim, config.isTabAnim);
        /** 是否固定第一个,true固定 false 不固定*/
        config.isFixedFirstTab = typedArray.getBoolean(PageIndicatorAttrs.fixedFirstTab, config.isFixedFirstTab);
        /** tab 固定一个Tab view*/
        config.fixedTabViewDrawable = typedArray.getResourceId(PageIndicatorAttrs.fixedTabViewDrawable, config.fixedTabViewDrawable);
        /** 字颜色*/
        config.selectedColor = typedArray.getColor(PageIndicatorAttrs.selectedColor, config.selectedColor);
        config.normalColor = typedArray.getColor(PageIndicatorAttrs.normalColor, config.normalColor);
        /** 字大小*/
        config.selectedSize = typedArray.getDimension(PageIndicatorAttrs.selectedSize, config.selectedSize);
        config.normalSize = typedArray.getDimension(PageIndicatorAttrs.normalSize, config.normalSize);
        config.textBold = typedArray.getInt(PageIndicatorAttrs.textBold, config.textBold);
        /** 每个tab之间的间距*/
        config.tabItemLeftPadding = typedArray.getDimension(PageIndicatorAttrs.tabItemLeftPadding, config.tabItemLeftPadding);
        config.tabItemTopPadding = typedArray.getDimension(PageIndicatorAttrs.tabItemTopPadding, config.tabItemTopPadding);
        config.tabItemRightPadding = typedArray.getDimension(PageIndicatorAttrs.tabItemRightPadding, config.tabItemRightPadding);
        config.tabItemBottomPadding = typedArray.getDimension(PageIndicatorAttrs.tabItemBottomPadding, config.tabItemBottomPadding);
        config.tabItemWidth = typedArray.getDimension(PageIndicatorAttrs.tabItemWidth, config.tabItemWidth);

        /** 滑块颜色*/
        config.tabIndicatorColor = typedArray.getColor(PageIndicatorAttrs.tabIndicatorColor, config.tabIndicatorColor);
        /** 滑块高*/
        config.tabIndicatorHeight = typedArray.getDimension(PageIndicatorAttrs.tabIndicatorHeight, config.tabIndicatorHeight);
        /** 滑块宽*/
        config.tabIndicatorWidth = typedArray.getDimension(PageIndicatorAttrs.tabIndicatorWidth, config.tabIndicatorWidth);
        /** 滑块圆角*/
        config.tabIndicatorRadius = typedArray.getDimension(PageIndicatorAttrs.tabIndicatorRadius, config.tabIndicatorRadius);
        /** 滑块风格*/
        config.tabIndicatorMode = typedArray.getInt(PageIndicatorAttrs.tabIndicatorMode, config.tabIndicatorMode);
        config.tabIndicatorLeft = typedArray.getDimension(PageIndicatorAttrs.tabIndicatorLeft, config.tabIndicatorLeft);
        config.tabIndicatorRight = typedArray.getDimension(PageIndicatorAttrs.tabIndicatorRight, config.tabIndicatorRight);
        /** 滑块位置*/
        config.tabIndicatorGravity = typedArray.getInt(PageIndicatorAttrs.tabIndicatorGravity, config.tabIndicatorGravity);
        /** 分割线*/
        config.dividerDrawable = typedArray.getResourceId(PageIndicatorAttrs.dividerDrawable, config.dividerDrawable);
        config.dividerPadding = typedArray.getDimension(PageIndicatorAttrs.dividerPadding, config.dividerPadding );

        // The TypedArray is released only after every value has been copied into config; it must
        // not be read after this call.
        typedArray.recycle();
    }

    /** TabLayout View的构建*/
    private void initView(Context context){
        // Clears any existing children so the layout holds exactly one navigator.
        removeAllViews();
        // Only the FIXED, SCROLL and RECYCLE codes are accepted; any other tabMode throws here, so
        // construction fails and navigator is never left null.
        if (config.tabMode==ModeEnum.TabCode.FIXED.getCode()){
            navigator=new NavigatorView(context);
        }else if (config.tabMode==ModeEnum.TabCode.SCROLL.getCode()){
            navigator=new ScrollNavigatorView(context);
        }else if(config.tabMode==ModeEnum.TabCode.RECYCLE.getCode()){
            navigator=new RecyclerNavigatorView(context);
        }else {
            throw new RuntimeException("暂不支持");
        }
        // The cast requires each navigator class to be a View; the navigator fills the whole
        // layout.
        addView((View) navigator,new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 搭配ViewPager2 */
    public void setAdapter(ViewPager2 viewPager2, BaseViewPagerAdapter<?> adapter){
        // Both arguments are checked before any field changes, so a null argument leaves the
        // layout as it was.
        if (viewPager2==null || adapter==null){throw new NullPointerException("viewPager2 or adapter 不能为空");}
        this.viewPager=viewPager2;
        this.adapter=adapter;
        // The pager gets the adapter for its pages, and the navigator gets the same adapter to
        // build its tabs.
        this.viewPager.setAdapter(adapter);

        this.navigator.setAdapter(adapter);
        // Tab clicks are wired first, then the page callback that keeps the navigator in step with
        // the pager.
        iniOnItemClickListener();
        iniOnPageChangeListener();
    }

    /**
     * Navigator-only variant: it registers no page callback and does not clear viewPager, so a
     * pager set by an earlier call still receives tab clicks.
     */
    public void setAdapter(BaseViewPagerAdapter<?> adapter){
        if (adapter==null){throw new NullPointerException("adapter 不能为空");}
        this.adapter=adapter;
        this.navigator.setAdapter(adapter);
        iniOnItemClickListener();
    }

    /**
     * With a pager, only the pager is moved; its onPageSelected callback then updates the
     * navigator. Without a pager, the navigator is set directly.
     */
    public void setCurrentItem(int index, boolean smooth){
        if (viewPager!=null){
            this.viewPager.setCurrentItem(index,smooth);
        }else {
            if (navigator!=null){
                navigator.setCurrentItem(index,smooth);
            }
        }
    }

    /**
     * Requires viewPager to be non-null, otherwise this throws a NullPointerException;
     * setAdapter(ViewPager2, ...) calls it after setting the field.
     */
    public void iniOnPageChangeListener(){
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Forwards drag progress so the navigator can follow a swipe between pages.
                navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // getPreSelectItem is read after setCurrentItem, so the listener receives whatever
                // the navigator reports as previous once the switch is done.
                navigator.setCurrentItem(position,config.isTabAnim);
                if (onPageChangeListener!=null){onPageChangeListener.onPageChange(navigator.getPreSelectItem(),position);}
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                navigator.onPageScrollStateChanged(state);
            }
        });
    }

    public void iniOnItemClickListener(){
        navigator.setOnTabItemClickListener(new TabItemClickListener() {
            @Override
            public void onTabItemClick(View view, int position) {
                // Example: on page 0, a click on tab 3 calls setCurrentItem(3, false). The pager
                // then fires onPageSelected(3), which calls navigator.setCurrentItem(3,
                // isTabAnim), so the tab animation follows config while the page jumps without
                // scrolling.
                if (viewPager!=null){
                    viewPager.setCurrentItem(position, false);
                }else {
                    navigator.setCurrentItem(position,config.isTabAnim);
                }
            }
        });
    }

    /**
     * Null until set; onPageSelected skips the call while it is null.
     */
    public OnPageChangeListener onPageChangeListener; //页面监听

    public interface OnPageChangeListener {
        void onPageChange(int pre, int current);
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /** getter 方法*/
    public BaseViewPagerAdapter<?> getAdapter() {
        return adapter;
    }

    public TabLayoutConfig getHelper() {
        return config;
    }

    public int getPreSelectItem(){
        return navigator.getPreSelectItem();
    }

    /**
     * Safe to call after construction, because initView either assigns navigator or throws.
     */
    public int getCurrentItem(){
        return navigator.getCurrentItem();
    }

    public INavigator getNavigatorView() {
        return navigator;
    }

    public void setOnTabItemClickListener(TabItemClickListener listener) {
        navigator.setOnTabItemClickListener(listener);
    }

    /**
     * Tab views are refreshed through the navigator first, and then the adapter notifies the pager
     * of page changes; either step is skipped when its target is null.
     */
    public void updateDataSetChanged(){
        if (getNavigatorView()!=null){
            getNavigatorView().updateDataSetChanged();
        }
        if (getAdapter()!=null){
            getAdapter().notifyDataSetChanged();
        }
    }
}
