// Stand-in for the platform's server: the endpoints of lessons, live shows, consultations, doctors and the other content screens.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ContentApi {

    private ContentApi() {
    }

    static void routes(Backend b) {
        b.route("painless/doctor/get_list", ContentApi::thinkTank);
        b.route("painless/doctor/get_info", ContentApi::thinkTankDoctor);
        b.route("painless/doctor/to_feedback", ContentApi::thinkTankFeedback);
        b.route("talent/list", r -> evaluations(r, "talent"));
        b.route("talent/result_list", r -> evaluations(r, "tech"));
        b.route("talent/tech_list", r -> evaluations(r, "skill"));
        b.route("valuation/talent/details", r -> evaluation(r, "talent"));
        b.route("valuation/result/details", r -> evaluation(r, "tech"));
        b.route("valuation/tech/details", r -> evaluation(r, "skill"));
    }

    // ---- doctor think tank

    /** page, size, province, city, area, kw (in the name or hospital): {list: that page of the think tank's doctors}. */
    static Object thinkTank(Req r) {
        List<JSONObject> rows = Store.filter(r.store.list("tank_doctors"), r, "province", "city", "area");
        String kw = r.str("kw");
        rows.removeIf(d -> !kw.isEmpty() && !d.getString("realname").contains(kw) && !d.getString("hos_name").contains(kw));
        return Store.page(rows, r);
    }

    /** id or doc_id: the doctor's profile; 400 when there is none. */
    static Object thinkTankDoctor(Req r) throws Backend.Fail {
        JSONObject doctor = r.str("id").isEmpty() ? r.store.find("tank_doctors", "doc_id", r.str("doc_id"))
                : r.store.find("tank_doctors", "id", r.str("id"));
        if (doctor == null) {
            throw new Backend.Fail(400, "专家不存在");
        }
        return doctor;
    }

    /** id, opt ("确认" claims the profile for the user, "信息有误" reports it): stored as a feedback record. */
    static Object thinkTankFeedback(Req r) throws Backend.Fail {
        JSONObject doctor = (JSONObject) thinkTankDoctor(r);
        String opt = r.need("opt");
        JSONObject feedback = new JSONObject();
        feedback.put("doctor", doctor.getString("id"));
        feedback.put("uid", r.user().getString("uid"));
        feedback.put("opt", opt);
        r.store.insert("tank_feedbacks", feedback);
        if ("确认".equals(opt)) {
            doctor.put("is_bind", 1);
        }
        return new JSONObject();
    }

    // ---- evaluations

    /** {config, list: [{title, details}]}: the evaluations of this kind grouped by their category, in seed order. */
    static Object evaluations(Req r, String kind) {
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        for (JSONObject row : r.store.list("evaluations")) {
            if (kind.equals(row.getString("kind"))) {
                groups.computeIfAbsent(row.getString("category"), c -> new ArrayList<>()).add(row);
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> group : groups.entrySet()) {
            JSONObject category = new JSONObject();
            category.put("title", group.getKey());
            category.put("details", group.getValue());
            list.add(category);
        }
        JSONObject data = new JSONObject();
        data.put("config", r.store.object("evaluation_configs").getJSONObject(kind));
        data.put("list", list);
        return data;
    }

    /** id: one evaluation of this kind; 400 when there is none. */
    static Object evaluation(Req r, String kind) throws Backend.Fail {
        JSONObject row = r.store.find("evaluations", "id", r.need("id"));
        if (row == null || !kind.equals(row.getString("kind"))) {
            throw new Backend.Fail(400, "评价不存在");
        }
        return row;
    }
}
