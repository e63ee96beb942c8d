/*
 * Posts the app's startup and session HTTP requests and handles their replies. Every request is
 * sent with a numeric apiKey and this object as its callback, and onData branches on that key to
 * store results in KeyValueStore, send local broadcasts or chain further calls. launcherInit fires
 * the launch-ad, init-config and report-type requests, plus an account sync when a user is loaded.
 * A successful sync (key 5) rebuilds the user, installs the bearer header and requests the
 * template list (key 12). On server code 90002, onApiError hands the failed request to a
 * RequestController that refreshes the token and replays it.
 */
package net.ellazo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.JkyApp;
import com.ixvivel.gangchang.R;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.db.AreaRepository;
import app.model.UserProfile;
import app.model4.UpdateInfo;
import app.net.callback.HttpCallbackWrapper;
import app.util.AppVersionUtils;
import app.util.DeviceInfo;
import app.util.KeyValueStore;
import app.util.LogUtils;

import net.ellazo.NetworkUtils;

import callback.FileDownloadCallback;

import model.Region;

import network.HttpManager;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import response.ResponseData;

public class AvChatRequester extends JsonCallback {

    private final Context context;
    private final JkyApp app;
    private final KeyValueStore preferences;
    /**
     * Set by each sendRequest3forCheckVersion call and read when the key 3 reply arrives, so the
     * broadcast carries the origin of the most recent check.
     */
    private boolean fromLauncher;
    private boolean shouldAuth = true;

    public AvChatRequester(JkyApp app, Context context) {
        this.app = app;
        this.context = context;
        this.preferences = KeyValueStore.make();
    }

