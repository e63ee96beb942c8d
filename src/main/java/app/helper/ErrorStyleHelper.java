/*
 * Marks form fields as invalid by shaking them and, through check, drawing a red 3 px border, then
 * undoes that border on reset. For bordered views, the original border width and color are saved
 * in static maps keyed by their BorderHelper. Views with a GradientDrawable background are tracked
 * in a static set, so reset only clears strokes this class added.
 */
package app.helper;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import helper.BorderHelper;
import views.BorderedView;

/**
 * 错误提示框样式处理。
 */
public class ErrorStyleHelper {
    private static void applyErrorStyle(View view, boolean error) {
        // The shake translates up to 30 px horizontally over 300 ms, with CycleInterpolator(10)
        // running ten back-and-forth cycles in that time.
        Animation shake = new TranslateAnimation(0, 30, 0, 0);
        shake.setDuration(300);
        shake.setInterpolator(new CycleInterpolator(10));
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        if (error) {
            if (view instanceof BorderedView) {
                BorderHelper helper = ((BorderedView) view).getHelper();
                // Originals are saved only the first time, so a repeated error call does not
                // record the red style as the value to restore.
                if (!borderColors.containsKey(helper)) {
                    borderColors.put(helper, helper.getBorderColorNormal());
                }
                if (!borderWidths.containsKey(helper)) {
                    borderWidths.put(helper, helper.getBorderWidthNormal());
                }
                helper.setBorderWidthNormal(3);
                helper.setBorderColorNormal(Color.RED);
            } else if (view.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) view.getBackground()).setStroke(3, Color.parseColor("#ff0000"));
                errorStrokes.add((GradientDrawable) view.getBackground());
            }
        }

        view.startAnimation(shake);
    }

    private static final Map<BorderHelper, Integer> borderColors = new HashMap<>();
    private static final Map<BorderHelper, Integer> borderWidths = new HashMap<>();
    private static final Set<GradientDrawable> errorStrokes = new HashSet<>();

    /**
     * Returns error unchanged so callers can test and style in one expression; a false value
     * resets the view instead.
     */
    public static boolean check(boolean error, View view) {
        if (error) {
            applyErrorStyle(view, true);
        } else {
            reset(view);
        }

        return error;
    }

    /**
     * Restores the saved width and color and forgets them. For gradient backgrounds, only
     * drawables recorded in errorStrokes are touched, and their stroke is set to width 0 and
     * transparent rather than to any earlier stroke.
     */
    public static void reset(View view) {
        if (view instanceof BorderedView) {
            BorderHelper helper = ((BorderedView) view).getHelper();
            if (borderWidths.get(helper) != null) {
                helper.setBorderWidthNormal(borderWidths.get(helper));
                borderWidths.remove(helper);
            }

            if (borderColors.get(helper) != null) {
                helper.setBorderColorNormal(borderColors.get(helper));
                borderColors.remove(helper);
            }
        } else if (view.getBackground() instanceof GradientDrawable && errorStrokes.remove(view.getBackground())) {
            ((GradientDrawable) view.getBackground()).setStroke(0, Color.parseColor("#00000000"));
        }
    }

    /**
     * Shakes the view on error without changing its border, and does nothing at all when error is
     * false.
     */
    public static boolean checkBgnotChanged(boolean error, View view) {
        if (error) {
            applyErrorStyle(view, false);
        }

        return error;
    }

}
