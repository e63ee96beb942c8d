/*
 * A load-more footer for SmartRefreshLayout made of a hint text and a circular spinner. The layout
 * reports state changes, which switch the hint between pull, release and loading texts.
 * onStartAnimator shows and starts the spinner, and onFinish hides and stops it. The noMoreData
 * flag, set through setNoMoreData, replaces every state's text with the no-more-data text until it
 * is cleared. The drag and release callbacks are empty, so nothing here tracks the pull distance.
 */
package com.ixvivel.gangchang.view.refreshlayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.ixvivel.gangchang.R;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

@SuppressLint("RestrictedApi")
public class SmartLoadMoreFooter extends LinearLayout implements RefreshFooter {

    private final String loadMoreText = "加载更多";
    private final String releaseToLoadText = "松开加载更多";
    private final String loadingText = "正在加载";
    /**
     * Not final, unlike the other hints, so setNoMoreDataString can replace it; the new text
     * appears on the next state change or setNoMoreData toggle.
     */
    private String noMoreDataText = "没有更多了";
    protected boolean noMoreData = false;

    private TextView hintView;
    private ImageView progressView;
    private CircularProgressDrawable progressDrawable;

    public SmartLoadMoreFooter(Context context) {
        super(context);
        initViews(context);
    }

    public SmartLoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SmartLoadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setNoMoreDataString(String noMoreDataString) {
        noMoreDataText = noMoreDataString;
    }

    private void initViews(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and added with match-parent params, so the layout params of
        // the inflated root are not used.
        final View view = inflater.inflate(R.layout.view_refresh_footer_layout, null);
        progressView = view.findViewById(R.id.iv_footer_progress);
        hintView = view.findViewById(R.id.tv_footer_hint);
        this.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The spinner stays hidden until loading starts in onStartAnimator.
        progressView.setVisibility(GONE);

        progressDrawable = new CircularProgressDrawable(context);
        // The drawable cycles through these two colors while spinning, with a round cap and a
        // stroke width taken from a dimension resource.
        progressDrawable.setColorSchemeColors(0xff1c756f, 0xfff07b34);
        progressDrawable.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.x3));
        progressDrawable.setStrokeCap(Paint.Cap.ROUND);
        progressView.setImageDrawable(progressDrawable);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public com.scwang.smart.refresh.layout.constant.SpinnerStyle getSpinnerStyle() {
        return com.scwang.smart.refresh.layout.constant.SpinnerStyle.FixedFront;
    }

    /**
     * 设置主题颜色
     */
    @Override
    public void setPrimaryColors(int... colors) {
        // Only the first color is used; an empty array throws ArrayIndexOutOfBoundsException.
        setBackgroundColor(colors[0]);
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int footerHeight, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int footerHeight, int extendHeight) {
        // Sets the loading text again alongside the spinner, so the hint matches even if no
        // Loading state change arrived first.
        hintView.setText(loadingText);
        progressView.setVisibility(VISIBLE);
        progressDrawable.start();
    }

    /**
     * 刷新完成
     */
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Returning 0 asks the layout for no extra delay before it closes the footer.
        progressView.setVisibility(GONE);
        progressDrawable.stop();
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    /**
     * Opening by itself is not supported; the layout drives this view through onMoving.
     */
    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, com.scwang.smart.refresh.layout.constant.RefreshState oldState, com.scwang.smart.refresh.layout.constant.RefreshState newState) {
        // Once noMoreData is set, every state shows noMoreDataText; states not listed below leave
        // the current text unchanged.
        if (!noMoreData) {
            switch (newState) {
                case None:
                case PullUpToLoad:
                    hintView.setText(loadMoreText);
                    break;
                case ReleaseToLoad:
                    hintView.setText(releaseToLoadText);
                    break;
                case Loading:
                    hintView.setText(loadingText);
                    break;
            }
        } else {
            hintView.setText(noMoreDataText);
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // The text only changes on a real toggle, so repeating the same value does not overwrite a
        // hint set by onStateChanged.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                hintView.setText(noMoreDataText);
            } else {
                hintView.setText(loadMoreText);
            }
        }
        // Always true, which tells the layout that this footer shows the no-more-data state
        // itself.
        return true;
    }

}
