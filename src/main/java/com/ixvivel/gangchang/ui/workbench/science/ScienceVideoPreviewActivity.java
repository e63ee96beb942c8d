/*
 * Plays a video full screen on a loop, either as a plain viewer (justPreview) or as the review
 * step after recording, where the user can go back to the camera or on to the publish form.
 * Outside plain-viewer mode, finish is overridden to ask for confirmation first. The button paths
 * that should close at once call super.finish, which skips that prompt. Playback pauses, resumes
 * and is released with the activity's lifecycle.
 */
package com.ixvivel.gangchang.ui.workbench.science;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.render.RenderViewFactory;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.view.jkyplayer.AigcVideoController;
import com.ixvivel.gangchang.view.jkyplayer.SciencePreviewPlayer;
import com.ixvivel.gangchang.view.jkyplayer.VideoPrepareView;
import com.ixvivel.libs.views.statusbar.StatusBarUtil;

import app.helper.DialogUtil;
import app.navigation.Navigator;
import app.util.EmptyChecks;

public class ScienceVideoPreviewActivity extends BaseActivity {
    private SciencePreviewPlayer previewPlayer;
    private String videoPath;
    private String coverUrl;
    private boolean justPreview;

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.act_science_video_preview_close) {
            finish();
        } else if (id == R.id.act_science_video_preview_return) {
            // 拍摄完成预览页返回相机页面
            super.finish();
            Navigator.toCamera(app, this, false);
        } else if (id == R.id.act_science_video_preview_next) {
            // 拍摄完成预览页的下一步，跳转内容编辑界面
            Navigator.toSciencePublish(app, this, 1, videoPath);
            super.finish();
        } else if (id == R.id.dialog_prompt_btn_ok) {
            super.finish();
        }
    }

    @Override
    public void finish() {
        // In review mode every ordinary close, including the close button, shows the exit prompt
        // instead of finishing.
        if (!justPreview) {
            DialogUtil.showDialogH(this,
                    "您正在退出科普视频拍摄功能\n退出后内容不会被保存",
                    "退出", "我再想想", this);
        } else {
            super.finish();
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        coverUrl = intent.getStringExtra("cover");
        // False by default, so an intent without the extra opens review mode with its buttons and
        // exit prompt.
        justPreview = intent.getBooleanExtra("justPreview", false);
    }

    @Override
    protected void initViews() {
        LinearLayout bottom = findViewById(R.id.act_science_video_preview_bottom);
        previewPlayer = findViewById(R.id.act_science_video_preview_video_view);
        if (justPreview) {
            // Plain-viewer mode hides the return and next buttons and does not register their
            // clicks.
            bottom.setVisibility(View.GONE);
        } else {
            click(R.id.act_science_video_preview_return);
            click(R.id.act_science_video_preview_next);
        }
        click(R.id.act_science_video_preview_close);

        AigcVideoController controller = new AigcVideoController(this);
        VideoPrepareView prepareView = new VideoPrepareView(this);
        // The thumbnail is set only when a cover URL was passed; a freshly recorded video has
        // none.
        if (EmptyChecks.noEmpty(coverUrl)) {
            prepareView.getThumb().display(coverUrl);
        }
        controller.addControlComponent(prepareView);
        previewPlayer.setRenderViewFactory(RenderViewFactory.create());
        previewPlayer.setVideoController(controller);
        previewPlayer.setLooping(true);
        previewPlayer.setUrl(videoPath);
        previewPlayer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (previewPlayer != null) {
            previewPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (previewPlayer != null) {
            previewPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (previewPlayer != null) {
            previewPlayer.resume();
        }
    }

    @Override
    protected void setupTitle() {
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }

    @Override
    protected int getLayoutId() {
        // Sets the content view itself and returns 0 instead of a layout id.
        setContentView(R.layout.act_science_video_preview);
        return 0;
    }
}
