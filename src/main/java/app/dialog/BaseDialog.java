/*
 * Template base for dialogs: onCreate inflates the subclass layout, then shapes the window through
 * applyWindowLayout using overridable hooks for animation, width, height and gravity. It then
 * applies the outside-touch cancel flag and finally calls initViews. Subclasses must supply a
 * layout, a gravity and view setup. The other hooks default to the bottom animation, wrap-content
 * size and cancel on outside touch.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ixvivel.gangchang.R;

public abstract class BaseDialog extends Dialog {
    /**
     * Kept for subclasses, which cast it to an Activity or use it for sizing and toasts.
     */
    protected Context context;

    public BaseDialog(Context context) {
        super(context, R.style.DialogStyleNoFullBGChange);
        this.context = context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * 内容布局
     */
    protected abstract int getLayoutId();

    /**
     * 弹窗动画
     */
    protected int getAnimationStyle() {
        return R.style.AnimBottom;
    }

    /**
     * 点击dialog外部可取消显示
     */
    protected boolean shouldCancelOnTouchOutside() {
        return true;
    }

    /**
     * 窗口宽度
     */
    protected int getWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 窗口高度
     */
    protected int getHeight2() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 窗口对齐方式
     */
    protected abstract int getGravity();

    /**
     * 初始化View
     */
    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating before initViews lets subclass findViewById calls find the layout's views.
        setContentView(getLayoutId());
        // Without a window, the animation, size and gravity hooks are skipped.
        if (getWindow() != null) {
            applyWindowLayout(getWindow());
        }
        setCanceledOnTouchOutside(shouldCancelOnTouchOutside());
        initViews();
    }

    /**
     * Overrides that add settings, such as LiveInputDialog's, call super first so size, gravity
     * and animation still apply.
     */
    protected void applyWindowLayout(Window window) {
        window.setWindowAnimations(getAnimationStyle());
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = getWidth();
        wlp.height = getHeight2();
        wlp.gravity = getGravity();
    }
}
