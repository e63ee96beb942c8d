/*
 * Uploads the local images in a path list, one request per image, and replaces each local entry in
 * place with the value the server returns under a configured key. start counts the non-null
 * entries that do not begin with "http", then posts each one through HttpManager with its list
 * index as the request id, and onSuccess uses that id to write the result back into the same slot.
 * The uploadedCount and totalCount fields, shared by start and every response callback, decide
 * when UploadCallback.success fires: only once all counted uploads have succeeded.
 */
package app.picture;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import response.ResponseData;
import network.HttpManager;
import app.net.callback.HttpCallback;

public class ImageUploader {

    private final List<String> paths;     //图片路径（本地或http）
    private final String serverUrl;       //上传地址
    private final String mediaType;
    private final String resultKey;
    /**
     * Reset at each start; it can reach totalCount only if every upload succeeds, because every
     * error path returns before the increment.
     */
    private int uploadedCount;
    private int totalCount;

    public ImageUploader(List<String> paths, String serverUrl, String mediaType, String resultKey) {
        this.serverUrl = serverUrl;
        this.mediaType = mediaType;
        this.paths = paths;
        this.resultKey = resultKey;
    }

    public void start(UploadCallback callback) {
        // A null or empty list skips start() on the callback and goes straight to success with
        // that same null or empty list.
        if (paths == null || paths.size() == 0) {
            callback.success(paths);
            return;
        }
        callback.start();

        totalCount = 0;
        uploadedCount = 0;
        //计算要上传多少张图片
        for (String path : this.paths) {
            if (path == null || path.startsWith("http")) {
                continue;
            }
            totalCount++;
        }

        if (totalCount > 0) {
            for (int i = 0; i < this.paths.size(); i++) {
                String s = paths.get(i);
                if (s == null || s.startsWith("http")) {
                    continue;
                }
                com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
                params.put("file", new File(s));//把s当作一个文件进行上传
                params.put("type", mediaType);
                //以下标作为请求id，回调时据此回填结果
                HttpManager.post(serverUrl, params, i, new HttpCallback() {
                    @Override
                    public void onSuccess(String s, int i) {
                        try {
                            ResponseData data = JSON.parseObject(s, ResponseData.class);
                            // A null parse, a non-200 code or any exception in this block reports
                            // error and leaves the counter short, so success is never called for
                            // this run.
                            if (data == null) {
                                callback.error("服务器错误");
                                return;
                            }
                            if (data.getCode() != 200) {
                                callback.error(data.getMsg());
                                return;
                            }
                            //fastjson解析字符串
                            String jsonString = JSON.parseObject(data.getData()).getString(resultKey);

                            // Overwrites the local path with the server value, so the list handed
                            // to success keeps the original order, with remote entries untouched
                            // and uploaded ones replaced.
                            paths.set(i, jsonString);
                            uploadedCount++;
                            if (totalCount == uploadedCount) {
                                callback.success(paths);
                            }
                        } catch (Exception e) {
                            callback.error("图片数据解析失败");
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call request, int i) {
                    }

                    @Override
                    public void onBefore(com.lzy.okgo.request.BaseRequest requestCall, int id) {
                    }

                    @Override
                    public void handleNetErr(Call request, Response response, Exception e, int i) {
                        callback.error("网络出错");
                    }

                    @Override
                    public void onCacheError(Call request, Exception e, int i) {

                    }

                    @Override
                    public boolean disableListener() {
                        return false;
                    }

                    @Override
                    public void upProgress(long current, long total, float progress, long speed, int id) {
                    }

                    @Override
                    public void onAfter(String s, Exception e, int id) {
                    }
                });
            }
        } else {
            // Every entry was null or remote, so nothing is uploaded and success follows start()
            // at once with the unchanged list.
            callback.success(paths);
        }
    }

    public interface UploadCallback {
        void start();

        void error(String message);

        void success(List<String> paths);
    }
}
