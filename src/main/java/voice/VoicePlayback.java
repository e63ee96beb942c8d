/*
 * Wraps one MediaPlayer that plays a recording from a file path. When playback ends, fails to
 * start or reports an error, the VoicePlayer set through setAdapterPlayViewHandle is told to stop
 * its playing animation, so the UI goes back to idle. After onError or releasePlayer the player is
 * null, so isPlaying returns false and startPlayer fails until inits builds a new one.
 */
package voice;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 语音播放
 * 
 */
public class VoicePlayback implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener
{
	public MediaPlayer mediaPlayer = null;
	public VoicePlayer playViewListener = null; // 播放完成消息发送器

	public VoicePlayback()
	{
		inits();
	}

	public void inits()
	{
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	public boolean isPlaying()
	{
		if (mediaPlayer != null)
		{
			return mediaPlayer.isPlaying();
		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		if (playViewListener != null)
		{ // 播放完毕通知
			playViewListener.stopAnimation();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		// The UI is reset first, then the player is released and dropped.
		onCompletion(mediaPlayer);
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
		return false;
	}

	/**
	 * 释放音频播放资源
	 * 
	 */
	public void releasePlayer()
	{
		if (mediaPlayer != null)
		{
			if (mediaPlayer.isPlaying())
			{
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void setAdapterPlayViewHandle(VoicePlayer playViewAnimHandler)
	{
		this.playViewListener = playViewAnimHandler;
	}

	public boolean startPlayer(String recoderPath)
	{
		boolean success = false;
		if (mediaPlayer != null)
		{
			try
			{
				// reset puts the player back in its idle state so a new source can be set on a
				// player that has already been used. prepare runs synchronously before start.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(recoderPath);
				mediaPlayer.prepare();
				mediaPlayer.start();
				success = true;
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		// Any exception above, or a null player, leaves success false, and the listener is told
		// playback ended so no animation is left running.
		if (!success)
		{
			onCompletion(mediaPlayer);
		}

		return success;
	}

	/**
	 * 停止语音播放
	 */
	public void stopMediaPlayer()
	{
		if (mediaPlayer != null)
		{
			if (mediaPlayer.isPlaying())
			{
				mediaPlayer.stop();
			}
		}
	}
}
