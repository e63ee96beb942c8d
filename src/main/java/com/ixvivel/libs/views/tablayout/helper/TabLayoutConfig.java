/*
 * Holds the visual and behavioural settings for a tab layout in one shared object, returned by
 * getInstance; getCleanInstance resets it to defaults through initDefaultValue before returning
 * it. Callers then chain the fluent setters, each storing its argument and returning the same
 * object, and readers take values back through the public fields or the getters. Modes are kept as
 * the int codes of ModeEnum constants and sizes are kept in pixels, with the defaults converted
 * from sp and dp by sp2px and dip2px against the given Context's display metrics.
 */
package com.ixvivel.libs.views.tablayout.helper;

import android.content.Context;
import android.graphics.Color;

public class TabLayoutConfig {

    /**
     * Converts sp to pixels using the font scale, so the result follows the user's text size
     * setting. Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input:
     * 15 sp at scaledDensity 1.5 is 22.5, plus 0.5 gives 23. The returned float therefore never
     * has a fraction.
     */
    public static float sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Uses the same rounding as sp2px but plain density, so the font scale is ignored and an int
     * comes back: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
     */
    public static int dip2px(Context context, double dipValue_) {
        return (int) (dipValue_ * context.getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * The JVM builds the instance when this holder class is first initialized, which the first
     * getInstance call triggers, so the one-time creation needs no locking.
     */
    public static final class InstanceHolder {
        public static final TabLayoutConfig instance = new TabLayoutConfig();
    }

    public static TabLayoutConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Resets the shared instance instead of making a new one, so every earlier reference sees the
     * defaults and any values set before this call are lost. Call it first, then apply setters.
     */
    public static TabLayoutConfig getCleanInstance(Context context) {
        TabLayoutConfig request = getInstance();
        request.initDefaultValue(context);
        return request;
    }

    /**
     * tab是否可以点击
     */
    public boolean isTabClickable;
    /**
     * 选择是否有动画效果
     */
    public boolean isTabAnim;
    /**
     * tab的布局模式
     */
    public int tabMode;
    /**
     * item的布局模式
     */
    public int tabItemMode;
    /**
     * item的选中颜色
     */
    public int selectedColor = -1;
    /**
     * item的反选颜色
     */
    public int normalColor = -1;
    /**
     * item的选中文字大小
     */
    public float selectedSize;
    /**
     * item的反选文字大小
     */
    public float normalSize;
    /**
     * 文字是否加粗
     */
    public int textBold;
    /**
     * item的左边距
     */
    public float tabItemLeftPadding;
    /**
     * item的上边距
     */
    public float tabItemTopPadding;
    /**
     * item的右边距
     */
    public float tabItemRightPadding;
    /**
     * item的下边距
     */
    public float tabItemBottomPadding;
    /**
     * item的指定宽度
     */
    public float tabItemWidth;

    public boolean isTabItemAuto;//宽度是否自适应

    /**
     * 是否固定第一个tab
     */
    public boolean isFixedFirstTab;

    // 固定位置的view的Drawable
    public int fixedTabViewDrawable;

    /**
     * 滑动条的颜色
     */
    public int tabIndicatorColor;
    /**
     * 滑动条的高度
     */
    public float tabIndicatorHeight;
    /**
     * 滑动条的宽度
     */
    public float tabIndicatorWidth;
    /**
     * 滑动条的圆角
     */
    public float tabIndicatorRadius;
    /**
     * 指示器布局模式
     */
    public int tabIndicatorMode;
    /**
     * 滑动条两边的长度
     */
    public float tabIndicatorLeft;
    public float tabIndicatorRight;
    /**
     * 滑动条的重力
     */
    public int tabIndicatorGravity;

    /**
     * 分隔条的Drawable
     */
    public int dividerDrawable;
    /**
     * 分隔条的高度(宽度)
     */
    public float dividerPadding;

    /**
     * Called only by getCleanInstance, it overwrites every configurable field, so the defaults are
     * defined in this one place. Until it runs, getInstance returns an object whose two colors are
     * -1 and whose other fields hold Java defaults (false or 0).
     */
    private void initDefaultValue(Context context) {
        // Mode fields hold ModeEnum code ints, and the defaults here are SCROLL (1) and ITEM_WRAP
        // (0).
        tabMode = ModeEnum.TabCode.SCROLL.getCode();
        tabItemMode = ModeEnum.ItemMode.ITEM_WRAP.getMode();
        isTabItemAuto = true;
        isTabClickable = true;
        isTabAnim = false;

        //fixed布局默认配置
        isFixedFirstTab = false;
        fixedTabViewDrawable = -1;

        //item
        normalColor = Color.parseColor("#888888");
        selectedColor =  Color.parseColor("#333333");

        // Both text sizes start at the same pixel value: at scaledDensity 2.0, 16 sp gives 32 +
        // 0.5 = 32.5, cast to 32.
        normalSize = sp2px(context, 16);
        selectedSize = sp2px(context, 16);
        textBold = ModeEnum.ItemTitleStyle.BOLD_NONE.getStyle();

        // Horizontal padding defaults to 10 dp on each side and vertical padding to 0. Zero dp
        // stays 0 px at any density because 0 + 0.5 truncates to 0.
        tabItemLeftPadding = dip2px(context, 10);
        tabItemTopPadding = dip2px(context, 0);
        tabItemRightPadding = dip2px(context, 10);
        tabItemBottomPadding = dip2px(context, 0);
        tabItemWidth = dip2px(context, 0);

        //indicator
        tabIndicatorColor = Color.RED;
        // Only the indicator height is converted from dp. Width, radius and the two side lengths
        // default to a raw 0.
        tabIndicatorHeight = dip2px(context,4);
        tabIndicatorWidth = 0;
        tabIndicatorRadius = 0;
        tabIndicatorMode = ModeEnum.Indicator.MATCH_PARENT.getMode();
        tabIndicatorLeft = 0;
        tabIndicatorRight = 0;
        // The default indicator gravity is BOTTOM, code 2.
        tabIndicatorGravity = ModeEnum.ScrollBarGravity.BOTTOM.getGravity();

        //divider
        dividerDrawable = -1;
        dividerPadding = 0;
    }

    //# ------------------------------- 常用设置 --------------------------- #//

    public TabLayoutConfig setTabMode(int tabMode) {
        // Setters store values as given, with no range check or unit conversion, so sizes must
        // already be in pixels and mode ints should be ModeEnum codes. Each setter returns this
        // for chaining, as in getCleanInstance(ctx).setTabMode(...).setTabAnim(true).
        this.tabMode = tabMode;
        return this;
    }

    public TabLayoutConfig setTabItemMode(int tabItemMode) {
        this.tabItemMode = tabItemMode;
        return this;
    }

    public TabLayoutConfig setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    public TabLayoutConfig setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    public TabLayoutConfig setSelectedSize(float selectedSize) {
        this.selectedSize = selectedSize;
        return this;
    }

    public TabLayoutConfig setNormalSize(float normalSize) {
        this.normalSize = normalSize;
        return this;
    }

    public TabLayoutConfig setTextBold(int textBold) {
        this.textBold = textBold;
        return this;
    }

    public TabLayoutConfig setTabClickable(boolean tabClickable) {
        isTabClickable = tabClickable;
        return this;
    }

    public TabLayoutConfig setTabAnim(boolean tabAnim) {
        isTabAnim = tabAnim;
        return this;
    }

    public TabLayoutConfig setFixedFirstTab(boolean fixedFirstTab) {
        isFixedFirstTab = fixedFirstTab;
        return this;
    }

    public TabLayoutConfig setFixedTabViewDrawable(int fixedTabViewDrawable) {
        this.fixedTabViewDrawable = fixedTabViewDrawable;
        return this;
    }

    //# ------------------------------- 指示器配置 --------------------------- #//

    public TabLayoutConfig setTabIndicatorColor(int tabIndicatorColor) {
        // The indicator setters also mutate the shared instance, so a change is visible to every
        // holder of getInstance().
        this.tabIndicatorColor = tabIndicatorColor;
        return this;
    }

    public TabLayoutConfig setTabIndicatorWidth(float tabIndicatorWidth) {
        this.tabIndicatorWidth = tabIndicatorWidth;
        return this;
    }

    public TabLayoutConfig setTabIndicatorHeight(float tabIndicatorHeight) {
        this.tabIndicatorHeight = tabIndicatorHeight;
        return this;
    }

    public TabLayoutConfig setTabIndicatorRadius(float tabIndicatorRadius) {
        this.tabIndicatorRadius = tabIndicatorRadius;
        return this;
    }

    public TabLayoutConfig setTabIndicatorMode(int tabIndicatorMode) {
        this.tabIndicatorMode = tabIndicatorMode;
        return this;
    }

    public TabLayoutConfig setTabIndicatorGravity(int tabIndicatorGravity) {
        this.tabIndicatorGravity = tabIndicatorGravity;
        return this;
    }

    public TabLayoutConfig setTabIndicatorLeft(float tabIndicatorLeft) {
        this.tabIndicatorLeft = tabIndicatorLeft;
        return this;
    }

    public TabLayoutConfig setTabIndicatorRight(float tabIndicatorRight) {
        this.tabIndicatorRight = tabIndicatorRight;
        return this;
    }

    //# ------------------------------- 高级设置 --------------------------- #//

    public TabLayoutConfig setTabItemAuto(boolean tabItemAuto) {
        // The advanced setters follow the same pattern, and their padding and width values are
        // pixels, matching the dp-converted defaults.
        isTabItemAuto = tabItemAuto;
        return this;
    }

    public TabLayoutConfig setTabItemLeftPadding(float tabItemLeftPadding) {
        this.tabItemLeftPadding = tabItemLeftPadding;
        return this;
    }

    public TabLayoutConfig setTabItemTopPadding(float tabItemTopPadding) {
        this.tabItemTopPadding = tabItemTopPadding;
        return this;
    }

    public TabLayoutConfig setTabItemRightPadding(float tabItemRightPadding) {
        this.tabItemRightPadding = tabItemRightPadding;
        return this;
    }

    public TabLayoutConfig setTabItemBottomPadding(float tabItemBottomPadding) {
        this.tabItemBottomPadding = tabItemBottomPadding;
        return this;
    }

    public TabLayoutConfig setTabItemWidth(float tabItemWidth) {
        this.tabItemWidth = tabItemWidth;
        return this;
    }

    public TabLayoutConfig setDividerDrawable(int dividerDrawable) {
        this.dividerDrawable = dividerDrawable;
        return this;
    }

    public TabLayoutConfig setDividerPadding(float dividerPadding) {
        this.dividerPadding = dividerPadding;
        return this;
    }

    //# ------------------------------ getter -------------------------- #//

    public int getDividerDrawable() {
        // Getters return the fields unchanged. The fields are also public, so a direct write has
        // the same effect as going through a setter.
        return dividerDrawable;
    }

    public float getDividerPadding() {
        return dividerPadding;
    }

    public int getFixedTabViewDrawable() {
        return fixedTabViewDrawable;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public float getNormalSize() {
        return normalSize;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public float getSelectedSize() {
        return selectedSize;
    }

    public int getTabIndicatorColor() {
        return tabIndicatorColor;
    }

    public int getTabIndicatorGravity() {
        return tabIndicatorGravity;
    }

    public float getTabIndicatorHeight() {
        return tabIndicatorHeight;
    }

    public float getTabIndicatorLeft() {
        return tabIndicatorLeft;
    }

    public int getTabIndicatorMode() {
        return tabIndicatorMode;
    }

    public float getTabIndicatorRadius() {
        return tabIndicatorRadius;
    }

    public float getTabIndicatorRight() {
        return tabIndicatorRight;
    }

    public float getTabIndicatorWidth() {
        return tabIndicatorWidth;
    }

    public float getTabItemBottomPadding() {
        return tabItemBottomPadding;
    }

    public float getTabItemLeftPadding() {
        return tabItemLeftPadding;
    }

    public int getTabItemMode() {
        return tabItemMode;
    }

    public float getTabItemRightPadding() {
        return tabItemRightPadding;
    }

    public float getTabItemTopPadding() {
        return tabItemTopPadding;
    }

    public float getTabItemWidth() {
        return tabItemWidth;
    }

    public int getTabMode() {
        return tabMode;
    }

    public int getTextBold() {
        return textBold;
    }

    /**
     * Boolean getters use the is prefix and have the same names as the public fields they read.
     */
    public boolean isFixedFirstTab() {
        return isFixedFirstTab;
    }

    public boolean isTabAnim() {
        return isTabAnim;
    }

    public boolean isTabClickable() {
        return isTabClickable;
    }

    public boolean isTabItemAuto() {
        return isTabItemAuto;
    }
}
