// Stand-in for OkServer's OkDownload (download manager of OkGo 2.1.x): starts file downloads and
// keeps the progress of each url for this process.
package com.lzy.okserver;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OkDownload {

    /** Lets the caller set up the request (timeouts...) before it is sent. */
    public interface RequestSetup {
        void setup(GetRequest request);
    }

    private static final OkDownload INSTANCE = new OkDownload();

    private final Map<String, DownloadTask> tasks = new HashMap<>();

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /**
     * Downloads url into folder/fileName, reporting to listener. A task of the same url that is
     * still loading is reused (listener is added to it).
     */
    public static DownloadTask download(String url, String folder, String fileName,
                                        ProgressListener<File> listener, RequestSetup setup) {
        DownloadTask task;
        synchronized (INSTANCE) {
            task = INSTANCE.tasks.get(url);
            if (task == null || task.progress.status != Progress.LOADING) {
                GetRequest request = new GetRequest(url);
                if (setup != null) {
                    setup.setup(request);
                }
                task = new DownloadTask(folder, fileName, request);
                INSTANCE.tasks.put(url, task);
            }
        }
        task.register(listener);
        task.start();
        return task;
    }

    /**
     * Null when url was not downloaded in this process.
     */
    public synchronized Progress getProgress(String url) {
        DownloadTask task = tasks.get(url);
        return task == null ? null : task.progress;
    }
}
