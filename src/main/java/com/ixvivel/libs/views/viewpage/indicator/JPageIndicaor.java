/*
 * Draws a row of rounded page markers for a ViewPager and keeps one of them highlighted. The view
 * nests a RelativeLayout that holds a horizontal LinearLayout of ImageViews. setViewPager
 * registers this view as the pager's page listener and builds the markers. In snap mode,
 * onPageSelected swaps the selected and unselected drawables between markers. Otherwise a separate
 * selectView sits over the row, and onPageScrolled slides it by changing its left margin. The
 * size, gap, colour and stroke setters only change fields, so they must be called before
 * setViewPager to affect the markers it builds.
 */
package com.ixvivel.libs.views.viewpage.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.ixvivel.libs.views.viewpage.indicator.base.BasePageIndicator;

import java.util.ArrayList;

import ids.PageIndicatorAttrs;

/**
 * 指示器 矩形 可设置不同的状态 也是圆角
 */
public class JPageIndicaor extends LinearLayout implements BasePageIndicator {
	public Context context;
	/**
	 * Sliding overlay used only in non-snap mode; it stays null until createIndicators builds it.
	 */
	public View    selectView;

	public Drawable unSelectDrawable;
	public Drawable selectDrawable;
	/**
	 * Holds the marker row and, on top of it, selectView; createIndicators empties and refills it.
	 */
	public RelativeLayout rl_parent;
	public ViewPager      vp;
	/**
	 * Page that gets the highlight; in non-snap mode onPageScrolled overwrites it, and it is kept
	 * across instance-state saving.
	 */
	public int            currentItem;
	/**
	 * Number of markers to build; createIndicators builds nothing while it is zero or negative.
	 */
	public int            count;
	public int            indicatorWidth;
	public int            indicatorHeight;
	public int            indicatorGap;
	public int            cornerRadius;
	public int            strokeWidth;
	public int            strokeColor;
	public boolean        isSnap;
	public ArrayList<ImageView> indicatorViews = new ArrayList<>();

	public JPageIndicaor(Context context) {
		this(context, null);
	}

	public JPageIndicaor(Context context, AttributeSet attrs) {
		super(context, attrs);
		// context must be stored before the dp2px calls below, because dp2px reads the display
		// density through it.
		this.context = context;
		setClipChildren(false);
		setClipToPadding(false);

		rl_parent = new RelativeLayout(context);
		rl_parent.setClipChildren(false);
		rl_parent.setClipToPadding(false);

		addView(rl_parent);
		setGravity(Gravity.CENTER);
		//读取属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs, PageIndicatorAttrs.ATTRS);

		// Defaults are given in dp and turned into pixels; at density 2.0 the 6 dp default becomes
		// 12 px.
		indicatorWidth = typedArray.getDimensionPixelSize(PageIndicatorAttrs.INDICATOR_WIDTH, dp2px(6));
		indicatorHeight = typedArray.getDimensionPixelSize(PageIndicatorAttrs.INDICATOR_HEIGHT, dp2px(6));
		indicatorGap = typedArray.getDimensionPixelSize(PageIndicatorAttrs.INDICATOR_GAP, dp2px(8));
		cornerRadius = typedArray.getDimensionPixelSize(PageIndicatorAttrs.CORNER_RADIUS, dp2px(3));
		strokeWidth = typedArray.getDimensionPixelSize(PageIndicatorAttrs.STROKE_WIDTH, dp2px(0));
		strokeColor = typedArray.getColor(PageIndicatorAttrs.STROKE_COLOR, Color.parseColor("#ffffff"));
		isSnap = typedArray.getBoolean(PageIndicatorAttrs.IS_SNAP, false);

		int selectColor = typedArray.getColor(PageIndicatorAttrs.SELECT_COLOR, Color.parseColor("#ffffff"));
		int unSelectColor = typedArray.getColor(PageIndicatorAttrs.UNSELECT_COLOR, Color.parseColor("#88ffffff"));
		// A resource id of 0 means the drawable attribute was not set, so a GradientDrawable is
		// built from the colour instead.
		int defSelectDrawableId = typedArray.getResourceId(PageIndicatorAttrs.SELECT_DRAWABLE, 0);
		int defUnSelectDrawableId = typedArray.getResourceId(PageIndicatorAttrs.UNSELECT_DRAWABLE, 0);
		typedArray.recycle();
		// getDrawable reads strokeWidth and strokeColor, so those fields must already hold the
		// attribute values at this point.
		selectDrawable = defSelectDrawableId != 0 ? getResources().getDrawable(defSelectDrawableId) : getDrawable(selectColor, cornerRadius);
		unSelectDrawable = defUnSelectDrawableId != 0 ? getResources().getDrawable(defUnSelectDrawableId) : getDrawable(unSelectColor, cornerRadius);
	}

	/**
	 * 创建所有的指示器
	 * <p>
	 * 如果非吸附模式，则在最上层添加一个滑块指示器
	 */
	private void createIndicators() {
		// With no pages, the existing markers are left unchanged.
		if (count <= 0) {
			return;
		}
		//先清空原来的view
		indicatorViews.clear();
		rl_parent.removeAllViews();

		LinearLayout linearLayout = new LinearLayout(context);
		rl_parent.addView(linearLayout);
		for (int i = 0; i < count; i++) {
			ImageView indicator = new ImageView(context);
			indicator.setImageDrawable(isSnap && currentItem == i ? selectDrawable : unSelectDrawable);//默认为不选中的DRAWABLE，吸附模式，可直接设置为选中的DRAWABLE
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
			// Only the first marker has no left margin, so the row is count widths plus count - 1
			// gaps wide.
			params.leftMargin = i == 0 ? 0 : indicatorGap;
			linearLayout.addView(indicator, params);
			indicatorViews.add(indicator);
		}
		// In non-snap mode every marker keeps the unselected drawable, and a single overlay shows
		// the selection; it is added after the row so it is drawn on top.
		if (!isSnap) {
			//位置移动 ，设置选中指示器控件
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(indicatorWidth, indicatorHeight);
			// Marker i starts at i times (width + gap); for example, item 2 with a 12 px width and
			// a 16 px gap starts at 56 px.
			params.leftMargin = currentItem * (indicatorWidth + indicatorGap);
			selectView = new View(context);
			selectView.setBackgroundDrawable(selectDrawable);
			rl_parent.addView(selectView, params);
		}
	}

