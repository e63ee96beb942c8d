// Stand-in for the platform's server: the endpoints of patient education (science), rehabilitation guides and group notices.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ScienceApi {

    private ScienceApi() {
    }

    static void routes(Backend b) {
        b.route("workbench/science/manage/list", ScienceApi::myList);
        b.route("workbench/science/manage/save", ScienceApi::save);
        b.route("workbench/science/manage/delete", ScienceApi::delete);
        b.route("workbench/science/get_tab", r -> one("tab", r.store.list("science_tabs")));
        b.route("workbench/science/recommend_list", ScienceApi::recommendList);
        b.route("academic/transfer_list", ScienceApi::transferList);
        b.route("academic/related_science", ScienceApi::related);
        b.route("expert/academic/with_goods", ScienceApi::detail);
        b.route("expert/academic/transfer", ScienceApi::transfer);
        b.route("expert/guide/list", ScienceApi::guides);
        b.route("expert/guide/channel", ScienceApi::channelGuides);
        b.route("expert/guide/save", ScienceApi::chooseGuides);
        b.route("expert/guide/remove", ScienceApi::removeGuide);
        b.route("expert/guide/details", ScienceApi::guide);
        b.route("expert/guide/edit", ScienceApi::editGuide);
        b.route("pushmsg/d2p/to_send", ScienceApi::sendNotice);
        b.route("pushmsg/d2p/get_list", ScienceApi::notices);
    }

    /** page, size: {list, total, page} of the logged-in doctor's own science items, newest first. */
    static Object myList(Req r) throws Backend.Fail {
        return Store.page(Store.newest(owned(r, "sciences", "uid"), "edit_time"), r);
    }

    /**
     * id (edit) or none (new), type (article/video), title, content, range (public/private), course_type,
     * content_img, and for videos videoid, bucket, url: saves the doctor's item; a public one waits for audit.
     */
    static Object save(Req r) throws Backend.Fail {
        JSONObject user = r.user();
        String title = r.need("title");
        JSONObject item;
        if (r.str("id").isEmpty()) {
            item = r.store.insert("sciences", new JSONObject());
            item.put("uid", user.getString("uid"));
            item.put("link", "aigc://science_article_detail?" + MessageApi.encode("{\"id\":\"" + item.getString("id") + "\"}"));
        } else {
            item = mine(r);
        }
        for (String field : new String[]{"type", "content", "range", "course_type", "content_img", "videoid", "bucket", "url"}) {
            if (r.params.containsKey(field)) {
                item.put(field, r.str(field));
            }
        }
        item.put("title", title);
        item.put("status", "public".equals(item.getString("range")) ? "audit" : "on");
        item.put("edit_name", user.getString("realname"));
        item.put("edit_avatar", user.getString("avatar"));
        item.put("edit_time", System.currentTimeMillis() / 1000);
        JSONObject video = item.getString("videoid") == null ? null : r.store.find("videos", "videoid", item.getString("videoid"));
        if (video != null) {
            item.put("url", video.getString("playurl"));
        }
        return one("id", item.getString("id"));
    }

    /** id: removes the doctor's own item. */
    static Object delete(Req r) throws Backend.Fail {
        r.store.list("sciences").remove(mine(r));
        return new JSONObject();
    }

    /** type (a tab of get_tab; my_science = the doctor's own public items), page, size: items to send. */
    static Object recommendList(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        String type = r.str("type");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : r.store.list("sciences")) {
            if ("my_science".equals(type) ? uid.equals(s.getString("uid")) && "on".equals(s.getString("status"))
                    : type.equals(s.getString("tab"))) {
                rows.add(s);
            }
        }
        return Store.page(Store.newest(rows, "edit_time"), r);
    }

    /** page, size: {transfer_des, list} of the articles the doctor forwarded to the homepage. */
    static Object transferList(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : r.store.list("sciences")) {
            if (uids(s).contains(uid)) {
                rows.add(s);
            }
        }
        JSONObject data = Store.page(rows, r);
        data.put("transfer_des", r.store.object("science_texts").getString("transfer_des"));
        return data;
    }

    /** good_id, page, size: the published items that recommend these goods. */
    static Object related(Req r) {
        String good = r.str("good_id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : r.store.list("sciences")) {
            JSONArray goods = s.getJSONArray("goods");
            if (goods != null && goods.contains(good) && "on".equals(s.getString("status"))) {
                rows.add(s);
            }
        }
        return Store.page(Store.newest(rows, "edit_time"), r);
    }

    /**
     * id: {article (with is_transferred and shop_goods: the doctor's reward per goods), share_info (is_share 0 with
     * its msg for an item not published), shop: the recommended goods}.
     */
    static Object detail(Req r) throws Backend.Fail {
        JSONObject item = r.store.find("sciences", "id", r.need("id"));
        if (item == null) {
            throw new Backend.Fail(400, "内容不存在或已删除");
        }
        JSONObject article = (JSONObject) item.clone();
        article.put("is_transferred", uids(item).contains(r.user().getString("uid")) ? 1 : 0);
        List<JSONObject> shop = new ArrayList<>();
        List<JSONObject> rewards = new ArrayList<>();
        for (Object id : item.getJSONArray("goods") == null ? new JSONArray() : item.getJSONArray("goods")) {
            JSONObject goods = r.store.find("shop_goods", "id", String.valueOf(id));
            if (goods != null) {
                shop.add(goods);
                JSONObject reward = new JSONObject();
                reward.put("id", goods.getString("id"));
                reward.put("name", goods.getString("title"));
                reward.put("profit", goods.getString("doctor_reward"));
                rewards.add(reward);
            }
        }
        article.put("shop_goods", rewards);
        boolean on = "on".equals(item.getString("status"));
        JSONObject share = new JSONObject();
        share.put("is_share", on ? 1 : 0);
        share.put("msg", on ? "" : "内容审核通过后才能分享");
        share.put("title", item.getString("title"));
        share.put("share_url", item.getString("link"));
        JSONObject data = new JSONObject();
        data.put("article", article);
        data.put("share_info", share);
        data.put("shop", shop);
        return data;
    }

    /** id: forwards the article to the doctor's homepage (once). */
    static Object transfer(Req r) throws Backend.Fail {
        JSONObject item = r.store.find("sciences", "id", r.need("id"));
        String uid = r.user().getString("uid");
        if (item == null || !"on".equals(item.getString("status"))) {
            throw new Backend.Fail(400, "内容不存在或未通过审核");
        }
        List<String> uids = uids(item);
        if (uids.contains(uid)) {
            throw new Backend.Fail(400, "该文章已经转发");
        }
        uids.add(uid);
        item.put("transferred_by", uids);
        return new JSONObject();
    }

    /**
     * {link: the customer service page, list: [{channel, name, details}]}: each channel of the rehabilitation guide
     * with the doctor's guides chosen for it (status on).
     */
    static Object guides(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        List<JSONObject> channels = new ArrayList<>();
        for (JSONObject channel : r.store.list("guide_channels")) {
            JSONObject group = (JSONObject) channel.clone();
            List<JSONObject> details = new ArrayList<>();
            for (JSONObject g : r.store.list("guides")) {
                if (uid.equals(g.getString("doc_id")) && channel.getString("channel").equals(g.getString("channel"))
                        && "on".equals(g.getString("status"))) {
                    details.add(g);
                }
            }
            group.put("details", details);
            channels.add(group);
        }
        JSONObject data = one("list", channels);
        data.put("link", r.store.object("science_texts").getString("service_link"));
        return data;
    }

    /** chan: all the doctor's guides of the channel, chosen (on) or not (backup). */
    static Object channelGuides(Req r) throws Backend.Fail {
        List<JSONObject> rows = owned(r, "guides", "doc_id");
        rows.removeIf(g -> !r.str("chan").equals(g.getString("channel")));
        return Store.newest(rows, "edit_time");
    }

    /** chan, ids (a JSON array; none = no guide): the doctor's guides of the channel that are chosen. */
    static Object chooseGuides(Req r) throws Backend.Fail {
        List<String> ids = r.str("ids").isEmpty() ? new ArrayList<>() : JSON.parseArray(r.str("ids"), String.class);
        for (Object g : (List<?>) channelGuides(r)) {
            ((JSONObject) g).put("status", ids.contains(((JSONObject) g).getString("id")) ? "on" : "backup");
        }
        return new JSONObject();
    }

    /** id: takes the guide off its channel (it stays among the doctor's guides, not chosen). */
    static Object removeGuide(Req r) throws Backend.Fail {
        guide(r).put("status", "backup");
        return new JSONObject();
    }

    /** id (none = new), title, chan, content, imgs: writes the doctor's guide; a new one is chosen for its channel. */
    static Object editGuide(Req r) throws Backend.Fail {
        String title = r.need("title");
        JSONObject guide;
        if (r.str("id").isEmpty()) {
            guide = r.store.insert("guides", new JSONObject());
            guide.put("doc_id", r.user().getString("uid"));
            guide.put("channel", r.need("chan"));
            guide.put("status", "on");
            guide.put("add_time", System.currentTimeMillis() / 1000);
        } else {
            guide = guide(r);
        }
        guide.put("title", title);
        guide.put("content", r.need("content"));
        guide.put("imgs", JSON.parseArray(r.str("imgs").isEmpty() ? "[]" : r.str("imgs")));
        guide.put("edit_time", System.currentTimeMillis() / 1000);
        return one("id", guide.getString("id"));
    }

    /** The logged-in doctor's guide of the param id; 400 when there is none. */
    static JSONObject guide(Req r) throws Backend.Fail {
        return ownedRecord(r, "guides", "doc_id", r.need("id"), "指导内容不存在");
    }

    /**
     * content, science_id, imgls (a JSON array of uploaded URLs) and the receivers: is_choose 1 with patient_ids (the
     * patients' accounts), or patient_type all / group ids (action 1 = in one of them, 2 = in none) / attention with
     * att_stime..att_etime (yyyy-MM-dd, the days they followed the doctor). Records the notice sent to them.
     */
    static Object sendNotice(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        JSONObject science = r.store.find("sciences", "id", r.str("science_id"));
        if (r.str("content").isEmpty() && science == null) {
            throw new Backend.Fail(400, "请填写通知内容或选择科普内容");
        }
        String type = r.str("patient_type");
        List<String> chosen = Arrays.asList(("1".equals(r.str("is_choose")) ? r.need("patient_ids") : type).split(","));
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (JSONObject p : PatientApi.patients(r)) {
            boolean to;
            if ("1".equals(r.str("is_choose"))) {
                to = chosen.contains(p.getString("p_uid"));
            } else if ("all".equals(type)) {
                to = true;
            } else if ("attention".equals(type)) {
                String day = p.getString("related_time");
                to = day.compareTo(r.need("att_stime")) >= 0 && day.compareTo(r.need("att_etime")) <= 0;
            } else {
                List<String> in = new ArrayList<>(PatientApi.groupIds(p));
                in.retainAll(chosen);
                to = in.isEmpty() == "2".equals(r.str("action"));
            }
            if (to) {
                ids.add(p.getString("p_uid"));
                names.add(p.getString("remark_pname"));
            }
        }
        if (ids.isEmpty()) {
            throw new Backend.Fail(400, "没有符合条件的患者");
        }
        JSONObject notice = new JSONObject();
        notice.put("doc_uid", uid);
        notice.put("title", "群发通知");
        notice.put("content", r.str("content"));
        notice.put("imgls", JSON.parseArray(r.str("imgls").isEmpty() ? "[]" : r.str("imgls")));
        if (science != null) {
            JSONObject sent = new JSONObject();
            for (String field : new String[]{"id", "title", "type", "link"}) {
                sent.put(field, science.getString(field));
            }
            notice.put("science", sent);
        }
        notice.put("patient_ids", ids);
        notice.put("patient_name", names);
        notice.put("patient_num", String.valueOf(ids.size()));
        notice.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        return one("id", r.store.insert("group_notices", notice).getString("id"));
    }

    /** page, limit: that page of the doctor's group notices, newest first. */
    static Object notices(Req r) throws Backend.Fail {
        return Store.page(Store.newest(owned(r, "group_notices", "doc_uid"), "add_time"), r).get("list");
    }

    /** The records of the collection whose field is the logged-in user's uid (live records). */
    static List<JSONObject> owned(Req r, String name, String field) throws Backend.Fail {
        String uid = r.user().getString("uid");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : r.store.list(name)) {
            if (uid.equals(row.getString(field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The logged-in doctor's item of the param id; 400 when there is none. */
    private static JSONObject mine(Req r) throws Backend.Fail {
        return ownedRecord(r, "sciences", "uid", r.need("id"), "内容不存在或已删除");
    }

    /** The record of the collection with this id whose field is the logged-in user's uid; 400 with the message if none. */
    static JSONObject ownedRecord(Req r, String name, String field, String id, String missing) throws Backend.Fail {
        JSONObject record = r.store.find(name, "id", id);
        if (record == null || !r.user().getString("uid").equals(record.getString(field))) {
            throw new Backend.Fail(400, missing);
        }
        return record;
    }

    private static List<String> uids(JSONObject item) {
        JSONArray uids = item.getJSONArray("transferred_by");
        return uids == null ? new ArrayList<>() : uids.toJavaList(String.class);
    }

    static JSONObject one(String key, Object value) {
        JSONObject data = new JSONObject();
        data.put(key, value);
        return data;
    }
}
