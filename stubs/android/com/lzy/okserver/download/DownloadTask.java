// Stand-in for OkServer's DownloadTask: one file download with its Progress and listeners.
package com.lzy.okserver.download;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.ProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DownloadTask {

    public final Progress progress = new Progress();

    private final String folder;
    private final String fileName;
    private final GetRequest request;
    private final List<ProgressListener<File>> listeners = new ArrayList<>();

    public DownloadTask(String folder, String fileName, GetRequest request) {
        this.folder = folder;
        this.fileName = fileName;
        this.request = request;
    }

    public void register(ProgressListener<File> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegister(ProgressListener<File> listener) {
        listeners.remove(listener);
    }

    /** Does nothing while the task is loading. */
    public void start() {
        if (progress.status == Progress.LOADING) {
            return;
        }
        progress.status = Progress.LOADING;
        // Each start counts from zero, and the FileCallback writes the whole file again, whereas
        // OkServer's DownloadTask resumes from the bytes already on disk with a ranged request.
        progress.currentSize = 0;
        progress.totalSize = -1;
        progress.exception = null;
        request.tag(this).execute(new FileCallback(folder, fileName) {
            @Override
            public void onBefore(com.lzy.okgo.request.BaseRequest request) {
                for (ProgressListener<File> listener : new ArrayList<>(listeners)) {
                    listener.onStart(progress);
                }
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize, float fraction, long networkSpeed) {
                if (progress.status != Progress.LOADING) {
                    return;
                }
                progress.currentSize = currentSize;
                progress.totalSize = totalSize;
                for (ProgressListener<File> listener : new ArrayList<>(listeners)) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                progress.status = Progress.FINISH;
                progress.currentSize = file.length();
                progress.totalSize = file.length();
                for (ProgressListener<File> listener : new ArrayList<>(listeners)) {
                    listener.onFinish(file, progress);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                progress.status = Progress.ERROR;
                progress.exception = e;
                for (ProgressListener<File> listener : new ArrayList<>(listeners)) {
                    listener.onError(progress);
                }
            }
        });
    }

    /** Stops the download; the listeners hear nothing more from it. */
    public void pause() {
        if (progress.status == Progress.LOADING) {
            progress.status = Progress.PAUSE;
            OkGo.getInstance().cancelTag(this);
        }
    }
}
