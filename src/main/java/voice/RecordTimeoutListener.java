/*
 * VoiceRecorder's countdown calls this when the recording time limit runs out.
 */
package voice;

public interface RecordTimeoutListener
{
	void onRecordTimeout();
}