	/**
	 * dp转px
	 */
	private int dp2px(float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 获取Drawable
	 */
	private GradientDrawable getDrawable(int color, float cornerRadius) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setCornerRadius(cornerRadius);
		gradientDrawable.setStroke(strokeWidth, strokeColor);
		gradientDrawable.setColor(color);
		return gradientDrawable;
	}

	/**
	 * Never returns false: a missing pager or adapter throws IllegalStateException instead.
	 */
	private boolean isValid() {
		if (vp == null) {
			throw new IllegalStateException("ViewPager can not be NULL!");
		}
		if (vp.getAdapter() == null) {
			throw new IllegalStateException("ViewPager adapter can not be NULL!");
		}
		return true;
	}

	public int getCornerRadius() {
		return cornerRadius;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public int getIndicatorGap() {
		return indicatorGap;
	}

	public int getIndicatorHeight() {
		return indicatorHeight;
	}

	public int getIndicatorWidth() {
		return indicatorWidth;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}

	public boolean isSnap() {
		return isSnap;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Non-snap mode records the position and moves selectView along with the scroll.
		if (!isSnap) {
			currentItem = position;
			if (selectView != null) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectView.getLayoutParams();
				// Position plus offset gives a fractional page, so the overlay moves smoothly. For
				// example, page 1 half scrolled, with 12 px markers and 16 px gaps, gives 1.5 × 28
				// = 42 px.
				params.leftMargin = (int) ((position + positionOffset) * (indicatorWidth + indicatorGap));
				selectView.setLayoutParams(params);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only snap mode reacts here; non-snap mode tracks the page in onPageScrolled.
		if (isSnap) {
			currentItem = position;
			//改变静态指示器的drawable
			for (int i = 0; i < indicatorViews.size(); i++) {
				indicatorViews.get(i).setImageDrawable(i == position ? selectDrawable : unSelectDrawable);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle b = (Bundle) state;
			// Only currentItem is restored and no marker is redrawn here, so the value takes
			// effect the next time createIndicators runs.
			this.currentItem = b.getInt("currentItem");
			state = b.getParcelable("instanceState");
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Bundle b = new Bundle();
		// The superclass state is nested under a key so that onRestoreInstanceState can unwrap it
		// before passing it on.
		b.putParcelable("instanceState", super.onSaveInstanceState());
		b.putInt("currentItem", this.currentItem);
		return b;
	}

	public JPageIndicaor setCornerRadius(float cornerRadius) {
		// Stores pixels but rebuilds no drawable; only drawables created later, such as by
		// setIndicatorSelectColor, use the new radius.
		this.cornerRadius = dp2px(cornerRadius);
		return this;
	}

	@Override
	public void setCurrentItem(int item) {
		if (isValid()) {
			// Once the pager is bound through setViewPager, the indicator updates from the
			// page-change callbacks that follow.
			vp.setCurrentItem(item);
		}
	}

	public JPageIndicaor setIndicatorGap(float indicatorGap) {
		this.indicatorGap = dp2px(indicatorGap);
		return this;
	}

	public JPageIndicaor setIndicatorHeight(float indicatorHeight) {
		this.indicatorHeight = dp2px(indicatorHeight);
		return this;
	}

	public JPageIndicaor setIndicatorSelectColor(int indicatorSelectColor, int indicatorUnSelectColor) {
		// Rebuilds both drawables with the current radius and stroke, replacing any drawable
		// resources set in the layout.
		this.selectDrawable = getDrawable(indicatorSelectColor, cornerRadius);
		this.unSelectDrawable = getDrawable(indicatorUnSelectColor, cornerRadius);
		return this;
	}

	public JPageIndicaor setIndicatorWidth(float indicatorWidth) {
		this.indicatorWidth = dp2px(indicatorWidth);
		return this;
	}

	public JPageIndicaor setIsSnap(boolean isSnap) {
		this.isSnap = isSnap;
		return this;
	}

	public JPageIndicaor setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		return this;
	}

	/**
	 * Takes pixels directly, unlike the dp-based size setters.
	 */
	public JPageIndicaor setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		return this;
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		this.vp = viewPager;
		if (isValid()) {
			count = viewPager.getAdapter().getCount();
			currentItem = viewPager.getCurrentItem();
			// Removing before adding keeps the listener from being registered twice when the same
			// pager is bound again.
			viewPager.removeOnPageChangeListener(this);
			viewPager.addOnPageChangeListener(this);
			createIndicators();
		}
	}

	@Override
	public void setViewPager(ViewPager viewPager, int count) {
		this.vp = viewPager;
		if (isValid()) {
			// Uses the given count instead of the adapter's, and keeps the existing currentItem
			// instead of reading the pager's page.
			this.count = count;
			viewPager.removeOnPageChangeListener(this);
			viewPager.addOnPageChangeListener(this);
			createIndicators();
		}
	}
}
