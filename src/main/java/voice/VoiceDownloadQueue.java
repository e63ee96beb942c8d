package voice;

import android.content.Context;
import android.view.View;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

import callback.FileDownloadCallback;
import network.HttpManager;
import okhttp3.Call;
import okhttp3.Response;

/**
 * 语音下载队列
 */
public class VoiceDownloadQueue
{

	/**
	 * Served first in, first out. Only one download runs at a time, guarded by downloading.
	 */
	public Queue<VoiceDownloadItem> queue = new LinkedList<VoiceDownloadItem>();

	public boolean downloading = false;
	public String currentUrl; // 上次下载失败的地址
	public View currentView = null; // 当前在点击要播放的view

	public Context context;
	public VoicePlayer playController;

	public VoiceDownloadQueue(Context context, VoicePlayer playController)
	{
		this.playController = playController;
		this.context = context;
	}

	private void startDownload(final String url, final String filePath, final DownloadListener listener)
	{
		// Splits at the last '/': "/a/b/x.amr" gives folder "/a/b" and saveFileName "/x.amr",
		// slash kept. A path with no '/' makes substring throw.
		final String folder = filePath.substring(0, filePath.lastIndexOf("/"));
		final String saveFileName = filePath.substring(filePath.lastIndexOf("/"));
		HttpManager.download(url, null, new FileDownloadCallback(context, folder, saveFileName)
		{
			@Override
			public void onError(Call request, Response response, Exception e) {
				downloading = false;
				listener.onMediaDownloadFinsh(-1, url, null);
				// Reports -1. The queue moves on when this URL differs from the last failure or
				// when other items are still queued; the same URL failing twice in a row with an
				// empty queue stops until the next addToDownloadQueue.
				if (url != null && !url.equals(currentUrl))
				{
					currentUrl = url;
					startToDownLoadIfQueueNotNull(listener);
				}
				else if (queue.size() > 0)
				{
					startToDownLoadIfQueueNotNull(listener);
				}
			}

			@Override
			public void onSuccess(File obj, Call request, Response response) {
				File file = (File) obj; // 下载的文件

				downloading = false;
				currentUrl = null;

				// 10 means done; addToDownloadQueue reports 1 for starting and 2 for waiting
				// behind another download.
				listener.onMediaDownloadFinsh(10, url, filePath);
				startToDownLoadIfQueueNotNull(listener);
			}

		});
	}

	public interface DownloadListener
	{
		public void onMediaDownloadFinsh(int resultCode, String url, String filePath);
	}

	public void addToDownloadQueue(String url, String filePath, final DownloadListener listener)
	{
		VoiceDownloadItem downloadItem = new VoiceDownloadItem();
		downloadItem.setUrl(url);
		downloadItem.setRecorderFilePath(filePath);

		queue.offer(downloadItem);

		if (!downloading)
		{
			listener.onMediaDownloadFinsh(1, url, filePath);// 即将开始下载
			startToDownLoadIfQueueNotNull(listener);
		}
		else
		{
			// 当前有文件正在下载
			listener.onMediaDownloadFinsh(2, url, filePath);
		}
	}

	public void setOnClickView(View view)
	{
		currentView = view;
	}

	/**
	 * 下载队列中是否有需要下载的媒体
	 */
	public void startToDownLoadIfQueueNotNull(final DownloadListener listener)
	{
		// Empty queue: the remembered view goes back through onClickAction, which now finds the
		// file. An item whose file already exists is reported done and the queue moves on.
		if (queue.size() > 0)
		{
			VoiceDownloadItem downloadItem = queue.poll();
			if (downloadItem != null)
			{
				File file = new File(downloadItem.getRecorderFilePath());
				if (!file.exists())
				{
					startDownload(downloadItem.getUrl(), downloadItem.getRecorderFilePath(), listener);
					downloading = true;
				}
				else
				{
					listener.onMediaDownloadFinsh(10, downloadItem.getUrl(), downloadItem.getRecorderFilePath());
					startToDownLoadIfQueueNotNull(listener);
				}
			}
		}
		else
		{
			playController.onClickAction(currentView);
		}
	}
}
