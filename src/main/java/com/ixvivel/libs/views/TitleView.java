/*
 * Builds an app title bar inside a RelativeLayout by creating its child views lazily through
 * chained add and set calls, each returning this. The constructor turns XML attributes into
 * default sizes, colors, paddings and icons, which every later-created child reads when it is
 * first made. Each add method makes its view once, shows it again if it was hidden, and updates
 * its content. Right-side items share one horizontal LinearLayout pinned to the right edge. Clicks
 * on the built-in children go through one handler that drops taps closer together than a set
 * interval before calling the caller's listener.
 */
package com.ixvivel.libs.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ids.ColorIds;
import ids.VoiceLevelDimenIds;
import ids.ImageIds;
import ids.ViewIds;
import ids.PageIndicatorAttrs;

/**
 * <p>
 * Description:标题栏布局<br/>
 * </p>
 */
public class TitleView extends RelativeLayout implements View.OnClickListener {
    public Context context;

    // line
    public View bottomLine;
    // default
    public int defaultTitleSize = VoiceLevelDimenIds.titleTextSize;
    public int defaultLeftTextSize = VoiceLevelDimenIds.titleSideTextSize, defaultRightTextSize = VoiceLevelDimenIds.titleSideTextSize;
    public int defaultTextColor = Color.BLACK;
    public int defaultTitleMaxLength = 10;
    /**
     * Resource id of the icon used by addClose unless the closeIcon attribute gives another.
     */
    public int defaultTitleClose = ImageIds.titleBack;
    /**
     * Null unless the backIcon attribute is set; addLeftImg then falls back to the default back
     * image.
     */
    public Drawable defaultTitleBack;
    /**
     * Background resource put on every clickable child this class creates.
     */
    public int defaultClickBg = ImageIds.clickBackground;
    // padding
    public final int x30 = VoiceLevelDimenIds.x30, x15 = VoiceLevelDimenIds.x15, x10 = VoiceLevelDimenIds.x10;
    public int defaultTitleBackPaddingLeft;
    public int defaultTitleBackPaddingRight;
    public int defaultRightViewPaddingLeft;
    public int defaultRightViewPaddingRight;
    // view
    public LinearLayout llRightParent;
    public TextView tvTitle, tvLeft, tvRight, tvRight2;
    public ImageView ivLeft, ivRight, ivLeft2, ivRight2;

    public OnClickListener listener;

