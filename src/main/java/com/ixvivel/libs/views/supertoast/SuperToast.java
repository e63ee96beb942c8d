/*
 * Builds a Toast whose custom view is a TextView styled from this object's fields on each show(),
 * and keeps that TextView so setText and setIcon can change the toast on screen. show() cancels
 * this instance's previous platform toast, sets shownUntil from the millisecond duration, adds the
 * instance to a static ACTIVE list and posts a main-thread check that removes it once expired.
 * cancelAllSuperToasts cancels each instance in a copy of that list. isShowing only compares the
 * uptime clock with shownUntil and does not ask the platform. Settings other than text and icon
 * take effect at the next show().
 */
package com.ixvivel.libs.views.supertoast;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.gangchang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:自定义样式的 Toast<br/>
 * 背景、文字大小、图标、位置、显示时长（毫秒）和出现动画可设；显示期间（isShowing）改文字或图标会直接
 * 更新屏幕上的这条提示。cancelAllSuperToasts 关闭所有已显示的 SuperToast。
 * </p>
 */
public class SuperToast {

    /**
     * How the toast appears: SCALE grows from the centre, POPUP rises from below. Both fade in.
     */
    public enum Animations {
        SCALE, POPUP
    }

    /**
     * Side of the text the icon is drawn on.
     */
    public enum IconPosition {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * Background drawables for {@link #setBackground(int)}.
     */
    public static class Background {
        public static final int BLACK = R.drawable.supertoast_background_black;
    }

    /** Toasts shown and neither expired nor cancelled yet. */
    private static final List<SuperToast> ACTIVE = new ArrayList<>();
    /**
     * Runs the expiry checks on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private CharSequence text;
    /**
     * In sp, applied at the next show().
     */
    private int textSize = 14;
    private int background = Background.BLACK;
    /**
     * 0 means no icon; iconPosition must also be set for one to appear.
     */
    private int iconResId;
    private IconPosition iconPosition;
    /**
     * null shows the toast with no animation.
     */
    private Animations animations;
    private int duration = 2000;
    /**
     * Without setGravity the platform's default toast position is kept.
     */
    private boolean gravitySet;
    private int gravity;
    private int xOffset;
    private int yOffset;

    /**
     * Belong to the latest show(); cancel() clears both.
     */
    private Toast toast;
    private TextView textView;
    /**
     * Uptime in ms; 0 after cancel, so isShowing is false.
     */
    private long shownUntil;

    public SuperToast(Context context) {
        this.context = context;
    }

    public void setAnimations(Animations animations) {
        this.animations = animations;
    }

    /**
     * Background drawable resource, e.g. {@link Background#BLACK}.
     */
    public void setBackground(int background) {
        this.background = background;
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.gravitySet = true;
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    /**
     * How long the toast counts as showing, in milliseconds. The platform shows it for 2 s up to
     * 2000 ms and for 3.5 s above.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setText(CharSequence text) {
        this.text = text;
        // textView stays set after show() until cancel(), so the text on screen changes too.
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Icon drawn beside the text (0 = none).
     */
    public void setIcon(int iconResId, IconPosition position) {
        this.iconResId = iconResId;
        this.iconPosition = position;
        if (textView != null) {
            applyIcon(textView);
        }
    }

    /**
     * True from show() until the duration has passed or the toast is cancelled.
     */
    public boolean isShowing() {
        return SystemClock.uptimeMillis() < shownUntil;
    }

    @SuppressWarnings("deprecation")
    public void show() {
        // Only this instance's previous toast is closed; other SuperToasts are left alone.
        if (toast != null) {
            toast.cancel();
        }
        // A fresh view each time, so style setters called since the last show apply.
        textView = new TextView(context);
        int padH = dp(16);
        int padV = dp(10);
        textView.setPadding(padH, padV, padH, padV);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setBackgroundResource(background);
        textView.setText(text);
        // Also clears any earlier icon when none is set now.
        applyIcon(textView);
        Animation animation = buildAnimation();
        if (animation != null) {
            textView.startAnimation(animation);
        }

        toast = new Toast(context);
        toast.setView(textView);
        toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (gravitySet) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        toast.show();
        // Example: uptime 10000 and duration 2000 give 12000; isShowing is true until then.
        shownUntil = SystemClock.uptimeMillis() + duration;
        // The check keeps repeated show() calls from adding the instance twice.
        if (!ACTIVE.contains(this)) {
            ACTIVE.add(this);
        }
        // An expired toast leaves the list too (a later show keeps it), so it holds no closed screen.
        MAIN.postDelayed(() -> {
            // Shown at 0 for 2000 ms and shown again at 1500: the first check at 2000 sees
            // shownUntil 3500 and keeps it, and the second removes it.
            if (!isShowing()) {
                ACTIVE.remove(this);
            }
        }, duration);
    }

    /**
     * Resets everything, so isShowing is false and setText no longer touches a view.
     */
    private void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        textView = null;
        shownUntil = 0;
        ACTIVE.remove(this);
    }

    /**
     * Cancels every SuperToast still showing.
     */
    public static void cancelAllSuperToasts() {
        // Iterates over a copy because cancel() removes from ACTIVE during the loop.
        for (SuperToast superToast : new ArrayList<>(ACTIVE)) {
            superToast.cancel();
        }
    }

    private void applyIcon(TextView view) {
        int left = 0, top = 0, right = 0, bottom = 0;
        // Without both a resource and a position all four slots stay 0, which removes any icon.
        if (iconResId != 0 && iconPosition != null) {
            switch (iconPosition) {
                case LEFT:
                    left = iconResId;
                    break;
                case TOP:
                    top = iconResId;
                    break;
                case RIGHT:
                    right = iconResId;
                    break;
                case BOTTOM:
                    bottom = iconResId;
                    break;
            }
        }
        view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        view.setCompoundDrawablePadding(iconResId != 0 ? dp(8) : 0);
    }

    private Animation buildAnimation() {
        if (animations == null) {
            return null;
        }
        AnimationSet set = new AnimationSet(true);
        if (animations == Animations.SCALE) {
            set.addAnimation(new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        } else {
            // POPUP starts half its own height lower and moves up to its place.
            set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f));
        }
        set.addAnimation(new AlphaAnimation(0f, 1f));
        // Both styles last 250 ms, fade included.
        set.setDuration(250);
        return set;
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
