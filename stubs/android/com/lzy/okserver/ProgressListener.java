// Stand-in for OkServer's ProgressListener: what a download task reports, on the main thread.
package com.lzy.okserver;

import com.lzy.okgo.model.Progress;

public interface ProgressListener<T> {

    void onStart(Progress progress);

    void onProgress(Progress progress);

    void onError(Progress progress);

    void onFinish(T t, Progress progress);

    void onRemove(Progress progress);
}
