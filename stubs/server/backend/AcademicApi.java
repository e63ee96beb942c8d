// Stand-in for the platform's server: the Academic tab's endpoints (its categories and each category's list).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class AcademicApi {

    private AcademicApi() {
    }

    /** {list: [{key, value, count}]}: the categories in seed order, count = the items filed under each. */
    static Object options(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject category : r.store.list("academic_categories")) {
            JSONObject option = new JSONObject();
            option.put("key", category.getString("key"));
            option.put("value", category.getString("value"));
            option.put("count", items(r, category.getString("key")).size());
            list.add(option);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }

    /** type (a category key), page, limit: {banner, list, total, page}, the items newest first. */
    static Object list(Req r) {
        String key = r.str("type");
        List<JSONObject> banners = new ArrayList<>();
        for (JSONObject banner : r.store.list("academic_banners")) {
            if (key.equals(banner.getString("category"))) {
                banners.add(banner);
            }
        }
        JSONObject data = Store.page(items(r, key), r);
        data.put("banner", banners);
        return data;
    }

    /** The items of a category ("category" field; their "type" is the media type), newest first. */
    private static List<JSONObject> items(Req r, String key) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject item : r.store.list("academic_items")) {
            if (key.equals(item.getString("category"))) {
                rows.add(item);
            }
        }
        rows.sort(Comparator.comparingLong((JSONObject row) -> row.getLongValue("create_time")).reversed());
        return rows;
    }
}
