/*
 * VoicePlayer reports the id of the voice now playing, or null when playback stops.
 */
package voice;

/**
 * 语音播放监听器
 */
public interface VoicePlayingListener
{
	void onVoicePlayingChanged(String voiceId);
}
