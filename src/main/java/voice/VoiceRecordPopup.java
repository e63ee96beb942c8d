/*
 * Drives the press-to-talk recording popup. doTouchActionDown vibrates, shows a square popup and
 * starts VoiceRecorder 100 ms later, and while recording the amplitude is polled every 100 ms and
 * drawn as one of five levels. startStopRecorderHandler reads the stop result 300 ms later and
 * then sends the file through RecordSendListener, shows the too-short layout and dismisses after
 * 600 ms, or dismisses with or without a toast. The popup has four layout states: waiting with the
 * progress bar, recording, too short and cancel; a background id of 0 falls back to a default
 * drawable. releaseResource removes all four pending runnables before clearing fields.
 */
package voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.ixvivel.libs.voice.view.VoiceLevel;

import ids.DrawableIds;
import ids.LayoutIds;
import ids.ViewIds;
import app.util.ToastUtils;

/**
 * 录音弹框
 * 
 * 
 */
public class VoiceRecordPopup
{
	public VoiceLevel volumeLevel = null; // 音量大小
	public LinearLayout recordingLayout = null; // 录音中
	public LinearLayout tooShortLayout = null; // 录音过短
	public LinearLayout cancelLayout = null; // 取消录音
	public LinearLayout containerLayout = null; // 布局容器
	public ProgressBar progressBar = null; // 进度条

	public PopupWindow popupWindow = null; // 弹框

	public View popupView = null; // 弹框视图
	public VoiceRecorder recorder = null; // 录音器
	public VoicePlayback recorderPlayer = null; // 播放器
	public Vibrator vibrator = null;

	public int bgResId;
	public int cancelBgResId;
	public Context context = null;
	public String subDir;
	public String recorderId;