    // 下面参数用于全局设置
    public int textStyle;
    public int rightTextColor;
    public int leftTextColor;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        // The field initializers run before this body, so the defaults passed below are already
        // resource ids or colors.
        super(context, attrs, defStyle);
        Resources r = getResources();
        // obtain attr
        TypedArray ta = context.obtainStyledAttributes(attrs,
                PageIndicatorAttrs.TitleView, defStyle, 0);
        // init default
        defaultTitleSize = ta.getDimensionPixelSize(PageIndicatorAttrs.TitleView_titleSize, r.getDimensionPixelSize(defaultTitleSize));
        defaultLeftTextSize = ta.getDimensionPixelSize(PageIndicatorAttrs.TitleView_leftTextSize, r.getDimensionPixelSize(defaultLeftTextSize));
        defaultRightTextSize = ta.getDimensionPixelSize(PageIndicatorAttrs.TitleView_rightTextSize, r.getDimensionPixelSize(defaultRightTextSize));
        textStyle = ta.getInt(PageIndicatorAttrs.TitleView_textStyle, -1);
        defaultTextColor = ta.getColor(PageIndicatorAttrs.TitleView_textColor, defaultTextColor);
        // Side text colors fall back to the already-resolved general text color, so setting only
        // textColor colors all three texts.
        rightTextColor = ta.getColor(PageIndicatorAttrs.TitleView_rightTextColor, defaultTextColor);
        leftTextColor = ta.getColor(PageIndicatorAttrs.TitleView_leftTextColor, defaultTextColor);
        defaultTitleMaxLength = ta.getInt(PageIndicatorAttrs.TitleView_titleMaxLength, defaultTitleMaxLength);
        defaultTitleBack = ta.getDrawable(PageIndicatorAttrs.TitleView_backIcon);
        defaultTitleBackPaddingLeft = ta.getDimensionPixelSize(PageIndicatorAttrs.TitleView_backPaddingLeft, r.getDimensionPixelSize(x10));
        // All three read the paddingRight attribute; when it is absent the back icon defaults to
        // x30 and the right views to x15.
        defaultTitleBackPaddingRight = ta.getDimensionPixelSize(PageIndicatorAttrs.TitleView_paddingRight, r.getDimensionPixelSize(x30));
        defaultRightViewPaddingLeft = ta.getDimensionPixelSize(PageIndicatorAttrs.TitleView_paddingRight, r.getDimensionPixelSize(x15));
        defaultRightViewPaddingRight = ta.getDimensionPixelSize(PageIndicatorAttrs.TitleView_paddingRight, r.getDimensionPixelSize(x15));
        defaultTitleClose = ta.getResourceId(PageIndicatorAttrs.TitleView_closeIcon, defaultTitleClose);
        defaultClickBg = ta.getResourceId(PageIndicatorAttrs.TitleView_clickBackground, defaultClickBg);
        // init view
        boolean isShowLine = ta.getBoolean(PageIndicatorAttrs.TitleView_showLine, false);
        // The line is added here and stored in bottomLine, so a later addBottomLine call sees it
        // and adds nothing.
        if (isShowLine) {
            LayoutParams llp2 = new LayoutParams(LayoutParams.MATCH_PARENT, ta.getDimensionPixelSize(PageIndicatorAttrs.TitleView_lineHeight,
                    r.getDimensionPixelSize(VoiceLevelDimenIds.lineHeight)));
            llp2.addRule(ALIGN_PARENT_BOTTOM);
            bottomLine = new View(context);
            bottomLine.setBackgroundColor(ta.getColor(PageIndicatorAttrs.TitleView_lineColor, r.getColor(ColorIds.colorId2)));
            addView(bottomLine, llp2);
        }
        this.context = context;
        // The attributes are released only after every value, including the line settings, has
        // been read.
        ta.recycle();
    }

    /**
     * 增加一条分页条<br/>
     */
    public TitleView addBottomLine() {
        // Uses the line height resource and a fixed color int instead of the lineHeight and
        // lineColor attributes.
        return addBottomLine(getResources().getDimensionPixelSize(VoiceLevelDimenIds.lineHeight), -1710619);
    }

    /**
     * 增加一条分页条并且自己设置其高度和颜色
     */
    public TitleView addBottomLine(int height, int color) {
        // At most one line exists at a time; while one is present, the new height and color are
        // ignored.
        if (bottomLine == null) {
            LayoutParams llp2 = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            llp2.addRule(ALIGN_PARENT_BOTTOM);
            bottomLine = new View(context);
            bottomLine.setBackgroundColor(color);
            addView(bottomLine, llp2);
        }
        return this;
    }

    /**
     * 在左侧添加关闭按钮<br/>
     * 无参数
     */
    public TitleView addClose() {
        // The close icon goes in the second left slot, placed to the right of the back icon.
        return addLeftImg2(defaultTitleClose);
    }

    /**
     * 在左侧添加自定自定义View
     */
    public TitleView addCustomLeft(View view) {
        // Only the back image is hidden; a left text, if any, stays visible and the new view is
        // added with no layout rules.
        if (ivLeft != null) {
            ivLeft.setVisibility(GONE);
        }
        addView(view);
        return this;
    }

    /**
     * 在右侧添加自定自定义View<br/>
     * 自定义View如果带LayoutParams则保持其自身的显示，否则加到RelativeLayout右对齐上
     */
    public TitleView addCustomRight(View view) {
        // The built-in right container is hidden, not removed, so a later add-right call shows it
        // again next to the custom view.
        if (llRightParent != null) {
            llRightParent.setVisibility(GONE);
        }
        if (view.getLayoutParams() == null) {
            LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            rp.addRule(ALIGN_PARENT_RIGHT);
            addView(view, rp);
        } else {
            addView(view);
        }
        return this;
    }

    /**
     * 在标题位置添加自定义View
     */
    public TitleView addCustomTitle(View view) {
        // The built-in title is hidden, not removed; a later setTitle makes it visible again.
        if (tvTitle != null) {
            tvTitle.setVisibility(GONE);
        }
        addView(view);
        return this;
    }

    /**
     * 左侧返回图标<br/>
     * 如果有xml配置则使用xml配置的图标，否则使用默认图标
     */
    public TitleView addLeftImg() {
        // Creates or re-shows the image first, so ivLeft is never null when the drawable is set.
        addLeftImgView();
        ivLeft.setImageDrawable(defaultTitleBack == null ? getResources()
                .getDrawable(ImageIds.titleBack) : defaultTitleBack);
        return this;
    }

    /**
     * 左侧返回图标<br/>
     * 参数：引用图片的Id
     */
    public TitleView addLeftImg(int resId) {
        addLeftImgView();
        ivLeft.setImageResource(resId);
        return this;
    }

    /**
     * 左侧第二张图片，排列在第一张图片右侧<br/>
     * 参数：引用图片的Id
     */
    public TitleView addLeftImg2(int resId) {
        // Anchored to the id of the first left image, so it sits to its right when that image
        // exists.
        if (ivLeft2 == null) {
            this.ivLeft2 = new ImageView(context);
            LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            ivLeft2.setBackgroundResource(defaultClickBg);
            ivLeft2.setId(ViewIds.titleLeftImage2);
            rp.addRule(RIGHT_OF, ViewIds.titleLeftImage);
            ivLeft2.setOnClickListener(this);
            addView(ivLeft2, rp);
        }
        // Views hidden by hideLeft2 or other callers are shown again whenever new content is set.
        if (ivLeft2.getVisibility() == GONE) {
            ivLeft2.setVisibility(VISIBLE);
        }
        ivLeft2.setImageResource(resId);
        return this;
    }

    /**
     * 在最左侧添加指定文字内容<br/>
     */
    public TitleView addLeftText(CharSequence text) {
        // Built once with the left text size, left color and a left padding of x30; later calls
        // only change the text and visibility.
        if (tvLeft == null) {
            tvLeft = new TextView(context);
            LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tvLeft.setBackgroundResource(defaultClickBg);
            tvLeft.setId(ViewIds.titleLeftText);
            tvLeft.setOnClickListener(this);
            tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultLeftTextSize);
            tvLeft.setTextColor(leftTextColor);
            tvLeft.setGravity(Gravity.CENTER);
            tvLeft.setPadding(context.getResources().getDimensionPixelSize(x30), 0, 0, 0);
            tvLeft.setSingleLine();
            setTextStyle(tvLeft, textStyle);
            addView(tvLeft, rp);
        }
        if (tvLeft.getVisibility() == GONE) {
            tvLeft.setVisibility(VISIBLE);
        }
        tvLeft.setText(text);
        return this;
    }

    /**
     * 右侧加载一张图片<br/>
     * 参数：引用图片Id
     */
    public TitleView addRightImg(int resId) {
        // The container is made first because the image is inserted into it, not into this layout.
        addRightParent();
        if (ivRight == null) {
            ivRight = new ImageView(context);
            LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            ivRight.setPadding(defaultRightViewPaddingLeft, 0, defaultRightViewPaddingRight, 0);
            ivRight.setBackgroundResource(defaultClickBg);
            ivRight.setId(ViewIds.titleRightImage);
            ivRight.setScaleType(ImageView.ScaleType.CENTER);
            ivRight.setOnClickListener(this);
            // Index 0 puts each newly created view at the left of the container, so views made
            // later sit further left; e.g. addRightText then addRightImg shows the image left of
            // the text.
            llRightParent.addView(ivRight, 0, rp);
        }
        if (ivRight.getVisibility() == GONE) {
            ivRight.setVisibility(VISIBLE);
        }
        ivRight.setImageResource(resId);
        return this;
    }

    /**
     * 右侧第二图片，排列在第一图片左侧<br/>
     */
    public TitleView addRightImg2(int resId) {
        addRightParent();
        if (ivRight2 == null) {
            ivRight2 = new ImageView(context);
            LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            ivRight2.setPadding(defaultRightViewPaddingLeft, 0, defaultRightViewPaddingRight, 0);
            ivRight2.setBackgroundResource(defaultClickBg);
            ivRight2.setId(ViewIds.titleRightImage2);
            ivRight2.setScaleType(ImageView.ScaleType.CENTER);
            ivRight2.setOnClickListener(this);
            llRightParent.addView(ivRight2, 0, rp);
        }
        if (ivRight2.getVisibility() == GONE) {
            ivRight2.setVisibility(VISIBLE);
        }
        ivRight2.setImageResource(resId);
        return this;
    }

    /**
     * 选择右边文字<br/>
     * 参数：文字资源Id<br/>
     */
    public TitleView addRightText(int textRes) {
        // Resolves the string through the context stored by the constructor and then follows the
        // same path as the text version.
        return addRightText(context.getResources().getString(textRes));
    }

    /**
     * 选择右边文字<br/>
     * 参数：String
     */
    public TitleView addRightText(CharSequence text) {
        addRightParent();
        if (tvRight == null) {
            tvRight = new TextView(context);
            LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tvRight.setPadding(defaultRightViewPaddingLeft, 0, defaultRightViewPaddingRight, 0);
            tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultRightTextSize);
            tvRight.setTextColor(rightTextColor);
            tvRight.setGravity(Gravity.CENTER_VERTICAL);
            // Right texts are cut to 4 characters, e.g. "Settings" shows as "Sett".
            tvRight.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            tvRight.setSingleLine();
            tvRight.setBackgroundResource(defaultClickBg);
            setTextStyle(tvRight, textStyle);
            tvRight.setOnClickListener(this);
            tvRight.setId(ViewIds.titleRightText);
            llRightParent.addView(tvRight, 0, rp);
        }
        if (tvRight.getVisibility() == GONE) {
            tvRight.setVisibility(VISIBLE);
        }
        tvRight.setText(text);
        return this;
    }

    /**
     * 添加第二增文字，排列在第一文字左侧<br/>
     * 参数同上
     */
    public TitleView addRightText2(int textRes) {
        // Same lookup as addRightText, for the second right text.
        return addRightText2(context.getResources().getString(textRes));
    }

    /**
     * 添加第二增文字，排列在第一文字左侧<br/>
     * 参数同上
     */
    public TitleView addRightText2(CharSequence text) {
        // Built like the first right text; since it is also inserted at index 0, it lands left of
        // the first only when created after it.
        addRightParent();
        if (tvRight2 == null) {
            tvRight2 = new TextView(context);
            LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tvRight2.setPadding(defaultRightViewPaddingLeft, 0, defaultRightViewPaddingRight, 0);
            tvRight2.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultRightTextSize);
            tvRight2.setTextColor(rightTextColor);
            tvRight2.setGravity(Gravity.CENTER_VERTICAL);
            tvRight2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            tvRight2.setSingleLine();
            tvRight2.setBackgroundResource(defaultClickBg);
            setTextStyle(tvRight2, textStyle);
            tvRight2.setOnClickListener(this);
            tvRight2.setId(ViewIds.titleRightText2);
            llRightParent.addView(tvRight2, 0, rp);
        }
        if (tvRight2.getVisibility() == GONE) {
            tvRight2.setVisibility(VISIBLE);
        }
        tvRight2.setText(text);
        return this;
    }

    public ImageView getIvLeft() {
        return ivLeft;
    }

    public ImageView getIvLeft2() {
        return ivLeft2;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    public ImageView getIvRight2() {
        return ivRight2;
    }

    public LinearLayout getLlRightParent() {
        return llRightParent;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public TextView getTvRight2() {
        return tvRight2;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    /**
     * 隐藏左侧第二张图<br/>
     * 无参数
     */
    public TitleView hideLeft2() {
        if (ivLeft2 != null && ivLeft2.getVisibility() == VISIBLE) {
            ivLeft2.setVisibility(GONE);
        }
        return this;
    }

    /**
     * Time of the last click passed on; starting at 0 lets the first click through.
     */
    public long mLastClickTime = 0;
    /**
     * Minimum gap in milliseconds between clicks that reach the listener.
     */
    public int mLimitTime = 800;

    /**
     * One debounce covers every child: with clicks at 1000, 1500 and 1900 ms, the first passes,
     * the second is dropped (gap 500) and the third passes (gap 900). Clicks made while no
     * listener is set do not update the timer.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            long time = System.currentTimeMillis();
            if (time - mLastClickTime > mLimitTime) {
                mLastClickTime = time;
                listener.onClick(v);
            }
        }
    }

    /**
     * 移除底部分页条
     */
    public TitleView removeBottomLine() {
        // Clearing the field lets addBottomLine create a new line afterwards.
        if (bottomLine != null) {
            removeView(bottomLine);
            bottomLine = null;
        }
        return this;
    }

    /**
     * 移除左侧第一张图
     */
    public TitleView removeLeft() {
        // The field is cleared so the next addLeftImg builds a fresh image; addLeftImg2 still
        // anchors to the same id.
        if (ivLeft != null) {
            removeView(ivLeft);
        }
        ivLeft = null;
        return this;
    }

    /**
     * 移除左侧第二张图
     */
    public TitleView removeLeft2() {
        if (ivLeft2 != null) {
            removeView(ivLeft2);
        }
        ivLeft2 = null;
        return this;
    }

    /**
     * 移除右侧所有东东
     */
    public TitleView removeRight() {
        // Only the four built-in right views are removed; the empty container stays in place and
        // is reused by the next add-right call.
        if (llRightParent != null) {
            if (tvRight != null) {
                llRightParent.removeView(tvRight);
                tvRight = null;
            }
            if (tvRight2 != null) {
                llRightParent.removeView(tvRight2);
                tvRight2 = null;
            }
            if (ivRight != null) {
                llRightParent.removeView(ivRight);
                ivRight = null;
            }
            if (ivRight2 != null) {
                llRightParent.removeView(ivRight2);
                ivRight2 = null;
            }
        }
        return this;
    }

    /**
     * 移除标题
     */
    public TitleView removeTitle() {
        // Clearing the field makes the next setTitle build a new title with the current defaults.
        if (tvTitle != null) {
            removeView(tvTitle);
        }
        tvTitle = null;
        return this;
    }

    /**
     * Receives clicks from the built-in children through onClick, subject to its debounce; custom
     * views added by callers are not wired to it.
     */
    public TitleView setClick(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public TitleView setLeftTextColor(int newColor) {
        if (tvLeft != null) {
            tvLeft.setTextColor(newColor);
        }
        return this;
    }

    /**
     * setTextSize(int) reads the size in scaled pixels, whereas the views are created with pixel
     * sizes; the other size setters below do the same.
     */
    public TitleView setLeftTextSize(int newSize) {
        if (tvLeft != null) {
            tvLeft.setTextSize(newSize);
        }
        return this;
    }

    public TitleView setRightText2Color(int newColor) {
        if (tvRight2 != null) {
            tvRight2.setTextColor(newColor);
        }
        return this;
    }

    public TitleView setRightText2Size(int newSize) {
        if (tvRight2 != null) {
            tvRight2.setTextSize(newSize);
        }
        return this;
    }

    public TitleView setRightTextColor(int newColor) {
        if (tvRight != null) {
            tvRight.setTextColor(newColor);
        }
        return this;
    }

    public TitleView setRightTextSize(int newSize) {
        if (tvRight != null) {
            tvRight.setTextSize(newSize);
        }
        return this;
    }

    /**
     * Only 0, 1 and 2 are applied, the Typeface NORMAL, BOLD and ITALIC styles; any other value,
     * such as the default -1, leaves the font as it is.
     */
    public TitleView setTextStyle(TextView textView, int style) {
        if (style >= 0 && style <= 2) {
            textView.setTypeface(textView.getTypeface(), style);
        }
        return this;
    }

    /**
     * 设置标题内容<br/>
     * 参数：文字资源Id
     */
    public TitleView setTitle(int titleRes) {
        // Creates the title first if needed, so both setTitle versions work on a bar with no title
        // yet.
        addTitle();
        tvTitle.setText(context.getResources().getString(titleRes));
        return this;
    }

    /**
     * 设置标题内容<br/>
     *
     */
    public TitleView setTitle(CharSequence title) {
        addTitle();
        tvTitle.setText(title);
        return this;
    }

    /**
     * 设置标题字体颜色<br/>
     * 参数：颜色
     */
    public TitleView setTitleColor(int newColor) {
        if (tvTitle != null) {
            tvTitle.setTextColor(newColor);
        }
        return this;
    }

    /**
     * 设置标题限制长度<br/>
     * 参数：最大显示文字数
     */
    public TitleView setTitleMaxLength(int titleMaxLength) {
        // Replaces the stored limit and the title's filters; filters run when text is set, so
        // calling this before setTitle cuts that text.
        addTitle();
        this.defaultTitleMaxLength = titleMaxLength;
        tvTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(defaultTitleMaxLength)});
        return this;
    }

    /**
     * Shared by both addLeftImg versions; it builds the image once with the back-icon paddings and
     * re-shows it if hidden.
     */
    private void addLeftImgView() {
        if (ivLeft == null) {
            this.ivLeft = new ImageView(context);
            LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            ivLeft.setBackgroundResource(defaultClickBg);
            ivLeft.setPadding(defaultTitleBackPaddingLeft, 0, defaultTitleBackPaddingRight, 0);
            ivLeft.setId(ViewIds.titleLeftImage);
            ivLeft.setOnClickListener(this);
            addView(ivLeft, rp);
        }
        if (ivLeft.getVisibility() == GONE) {
            ivLeft.setVisibility(VISIBLE);
        }
    }

    /**
     * Creates the shared right-side container once, pinned to the right edge, with the right-view
     * padding on its own right side too.
     */
    private void addRightParent() {
        if (llRightParent == null) {
            llRightParent = new LinearLayout(context);
            LayoutParams crp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            crp.addRule(ALIGN_PARENT_RIGHT);
            llRightParent.setPadding(0, 0, defaultRightViewPaddingRight, 0);
            llRightParent.setOrientation(LinearLayout.HORIZONTAL);
            addView(llRightParent, crp);
        }
        if (llRightParent.getVisibility() == GONE) {
            llRightParent.setVisibility(VISIBLE);
        }
    }

    /**
     * The title fills the whole bar and centers its text, so it stays centered no matter which
     * side views exist.
     */
    private void addTitle() {
        if (tvTitle == null) {
            tvTitle = new TextView(context);
            LayoutParams rp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitleSize);
            tvTitle.setTextColor(defaultTextColor);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(defaultTitleMaxLength)});
            tvTitle.setId(ViewIds.titleText);
            tvTitle.setSingleLine();
            setTextStyle(tvTitle, textStyle);
            addView(tvTitle, rp);
        }
        if (tvTitle.getVisibility() == GONE) {
            tvTitle.setVisibility(VISIBLE);
        }
    }

}
