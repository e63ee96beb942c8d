/*
 * Renders academic list rows from VideoItem data and picks one of three layouts from style_type:
 * "assn", "paper" or anything else. The "assn" layout shows a publish time. For a video with a
 * cover it also shows an embedded AigcPlayer, whose click-to-play goes to the VideoClickListener
 * instead of starting playback here. The other two layouts show a cover image, a title with a type
 * icon in front, the author line from bindDocInfo and a tag strip from bindLabels, which after
 * layout trims the tags to those fully visible. Each player gets a PlaybackStateListener that uses
 * the Activity to react to play-state changes.
 */
package academic;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.view.jkyplayer.AigcPlayer;
import com.ixvivel.gangchang.view.jkyplayer.video.VideoPlayerController;

import java.util.List;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;

import app.util.EmptyChecks;
import app.util.TimeUtil;
import app.util.ToastUtils;

import model2.Tag;
import model2.VideoItem;

import richtext.media.CachedImageSpan;

import ui.recycler.decoration.ItemDivider;

import player.PlayerControl;
import player.PlayerController;

public class AcademicListAdapter extends BeanAdapter<VideoItem> {

    /**
     * Kept for the playback listener, which needs an Activity for toasts and orientation changes;
     * the inherited context serves the rest.
     */
    private final Activity activity;
    /**
     * May be null, in which case notifyVideoClick drops clicks.
     */
    private final VideoClickListener videoClickListener;

    /**
     * 视频点击回调
     */
    public interface VideoClickListener {
        void onVideoClickToPlay(AigcPlayer player, String videoUrl, String videoId, int certification);
    }

    public AcademicListAdapter(Activity activity, VideoClickListener listener) {
        super(activity);
        this.activity = activity;
        this.videoClickListener = listener;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_academic_list_layout;
    }

    /**
     * Cuts the tag list down to the tags that fit completely in the strip. For example, with 6
     * tags and index 3 as the last fully visible one, the adapter gets the first 4. If the last
     * tag already fits, nothing changes. If no tag fits completely, the layout manager reports -1
     * and the adapter gets an empty list. Other layout managers leave the list untouched.
     */
    private static void showMoreItems(RecyclerView rvLabel, List data, AcademicLabelAdapter labelAdapter) {
        if (rvLabel.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvLabel.getLayoutManager();
            int position = layoutManager.findLastCompletelyVisibleItemPosition();
            if (position < data.size() - 1) {
                int endPosition = position + 1;
                labelAdapter.setData(data.subList(0, endPosition));
            }
        }
    }

    private void notifyVideoClick(AigcPlayer player, String videoUrl, String videoId, int certification) {
        if (videoClickListener != null) {
            videoClickListener.onVideoClickToPlay(player, videoUrl, videoId, certification);
        }
    }

    /**
     * Doctors get "name · title  clinic  hospital"; for example, realname A, title B, clinic C and
     * hospital D give "A · B  C  D". Other authors get only the real name, and rows without an
     * author hide the line.
     */
    private void bindDocInfo(RecyclerHolder holder, VideoItem data) {
        if (data.getAuthor() != null) {
            holder.visible(R.id.adapter_academic_list_tvDocInfo);
            if (data.getIs_doctor() == 1) {
                holder.setText(R.id.adapter_academic_list_tvDocInfo,
                        String.format("%s · %s  %s  %s",
                                data.getAuthor().getRealname(),
                                data.getAuthor().getTitle(),
                                data.getAuthor().getClinic(),
                                data.getAuthor().getHos_name()
                        ));
            } else {
                holder.setText(R.id.adapter_academic_list_tvDocInfo, data.getAuthor().getRealname());
            }
        } else {
            holder.gone(R.id.adapter_academic_list_tvDocInfo);
        }
    }

