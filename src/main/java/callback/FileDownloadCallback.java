package callback;

import android.content.Context;

import com.lzy.okgo.callback.FileCallback;

/**
 * Downloads a URL into destFileDir/destFileName; the caller handles the file in onSuccess.
 */
public abstract class FileDownloadCallback extends FileCallback {

    public FileDownloadCallback(Context context, String destFileDir, String destFileName) {
        super(destFileDir, destFileName);
    }
}
