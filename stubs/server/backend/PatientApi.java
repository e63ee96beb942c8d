// Stand-in for the platform's server: the endpoints of patient management, ward rounds, the post-op diary and patient history.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class PatientApi {

    private PatientApi() {
    }

    static void routes(Backend b) {
        b.route("workbench/case/options", PatientApi::options);
        b.route("workbench/case/list", PatientApi::list);
        b.route("workbench/case/search_options", PatientApi::searchOptions);
        b.route("workbench/case/info_latest", PatientApi::info);
        b.route("workbench/case/remark", PatientApi::remark);
        b.route("workbench/case/sort", PatientApi::groups);
        b.route("workbench/case/add_sort", PatientApi::addGroup);
        b.route("workbench/case/edit_sort", PatientApi::editGroup);
        b.route("workbench/case/devide", PatientApi::assignGroups);
        b.route("painless/manage/operate/get_restored_pastdays", PatientApi::wardDays);
        b.route("painless/manage/operate/get_restored_detail", PatientApi::wardDay);
        b.route("painless/manage/operate/get_detail", PatientApi::surgeryDetail);
        b.route("painless/manage/operate/to_save_restored", PatientApi::saveSummary);
        b.route("painless/manage/operate/to_save_restored_detail", PatientApi::saveDayDetail);
        b.route("painless/manage/operate/get_list_restored_tpl", r -> ScienceApi.one("list", ScienceApi.owned(r, "ward_templates", "doc_id")));
        b.route("painless/manage/operate/to_save_restored_tpl", PatientApi::saveTemplate);
        b.route("painless/manage/ache/get_info", PatientApi::ache);
        b.route("painless/manage/solution/to_save", PatientApi::answerAche);
        b.route("painless/manage/operate/get_info_by_related", r -> surgery(r));
        b.route("painless/manage/operate/to_save", PatientApi::saveSurgery);
        b.route("workbench/group/mine", r -> Store.page(ScienceApi.owned(r, "observe_groups", "doc_id"), r));
        b.route("workbench/group/join", PatientApi::joinObserveGroup);
        b.route("workbench/group/hos_docs", r -> r.store.object("hospital_staff"));
        b.route("workbench/group/add_group", PatientApi::addObserveGroup);
        b.route("workbench/case/get_diagnosis", PatientApi::diagnoses);
        b.route("workbench/case/get_operate_way", r -> r.store.object("surgery_options").getJSONArray("operations"));
        b.route("painless/manage/solution/get_list_tpl",
                r -> Store.page(ScienceApi.owned(r, "solution_templates", "doc_id"), r).get("list"));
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

    /**
     * page, size and the filters sort_type (all or a group id), keywords (in the name or diagnosis), gender, age
     * (from-to years), earliest_time (the month of the first visit): {list, total, page} of the doctor's patients,
     * the latest followed first.
     */
    static Object list(Req r) throws Backend.Fail {
        List<JSONObject> rows = patients(r);
        String group = r.str("sort_type");
        String[] age = (r.str("age").isEmpty() ? "0-999" : r.str("age")).split("-");
        rows.removeIf(p -> !group.isEmpty() && !"all".equals(group) && !groupIds(p).contains(group)
                || !(p.getString("remark_pname") + p.getString("nickname") + p.getString("latest_diagnosis")).contains(r.str("keywords"))
                || !p.getJSONObject("patient").getString("gender").startsWith(r.str("gender"))
                || p.getJSONObject("patient").getIntValue("age") < Integer.parseInt(age[0])
                || p.getJSONObject("patient").getIntValue("age") > Integer.parseInt(age[1])
                || !p.getString("earliest_time").startsWith(r.str("earliest_time")));
        rows.sort(Comparator.comparing((JSONObject row) -> row.getString("related_time")).reversed());
        return Store.page(rows, r);
    }

    /** {earliest_time, age, gender, sort_type}: each filter of the patient search {name, config: [{key, value}]}. */
    static Object searchOptions(Req r) throws Backend.Fail {
        JSONObject options = (JSONObject) r.store.object("patient_search_options").clone();
        List<JSONObject> groups = new ArrayList<>();
        for (Object group : (List<?>) options(r)) {
            JSONObject option = new JSONObject();
            option.put("key", ((JSONObject) group).getString("key"));
            option.put("value", ((JSONObject) group).getString("value"));
            groups.add(option);
        }
        JSONObject sortType = new JSONObject();
        sortType.put("name", "分组");
        sortType.put("config", groups);
        options.put("sort_type", sortType);
        return options;
    }

    /** p_uid: {info: the doctor's patient, doc_id, manager_list: the record's links, details: the latest services}. */
    static Object info(Req r) throws Backend.Fail {
        JSONObject info = (JSONObject) patient(r).clone();
        List<String> groups = new ArrayList<>();
        for (Object group : info.getJSONArray("group")) {
            groups.add(((JSONObject) group).getString("name"));
        }
        info.put("sort", String.join(",", groups));
        JSONObject data = new JSONObject();
        data.put("info", info);
        data.put("doc_id", r.user().getString("uid"));
        data.put("manager_list", info.getJSONArray("links") == null ? new ArrayList<>() : info.getJSONArray("links"));
        info.remove("links");
        data.put("details", info.getJSONArray("records") == null ? new ArrayList<>() : info.getJSONArray("records"));
        info.remove("records");
        return data;
    }

    /** p_uid, remark_pname: the doctor's remark name of the patient. */
    static Object remark(Req r) throws Backend.Fail {
        patient(r).put("remark_pname", r.need("remark_pname"));
        return new JSONObject();
    }

    /** p_uid: [{id, sort_name, in_sort: in/out}]: the doctor's groups, and whether the patient is in each. */
    static Object groups(Req r) throws Backend.Fail {
        List<String> in = groupIds(patient(r));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject group : ScienceApi.owned(r, "patient_groups", "doc_id")) {
            JSONObject row = new JSONObject();
            row.put("id", group.getString("id"));
            row.put("sort_name", group.getString("name"));
            row.put("in_sort", in.contains(group.getString("id")) ? "in" : "out");
            rows.add(row);
        }
        return rows;
    }

    /** sort_name: a new group of the doctor's, {id, sort_name}. */
    static Object addGroup(Req r) throws Backend.Fail {
        String seq = r.store.nextId("patient_groups", "seq");
        JSONObject group = new JSONObject();
        group.put("id", "g" + seq);
        group.put("seq", seq);
        group.put("doc_id", r.user().getString("uid"));
        group.put("name", r.need("sort_name"));
        r.store.insert("patient_groups", group);
        JSONObject data = new JSONObject();
        data.put("id", group.getString("id"));
        data.put("sort_name", group.getString("name"));
        return data;
    }

    /** id, op (edit with sort_name, or delete): renames or deletes the doctor's group, in its patients too. */
    static Object editGroup(Req r) throws Backend.Fail {
        JSONObject group = null;
        for (JSONObject g : ScienceApi.owned(r, "patient_groups", "doc_id")) {
            group = r.need("id").equals(g.getString("id")) ? g : group;
        }
        if (group == null) {
            throw new Backend.Fail(400, "分组不存在");
        }
        boolean delete = "delete".equals(r.str("op"));
        String name = delete ? null : r.need("sort_name");
        if (delete) {
            r.store.list("patient_groups").remove(group);
        } else {
            group.put("name", name);
        }
        for (JSONObject p : patients(r)) {
            JSONArray in = p.getJSONArray("group");
            for (int i = in == null ? -1 : in.size() - 1; i >= 0; i--) {
                if (group.getString("id").equals(in.getJSONObject(i).getString("id"))) {
                    if (delete) {
                        in.remove(i);
                    } else {
                        in.getJSONObject(i).put("name", name);
                    }
                }
            }
        }
        return new JSONObject();
    }

    /** p_uid, sort_type (a JSON array of group ids): the doctor's groups the patient is in. */
    static Object assignGroups(Req r) throws Backend.Fail {
        JSONObject patient = patient(r);
        List<String> ids = JSONArray.parseArray(r.need("sort_type"), String.class);
        JSONArray in = new JSONArray();
        for (JSONObject g : ScienceApi.owned(r, "patient_groups", "doc_id")) {
            if (ids.contains(g.getString("id"))) {
                JSONObject group = new JSONObject();
                group.put("id", g.getString("id"));
                group.put("name", g.getString("name"));
                in.add(group);
            }
        }
        patient.put("group", in);
        return new JSONObject();
    }

    /** id (a ward round): [{past_days}] of the days after surgery that have a record, counted from 1 for the day of surgery (as PostopDay reads them). */
    static Object wardDays(Req r) throws Backend.Fail {
        List<JSONObject> days = new ArrayList<>();
        for (String day : ward(r).getJSONObject("days").keySet()) {
            JSONObject row = new JSONObject();
            row.put("past_days", String.valueOf(Integer.parseInt(day) + 1));
            days.add(row);
        }
        return days;
    }

    /** id, past_days: that day's record {id, p_uid, patient, operate_date, past_days, data}, {} when there is none. */
    static Object wardDay(Req r) throws Backend.Fail {
        JSONObject ward = ward(r);
        JSONObject day = ward.getJSONObject("days").getJSONObject(r.need("past_days"));
        if (day == null) {
            return new JSONObject();
        }
        JSONObject record = (JSONObject) ward.clone();
        record.remove("days");
        record.put("past_days", r.str("past_days"));
        record.put("data", day);
        return record;
    }

    /** id, past_days, summary: the doctor's summary of that day. */
    static Object saveSummary(Req r) throws Backend.Fail {
        wardDayRecord(r).put("summary", r.need("summary"));
        return new JSONObject();
    }

    /** id, past_days, data ({wound_edema, surface_plat, reduced_velocity, antibiotic}, as filled in): the doctor's part of that day. */
    static Object saveDayDetail(Req r) throws Backend.Fail {
        JSONObject day = wardDayRecord(r);
        JSONObject data = JSONObject.parseObject(r.need("data"));
        for (String field : new String[]{"wound_edema", "surface_plat", "reduced_velocity", "antibiotic"}) {
            if (data.containsKey(field)) {
                day.put(field, data.getString(field));
            }
        }
        return new JSONObject();
    }

    /** The record of the ward round (id) on the day past_days; 400 when there is none. */
    private static JSONObject wardDayRecord(Req r) throws Backend.Fail {
        JSONObject day = ward(r).getJSONObject("days").getJSONObject(r.need("past_days"));
        if (day == null) {
            throw new Backend.Fail(400, "当日暂无查房记录");
        }
        return day;
    }

    /** summary: one more of the doctor's saved summaries. */
    static Object saveTemplate(Req r) throws Backend.Fail {
        JSONObject template = new JSONObject();
        template.put("doc_id", r.user().getString("uid"));
        template.put("summary", r.need("summary"));
        template.put("add_time", System.currentTimeMillis() / 1000);
        return r.store.insert("ward_templates", template);
    }

    /** patient_uid: the doctor's surgery record of the patient (diagnosis, operation, operate_date, history...). */
    static JSONObject surgery(Req r) throws Backend.Fail {
        patient(r, r.need("patient_uid"));
        JSONObject surgery = null;
        for (JSONObject s : ScienceApi.owned(r, "surgeries", "doc_id")) {
            surgery = r.str("patient_uid").equals(s.getString("p_uid")) ? s : surgery;
        }
        if (surgery == null) {
            surgery = new JSONObject();
            surgery.put("p_uid", r.str("patient_uid"));
            surgery.put("doc_id", r.user().getString("uid"));
            r.store.insert("surgeries", surgery);
        }
        return surgery;
    }

    /**
     * id (a surgery record, or a ward round: its surgery) or else patient_uid, and what the app fills in of diagnosis,
     * secondary_diagnosis, solution, operation, operate_date, blood_loss and the photos preop/periop/postop_imgls (JSON
     * arrays of upload paths, answered as x_imgls and x_imgls_path): saves the surgery record; the diagnosis becomes
     * the patient's latest.
     */
    static Object saveSurgery(Req r) throws Backend.Fail {
        boolean byId = !r.str("id").isEmpty() && !"0".equals(r.str("id"));
        JSONObject surgery = byId ? surgeryOf(r) : surgery(r);
        for (String field : new String[]{"diagnosis", "secondary_diagnosis", "solution", "operation", "operate_date", "blood_loss"}) {
            if (r.params.containsKey(field)) {
                surgery.put(field, r.str(field));
            }
        }
        for (String photos : new String[]{"preop_imgls", "periop_imgls", "postop_imgls"}) {
            if (r.params.containsKey(photos)) {
                JSONArray paths = r.str(photos).isEmpty() ? new JSONArray() : JSONArray.parseArray(r.str(photos));
                surgery.put(photos, paths);
                surgery.put(photos + "_path", paths);
            }
        }
        if (!r.str("diagnosis").isEmpty()) {
            patient(r, surgery.getString("p_uid")).put("latest_diagnosis", r.str("diagnosis"));
        }
        return new JSONObject();
    }

    /** id: the surgery record (see surgeryOf) with its patient {realname, gender (1 a man, 2 a woman), age}. */
    static Object surgeryDetail(Req r) throws Backend.Fail {
        JSONObject surgery = (JSONObject) surgeryOf(r).clone();
        JSONObject patient = (JSONObject) patient(r, surgery.getString("p_uid")).getJSONObject("patient").clone();
        patient.put("gender", "男".equals(patient.getString("gender")) ? "1" : "2");
        surgery.put("patient", patient);
        return surgery;
    }

    /** The doctor's surgery record of the param id, or of the ward round of that id (its operate_id); 400 when none. */
    private static JSONObject surgeryOf(Req r) throws Backend.Fail {
        String id = r.need("id");
        for (JSONObject ward : ScienceApi.owned(r, "ward_rounds", "doc_id")) {
            id = ward.getString("id").equals(r.str("id")) ? ward.getString("operate_id") : id;
        }
        return ScienceApi.ownedRecord(r, "surgeries", "doc_id", id, "手术记录不存在");
    }

    /** kw: the diagnoses that contain it. */
    static Object diagnoses(Req r) {
        List<String> found = new ArrayList<>();
        for (Object diagnosis : r.store.object("surgery_options").getJSONArray("diagnoses")) {
            if (diagnosis.toString().contains(r.str("kw"))) {
                found.add(diagnosis.toString());
            }
        }
        return found;
    }

    /** p_uid, group_id: the patient joins the doctor's observation group (once). */
    static Object joinObserveGroup(Req r) throws Backend.Fail {
        JSONObject patient = patient(r);
        JSONObject group = ScienceApi.ownedRecord(r, "observe_groups", "doc_id", r.need("group_id"), "观察组不存在");
        List<String> members = group.getJSONArray("patients") == null ? new ArrayList<>()
                : group.getJSONArray("patients").toJavaList(String.class);
        if (members.contains(patient.getString("p_uid"))) {
            throw new Backend.Fail(400, "该患者已在观察组中");
        }
        members.add(patient.getString("p_uid"));
        group.put("patients", members);
        return new JSONObject();
    }

    /** name, doc_list ([uid, ...] of the hospital's doctors and nurses): a new observation group of the doctor's. */
    static Object addObserveGroup(Req r) throws Backend.Fail {
        String name = r.str("name");
        if (name.isEmpty()) {
            throw new Backend.Fail(400, "请输入组名");
        }
        List<JSONObject> members = new ArrayList<>();
        String chosen = r.str("doc_list").replaceAll("[\\[\\] ]", "");
        for (String role : new String[]{"doctor", "nurse"}) {
            for (Object staff : r.store.object("hospital_staff").getJSONArray(role)) {
                if (Arrays.asList(chosen.split(",")).contains(((JSONObject) staff).getString("doc_id"))) {
                    members.add((JSONObject) staff);
                }
            }
        }
        if (members.isEmpty()) {
            throw new Backend.Fail(400, "请选择组员");
        }
        JSONObject group = new JSONObject();
        group.put("doc_id", r.user().getString("uid"));
        group.put("group_name", name);
        group.put("doc_list", members);
        group.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        return r.store.insert("observe_groups", group);
    }

    /** id: the patient's pain feedback to the doctor, with the doctor's solution once answered. */
    static Object ache(Req r) throws Backend.Fail {
        return ScienceApi.ownedRecord(r, "aches", "doc_id", r.need("id"), "反馈不存在");
    }

    /** ache_id, solution: the doctor's answer to the feedback, which is then done in the patient's record. */
    static Object answerAche(Req r) throws Backend.Fail {
        JSONObject ache = ScienceApi.ownedRecord(r, "aches", "doc_id", r.need("ache_id"), "反馈不存在");
        ache.put("solution", r.need("solution"));
        JSONObject patient = r.store.find("patients", "p_uid", ache.getString("p_uid"));
        for (Object record : patient.getJSONArray("records")) {
            if (ache.getString("id").equals(((JSONObject) record).getString("id"))) {
                ((JSONObject) record).put("is_done", 0);
            }
        }
        return new JSONObject();
    }

    /** The doctor's ward round of the param id; 400 when there is none. */
    private static JSONObject ward(Req r) throws Backend.Fail {
        return ScienceApi.ownedRecord(r, "ward_rounds", "doc_id", r.need("id"), "查房记录不存在");
    }

    /** The logged-in doctor's patient of the param p_uid; 400 when there is none. */
    static JSONObject patient(Req r) throws Backend.Fail {
        return patient(r, r.need("p_uid"));
    }

    static JSONObject patient(Req r, String pUid) throws Backend.Fail {
        for (JSONObject p : patients(r)) {
            if (p.getString("p_uid").equals(pUid)) {
                return p;
            }
        }
        throw new Backend.Fail(400, "患者不存在");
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
