// Stand-in for the platform's server: the endpoints of patient management, ward rounds, the post-op diary and patient history.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class PatientApi {

    private PatientApi() {
    }

    static void routes(Backend b) {
        b.route("workbench/case/options", PatientApi::options);
        b.route("workbench/case/list", PatientApi::list);
    }

    /** [{key: all, value, count}, {key: group id, value: its name, count}...]: the doctor's patients by group. */
    static Object options(Req r) throws Backend.Fail {
        List<JSONObject> mine = patients(r);
        List<JSONObject> options = new ArrayList<>();
        options.add(option("all", "全部患者", mine.size()));
        for (JSONObject group : r.store.list("patient_groups")) {
            if (!group.getString("doc_id").equals(r.user().getString("uid"))) {
                continue;
            }
            int count = 0;
            for (JSONObject p : mine) {
                count += groupIds(p).contains(group.getString("id")) ? 1 : 0;
            }
            options.add(option(group.getString("id"), group.getString("name"), count));
        }
        return options;
    }

    /** page, size: {list, total, page} of the doctor's patients, the latest followed first. */
    static Object list(Req r) throws Backend.Fail {
        List<JSONObject> rows = patients(r);
        rows.sort(Comparator.comparingLong((JSONObject row) -> row.getLongValue("related_time")).reversed());
        return Store.page(rows, r);
    }

    /** The logged-in doctor's patients (live records). */
    static List<JSONObject> patients(Req r) throws Backend.Fail {
        return ScienceApi.owned(r, "patients", "doc_id");
    }

    /** The ids of the groups the patient is in. */
    static List<String> groupIds(JSONObject patient) {
        List<String> ids = new ArrayList<>();
        JSONArray groups = patient.getJSONArray("group");
        for (int i = 0; groups != null && i < groups.size(); i++) {
            ids.add(groups.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    private static JSONObject option(String key, String value, int count) {
        JSONObject option = new JSONObject();
        option.put("key", key);
        option.put("value", value);
        option.put("count", count);
        return option;
    }
}
