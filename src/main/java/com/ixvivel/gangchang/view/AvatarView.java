/*
 * Avatar image view that applies one round, focus-cropped style. Every constructor first passes
 * its arguments to JImageView and then calls configureCircleStyle, so instances created in code
 * and from XML look the same.
 */
package com.ixvivel.gangchang.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.ixvivel.gangchang.R;
import com.ixvivel.jkyimage.JImageView;

import app.image.ImageOptions;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class AvatarView extends JImageView {
    public AvatarView(Context context) {
        super(context);
        configureCircleStyle();
    }

    public AvatarView(Context context, GenericDraweeHierarchy imageHierarchy) {
        super(context, imageHierarchy);
        configureCircleStyle();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureCircleStyle();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureCircleStyle();
    }

    private void configureCircleStyle(){
        // A focus point of (0.5, 0.2) is centred horizontally and a fifth of the way down, so
        // focus cropping keeps the upper part of the image.
        PointF pointF = new PointF(0.5f,0.2f);
        asCircle()
                .setActualImageScaleType(ImageOptions.ScaleType.FOCUS_CROP)
                .setLoadingScaleType(ImageOptions.ScaleType.FOCUS_CROP)
                .setErrorScaleType(ImageOptions.ScaleType.FOCUS_CROP)
                .setImageFocusPoint(pointF)
                .setLoadingImage(R.drawable.ic_avatar_loading_rec)
                .setErrorImage(0);

        // The placeholder uses the same focus point, and a null failure image means no failure
        // drawable is shown when loading fails.
        getHierarchy().setPlaceholderImageFocusPoint(pointF); //占位图
        getHierarchy().setFailureImage(null);  //失败图
    }
}
