/*
 * A gesture controller with its own layout that shows a loading indicator in play states 1 and 6.
 * It hides the indicator in the other listed states and leaves it as it is for unlisted values.
 * Back in full screen leaves full screen instead of the default back handling.
 */
package com.ixvivel.gangchang.view.jkyplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.view.jkyplayer.loadingview.AVLoadingIndicatorView;
import com.ixvivel.videoplayer.controller.GestureVideoController;

public class AigcVideoController extends GestureVideoController implements View.OnClickListener {
    protected AVLoadingIndicatorView loadingView;

    public AigcVideoController(Context context) {
        this(context, null);
    }

    public AigcVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AigcVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_aigc_player_controller_layout;
    }

    @Override
    public void initView() {
        super.initView();
        // loadingView is only set here, and onPlayStateChanged relies on it, so state changes must
        // not reach this controller before initView.
        loadingView = findViewById(R.id.loading);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        Log.i("VideoPlayer——playstate:", "" + playState);
        // -1, 0, 2, 3, 4, 5 and 7 hide the indicator; 1 and 6 show it.
        switch (playState) {
            case -1:
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                loadingView.setVisibility(GONE);
                break;
            case 1:
            case 6:
                loadingView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (controlWrapper.isFullScreen()) {
            // Returns whatever stopFullScreen returns and skips the base handling.
            return stopFullScreen();
        }
        return super.onBackPressed();
    }
}
