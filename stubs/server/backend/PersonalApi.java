// Stand-in for the platform's server: the My tab's endpoint (the personal centre's link cards) and the doctor's lives
// (his lives, signing up for one), his courses and posts (the forum's), and the help videos.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class PersonalApi {

    private PersonalApi() {
    }

    static void routes(Backend b) {
        b.route("live/my_live", PersonalApi::myLives);
        b.route("live/live_sign", PersonalApi::liveSign);
        b.route("common/ad/operation_guide", r -> r.store.object("operation_guide"));
        b.route("personal/my_course", PersonalApi::myCourses);
        b.route("personal/my_order", PersonalApi::myOrders);
        b.route("personal/my_order_detail", r -> order(r, "oid", r.need("oid")));
        b.route("index/consultation/cancel_order", r -> cancel(r, "order_id", "wait"));
        b.route("index/lesson/expert_cancel_order", r -> cancel(r, "order_id", "wait"));
        b.route("index/consultation/cancel_serve", r -> cancel(r, "service_id", "payed"));
        b.route("personal/my_collect", PersonalApi::myCollects);
        b.route("personal/my_posts", r -> Store.page(ForumApi.mine(r), r).get("list")); // a bare array, as the app reads it
    }

    /** {list, total, page}: the courses the logged-in doctor studies (the course records with his uid), a page. */
    static Object myCourses(Req r) throws Backend.Fail {
        return Store.page(mine(r, "my_courses"), r);
    }

    /**
     * type (all or a status: wait, payed, refund, complete): {list, total_count: {wait, payed, refund}} of the user's
     * orders, newest first; the counts are of all his orders.
     */
    static Object myOrders(Req r) throws Backend.Fail {
        String type = r.str("type");
        List<JSONObject> mine = mine(r, "my_orders");
        JSONObject counts = new JSONObject();
        for (String status : new String[]{"wait", "payed", "refund"}) {
            counts.put(status, mine.stream().filter(o -> status.equals(o.getString("status"))).count());
        }
        mine.removeIf(o -> !type.isEmpty() && !"all".equals(type) && !type.equals(o.getString("status")));
        mine.sort((a, b) -> b.getString("add_time").compareTo(a.getString("add_time")));
        JSONObject data = Store.page(mine, r);
        data.put("total_count", counts);
        return data;
    }

    /** The user's order whose field has the value; 400 when there is none. */
    private static JSONObject order(Req r, String field, String value) throws Backend.Fail {
        for (JSONObject order : mine(r, "my_orders")) {
            if (value.equals(order.getString(field))) {
                return order;
            }
        }
        throw new Backend.Fail(400, "订单不存在");
    }

    /** The user's order by field (order_id as its oid, or service_id) cancelled, when it has the status. */
    private static Object cancel(Req r, String field, String status) throws Backend.Fail {
        JSONObject order = order(r, "order_id".equals(field) ? "oid" : field, r.need(field));
        if (!status.equals(order.getString("status"))) {
            throw new Backend.Fail(400, "订单状态已变更，无法取消");
        }
        order.put("status", "cancel");
        order.put("btn_type", 0);
        return new JSONObject();
    }

    /**
     * type (all, course, bbs, academic): a page of the user's collects (common/collect's records), newest first, as a
     * bare array of {id, title, add_time, type, url, status} read from the collected course, post or article.
     */
    static Object myCollects(Req r) throws Backend.Fail {
        String type = r.str("type");
        List<JSONObject> mine = mine(r, "collects");
        mine.removeIf(c -> !type.isEmpty() && !"all".equals(type) && !type.equals(c.getString("type")));
        mine.sort((a, b) -> Long.compare(b.getLongValue("addtime"), a.getLongValue("addtime")));
        JSONArray items = new JSONArray();
        for (JSONObject c : Store.page(mine, r).getJSONArray("list").toJavaList(JSONObject.class)) {
            String id = c.getString("id");
            JSONObject source = r.store.find("course".equals(c.getString("type")) ? "lessons"
                    : "bbs".equals(c.getString("type")) ? "cases" : "academic_items", "id", id);
            if (source == null) {
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("id", id);
            item.put("title", source.getString("title"));
            item.put("add_time", c.getLongValue("addtime"));
            item.put("type", c.getString("type"));
            item.put("url", "bbs".equals(c.getString("type"))
                    ? r.store.object("forum").getString("share_url") + "?id=" + id : source.getString("link"));
            item.put("status", source.getString("status"));
            items.add(item);
        }
        return items;
    }

    /** The collection's records of the logged-in user (their uid). */
    private static List<JSONObject> mine(Req r, String collection) throws Backend.Fail {
        String uid = r.user().getString("uid");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject record : r.store.list(collection)) {
            if (uid.equals(record.getString("uid"))) {
                mine.add(record);
            }
        }
        return mine;
    }

    /** {list, total, page}: the logged-in doctor's lives (author uid), newest start first, a page of them. */
    static Object myLives(Req r) throws Backend.Fail {
        List<JSONObject> mine = mine(r, "lives");
        mine.sort((a, b) -> Long.compare(b.getLongValue("stime"), a.getLongValue("stime")));
        return Store.page(mine, r);
    }

    /** doc_name, live_time (yyyy-MM-dd), theme: the doctor's sign-up for a live, for the staff to arrange. */
    static Object liveSign(Req r) throws Backend.Fail {
        JSONObject user = r.user();
        JSONObject sign = new JSONObject();
        sign.put("uid", user.getString("uid"));
        sign.put("doc_name", r.str("doc_name"));
        sign.put("live_time", r.need("live_time"));
        sign.put("theme", r.str("theme"));
        sign.put("status", "pending");
        r.store.insert("live_signs", sign);
        return new JSONObject();
    }

    /**
     * {list: [[{name, img_url, link, is_show_right_btn}]]}: the personal cards grouped by their "group" (in group
     * order, seed order inside one). A card with "doctor_status" shows only to a doctor whose is_doctor_status is
     * one of them (e.g. the verification card only to the unverified).
     */
    static Object list(Req r) throws Backend.Fail {
        String status = r.user().getString("is_doctor_status");
        Map<Integer, List<JSONObject>> groups = new TreeMap<>();
        for (JSONObject card : r.store.list("personal_cards")) {
            JSONArray only = card.getJSONArray("doctor_status");
            if (only != null && !only.toJavaList(String.class).contains(status)) {
                continue;
            }
            JSONObject link = new JSONObject();
            link.put("name", card.getString("name"));
            link.put("img_url", card.getString("img_url"));
            link.put("link", card.getString("link"));
            link.put("is_show_right_btn", card.getIntValue("is_show_right_btn"));
            groups.computeIfAbsent(card.getIntValue("group"), g -> new ArrayList<>()).add(link);
        }
        JSONObject data = new JSONObject();
        data.put("list", new ArrayList<>(groups.values()));
        return data;
    }
}