    /**
     * Runs on a new thread so that reading and parsing the raw resource stays off the caller's
     * thread; when the table already exists it only logs how long the check took.
     */
    private void loadAreaData() {
        new Thread() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                if (AreaRepository.getInstance(context).checkTableExist()) {
                    LogUtils.i("checkAreaInfo", "检测表是否存在时间(存在)：" + (System.currentTimeMillis() - startTime));
                } else {
                    LogUtils.i("checkAreaInfo", "检测表是否存在时间(不存在):" + (System.currentTimeMillis() - startTime));
                    InputStream stream = context.getResources().openRawResource(R.raw.area);
                    String data = "";
                    // A read failure is swallowed and leaves data empty; the JSONArray constructor
                    // then throws on the empty text, and the region list stays empty.
                    try {
                        data = readStream(stream);
                    } catch (IOException e) {
                    } finally {
                        try {
                            stream.close();
                        } catch (IOException e) {
                        }
                    }
                    LogUtils.i("checkAreaInfo", "获取String data 时间：" + (System.currentTimeMillis() - startTime));
                    List<Region> areas = new ArrayList<>();
                    // A parse error part way through keeps the regions built before it; missing
                    // fields fall back to 0 or an empty string through optInt and optString.
                    try {
                        JSONArray array = new JSONArray(data);
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject object = array.getJSONObject(i);
                            Region info = new Region();
                            info.setId(object.optInt("id"));
                            info.setPid(object.optInt("pid"));
                            info.setName(object.optString("name"));
                            info.setLevel(object.optInt("level"));
                            info.setShort_name(object.optString("short"));
                            areas.add(info);
                        }
                    } catch (Exception e) {
                    }
                    LogUtils.i("checkAreaInfo", "获取json parse 时间：" + (System.currentTimeMillis() - startTime));
                    // This is called even when nothing was parsed, and then it receives an empty
                    // list.
                    AreaRepository.getInstance(context).addorUpdateUsers(areas);
                    LogUtils.i("checkAreaInfo", "获取String data 时间：" + (System.currentTimeMillis() - startTime));
                }

            }
        }.start();
    }

    /**
     * Copies the stream in 4 KB chunks until read returns -1, which marks the end of the stream.
     */
    private String readStream(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte buffer[] = new byte[1024 * 4];
        while (true) {
            int length = input.read(buffer);
            if (length == -1) {
                break;
            }
            // 先累积字节再整体解码，避免多字节字符被缓冲区边界截断
            output.write(buffer, 0, length);
        }
        // Decodes with the platform default charset, which is UTF-8 on Android.
        return output.toString();
    }

    /**
     * Handles the key 5 sync reply: the payload is parsed into a UserProfile that replaces
     * app.userInfo before any other step runs.
     */
    private void handleAutoLogin(String data) {
        try {
            app.userInfo = JSON.parseObject(data, UserProfile.class);
            // The bearer header is installed before the template request below is posted, so that
            // request can go out with the new token.
            HttpHeaders headers = new HttpHeaders();
            headers.put("authorization", "bearer " + app.userInfo.getJson_token());
            HttpManager.getInstance().addCommonHeader(headers);

            sendRequest4GetEvvitiaTemplate();

            // Logs into the IM service only when the client is not already logged in, so repeated
            // syncs do not start a second login.
            if (NIMClient.getStatus() != StatusCode.LOGINED) {
                app.yunxinImLogin();
            }
            // The flag is consumed: the two refresh broadcasts go out once and the flag is then
            // reset, so a later sync does not repeat them.
            if (preferences.getBooleanData("notify_user_status_changed", false)) {
                LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action_update_workbench"));
                LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action_update_doctor_verified_status"));
            }
            preferences.setBooleanData("notify_user_status_changed", false);
            // The raw payload is cached as the stored profile only after every earlier step has
            // succeeded.
            preferences.setStringData("userinfo", data);
            LogUtils.d("autologin success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the ad image size from the ratio of the long to the short screen side. 1080x1920
     * gives about 1.78, below 1.8, so 1080_1920; 1080x2160 gives 2.0, so 1080_2160; 1080x2340
     * gives about 2.17, so 1080_2280.
     */
    private void requestLaunchAd(int screen_width, int screen_height) {
        HttpParams params = new HttpParams();
        // 按屏幕宽高比选择启动广告图尺寸
        double ratio = (Math.max(screen_width, screen_height) * 1.0f) / Math.min(screen_width, screen_height);
        // This default survives only when no branch matches. If both sides are zero, the float
        // division gives NaN, which fails every comparison; a single zero side gives Infinity and
        // picks 1080_2280.
        String key = "1080_2160";
        if (ratio < 1.8) {
            key = "1080_1920";
        } else if (ratio >= 1.8 && ratio < 2.1) {
            key = "1080_2160";
        } else if (ratio >= 2.1) {
            key = "1080_2280";
        }
        params.put("ratio", key);
        HttpManager.post("https://service.example/api/na/v1.0/common/launcherad", params, 1, this);
    }

    private void requestInitConfig() {
        HttpManager.post("https://service.example/api/na/v1.0/common/init", new HttpParams(), 4, this);
    }

    /**
     * The file is named after the text following the last slash, so .../ads/a1.jpg is saved as
     * a1.jpg; when there is no slash past the first character, a timestamp name is used.
     */
    private void downloadLaunchImage(String url) {
        LogUtils.e("index download image url = " + url);
        int start, from = url.lastIndexOf("/");
        String name = System.currentTimeMillis() + ".jpg";//download image file name
        if (from > 0) {
            start = from + 1;
            name = url.substring(start);
        }
        String filePath = app.appDataDir + "loadingImg/" + name;
        // The target path is recorded under the image URL before the download starts, and onData
        // later checks for a file at this path to decide whether to download again.
        preferences.setStringData("launcher_ad_imgpath_" + url, filePath);
        HttpManager.download(url, null, new FileDownloadCallback(app, app.appDataDir + "loadingImg/", name) {
            @Override
            public void onError(Call call, Response response, Exception e) {
                // A failed download leaves no file at the recorded path, so the next ad reply that
                // carries the same URL triggers another download.
                super.onError(call, response, e);
                preferences.setStringData("launcher_ad_imgpath_" + call.request().url(), null);
            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                LogUtils.i("file path = " + file.getAbsolutePath());
            }
        });
    }

    /**
     * Receives each successful reply with the apiKey it was posted under and branches on that key;
     * keys without a branch are ignored.
     */
    @Override
    protected void onData(int apiKey, String result, boolean isValidResult) {
        if (apiKey == 1) {
            // An empty or {} ad reply means there is no ad: every stored ad entry is reset to
            // empty or zero.
            if (TextUtils.isEmpty(result) || TextUtils.equals(result, "{}")) {
                preferences.setStringData("launcher_ad_name", "");
                preferences.setStringData("launcher_ad_url", "");
                preferences.setStringData("launcher_ad_img", "");
                preferences.setIntData("launcher_ad_last", 0);
                preferences.setLongData("launcher_ad_start", 0);
                preferences.setLongData("launcher_ad_end", 0);
            } else {
                com.alibaba.fastjson.JSONObject data = JSON.parseObject(result);
                preferences.setStringData("launcher_ad_name", data.getString("name"));
                preferences.setStringData("launcher_ad_url", data.getString("link"));
                String imgUrl = data.getString("img_url");
                preferences.setStringData("launcher_ad_img", imgUrl);
                preferences.setIntData("launcher_ad_last", data.getIntValue("last_time"));
                preferences.setLongData("launcher_ad_start", data.getLongValue("start_time"));
                preferences.setLongData("launcher_ad_end", data.getLongValue("end_time"));
                // The image is fetched only when no file exists at the path recorded for this URL.
                // An unrecorded URL reads as an empty path, and new File("") does not exist, so it
                // downloads.
                if (!TextUtils.isEmpty(imgUrl)) {
                    File file = null;
                    try {
                        file = new File(preferences.getStringData("launcher_ad_imgpath_" + imgUrl, ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (file == null || !file.exists()) {
                        downloadLaunchImage(imgUrl);
                    }

                }
            }
        } else if (apiKey == 3) {
            try {
                UpdateInfo info = JSON.parseObject(result, UpdateInfo.class);
                LogUtils.i("current version CODE: " + AppVersionUtils.getCurrentVersionCode(app)
                        + "\nnewest version : " + info.getVersion());
                // The parsed update info and the launcher flag go out together in one local
                // broadcast.
                Intent intent = new Intent("action_version_update");
                intent.putExtra("version", info);
                intent.putExtra("launcher", fromLauncher);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                if (info.getConstraint() == 1) {//清空preferences里记录的上次检查时间，使下次可以直接检查
                    preferences.setLongData("lastUpdateTime", 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (apiKey == 4) {
            // The raw init-config reply is stored without being parsed.
            preferences.setStringData("common_setting_1.9", result);
        } else if (apiKey == 5) {
            handleAutoLogin(result);
        } else if (apiKey == 8) {
            LogUtils.i("upload log...success...");
        } else if (apiKey == 9) {//保存举报列表
            preferences.setStringData("common_report_type", result);
        } else if (apiKey == 10) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_update_urgent_help_list"));
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_update_colorectal_screening_list"));
        } else if (apiKey == 12) {
            try {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                // The template list is stored per user by appending the uid to the key, so this
                // branch needs app.userInfo to be set; a failure is only printed.
                preferences.setStringData("evvitia_diary_template_list" + app.userInfo.getUid(), jsonObject.getString("list"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives replies whose server code opt does not mark success, together with the apiKey of
     * the failed request.
     */
    @Override
    protected void onApiError(int apiKey, int opt, ResponseData result) {
        LogUtils.d("http", "handleOtherCode=" + opt + "   shouldAuth = " + shouldAuth);

        switch (opt) {
            case 400:
                // A 400 on the account sync drops the user and sends a logout broadcast; a 400 on
                // any other key is ignored.
                if (apiKey == 5) {
                    app.userInfo = null;
                    LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action_login_out"));
                }
                break;
            case 90001:
            case 90003:
                break;

            case 90002:
                //刷新token后重发该请求
            {
                LogUtils.e("handle90002Result is " + controller + "\n9000x--" + result.getCode());
                // The controller is created on the first 90002 and then kept, so requests that
                // fail while its refresh is still running join the same queue instead of starting
                // another refresh.
                if (controller == null) {
                    controller = new RequestController(context, app);
                }
                controller.setNotShowLoding();
                // requests is inherited and is looked up by apiKey; when it holds no request for
                // that key, nothing is replayed. The wrapper is built with the same apiKey and
                // this object as its target.
                BaseRequest request = requests.get(apiKey);
                if (request != null) {
                    controller.addRequest(request, new HttpCallbackWrapper(apiKey, this));
                    if (tasks == null) {
                        tasks = new SparseArray<>();
                    }
                    tasks.put(apiKey, request);
                }
                break;
            }
            default:
                if (apiKey == 2) {
                    preferences.setStringData("global_ads_info", "");
                }
                break;
        }
    }

    /**
     * The ad, config and report-type requests go out on every call. The sync goes out only when a
     * user profile is already loaded, because it reads that profile's tokens.
     */
    public void launcherInit(int screen_width, int screen_height) {
        requestLaunchAd(screen_width, screen_height);
        requestInitConfig();
        if (app.userInfo != null) {
            sendRequest5forUserinfoSync();
        }
        requestReportTypes();
    }

    /**
     * From the launcher, the check is skipped if one ran in the last 24 hours or the network is
     * unavailable; a manual call always checks.
     */
    public void sendRequest3forCheckVersion(boolean fromLauncher) {
        this.fromLauncher = fromLauncher;
        if (fromLauncher) {
            long lastTime = preferences.getLongData("lastUpdateTime", 0);
            //24小时内如果检查过了，就不再检查
            if ((System.currentTimeMillis() - lastTime) < 24 * 3600 * 1000) return;
            if (!NetworkUtils.isAvailable(app)) return;
        }
        // The time is stamped before the request is sent, so a failed check still holds off
        // launcher checks for 24 hours. For example, a stamp 10 hours old gives 36,000,000 ms,
        // which is below 86,400,000, so the call returns early.
        preferences.setLongData("lastUpdateTime", System.currentTimeMillis());
        HttpParams params = new HttpParams();
        params.put("app", "aigc_apk");
        try {
            // The device and network details are URL-encoded into one model value; if encoding
            // fails, the request is still posted without it.
            String model = URLEncoder.encode("deviceinfo:" + new DeviceInfo().getSystemInfo()
                    + "...netinfo:" + NetworkUtils.getNetworkType(app), "utf-8");
            params.put("model", model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpManager.post("https://service.example/api/na/v1.0/common/check_version", params, 3, this);
    }

    public void sendRequest4GetEvvitiaTemplate() {
        if (app.userInfo != null) {
            HttpManager.post("https://service.example/api/na/v1.0/painless/manage/operate/get_list_restored_tpl", new HttpParams(), 12, this);
        }
    }

    //同步服务器用户信息
    public void sendRequest5forUserinfoSync() {
        HttpParams params = new HttpParams();
        // The catch also covers the token lines, so a missing profile still posts the sync,
        // carrying only the parameters set before the failure.
        try {
            String model = URLEncoder.encode("deviceinfo:" + new DeviceInfo().getSystemInfo()
                    + "...netinfo:" + NetworkUtils.getNetworkType(context), "utf-8");
            params.put("model", model);
            params.put("token", app.userInfo.getJson_token());
            params.put("refresh_token", app.userInfo.getJson_refresh_token());
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpManager.post("https://service.example/api/na/v1.0/account/sync", params, 5, this);
    }

    public void sendRequestAvChatStatus(String tid, String status) {
        HttpParams params = new HttpParams();
        // Precondition: app.userInfo is set, because the account id is the uid placed behind a
        // fixed prefix.
        params.put("accid", "zhgcys" + app.userInfo.getUid());
        params.put("tid", tid);
        params.put("type", status);
        HttpManager.post("https://service.example/api/na/v1.0/yunxin/tool/connect_audio_visual", params, 10, this);
    }

    public void sendRequestLive(String status) {
        HttpParams params = new HttpParams();
        params.put("action", status);
        HttpManager.post("https://service.example/api/na/v1.0/user/info/ext_action", params, 11, this);
    }

    private void requestReportTypes() {
        HttpManager.post("https://service.example/api/na/v1.0/common/tag/report_type", new HttpParams(), 9, this);
    }

    /**
     * Reports this callback as disabled whenever the app is not in the foreground.
     */
    @Override
    public boolean disableListener() {
        return !app.inForeground;
    }

    /**
     * Starts the background region import and returns this, so the call can be chained after the
     * constructor.
     */
    public AvChatRequester loadArea() {
        loadAreaData();
        return this;
    }

    public AvChatRequester setShouldAuth(boolean shouldAuth) {
        this.shouldAuth = shouldAuth;
        return this;
    }
}
