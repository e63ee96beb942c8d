package com.ixvivel.libs.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * <p>
 * Description:多状态布局<br/>
 * 每个状态（int）对应一个子视图，同一时间只显示当前状态的视图。<br/>
 * XML 中写的子视图按顺序对应状态 0、1、2……；BaseActivity/BaseFragment 用 0 内容、1 网络错误、
 * 2 提示文字、3 加载中、4 空数据。初始状态为 0。
 * </p>
 */
public class MultiStateView extends FrameLayout {

    private final SparseArray<View> stateViews = new SparseArray<>();
    private int viewState = 0;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            stateViews.put(i, getChildAt(i));
        }
        applyState();
    }

    /**
     * The view registered for the state, or null when the state has none.
     */
    public View getView(int state) {
        return stateViews.get(state);
    }

    /**
     * Shows the view of this state and hides (GONE) every other state view. A state without a
     * view leaves all of them hidden.
     */
    public void setViewState(int state) {
        viewState = state;
        applyState();
    }

    /**
     * Puts view in the slot of state, replacing (removing) the view held there before. The current
     * state is kept: the new view is visible only if its state is the current one.
     */
    public void setViewForState(View view, int state) {
        setViewForState(view, state, false);
    }

    /**
     * Inflates layoutRes into the slot of state, as {@link #setViewForState(View, int)}, and
     * switches to that state when switchToState is true.
     */
    public void setViewForState(int layoutRes, int state, boolean switchToState) {
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        setViewForState(view, state, switchToState);
    }

    private void setViewForState(View view, int state, boolean switchToState) {
        View old = stateViews.get(state);
        if (old != null) {
            removeView(old);
        }
        stateViews.put(state, view);
        addView(view);
        if (switchToState) {
            viewState = state;
        }
        applyState();
    }

    private void applyState() {
        for (int i = 0; i < stateViews.size(); i++) {
            stateViews.valueAt(i).setVisibility(stateViews.keyAt(i) == viewState ? VISIBLE : GONE);
        }
    }
}