    /**
     * 处理显示数据
     *
     * @param rvLabel rvLabel
     * @param data    data
     */
    private void bindLabels(RecyclerView rvLabel, List<Tag> data) {
        // Turned off so the nested strip does not take focus away from the row.
        rvLabel.setFocusableInTouchMode(false);
        rvLabel.setFocusable(false);
        if (EmptyChecks.noEmptyList(data)) {
            rvLabel.setVisibility(View.VISIBLE);
            AcademicLabelAdapter labelAdapter;
            // A recycled row keeps its label adapter, which just receives the new tags; only a
            // fresh strip gets a new adapter.
            if (rvLabel.getAdapter() instanceof AcademicLabelAdapter) {
                labelAdapter = (AcademicLabelAdapter) rvLabel.getAdapter();
                labelAdapter.setData(data);
            } else {
                labelAdapter = new AcademicLabelAdapter(context, data);
                rvLabel.setAdapter(labelAdapter);
            }
            // Decorations stay on a view through recycling, so the spacing divider is added only
            // once; adding it on every bind would stack the spacing.
            if (rvLabel.getItemDecorationCount() == 0) {
                rvLabel.addItemDecoration(ItemDivider.newSpaceDivider(context, R.dimen.x15));
            }
            AcademicLabelAdapter finalLabelAdapter = labelAdapter;
            // The tag records, by reference, which list this strip was last bound to, keyed by the
            // strip's own id.
            rvLabel.setTag(R.id.adapter_academic_list_rvLabel, data);
            // Trimming waits for a post so the strip has been laid out and its fully visible
            // positions are known.
            rvLabel.post(() -> {
                // If the row was bound to another item before the post ran, the tag no longer
                // matches and the stale trim is skipped.
                if (rvLabel.getTag(R.id.adapter_academic_list_rvLabel) == data) {
                    showMoreItems(rvLabel, data, finalLabelAdapter);
                }
            });
        } else {
            rvLabel.setVisibility(View.GONE);
        }
    }

