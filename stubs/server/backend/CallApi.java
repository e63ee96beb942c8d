// Stand-in for the platform's server: the endpoints of audio and video calls.
package backend;

import com.alibaba.fastjson.JSONObject;

final class CallApi {

    private CallApi() {
    }

    static void routes(Backend b) {
        b.route("yunxin/tool/connect_audio_visual", CallApi::connect);
    }

    /** accid, tid (the IM team), type (send, ...): records the state of the logged-in doctor's team call. */
    static Object connect(Req r) throws Backend.Fail {
        r.user();
        JSONObject state = new JSONObject();
        state.put("accid", r.need("accid"));
        state.put("tid", r.need("tid"));
        state.put("type", r.need("type"));
        state.put("time", System.currentTimeMillis());
        r.store.insert("call_states", state);
        return new JSONObject();
    }
}
