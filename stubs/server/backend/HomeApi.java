// Stand-in for the platform's server: the Home tab's endpoints (index/home, the doctor check, notices, the daily
// science recommendation).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class HomeApi {

    /** How many of the newest announcements index/home carries. */
    private static final int HOME_NOTICES = 5;

    private HomeApi() {
    }

    /**
     * page: the home page's sections (banner, tool, notice = the newest announcements, technical_personnel and
     * hospital cards, expert_zk = the think tank card) and forum = that page of the cases, newest first.
     */
    static Object home(Req r) {
        JSONObject data = new JSONObject();
        data.put("banner", r.store.list("home_banners"));
        data.put("tool", r.store.list("home_tools"));
        List<JSONObject> notices = newestFirst(r.store.list("notices"));
        notices.removeIf(n -> n.getIntValue("position") != 1);
        data.put("notice", new ArrayList<>(notices.subList(0, Math.min(HOME_NOTICES, notices.size()))));
        data.put("technical_personnel", r.store.object("home_talent"));
        data.put("hospital", r.store.object("home_hospital"));
        data.put("expert_zk", r.store.object("think_tank"));
        data.put("forum", Store.page(newestFirst(r.store.list("cases")), r).get("list"));
        return data;
    }

    /** The logged-in doctor's DCASC entry: {is_exist: 0} or {is_exist: 1, info: {status, service_status}}. */
    static Object checkDoctor(Req r) throws Backend.Fail {
        JSONObject entry = r.store.find("dcasc_doctors", "uid", r.user().getString("uid"));
        JSONObject data = new JSONObject();
        data.put("is_exist", entry == null ? 0 : 1);
        if (entry != null) {
            data.put("info", entry);
        }
        return data;
    }

    /** position (1 announcements, 2 today's news), page, limit: that page of the notices, newest first. */
    static Object notices(Req r) {
        return Store.page(newestFirst(Store.filter(r.store.list("notices"), r, "position")), r).get("list");
    }

    /**
     * The newest science recommendation the logged-in user hasn't been shown: {is_show: 1, science, link, img}, after
     * which it counts as shown to them; {is_show: 0} when there is none.
     */
    static Object scienceRecommend(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        JSONObject data = new JSONObject();
        for (JSONObject recommend : newestFirst(r.store.list("science_recommends"))) {
            List<Object> shown = recommend.getJSONArray("shown_to");
            if (shown == null) {
                shown = new ArrayList<>();
            }
            if (!shown.contains(uid)) {
                shown.add(uid);
                recommend.put("shown_to", shown);
                data.put("is_show", 1);
                data.put("science", recommend.getJSONObject("science"));
                data.put("link", recommend.getString("link"));
                data.put("img", recommend.getString("img"));
                return data;
            }
        }
        data.put("is_show", 0);
        return data;
    }

    /** A copy of the rows sorted by addtime (seconds), newest first. */
    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        return Store.newest(rows, "addtime");
    }
}