    /**
     * 设置播放器的基本属性
     *
     * @param player player
     * @param title  title
     * @param cover  cover
     */
    private void setupVideoPlayer(final AigcPlayer player, String title, String url, String cover, String videoId, int certification) {
        // A new controller is built on every bind and replaces the player's previous one.
        VideoPlayerController controller = new VideoPlayerController(context);
        controller.initVideoPlayer();
        controller.setVideoTitle(title).setCoverPath(cover);
        // The prepare view's click only passes the player and the video's url, id and
        // certification to the listener; starting playback is left to the listener.
        controller.getVideoPrepareView().setClickToPlay(() -> {
            notifyVideoClick(player, url, videoId, certification);
        });
        controller.addControlComponent(new PlaybackStateListener(activity), true);
        player.setVideoController(controller);
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, VideoItem data) {
        // assn rows hide the side cover and the tag strip, and use the author line to show the
        // publish time.
        if (TextUtils.equals("assn", data.getStyle_type())) {
            holder.gone(R.id.adapter_academic_list_ivImage)
                    .gone(R.id.adapter_academic_list_rvLabel)
                    .visible(R.id.adapter_academic_list_tvDocInfo)
                    .setText(R.id.adapter_academic_list_tvDocInfo, String.format("发布时间：%s", TimeUtil.formatPhotoDate(data.getCreate_time() * 1000L)));
            if (TextUtils.equals("video", data.getType())) {
                holder.gone(R.id.adapter_academic_list_ivImage2);
                // A video with a cover shows the embedded player card; a video without one falls
                // back to a text title with a video icon.
                if (EmptyChecks.noEmpty(data.getCover_img())) {
                    holder.visible(R.id.adapter_academic_list_cv_video)
                            .setText(R.id.adapter_academic_list_tvTitle, data.getTitle());
                    setupVideoPlayer((AigcPlayer) holder.getView(R.id.adapter_academic_list_video), data.getTitle(), data.getVideo_url(), data.getCover_img(), data.getVideoid(), data.getCertification());
                } else {
                    SpannableStringBuilder ss = new SpannableStringBuilder();
                    // The first space carries the icon span, and the second space separates the
                    // icon from the title.
                    ss.append(" ", new CachedImageSpan(context, R.drawable.ic_lesson_video, 2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ").append(data.getTitle());
                    holder.gone(R.id.adapter_academic_list_cv_video)
                            .setText(R.id.adapter_academic_list_tvTitle, ss);
                }
            } else {
                // Non-video assn rows have no player, and their cover, if any, goes into ivImage2
                // beside a plain title.
                holder.gone(R.id.adapter_academic_list_cv_video)
                        .setText(R.id.adapter_academic_list_tvTitle, data.getTitle());
                if (EmptyChecks.noEmpty(data.getCover_img())) {
                    holder.visible(R.id.adapter_academic_list_ivImage2)
                            .display(R.id.adapter_academic_list_ivImage2, data.getCover_img());
                } else {
                    holder.gone(R.id.adapter_academic_list_ivImage2);
                }
            }
        } else if (TextUtils.equals("paper", data.getStyle_type())) {
            if (EmptyChecks.noEmpty(data.getCover_img())) {
                // With a cover, ivImage2 is made invisible rather than gone, so it still takes up
                // its space; without a cover both image views are gone.
                holder.invisible(R.id.adapter_academic_list_ivImage2)
                        .visible(R.id.adapter_academic_list_ivImage)
                        .display(R.id.adapter_academic_list_ivImage, data.getCover_img());
            } else {
                holder.gone(R.id.adapter_academic_list_ivImage2)
                        .gone(R.id.adapter_academic_list_ivImage);
            }
            // paper rows always use the image-text icon, whatever the item's type.
            SpannableStringBuilder ss = new SpannableStringBuilder();
            ss.append(" ", new CachedImageSpan(context, R.drawable.ic_lesson_image_text, 2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ").append(data.getTitle());
            holder.gone(R.id.adapter_academic_list_cv_video)
                    .setText(R.id.adapter_academic_list_tvTitle, ss);
            this.bindDocInfo(holder, data);
            this.bindLabels((RecyclerView) holder.getView(R.id.adapter_academic_list_rvLabel), data.getTag());
        } else {
            if (EmptyChecks.noEmpty(data.getCover_img())) {
                holder.invisible(R.id.adapter_academic_list_ivImage2)
                        .visible(R.id.adapter_academic_list_ivImage)
                        .display(R.id.adapter_academic_list_ivImage, data.getCover_img());
            } else {
                holder.gone(R.id.adapter_academic_list_ivImage2)
                        .gone(R.id.adapter_academic_list_ivImage);
            }
            SpannableStringBuilder ss = new SpannableStringBuilder();
            int imageResId;
            // Other styles pick the icon from type: video, audio, or image-text for anything else,
            // including null.
            if (TextUtils.equals("video", data.getType())) {
                imageResId = R.drawable.ic_lesson_video;
            } else if (TextUtils.equals("audio", data.getType())) {
                imageResId = R.drawable.ic_lesson_audio;
            } else {
                imageResId = R.drawable.ic_lesson_image_text;
            }
            ss.append(" ", new CachedImageSpan(context, imageResId, 2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.append(" ").append(data.getTitle());
            holder.gone(R.id.adapter_academic_list_cv_video)
                    .setText(R.id.adapter_academic_list_tvTitle, ss);
            this.bindDocInfo(holder, data);
            this.bindLabels((RecyclerView) holder.getView(R.id.adapter_academic_list_rvLabel), data.getTag());
        }
    }

    /**
     * 视频监听
     */
    private static class PlaybackStateListener implements PlayerControl {

        /**
         * Used for toasts and orientation; a null activity makes every play-state change a no-op.
         */
        private final Activity activity;
        /**
         * Set by attach; until then, play-state changes are ignored.
         */
        private PlayerController controlWrapper;

        public PlaybackStateListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void attach(PlayerController controlWrapper) {
            this.controlWrapper = controlWrapper;
        }

        @Override
        public View getView() {
            return null;
        }

        @Override
        public void onVisibilityChanged(boolean isVisible, Animation anim) {

        }

        @Override
        public void onPlayStateChanged(int playState) {
            if (controlWrapper == null || activity == null) {
                return;
            }
            // State -1 shows a short toast saying playback failed.
            if (playState == -1) {
                ToastUtils.showToastShort(activity, "播放失败");
            } else if (playState == 5) {
                // State 5 leaves full screen only when the player is in it and the activity is not
                // finishing; the orientation is forced to portrait before stopFullScreen.
                if (controlWrapper.isFullScreen() && !activity.isFinishing()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    controlWrapper.stopFullScreen();
                }
            }
        }

        @Override
        public void onPlayerStateChanged(int playerState) {

        }


        @Override
        public void setProgress(int duration, int position) {

        }


        @Override
        public void onLockStateChanged(boolean isLocked) {

        }
    }
}
