// Stand-in for the platform's server: the endpoints of a patient's history (a service's messages, the patient's
// medical scales and bed records).
package backend;

import com.alibaba.fastjson.JSONObject;

final class HistoryApi {

    private HistoryApi() {
    }

    static void routes(Backend b) {
        b.route("conv/chat/get_chatls_by_service", HistoryApi::serviceMessages);
        b.route("medical/scale/get_logs", HistoryApi::scaleLogs);
        b.route("painless/manage/bedlog/get_list", HistoryApi::bedLogs);
    }

    /**
     * service_id, service_type, msg_type (none: all), page, limit: {list, total, page, team_status} of the service's
     * messages, oldest first; team_status normal while the service's chat is open.
     */
    static Object serviceMessages(Req r) throws Backend.Fail {
        r.session();
        JSONObject data = Store.page(Store.filter(r.store.list("service_messages"), r, "service_id", "service_type", "msg_type"), r);
        JSONObject chat = r.store.find("chats", "service_id", r.need("service_id"));
        data.put("team_status", chat != null && "accept".equals(chat.getString("status")) ? "normal" : "end");
        return data;
    }

    /** p_uid, page: {list, total, page} of the patient's filled-in scales, newest first. */
    static Object scaleLogs(Req r) throws Backend.Fail {
        r.session();
        return Store.page(Store.newest(Store.filter(r.store.list("scale_logs"), r, "p_uid"), "add_time"), r);
    }

    /** doc_id, patient_uid, page: the page's bed records of the patient, as a bare list. */
    static Object bedLogs(Req r) throws Backend.Fail {
        r.session();
        return Store.page(Store.filter(r.store.list("bed_logs"), r, "doc_id", "patient_uid"), r).get("list");
    }
}
