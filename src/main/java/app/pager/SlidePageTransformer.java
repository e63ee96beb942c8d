/*
 * Turns horizontal paging into vertical sliding. At position 1, a page is moved left by its width
 * and down by its height, so it sits just below the current page.
 */
package app.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class SlidePageTransformer implements ViewPager.PageTransformer {
    // Cancels the horizontal slide and moves pages vertically instead
    @Override
    public void transformPage(View page, float position) {
        final float width = page.getWidth();
        final float height = page.getHeight();
        page.setTranslationX(-position * width);
        page.setTranslationY(position * height);
    }
}
