package com.ixvivel.libs.views.viewpage.indicator.base;

import androidx.viewpager.widget.ViewPager;

/**
 * An indicator both binds to a ViewPager and is that pager's page-change listener. Implementations
 * register themselves in setViewPager.
 */
public interface BasePageIndicator  extends ViewPager.OnPageChangeListener {
	/**
	 * Bind the indicator to a ViewPager.
	 */
	public void setViewPager(ViewPager view);

	/**
	 * Bind the indicator to a ViewPager with the given number of indicators.
	 */
	public void setViewPager(ViewPager view, int count);

	/**
	 * Set the current page of the ViewPager.
	 */
	public void setCurrentItem(int item);

	@Override
	public void onPageSelected(int position) ;

	@Override
	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	@Override
	void onPageScrollStateChanged(int state);
}
