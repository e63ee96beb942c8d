// Stand-in for the platform's server: the endpoints of the workbench services, service settings, withdrawal, certificates and gene kits.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

final class WorkbenchApi {

    private WorkbenchApi() {
    }

    static void routes(Backend b) {
        b.route("report/dcasc/get_code_info", WorkbenchApi::geneCodeInfo);
        b.route("report/dcasc/to_bind", WorkbenchApi::geneBind);
        b.route("report/dcasc/get_list_by_doctor", WorkbenchApi::geneKits);
        b.route("personal/my_ecard", WorkbenchApi::ecards);
        b.route("server/patient/get_property_list", WorkbenchApi::revenues);
    }

    /** goods_code: {is_exist: 1, info: the kit} for a kit the logged-in doctor has bound to a person, else {is_exist: 0}. */
    static Object geneCodeInfo(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        JSONObject kit = r.store.find("gene_kits", "goods_code", r.need("goods_code"));
        JSONObject data = new JSONObject();
        boolean bound = kit != null && uid.equals(kit.getString("doc_id"));
        data.put("is_exist", bound ? 1 : 0);
        if (bound) {
            data.put("info", kit);
        }
        return data;
    }

    /**
     * goods_code, c_phone, c_realname: binds the kit to that person for the logged-in doctor (or changes the person);
     * 201 with the message for a code the platform never sold or a kit another doctor bound.
     */
    static Object geneBind(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        JSONObject kit = r.store.find("gene_kits", "goods_code", r.need("goods_code"));
        if (kit == null) {
            throw new Backend.Fail(201, "检测盒编码不存在，请核对后重新录入");
        }
        if (!kit.getString("doc_id").isEmpty() && !uid.equals(kit.getString("doc_id"))) {
            throw new Backend.Fail(201, "该检测盒已被其他医生绑定");
        }
        if (kit.getString("doc_id").isEmpty()) {
            kit.put("add_time", System.currentTimeMillis() / 1000);
        }
        kit.put("doc_id", uid);
        kit.put("c_phone", r.need("c_phone"));
        kit.put("c_realname", r.need("c_realname"));
        return kit;
    }

    /** page, limit: the logged-in doctor's kits, newest first, with report = {total, checked, exceptions} of all of them. */
    static Object geneKits(Req r) throws Backend.Fail {
        List<JSONObject> kits = own(r, "gene_kits");
        int checked = 0, exceptions = 0;
        for (JSONObject kit : kits) {
            checked += "checked".equals(kit.getString("report_status")) ? 1 : 0;
            exceptions += "exceptions".equals(kit.getString("report_status")) ? 1 : 0;
        }
        kits.sort((a, b) -> Long.compare(b.getLongValue("add_time"), a.getLongValue("add_time")));
        JSONObject report = new JSONObject();
        report.put("total", kits.size());
        report.put("checked", checked);
        report.put("exceptions", exceptions);
        JSONObject data = Store.page(kits, r);
        data.put("report", report);
        return data;
    }

    /** types (optional): {list} of the logged-in doctor's electronic certificates of those types. */
    static Object ecards(Req r) throws Backend.Fail {
        JSONObject data = new JSONObject();
        data.put("list", own(r, "ecards", "types"));
        return data;
    }

    /** type (all, wait, used, settled, refund), page, limit: {list, total, page} of the logged-in doctor's service incomes. */
    static Object revenues(Req r) throws Backend.Fail {
        List<JSONObject> rows = own(r, "service_revenues");
        if (!"all".equals(r.str("type"))) {
            rows.removeIf(row -> !r.str("type").equals(row.getString("type")));
        }
        return Store.page(rows, r);
    }

    /** The records of the collection whose doc_id is the logged-in doctor, filtered by the params of these fields. */
    private static List<JSONObject> own(Req r, String name, String... fields) throws Backend.Fail {
        String uid = r.user().getString("uid");
        List<JSONObject> rows = Store.filter(r.store.list(name), r, fields);
        rows.removeIf(row -> !uid.equals(row.getString("doc_id")));
        return rows;
    }
}
