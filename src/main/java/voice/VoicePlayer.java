/*
 * Handles taps on voice message views by reading the VoiceTag stored on the tapped view. A tap on
 * the view that is already playing stops it, and a tap on another view stops the current playback
 * and switches to that one. When the file is missing, the view is remembered and the file is
 * queued in VoiceDownloadQueue, which calls onClickAction again once its queue is empty. Otherwise
 * the file is played and the tag's image is swapped for its progress bar; the listener gets the
 * voice id on start and null from stopAnimation.
 */
package voice;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import app.util.LogUtils;
import app.util.ToastUtils;

/**
 * 播放语音
 * 
 */
public class VoicePlayer
{
	public VoicePlayback playback;
	public View playingView = null; // 正在播放语音的view
	public VoiceDownloadQueue downloadQueue = null;

	public ImageView playingImage;
	public ProgressBar playingProgress;

	public int playViewId = 0; // 播放控件ID
	public int playIndex = 0;
	public int backgroundResId = 0; // 背景资源ID
	public Context context;
	public VoicePlayingListener playingListener;

	public VoicePlayer(Context context,
			VoicePlayback player, VoicePlayingListener listener)
	{
		this.playback = player;
		this.context = context;
		this.playingListener = listener;
		downloadQueue = new VoiceDownloadQueue(context, this);
	}

	public void onClickAction(View view)
	{
		// Any tap while audio plays first stops it, and a tap on the same view ends there as a
		// plain stop.
		if (playback.isPlaying())
		{
			stopAnimation();
			playback.stopMediaPlayer();

			// 如果点击的是正在播放的view，则停止播放
			if (view == playingView)
			{
				return;
			}
		}

		playingView = view;
		VoiceTag tag = (VoiceTag) view.getTag();

		String filePath = tag.filePath;
		LogUtils.i("filePath = " + filePath);

		File file = new File(filePath);
		if (!file.exists())
		{
			// The disk check codes are shared with VoiceFiles: 1 means there is room, -3 means no
			// storage and -4 means too little space.
			int result = VoiceFiles.checkAvailableSpaceOnDisk(context);
			if (result == 1)
			{
				// The view is stored so the download queue can replay this click when it finishes.
				downloadQueue.setOnClickView(view);
				downloadQueue.addToDownloadQueue(
						tag.url, filePath, tag.downloadListener);
			}
			else if (result == -3)
			{
				ToastUtils.showToastShort(context, "内存卡不可用");
			}
			else if (result == -4)
			{
				ToastUtils.showToastShort(context, "内存卡剩余空间不足");
			}
			return;
		}

		playingListener.onVoicePlayingChanged(tag.voiceId);

		// Playback is retried once before the tap is dropped. The listener was already told the
		// voice id, and a failed start calls stopAnimation, which reports null.
		if (!playback.startPlayer(filePath))
		{
			if (!playback.startPlayer(filePath))
			{
				return;
			}
		}

		playingImage = tag.imageView;
		playingProgress = tag.progressBar;

		// The progress bar stands in for the image during playback, and stopAnimation swaps them
		// back.
		playingImage.setVisibility(View.GONE);
		playingProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * 重置
	 */
	public void resetPlayViewBackGround()
	{
		if (playingView != null)
		{
			View view = playingView.findViewById(playViewId);
			view.setBackgroundResource(backgroundResId);
		}
	}

	/**
	 * 通过录音时间的长度，获取显示录音列表播放控件尺寸宽度的控件宽度
	 * 
	 */
	public void setBlankWidth(TextView textView, int recorderTimeDisplayIndex)
	{
		int tempW = 0;
		// Indexes 0 to 2 give 2 ems, 3 to 10 give the same number of ems, and any other value,
		// negative ones included, gives 11. For example, index 7 sets a width of 7 ems.
		switch (recorderTimeDisplayIndex)
		{
			case 0:
			case 1:
			case 2:
				tempW = 2;
				break;

			case 3:
				tempW = 3;
				break;

			case 4:
				tempW = 4;
				break;

			case 5:
				tempW = 5;
				break;

			case 6:
				tempW = 6;
				break;

			case 7:
				tempW = 7;
				break;

			case 8:
				tempW = 8;
				break;

			case 9:
				tempW = 9;
				break;

			case 10:
				tempW = 10;
				break;

			default:
				tempW = 11;
				break;
		}
		textView.setEms(tempW);
	}

	public void stopAnimation()
	{
		// The listener is always notified, while the widgets are touched only once a playback has
		// set them.
		playingListener.onVoicePlayingChanged(null);
		if (playingImage != null && playingProgress != null)
		{
			playingImage.setVisibility(View.VISIBLE);
			playingProgress.setVisibility(View.GONE);
		}
	}

	public void stopPlaying()
	{
		stopAnimation();

		if (playback.isPlaying())
		{
			playback.stopMediaPlayer();
		}
	}
}