	public Handler amplitudeHandler = new Handler();// 用于控制振幅的显示
	public Runnable amplitudeRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// The runnable reposts itself only while the recorder reports that it is recording, so
			// the polling loop ends on its own after a stop.
			if (recorder.getMeidaRecorderState())
			{
				updateVolumeLevel(recorder.getRecorderAmplitude());
				amplitudeHandler.postDelayed(amplitudeRunnable, 100);
			}
		}
	};

	public Handler dismissHandler = new Handler();// 用于控制窗口消失
	public Runnable dismissRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			popupWindow.dismiss();
		}
	};

	public Handler startHandler = new Handler();// 用于延迟开始录音
	public Runnable startRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// If startRecorder fails, the recording layout still shows, but the amplitude loop
			// ends at its first check and the stop step reports the failure code.
			recorder.startRecorder(subDir, recorderId);
			amplitudeHandler.postDelayed(amplitudeRunnable, 100);
			setPopWindowAmplituleLayoutVisible();
		}
	};

	public Handler stopHandler = new Handler();// 用于延迟停止录音
	public Runnable stopRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Runs 300 ms after startStopRecorderHandler.
			handleStopResult();
		}
	};

	public RecordSendListener sendListener; // 录音结束后发送的回调

	public interface RecordSendListener
	{
		void onSendToNet(String recorderFilePath, long lengthMillis);
	}

	/**
	 * 构造方法
	 * 
	 */
	public VoiceRecordPopup(Context context,
		String subDir,
		RecordSendListener sendListener,
		RecordTimeoutListener listener)
	{
		super();
		this.context = context;
		this.sendListener = sendListener;
		this.subDir = subDir;
		// The context must be an Activity, because initRecorder and showPopup cast it.
		initRecorder(listener);
	}

	/**
	 * 处理“停止”结果
	 * 
	 */
	private void handleStopResult()
	{
		// The codes come from VoiceRecorder.stopRecorderResult: 1 success, -1 too short, -2
		// failure, -3 and -4 storage, -5 phone call, -6 already recording and -7 cancelled.
		int result = recorder.stopRecorderResult();
		switch (result)
		{
		case 1: // 录音成功
			// The popup is dismissed before the file path and length are handed to the send
			// listener.
			popupWindow.dismiss();
			sendToNet();
			break;

		case -1: // 录音过短
			showTooShortLayout();
			// The too-short message stays up for 600 ms before dismissRunnable closes the popup.
			dismissHandler.postDelayed(dismissRunnable, 600);
			break;

		case -2: // 录音失败
			popupWindow.dismiss();
			ToastUtils.showToastShort(context, "录音失败，请重试");
			break;

		case -3: // 内存卡不可用
			popupWindow.dismiss();
			ToastUtils.showToastShort(context, "请检测内存卡");
			break;

		case -4: // 内存卡空间不足
			popupWindow.dismiss();
			ToastUtils.showToastShort(context, "内存卡空间不足");
			break;

		case -5: // 通话过程中禁止录音
			popupWindow.dismiss();
			break;

		case -6: // 已经在录音了
			popupWindow.dismiss();
			break;

		case -7: // 录音已取消
			popupWindow.dismiss();
			break;
		}
	}

	/**
	 * 初始化录音器
	 * 
	 */
	private void initRecorder(RecordTimeoutListener listener)
	{
		recorder = new VoiceRecorder(context, listener);
		recorderPlayer = new VoicePlayback();
		vibrator = (Vibrator) ((Activity) context).getApplication().getSystemService(Context.VIBRATOR_SERVICE);
	}

	@SuppressLint("InflateParams")
	private void showPopup()
	{
		// A dismissal still pending from an earlier too-short result is removed so it cannot close
		// this new popup.
		dismissHandler.removeCallbacks(dismissRunnable);
		// A popup that is still showing is closed and replaced.
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
			popupWindow = null;
		}

		popupView = LayoutInflater.from(context).inflate(LayoutIds.voice_record_popup, null);
		containerLayout = (LinearLayout) popupView.findViewById(ViewIds.voice_popup_container);
		volumeLevel = (VoiceLevel) popupView.findViewById(ViewIds.voice_level);
		recordingLayout = (LinearLayout) popupView.findViewById(ViewIds.voice_recording_layout);
		progressBar = (ProgressBar) popupView.findViewById(ViewIds.voice_progress);
		tooShortLayout = (LinearLayout) popupView.findViewById(ViewIds.voice_too_short_layout);
		cancelLayout = (LinearLayout) popupView.findViewById(ViewIds.voice_cancel_layout);

		showNormalLayout();

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Half the screen width is used for both sides, so a 1080-pixel-wide screen gives a 540 by
		// 540 popup.
		int width = dm.widthPixels / 2;

		popupWindow = new PopupWindow(popupView, width, width);
		popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}

	/**
	 * 发送语音
	 *
	 */
	private void sendToNet()
	{
		sendListener.onSendToNet(recorder.getCurrentRecorderFilePath(),
				recorder.getCurrentRecorderFileLengthTime());
	}

	private void showNormalLayout()
	{
		containerLayout.setBackgroundResource(bgResId == 0 ? DrawableIds.voice_popup_bg : bgResId);
		progressBar.setVisibility(View.VISIBLE);
		recordingLayout.setVisibility(View.GONE);
		tooShortLayout.setVisibility(View.GONE);
		cancelLayout.setVisibility(View.GONE);
	}

	private void showTooShortLayout()
	{
		containerLayout.setBackgroundResource(bgResId == 0 ? DrawableIds.voice_popup_bg : bgResId);
		progressBar.setVisibility(View.GONE);
		recordingLayout.setVisibility(View.GONE);
		tooShortLayout.setVisibility(View.VISIBLE);
		cancelLayout.setVisibility(View.GONE);
	}

	/**
	 * 根据录制声音的振幅设置音量等级
	 * 
	 */
	private void updateVolumeLevel(int db)
	{
		// Amplitude steps 0 to 11 map to levels 1 to 5, for example step 6 gives level 3. Any
		// value outside 0 to 11 leaves the level unchanged.
		switch (db)
		{
		case 0:
		case 1:
			volumeLevel.setLevel(1);
			break;
		case 2:
		case 3:
		case 4:
			volumeLevel.setLevel(2);
			break;
		case 5:
		case 6:
		case 7:
			volumeLevel.setLevel(3);
			break;
		case 8:
		case 9:
		case 10:
			volumeLevel.setLevel(4);
			break;
		case 11:
			volumeLevel.setLevel(5);
			break;
		}
	}

	/**
	 * 响应触控事件-按下
	 * 
	 */
	public void doTouchActionDown(String recorderId)
	{
		this.recorderId = recorderId;
		// A 40 ms vibration confirms the press.
		vibrator.vibrate(40);
		showPopup();
		// Recording begins 100 ms after the popup appears, and until then the progress bar layout
		// shows.
		startHandler.postDelayed(startRunnable, 100);
	}

	/**
	 * 获取PopupWindow中ProgressBar可见与不可见
	 * 
	 * 显示为 View.VISIBLE 隐藏为 View.GONE
	 * 
	 */
	public int getPopWindowProgressBarVisible()
	{
		// This is VISIBLE only in the waiting layout, between showPopup and the start of
		// recording.
		return progressBar.getVisibility();
	}

	/**
	 * 获取音频播放对象
	 * 
	 */
	public VoicePlayback getRecorderPlayer()
	{
		return recorderPlayer;
	}

	/**
	 * 用新ID重命名当前录音文件
	 * 
	 */
	public void handleUploadRecorderResult(String newId)
	{
		// Renames the file saved under the id from the last doTouchActionDown; the new path, or
		// null on failure, is discarded.
		VoiceFiles.renameRecorderFileById(context, subDir, newId, recorderId);
	}

	/**
	 * 释放资源
	 * 
	 */
	public void releaseResource()
	{
		// Pending runnables are removed first so none runs after the fields below are set to null.
		dismissHandler.removeCallbacks(dismissRunnable);
		amplitudeHandler.removeCallbacks(amplitudeRunnable);
		startHandler.removeCallbacks(startRunnable);
		stopHandler.removeCallbacks(stopRunnable);

		if (recorder != null)
		{
			recorder.releaseRecorder();
		}

		if (recorderPlayer != null)
		{
			recorderPlayer.releasePlayer();
		}

		volumeLevel = null;
		recordingLayout = null;
		tooShortLayout = null;
		progressBar = null;
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
		popupWindow = null;
		popupView = null;
		recorder = null;
		recorderPlayer = null;
		vibrator = null;
		context = null;
	}

	/**
	 * 设置是否要取消录音
	 * 
	 */
	public void setCancleRecorder(boolean cancle)
	{
		// The flag is read when recording stops: a recording of at least one second is then
		// deleted and reported as -7.
		recorder.setCancleRecorder(cancle);
	}

	/**
	 * PopupWindow 显示 振幅界面
	 * 
	 */
	public void setPopWindowAmplituleLayoutVisible()
	{
		containerLayout.setBackgroundResource(bgResId == 0 ? DrawableIds.voice_popup_bg : bgResId);
		progressBar.setVisibility(View.GONE);
		recordingLayout.setVisibility(View.VISIBLE);
		tooShortLayout.setVisibility(View.GONE);
		cancelLayout.setVisibility(View.GONE);
	}

	/**
	 * 设置PopupWindow背景色
	 * 
	 */
	public void setPopWindowBg(int bgResId)
	{
		this.bgResId = bgResId;
	}

	/**
	 * 设置PopupWindow取消界面的背景色
	 * 
	 */
	public void setPopWindowCancleBg(int bgResId)
	{
		this.cancelBgResId = bgResId;
	}

	/**
	 * PopupWindow 显示 取消界面
	 * 
	 */
	public void setPopWindowCancleLayoutVisible()
	{
		// A cancel background id of 0 falls back to the default cancel drawable.
		containerLayout.setBackgroundResource(cancelBgResId == 0 ? DrawableIds.voice_popup_cancel_bg : cancelBgResId);
		progressBar.setVisibility(View.GONE);
		recordingLayout.setVisibility(View.GONE);
		tooShortLayout.setVisibility(View.GONE);
		cancelLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 开始停止录音流程
	 * 
	 */
	public void startStopRecorderHandler()
	{
		// The stop result is read 300 ms after this call.
		stopHandler.postDelayed(stopRunnable, 300);
	}
}
