/*
 * Tag stored on each voice view and read by VoicePlayer: the local file, the download url, the
 * widgets swapped during playback, the download listener and the voice id.
 */
package voice;

import android.widget.ImageView;
import android.widget.ProgressBar;

public class VoiceTag
{
	// view标签
	public String filePath;
	public String url;
	public ImageView imageView;
	public ProgressBar progressBar;
	public VoiceDownloadQueue.DownloadListener downloadListener;
	public String voiceId;
}
