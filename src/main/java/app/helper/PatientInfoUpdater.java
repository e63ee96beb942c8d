/*
 * Fetches one contact's profile by account id and passes it to the rest of the app. get filters
 * and normalizes the id, and requestInfo skips ids already marked pending before posting the
 * request. A single shared callback parses the reply, saves the user in the contact repository and
 * on the app object, stamps a refresh time and sends a local broadcast. The pending map and the
 * remembered request persist across calls, so every request shares them.
 */
package app.helper;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.JkyApp;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import app.bean2.ImUser;
import app.net.callback.HttpCallback;
import app.net.callback.HttpCallbackWrapper;
import app.db.ContactRepository;
import app.util.KeyValueStore;
import app.util.LogUtils;
import net.ellazo.RequestController;
import network.HttpManager;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;
import okhttp3.Call;
import okhttp3.Response;
import response.ResponseData;

public class PatientInfoUpdater {


    private JkyApp app;

    public PatientInfoUpdater(JkyApp app) {
        this.app = app;
    }

    /**
     * Marks account ids with a request in flight; a true entry blocks a repeat post, and onAfter
     * empties the whole map whenever any request completes.
     */
    private Map<String, Boolean> pendingRequests = new HashMap<>();

    private void requestInfo(String accid) {
        if (pendingRequests.get(accid) != null) {
            if (pendingRequests.get(accid))
                return;
        }
        pendingRequests.put(accid, true);
        HttpParams rp = new HttpParams();
        rp.put("accid", accid);
        HttpManager.post("https://service.example/api/na/v1.0/msg/get_info", rp, 1, requestCallback);
    }

    private HttpCallback requestCallback = new HttpCallback() {

        // Holds the request most recently reported by onBefore, so the 90002 branch can hand it on
        // again.
        private BaseRequest currentCall;

        @Override
        public void onSuccess(String response, int id) {
            LogUtils.json("返回请求成功json", response);
            ResponseData responseData = JSON.parseObject(response, ResponseData.class);
            // Only a 200 code updates data; the data field is parsed as a JSON object, and
            // optString gives an empty string for missing keys.
            if (responseData.getCode() == 200) {
                try {
                    // Any exception stops the remaining steps, including the broadcast, and is logged.
                    JSONObject jsonObject = new JSONObject(responseData.getData());
                    ImUser user = new ImUser();
                    user.setId(jsonObject.optString("id"));
                    user.setName(jsonObject.optString("name"));
                    user.setAvatar(jsonObject.optString("avatar"));
                    user.setPatient_id(jsonObject.optString("patient_uid"));
                    ContactRepository.getInstance(app.getApplicationContext()).addorUpdateUser(app.userInfo.getUid(), user);
                    app.addorUpdateUserByid(user);
                    // The key joins the logged-in uid and the user's id, so uid 7 and user id 42
                    // give last_refresh_time_7_42; the value is the current time in milliseconds.
                    KeyValueStore.make().setLongData("last_refresh_time_" + app.userInfo.getUid() + "_" + user.getId(), System.currentTimeMillis());
                    // Receivers of this action get the updated id in the "account" extra,
                    // delivered only through the local broadcast manager within this app.
                    Intent intent = new Intent("action_patient_info_updated");
                    intent.putExtra("account", user.getId());
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
                } catch (Exception e) {
                    LogUtils.e("patient info update failed: " + e);
                }
            } else if (responseData.getCode() == 90002) {
                LogUtils.e("handle90002Result is 9000x--" + responseData.getCode());
                RequestController controller = new RequestController(app.getApplicationContext(), app);
                controller.setNotShowLoding();
                if (currentCall != null) {
                    controller.addRequest(currentCall, new HttpCallbackWrapper(1, this));
                }
            }
        }

        @Override
        public void handleNetErr(Call request, Response response, Exception e, int id) {

        }

        @Override
        public void upProgress(long currentBytes, long totalBytes, float progress, long speed,
                               int id) {

        }

        @Override
        public void onBefore(BaseRequest requestCall, int id) {
            currentCall = requestCall;
        }

        @Override
        public void onAfter(String response, Exception e, int id) {
            // Runs after each request, whatever its result, so from then on every id can be
            // requested again.
            pendingRequests.clear();
        }

        @Override
        public void onCacheSuccess(String response, Call request, int id) {

        }

        @Override
        public void onCacheError(Call request, Exception e, int id) {

        }

        @Override
        public boolean disableListener() {
            return false;
        }
    };

    public void get(String usrAccid) {
        if (usrAccid == null) {
            return;
        }
        // The literal "nurse" id is never looked up.
        if (TextUtils.equals(usrAccid, "nurse")) { // 过滤本地护士端
            return;
        }
        // Lower-casing happens before the self check and the pending lookup, so ids differing only
        // in case share one entry. An id equal to "zhgcys" plus the current uid, e.g. zhgcys7 for
        // uid 7, is skipped.
        usrAccid = usrAccid.toLowerCase(Locale.getDefault());
        if (usrAccid.equals("zhgcys" + app.userInfo.getUid())) {
            return;
        }
        requestInfo(usrAccid);
    }

}
