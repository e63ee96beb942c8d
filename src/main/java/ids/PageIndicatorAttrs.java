/*
 * Re-exports generated styleable ids so that views can read their XML attributes without naming R
 * themselves. Three groups are kept: the page indicator, the tab layout and the title bar. Each
 * group starts with the int array passed to obtainStyledAttributes, followed by the indexes to
 * look up in the TypedArray that call returns. An index only makes sense with the array of its own
 * group; reading it from another group's TypedArray returns whatever attribute sits at that
 * position there. The constants copy the R values when this class is initialised, and no values
 * are computed here.
 */
package ids;

import com.ixvivel.gangchang.R;

/**
 * Styleables of JPageIndicaor, JkyTabLayout and TitleView, with the indexes of their attributes.
 */
public final class PageIndicatorAttrs {
    /**
     * Attribute set of the page indicator; the indexes below belong to the TypedArray obtained
     * with this array.
     */
    public static final int[] ATTRS = R.styleable.JPageIndicator;
    public static final int INDICATOR_WIDTH = R.styleable.JPageIndicator_indicatorWidth;
    public static final int INDICATOR_HEIGHT = R.styleable.JPageIndicator_indicatorHeight;
    public static final int INDICATOR_GAP = R.styleable.JPageIndicator_indicatorGap;
    public static final int CORNER_RADIUS = R.styleable.JPageIndicator_cornerRadius;
    public static final int STROKE_WIDTH = R.styleable.JPageIndicator_strokeWidth;
    public static final int STROKE_COLOR = R.styleable.JPageIndicator_strokeColor;
    public static final int IS_SNAP = R.styleable.JPageIndicator_isSnap;
    public static final int SELECT_COLOR = R.styleable.JPageIndicator_selectColor;
    public static final int UNSELECT_COLOR = R.styleable.JPageIndicator_unSelectColor;
    public static final int SELECT_DRAWABLE = R.styleable.JPageIndicator_selectDrawable;
    public static final int UNSELECT_DRAWABLE = R.styleable.JPageIndicator_unSelectDrawable;

    /**
     * Attribute set of the tab layout: mode and clickability, tab item padding and width, text
     * colours and sizes, the indicator's look and position, and the divider; use the indexes that
     * follow only with it.
     */
    public static final int[] tabLayout = R.styleable.JkyTabLayout;
    public static final int tabMode = R.styleable.JkyTabLayout_tabMode;
    public static final int tabItemMode = R.styleable.JkyTabLayout_tabItemMode;
    public static final int tabItemAuto = R.styleable.JkyTabLayout_tabItemAuto;
    public static final int tabClickable = R.styleable.JkyTabLayout_tabClickable;
    public static final int tabAnim = R.styleable.JkyTabLayout_tabAnim;
    public static final int fixedFirstTab = R.styleable.JkyTabLayout_fixedFirstTab;
    public static final int fixedTabViewDrawable = R.styleable.JkyTabLayout_fixedTabViewDrawable;
    public static final int selectedColor = R.styleable.JkyTabLayout_selectedColor;
    public static final int normalColor = R.styleable.JkyTabLayout_normalColor;
    public static final int selectedSize = R.styleable.JkyTabLayout_selectedSize;
    public static final int normalSize = R.styleable.JkyTabLayout_normalSize;
    public static final int textBold = R.styleable.JkyTabLayout_textBold;
    public static final int tabItemLeftPadding = R.styleable.JkyTabLayout_tabItemLeftPadding;
    public static final int tabItemTopPadding = R.styleable.JkyTabLayout_tabItemTopPadding;
    public static final int tabItemRightPadding = R.styleable.JkyTabLayout_tabItemRightPadding;
    public static final int tabItemBottomPadding = R.styleable.JkyTabLayout_tabItemBottomPadding;
    public static final int tabItemWidth = R.styleable.JkyTabLayout_tabItemWidth;
    public static final int tabIndicatorColor = R.styleable.JkyTabLayout_tabIndicatorColor;
    public static final int tabIndicatorHeight = R.styleable.JkyTabLayout_tabIndicatorHeight;
    public static final int tabIndicatorWidth = R.styleable.JkyTabLayout_tabIndicatorWidth;
    public static final int tabIndicatorRadius = R.styleable.JkyTabLayout_tabIndicatorRadius;
    public static final int tabIndicatorMode = R.styleable.JkyTabLayout_tabIndicatorMode;
    public static final int tabIndicatorLeft = R.styleable.JkyTabLayout_tabIndicatorLeft;
    public static final int tabIndicatorRight = R.styleable.JkyTabLayout_tabIndicatorRight;
    public static final int tabIndicatorGravity = R.styleable.JkyTabLayout_tabIndicatorGravity;
    public static final int dividerDrawable = R.styleable.JkyTabLayout_dividerDrawable;
    public static final int dividerPadding = R.styleable.JkyTabLayout_dividerPadding;

    /**
     * Attribute set of the title bar; its indexes keep the TitleView_ prefix of the generated
     * names, unlike the other two groups.
     */
    public static final int[] TitleView = R.styleable.TitleView;
    public static final int TitleView_titleSize = R.styleable.TitleView_titleSize;
    public static final int TitleView_leftTextSize = R.styleable.TitleView_leftTextSize;
    public static final int TitleView_rightTextSize = R.styleable.TitleView_rightTextSize;
    public static final int TitleView_textStyle = R.styleable.TitleView_textStyle;
    public static final int TitleView_textColor = R.styleable.TitleView_textColor;
    public static final int TitleView_rightTextColor = R.styleable.TitleView_rightTextColor;
    public static final int TitleView_leftTextColor = R.styleable.TitleView_leftTextColor;
    public static final int TitleView_titleMaxLength = R.styleable.TitleView_titleMaxLength;
    public static final int TitleView_backIcon = R.styleable.TitleView_backIcon;
    public static final int TitleView_backPaddingLeft = R.styleable.TitleView_backPaddingLeft;
    public static final int TitleView_paddingRight = R.styleable.TitleView_paddingRight;
    public static final int TitleView_closeIcon = R.styleable.TitleView_closeIcon;
    public static final int TitleView_clickBackground = R.styleable.TitleView_clickBackground;
    public static final int TitleView_showLine = R.styleable.TitleView_showLine;
    public static final int TitleView_lineHeight = R.styleable.TitleView_lineHeight;
    /**
     * Each index here is only valid with a TypedArray obtained from the TitleView array above.
     */
    public static final int TitleView_lineColor = R.styleable.TitleView_lineColor;
}
