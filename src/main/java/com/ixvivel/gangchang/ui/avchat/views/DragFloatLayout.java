/*
 * A FrameLayout that can be dragged inside its parent and that slides to the nearer side edge when
 * let go. onTouchEvent consumes the whole gesture. On DOWN it caches the parent size and the raw
 * touch point, and on MOVE it shifts the view by the raw delta, clamped to the parent bounds. On
 * UP it animates to the left or right edge, or, if the view was not dragged and already sits on an
 * edge, reports a click to the registered ViewClickListener.
 */
package com.ixvivel.gangchang.ui.avchat.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class DragFloatLayout extends FrameLayout {

    //上次触摸点的横坐标
    private int lastX;
    //上次触摸点的纵坐标
    private int lastY;

    //是否正在拖动
    private boolean isDragging;

    // 初始化父布局尺寸、宽高、等属性

    private int parentHeight;

    /**
     * Parent size captured on each ACTION_DOWN; while either side is zero, MOVE does not drag.
     */
    private int parentWidth;
    private ViewGroup parent;

    private ViewClickListener viewClickListener;

    public DragFloatLayout(Context context) {
        super(context);
    }

    public DragFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Raw screen coordinates keep the delta independent of the view moving under the finger.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                setPressed(true);
                // Every gesture starts as a non-drag until a MOVE actually shifts the view.
                isDragging = false;
                //禁止父视图拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);

                lastX = rawX;
                lastY = rawY;


                if (getParent() != null) {

                    parent = (ViewGroup) getParent();
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }


                break;
            case MotionEvent.ACTION_MOVE:
                // The values are ints, so this is true only for a zero (not yet laid out) parent
                // size.
                if (parentHeight <= 0.2 || parentWidth <= 0.2) {

                    isDragging = false;
                } else {

                    isDragging = true;

                    // 获得偏移量
                    int dx = rawX - lastX;
                    int dy = rawY - lastY;
                    // 获得偏移后的距离
                    int distance = (int) Math.sqrt(dx * dx + dy * dy);
                    // Integer distance is 0 only when dx and dy are both 0, so a single pixel of
                    // movement already counts as a drag.
                    if (distance == 0)
                        // 判断为点击事件
                        isDragging = false;
                    else {
                        // Example: parent 1080 wide, view 200 wide, x 850 and dx +100 gives 950,
                        // which is clamped to 880.
                        float newX = getX() + dx;
                        float newY = getY() + dy;

                        // 左右不能超出范围
                        if (newX < 0) {
                            newX = 0;
                        } else if (newX > parentWidth - getWidth()) {
                            newX = parentWidth - getWidth();
                        }

                        // 上下不能超出范围
                        if (newY < 0) {
                            newY = 0;
                        } else if (newY + getHeight() > parentHeight) {
                            newY = parentHeight - getHeight();
                        }


                        setX(newX);
                        setY(newY);
                        // The reference point advances only after a real move, so each delta is
                        // incremental.
                        lastX = rawX;
                        lastY = rawY;
                        Log.i("aa", "isDrag=" + isDragging + "getX=" + getX() + ";" + "getY=" + getY() + ";parentWidth=" + parentWidth);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                // A click is reported only when there was no drag and the view sits exactly at x 0
                // or at the right limit; otherwise it is unpressed and animated to an edge.
                if (!isAtEdge()) {
                    setPressed(false);
                    settleToEdge(rawX);
                } else {
                    if (viewClickListener != null)
                        viewClickListener.onClick(this);
                }
                break;
        }
        // Returns true for every action so this view receives the whole gesture.
        return true;
    }

    private boolean isAtEdge() {
        boolean isEdge = false;

        // 如果是点击事件
        if (!isDragging) {
            if (getX() == 0 || getX() == parentWidth - getWidth())
                isEdge = true;
        }

        return isEdge;
    }

    /**
     * The side is chosen from the finger's raw X against half the parent width; with a parent 1080
     * wide, a rawX of 540 or more goes right. Both animations last 500 ms with deceleration.
     */
    private void settleToEdge(int rawX) {

        //靠右
        if (rawX >= (parentWidth / 2)) {
            //右边贴右
            animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(500).
                    xBy(parentWidth - getWidth() - getX()).start();
        } else {
            //左边贴左边
            ObjectAnimator obj = ObjectAnimator.ofFloat(this, "x", getX(), 0);
            obj.setInterpolator(new DecelerateInterpolator());
            obj.setDuration(500);
            obj.start();

        }
    }

    public interface ViewClickListener {
        void onClick(View view);
    }

    /**
     * Only one listener is held; a new call replaces the previous one.
     */
    public void setOnViewClickListener(ViewClickListener listener) {
        viewClickListener = listener;
    }
}
