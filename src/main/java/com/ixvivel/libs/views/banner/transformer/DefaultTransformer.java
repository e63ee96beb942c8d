/*
 * Resets each page's alpha, scale, translation and rotation on every call. Pages then slide
 * plainly, and anything another transformer left behind is undone.
 */
package com.ixvivel.libs.views.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 默认切换效果: 普通的左右平移, 清除其它效果可能留下的缩放、透明度和位移
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setTranslationX(0f);
        page.setRotation(0f);
    }
}
