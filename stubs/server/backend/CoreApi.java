// Stand-in for the platform's server: the endpoints of innovation, the CORE platform, the camera, goods, documents
// and customer service.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class CoreApi {

    private CoreApi() {
    }

    static void routes(Backend b) {
        b.route("creativetech/info/sublist", CoreApi::creativeList);
        b.route("creativetech/info/enterprise", CoreApi::enterprise);
        b.route("creativetech/info/product", CoreApi::product);
        b.route("analysis/gc_app", CoreApi::playReport);
        b.route("core/home", r -> r.store.object("core_home"));
        b.route("core/core_case_list", CoreApi::coreCases);
        b.route("shop/list", CoreApi::goods);
    }

    /** nav_type, enterprise_id (both optional), page: {list, total, page} of the products, each with its enterprise. */
    static Object creativeList(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject item : HomeApi.newestFirst(Store.filter(r.store.list("creative_items"), r, "enterprise_id", "nav_type"))) {
            JSONObject row = (JSONObject) item.clone();
            row.put("enterprise", enterpriseHead(r, item.getString("enterprise_id")));
            rows.add(row);
        }
        return Store.page(rows, r);
    }

    /** id: the enterprise's page (share_info, show_imgs, navigation, moments, expert, verification). */
    static Object enterprise(Req r) throws Backend.Fail {
        JSONObject enterprise = r.store.find("enterprises", "id", r.need("id"));
        if (enterprise == null) {
            throw new Backend.Fail(400, "企业不存在");
        }
        return enterprise;
    }

    /** id: the product's detail, as the academic detail reads it (bucket = its video id). */
    static Object product(Req r) throws Backend.Fail {
        JSONObject item = r.store.find("creative_items", "id", r.need("id"));
        if (item == null) {
            throw new Backend.Fail(400, "产品不存在");
        }
        JSONObject detail = (JSONObject) item.clone();
        detail.put("course_id", item.getString("id"));
        detail.put("bucket", item.getString("videoid"));
        detail.put("enterprise", enterpriseHead(r, item.getString("enterprise_id")));
        return detail;
    }

    /** uid, tid, type: one play of a video, kept in "play_reports". */
    static Object playReport(Req r) {
        JSONObject report = new JSONObject();
        report.put("uid", r.str("uid"));
        report.put("tid", r.str("tid"));
        report.put("type", r.str("type"));
        report.put("addtime", System.currentTimeMillis() / 1000);
        return r.store.insert("play_reports", report);
    }

    /**
     * type (mine: the logged-in doctor's shared cases, other: the others'), page, size: {list, total, page} newest
     * first, with the share page's link, btn_text and empty_msg.
     */
    static Object coreCases(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        boolean mine = "mine".equals(r.str("type"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject item : HomeApi.newestFirst(r.store.list("core_cases"))) {
            if (mine == uid.equals(item.getString("uid"))) {
                rows.add(item);
            }
        }
        JSONObject data = Store.page(rows, r);
        data.putAll(r.store.object("core_case_share"));
        return data;
    }

    /** type (list: all goods, recommend: those recommended for chat), page, limit: {list, total, page} newest first. */
    static Object goods(Req r) {
        List<JSONObject> rows = HomeApi.newestFirst(r.store.list("shop_goods"));
        if ("recommend".equals(r.str("type"))) {
            rows.removeIf(goods -> goods.getIntValue("recommend") != 1);
        }
        return Store.page(rows, r);
    }

    /** {id, maintitle, subtitle, icon} of the enterprise, or null. */
    private static JSONObject enterpriseHead(Req r, String id) {
        JSONObject enterprise = r.store.find("enterprises", "id", id);
        if (enterprise == null) {
            return null;
        }
        JSONObject head = new JSONObject();
        for (String field : new String[]{"id", "maintitle", "subtitle", "icon"}) {
            head.put(field, enterprise.get(field));
        }
        return head;
    }
}
