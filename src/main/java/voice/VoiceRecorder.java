/*
 * Records AMR-NB audio from the microphone into a file named by folder and recording id, and
 * reports the outcome as an int resultCode. startRecorder checks storage, prepares and starts the
 * recorder and starts a once-per-second timer. stopRecorderResult stops it, measures the duration
 * and sorts the result into success, too short or cancelled. The idle and recording flags are
 * shared by the timer, the phone-state listener and the error callback. Both stop paths and every
 * failure end in releaseRecorder, which sets idle and so ends the timer chain.
 */
package voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import app.util.ToastUtils;

public class VoiceRecorder implements MediaRecorder.OnErrorListener
{
	public String currentFilePath = null;
	public long startTime = 0;
	public long stopTime = 0;
	/**
	 * Set only when a stop succeeds, as stop time minus start time.
	 */
	public long durationMillis = 0;

	public MediaRecorder mediaRecorder = null;
	/**
	 * Holds the last outcome: 1 success, -1 too short, -2 failure, -3 or -4 storage, -5 phone
	 * call, -6 already recording or -7 cancelled.
	 */
	public int resultCode = 1;

	public Context context = null;
	public boolean idle = true;
	public boolean recording = false;
	public boolean cancelled = false;

	public RecordTimeoutListener listener;

	public VoiceRecorder(Context context, RecordTimeoutListener listener)
	{
		this.context = context;
		listenPhoneState(context);
		this.listener = listener;
	}

	private void deleteCurrentFile()
	{
		File currentFile = new File(currentFilePath);
		if (currentFile.exists())
		{
			currentFile.delete();
		}
	}

	public final PhoneStateListener phoneStateListener = new PhoneStateListener()
			{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			// 非空闲状态（响铃或通话中）时停止录音
			if (state != TelephonyManager.CALL_STATE_IDLE)
			{
				stopRecordingQuietly();
				// The code is set after the quiet stop has cleared recording, so the next
				// stopRecorderResult returns -5 and the popup closes without sending.
				resultCode = -5;
			}
		}
			};

	@SuppressLint("HandlerLeak")
	public Handler timerHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// After releaseRecorder sets idle, the next message ends the once-per-second chain.
			if (idle)
			{
				return;
			}

			int timeout = 60;
			// msg.what counts seconds from 0, so i is the number of seconds left before 59. For
			// example, msg.what 55 gives i = 4 and a toast, and msg.what 59 gives i = 0, which
			// fires the timeout and stops the chain.
			int i = timeout - 1 - msg.what;
			if (i < 10)
			{
				if (i == 0)
				{
					listener.onRecordTimeout();
					return;
				}
				else if (i <= 0)
				{
					return;
				}
				ToastUtils.showToastShort(context, "录音时间还剩" + i + "秒");
			}
			timerHandler.sendEmptyMessageDelayed(msg.what + 1, 1000);
		}
	};

	public long getCurrentRecorderFileLengthTime()
	{
		return durationMillis;
	}

	public String getCurrentRecorderFilePath()
	{
		return currentFilePath;
	}

	public boolean getMeidaRecorderState()
	{
		return recording;
	}

	public int getRecorderAmplitude()
	{
		if (mediaRecorder == null)
		{
			return 0;
		}

		int result = 0;
		// getMaxAmplitude returns the peak since the previous call, up to 32767, so scaling by 11
		// and rounding up gives steps 0 to 11. For example, 16384 * 11 / 32768 is 5.5, which
		// becomes 6.
		int ratio = mediaRecorder.getMaxAmplitude() * 11;

		if (recording)
		{
			result = (int) Math.ceil(ratio / 32768.0);
		}

		return result;
	}

	private void listenPhoneState(Context context)
	{
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Registered once per recorder in the constructor, so calls are watched for the recorder's
		// lifetime.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra)
	{
		// The recorder is released here, so the next stopRecorderResult sees recording false and
		// returns -2.
		recording = false;
		resultCode = -2;
		releaseRecorder();
		showToast("Unknow something wrong!");
	}

	public void releaseRecorder()
	{
		if (mediaRecorder != null)
		{
			mediaRecorder.release();
			mediaRecorder = null;
		}

		idle = true;
	}

	public void setCancleRecorder(boolean cancle)
	{
		this.cancelled = cancle;
	}

	public void startRecorder(String folder, String recorderId)
	{
		if (recording)
		{
			resultCode = -6;
			return;
		}

		// The disk check result doubles as the result code, so -3 or -4 is what stopRecorderResult
		// later returns.
		resultCode = VoiceFiles.checkAvailableSpaceOnDisk(context);
		if (resultCode != 1)
		{
			return;
		}

		mediaRecorder = new MediaRecorder();
		mediaRecorder.setOnErrorListener(this);
		// MediaRecorder needs this order: audio source, then output format, then encoder and
		// output file, all before prepare.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		currentFilePath = VoiceFiles.getRecorderFilePath(context, folder, recorderId);
		mediaRecorder.setOutputFile(currentFilePath);

		try
		{
			mediaRecorder.prepare();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
			resultCode = -2;
			releaseRecorder();
			return;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			resultCode = -2;
			releaseRecorder();
			return;
		}

		try
		{
			// Leftover timer messages are cleared, and idle is set false before start so the fresh
			// chain from message 0 is not dropped.
			timerHandler.removeCallbacksAndMessages(null);
			idle = false;
			mediaRecorder.start();
			recording = true;
			startTime = System.currentTimeMillis();
			timerHandler.sendEmptyMessage(0);
		}
		catch (RuntimeException exception)
		{
			resultCode = -2;
			releaseRecorder();
			// A failed start leaves a partial file behind, and it is deleted here.
			deleteCurrentFile();
		}
	}

	public int stopRecorderResult()
	{
		// When not recording, this returns the code stored by a failed start, a phone call, an
		// error or a repeated start.
		if (!recording)
		{
			return resultCode;
		}

		if (mediaRecorder != null)
		{
			try
			{
				mediaRecorder.stop();
				recording = false;
				stopTime = System.currentTimeMillis();
				durationMillis = stopTime - startTime;
				// The too-short check comes before the cancel check, so an 800 ms recording
				// returns -1 even when cancelled.
				if (durationMillis < 1000)
				{
					deleteCurrentFile();
					resultCode = -1;
				}
				else if (cancelled)
				{
					deleteCurrentFile();
					resultCode = -7;
				}
				else
				{
					resultCode = 1;
				}
				releaseRecorder();
			}
			catch (RuntimeException e)
			{
				recording = false;
				releaseRecorder();
				resultCode = -2;
				deleteCurrentFile();
			}
		}

		return resultCode;
	}

	private void showToast(String message)
	{
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stops and deletes the current recording without setting a result code; the phone-state
	 * listener sets -5 right after.
	 */
	private void stopRecordingQuietly()
	{
		if (!recording)
		{
			return;
		}

		if (mediaRecorder == null)
		{
			return;
		}

		try
		{
			mediaRecorder.stop();
			deleteCurrentFile();
		}
		catch (RuntimeException e)
		{
			recording = false;
			releaseRecorder();
			return;
		}

		recording = false;
		releaseRecorder();
	}
}
