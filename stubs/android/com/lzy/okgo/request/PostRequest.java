// Stand-in for OkGo 2.1.x PostRequest: a POST with a url-encoded form body, or a multipart body
// when files are among the params; upload progress goes to the callback's upProgress.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {

    private static final long PROGRESS_INTERVAL_MS = 100;

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder generateRequest(final AbsCallback<?> callback) {
        RequestBody body;
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> param : params.urlParamsMap.entrySet()) {
                for (String value : param.getValue()) {
                    form.add(param.getKey(), value);
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> param : params.urlParamsMap.entrySet()) {
                for (String value : param.getValue()) {
                    multipart.addFormDataPart(param.getKey(), value);
                }
            }
            for (Map.Entry<String, List<File>> param : params.fileParamsMap.entrySet()) {
                for (File file : param.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                    multipart.addFormDataPart(param.getKey(), file.getName(), RequestBody.create(mediaType, file));
                }
            }
            body = multipart.build();
        }
        ProgressRequestBody counted = new ProgressRequestBody(body, new ProgressRequestBody.Listener() {
            private long lastReport;

            @Override
            public void onRequestProgress(final long bytesWritten, final long contentLength, final long networkSpeed) {
                long now = System.currentTimeMillis();
                if (now - lastReport < PROGRESS_INTERVAL_MS && bytesWritten != contentLength) {
                    return;
                }
                lastReport = now;
                final float progress = contentLength > 0 ? (float) bytesWritten / contentLength : 0f;
                OkGo.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.upProgress(bytesWritten, contentLength, progress, networkSpeed);
                    }
                });
            }
        });
        return new Request.Builder().url(url).post(counted);
    }
}
