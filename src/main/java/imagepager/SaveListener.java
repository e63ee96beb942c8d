/*
 * Callback given a page position and an ImageDownloadTask.Downloader, registered through the
 * builder's setSave.
 */
package imagepager;

import image.download.ImageDownloadTask;

public interface SaveListener {
    void onSave(int position, ImageDownloadTask.Downloader downloader);
}
