// Stand-in for Aliyun VOD upload's VODUploadClientImpl: uploads each queued file for real (HTTP multipart POST with OkHttp) to the address the app's server issued.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Files go one after another. For each, onUploadStarted is called first and the app answers with
 * setUploadAuthAndAddress. The address is what the app's server handed out: Base64 of a JSON object
 * {"Endpoint": url to POST to, "Bucket": ..., "FileName": object key}, or a plain http(s) URL.
 * The POST carries the form fields "key", "bucket", "auth" (the upload auth as given), "title",
 * "desc" and the file as part "file". A 2xx reply is success (a "CoverURL" in a JSON reply becomes
 * the VodInfo's cover), 401/403 means the auth expired (onUploadTokenExpired, then resumeWithAuth
 * posts the file again), anything else fails the file.
 */
public class VODUploadClientImpl implements VODUploadClient {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient http = new OkHttpClient();
    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;
    private boolean running;
    private UploadFileInfo current;
    private Call call;
    private String uploadAuth;
    private String uploadAddress;

    /**
     * The context is ignored in this stub, unlike Aliyun's client, which uses it to build its OSS
     * client.
     */
    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        UploadFileInfo info = new UploadFileInfo();
        info.setFilePath(filePath);
        info.setVodInfo(vodInfo);
        files.add(info);
    }

    @Override
    public void clearFiles() {
        files.clear();
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                next();
            }
        });
    }

    @Override
    public void stop() {
        if (call != null) {
            call.cancel();
        }
        current = null;
        running = false;
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo uploadFileInfo, String uploadAuth, String uploadAddress) {
        if (uploadFileInfo == current) {
            this.uploadAuth = uploadAuth;
            this.uploadAddress = uploadAddress;
        }
    }

    @Override
    public void resumeWithAuth(String uploadAuth) {
        if (current != null) {
            this.uploadAuth = uploadAuth;
            upload(current);
        }
    }

    private void next() {
        current = null;
        if (files.isEmpty()) {
            running = false;
            return;
        }
        UploadFileInfo info = files.remove(0);
        current = info;
        uploadAuth = null;
        uploadAddress = null;
        if (callback != null) {
            callback.onUploadStarted(info);
        }
        upload(info);
    }

    private void upload(final UploadFileInfo info) {
        final File file = new File(String.valueOf(info.getFilePath()));
        if (!file.isFile()) {
            failed(info, "FileNotExist", "file not found: " + info.getFilePath());
            return;
        }
        String endpoint = uploadAddress;
        String bucket = null;
        String key = file.getName();
        try {
            // Unlike Aliyun's client, which decodes the Base64 UploadAuth into temporary OSS
            // credentials and stores the object in the named bucket, this stub sends the auth text
            // as-is in a form field of one multipart HTTP POST to Endpoint, and it also accepts a
            // plain http(s) URL as the address.
            JSONObject address = new JSONObject(new String(Base64.decode(uploadAddress, Base64.DEFAULT), "UTF-8"));
            endpoint = address.getString("Endpoint");
            bucket = address.optString("Bucket", null);
            key = address.optString("FileName", key);
        } catch (Exception notEncoded) {
            // a plain URL, or nothing usable (checked below)
        }
        if (endpoint == null || !(endpoint.startsWith("http://") || endpoint.startsWith("https://"))) {
            failed(info, "InvalidUploadAddress", "no upload address for " + info.getFilePath());
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        addField(body, "key", key);
        addField(body, "bucket", bucket);
        addField(body, "auth", uploadAuth);
        VodInfo vod = info.getVodInfo();
        if (vod != null) {
            addField(body, "title", vod.getTitle());
            addField(body, "desc", vod.getDesc());
        }
        body.addFormDataPart("file", file.getName(), new FileBody(info, file));
        Request request = new Request.Builder().url(endpoint).post(body.build()).build();
        call = http.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network error fails the file at once in this stub, which never calls
                // onUploadRetry or onUploadRetryResume; Aliyun's client retries and reports those
                // callbacks.
                post(info, "UploadFailed", String.valueOf(e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() != null ? response.body().string() : "";
                int code = response.code();
                if (response.isSuccessful()) {
                    post(info, null, null, text);
                } else if (code == 401 || code == 403) {
                    post(info, "TokenExpired", text, null);
                } else {
                    post(info, String.valueOf(code), text.isEmpty() ? response.message() : text, null);
                }
            }
        });
    }

    private static void addField(MultipartBody.Builder body, String name, String value) {
        if (value != null) {
            body.addFormDataPart(name, value);
        }
    }

    /** Hands an upload's outcome to the main thread: error code null = success with the reply text. */
    private void post(final UploadFileInfo info, final String code, final String message, final String reply) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (info != current) {
                    return;
                }
                if (code == null) {
                    if (info.getVodInfo() != null) {
                        try {
                            info.getVodInfo().setCoverUrl(new JSONObject(reply).optString("CoverURL", null));
                        } catch (Exception notJson) {
                            // no cover named
                        }
                    }
                    if (callback != null) {
                        callback.onUploadSucceed(info);
                    }
                    next();
                } else if ("TokenExpired".equals(code)) {
                    if (callback != null) {
                        callback.onUploadTokenExpired();
                    }
                } else {
                    failed(info, code, message);
                }
            }
        });
    }

    private void failed(UploadFileInfo info, String code, String message) {
        if (callback != null) {
            callback.onUploadFailed(info, code, message);
        }
        next();
    }

    /** The file as a request body that reports the bytes written on the main thread, once per percent. */
    private final class FileBody extends RequestBody {
        private final UploadFileInfo info;
        private final File file;

        FileBody(UploadFileInfo info, File file) {
            this.info = info;
            this.file = file;
        }

        @Override
        public MediaType contentType() {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            return MediaType.parse(type != null ? type : "application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = file.length();
            long written = 0;
            long reported = -1;
            Source source = Okio.source(file);
            try {
                Buffer buffer = new Buffer();
                long n;
                while ((n = source.read(buffer, 8192)) != -1) {
                    sink.write(buffer, n);
                    written += n;
                    long percent = total > 0 ? written * 100 / total : 100;
                    if (percent != reported) {
                        reported = percent;
                        final long done = written;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null && info == current) {
                                    callback.onUploadProgress(info, done, total);
                                }
                            }
                        });
                    }
                }
            } finally {
                source.close();
            }
        }
    }
}
