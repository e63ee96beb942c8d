package com.ixvivel.libs.views.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * <p>
 * Description:弹出窗口基类<br/>
 * 子类给出布局（setContentView）并在 initViews 中绑定视图；链式设置宽高、动画、背景变暗后调用 apply()
 * 创建窗口，再 showAsDropDown 显示。背景变暗作用在 setDimView 给出的视图上，窗口关闭时恢复。
 * </p>
 *
 * @param <T> the subclass itself, returned by the chained setters
 */
public abstract class JPopupWindow<T extends JPopupWindow<T>> {

    protected Context context;
    protected PopupWindow popupWindow;
    protected View contentView;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int animationStyle = -1;
    private View dimView;
    private float dimValue = 0.7f;
    private boolean backgroundDimEnable;
    private Drawable dimDrawable;
    private PopupWindow.OnDismissListener onDismissListener;

    public JPopupWindow(Context context) {
        this.context = context;
    }

    /**
     * Layout resource of the popup's content.
     */
    public abstract int setContentView();

    /**
     * Binds the views of the inflated content; called by {@link #apply()}.
     */
    public abstract void initViews(View view, T jPopupWindow);

    /**
     * Lets the subclass set its attributes (size, animation...); called by {@link #apply()} before
     * the window is built.
     */
    public abstract void initAttributes();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setWidth(int width) {
        this.width = width;
        return self();
    }

    public T setHeight(int height) {
        this.height = height;
        return self();
    }

    /**
     * Window animation style resource (-1 = the platform default, 0 = none).
     */
    public T setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return self();
    }

    /**
     * The view darkened while the popup shows (with {@link #setBackgroundDimEnable(boolean)}).
     */
    public T setDimView(View dimView) {
        this.dimView = dimView;
        return self();
    }

    /**
     * Darkness of the dim layer, 0 (none) to 1 (black).
     */
    public T setDimValue(float dimValue) {
        this.dimValue = dimValue;
        return self();
    }

    public T setBackgroundDimEnable(boolean backgroundDimEnable) {
        this.backgroundDimEnable = backgroundDimEnable;
        return self();
    }

    /**
     * Called each time the popup closes, after the dim layer is removed.
     */
    public T setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return self();
    }

    /**
     * Builds the window: initAttributes(), inflates the content, initViews(), then a focusable
     * PopupWindow that closes on an outside touch.
     */
    public T apply() {
        initAttributes();
        contentView = LayoutInflater.from(context).inflate(setContentView(), null);
        initViews(contentView, self());
        popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(animationStyle);
        popupWindow.setOnDismissListener(() -> {
            clearDim();
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        return self();
    }

    /**
     * Shows the popup below anchor (built by {@link #apply()} first if it was not yet).
     */
    public void showAsDropDown(View anchor) {
        if (popupWindow == null) {
            apply();
        }
        applyDim();
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void applyDim() {
        if (!backgroundDimEnable || dimView == null || dimDrawable != null) {
            return;
        }
        dimDrawable = new ColorDrawable(Color.BLACK);
        dimDrawable.setBounds(0, 0, dimView.getWidth(), dimView.getHeight());
        dimDrawable.setAlpha((int) (255 * dimValue));
        dimView.getOverlay().add(dimDrawable);
    }

    private void clearDim() {
        if (dimDrawable != null) {
            dimView.getOverlay().remove(dimDrawable);
            dimDrawable = null;
        }
    }
}
