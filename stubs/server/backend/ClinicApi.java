// Stand-in for the platform's server: the Clinic tab's endpoints (its tools, tabs and service states, the online
// clinic's accepted sessions, the patients of the urgent help and colorectal screening services and their rows'
// actions).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ClinicApi {

    /** The three services of the clinic tab: tab type -> the info field that carries its state. */
    private static final String[][] SERVICES = {
            {"online_clinic", "online_clinic_info"},
            {"urgent_help", "urgent_help_info"},
            {"colorectal_screening", "colorectal_screening_info"}};

    private ClinicApi() {
    }

    /**
     * {tool_data, tab_data, online_clinic_info, urgent_help_info, colorectal_screening_info}: each info is the
     * logged-in doctor's state of that service ("open" or "close", from clinic_services; close when none is stored)
     * with the texts of its empty view.
     */
    static Object info(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        JSONObject data = new JSONObject();
        data.put("tool_data", r.store.list("clinic_tools"));
        data.put("tab_data", r.store.list("clinic_tabs"));
        JSONObject texts = r.store.object("clinic_texts");
        for (String[] service : SERVICES) {
            JSONObject info = new JSONObject();
            if (texts.getJSONObject(service[0]) != null) {
                info.putAll(texts.getJSONObject(service[0]));
            }
            info.put("status", "close");
            for (JSONObject state : r.store.list("clinic_services")) {
                if (uid.equals(state.getString("uid")) && service[0].equals(state.getString("type"))) {
                    info.put("status", state.getString("status"));
                }
            }
            data.put(service[1], info);
        }
        return data;
    }

    /**
     * status (e.g. accept), from_type (e.g. smart_ward), kw (in the name), limit: the logged-in doctor's online-clinic
     * sessions in that state, newest first; each sessionid (the patient's IM account: one conversation) once, as the
     * first stored of its sessions.
     */
    static Object sessions(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        List<JSONObject> rows = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JSONObject session : Store.filter(r.store.list("clinic_sessions"), r, "status", "from_type")) {
            if (uid.equals(session.getString("doc_uid")) && session.getString("nickname").contains(r.str("kw"))
                    && seen.add(session.getString("sessionid"))) {
                rows.add(session);
            }
        }
        rows.sort(Comparator.comparingLong((JSONObject row) -> row.getLongValue("time")).reversed());
        int limit = r.num("limit", rows.size());
        return new ArrayList<>(rows.subList(0, Math.max(0, Math.min(limit, rows.size()))));
    }

    /**
     * service_type (urgent, cazjzx), page, limit: {list, total, page} of the logged-in doctor's patients of that
     * service, newest first.
     */
    static Object patients(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject patient : Store.filter(r.store.list("service_patients"), r, "service_type")) {
            if (uid.equals(patient.getString("doc_uid"))) {
                rows.add(patient);
            }
        }
        rows.sort(Comparator.comparingLong((JSONObject row) -> row.getLongValue("add_time")).reversed());
        return Store.page(rows, r);
    }

    /**
     * service_type, service_id, patient_uid, code (one of the row's buttons): the logged-in doctor acts on that patient's
     * service: the row takes the action's status (screening_actions), loses the button and keeps the code in its
     * "actions"; {link}, the action's page ("" when it has none).
     */
    static Object action(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        for (JSONObject patient : Store.filter(r.store.list("service_patients"), r, "service_type")) {
            if (uid.equals(patient.getString("doc_uid")) && patient.getString("id").equals(r.need("service_id"))
                    && patient.getString("p_uid").equals(r.need("patient_uid"))) {
                JSONObject effect = r.store.object("screening_actions").getJSONObject(r.need("code"));
                if (effect == null || !patient.getJSONArray("btns").removeIf(btn -> r.str("code").equals(((JSONObject) btn).getString("code")))) {
                    throw new Backend.Fail(400, "当前状态不能执行该操作");
                }
                patient.put("status_btn", effect.getJSONObject("status_btn"));
                patient.computeIfAbsent("actions", key -> new JSONArray());
                patient.getJSONArray("actions").add(r.str("code"));
                JSONObject data = new JSONObject();
                data.put("link", effect.getString("link").replace("{id}", patient.getString("id")));
                return data;
            }
        }
        throw new Backend.Fail(400, "服务不存在");
    }
}
