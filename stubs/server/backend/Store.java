// Stand-in for the platform's server: its data, collections of records loaded from the seed file and changed by
// the requests, with the helpers handlers use to filter, page, look up and add records.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The seed is a folder of JSON files (one an area), each one JSON object: each array is a collection of records
 * (JSONObjects, changed in place by the handlers), each object a single record (e.g. "settings"; objects of one name
 * in several files are merged). Files are read
 * in name order; "{{base}}" in the seed becomes the server's base URL.
 */
public final class Store {
    private final Map<String, List<JSONObject>> lists = new HashMap<>();
    private final JSONObject objects = new JSONObject();

    Store(File seed, String base) throws IOException {
        File[] files = seed.isDirectory() ? seed.listFiles((dir, name) -> name.endsWith(".json")) : new File[]{seed};
        Arrays.sort(files);
        for (File file : files) {
            load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{{base}}", base));
        }
    }

    private void load(String text) {
        JSONObject root = JSON.parseObject(text);
        for (String name : root.keySet()) {
            Object value = root.get(name);
            if (value instanceof JSONArray) {
                list(name).addAll(((JSONArray) value).toJavaList(JSONObject.class));
            } else if (value instanceof JSONObject && objects.get(name) instanceof JSONObject) {
                objects.getJSONObject(name).putAll((JSONObject) value); // e.g. "files" of several areas
            } else {
                objects.put(name, value);
            }
        }
    }

    /** The collection's records (live; created empty when the seed has none). */
    public synchronized List<JSONObject> list(String name) {
        List<JSONObject> list = lists.get(name);
        if (list == null) {
            list = new ArrayList<>();
            lists.put(name, list);
        }
        return list;
    }

    /** A single seed object such as "settings" (empty when absent). */
    public JSONObject object(String name) {
        JSONObject value = objects.getJSONObject(name);
        return value != null ? value : new JSONObject();
    }

    /** The first record whose field equals the value (compared as text), or null. */
    public JSONObject find(String name, String field, String value) {
        for (JSONObject record : list(name)) {
            if (value != null && value.equals(record.getString(field))) {
                return record;
            }
        }
        return null;
    }

    /** One more than the largest number in this field of the collection, as text. */
    public String nextId(String name, String field) {
        long max = 0;
        for (JSONObject record : list(name)) {
            try {
                max = Math.max(max, Long.parseLong(record.getString(field)));
            } catch (NumberFormatException notNumber) {
                // ids that aren't numbers don't count
            }
        }
        return String.valueOf(max + 1);
    }

    /** Adds the record, giving it the next "id" when it has none; returns it. */
    public JSONObject insert(String name, JSONObject record) {
        if (!record.containsKey("id")) {
            record.put("id", nextId(name, "id"));
        }
        list(name).add(record);
        return record;
    }

    public boolean remove(String name, String field, String value) {
        return list(name).remove(find(name, field, value));
    }

    /** The rows whose fields equal the request's params of the same names; absent or empty params don't filter. */
    public static List<JSONObject> filter(List<JSONObject> rows, Req r, String... fields) {
        List<JSONObject> kept = new ArrayList<>();
        rows:
        for (JSONObject row : rows) {
            for (String field : fields) {
                String wanted = r.str(field);
                if (!wanted.isEmpty() && !wanted.equals(row.getString(field))) {
                    continue rows;
                }
            }
            kept.add(row);
        }
        return kept;
    }

    /** A copy of the rows, the largest number in the field (a time) first. */
    public static List<JSONObject> newest(List<JSONObject> rows, String field) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingLong((JSONObject row) -> row.getLongValue(field)).reversed());
        return sorted;
    }

    /**
     * One page of the rows as {"list":[...],"total":n,"page":p}: page from the param "page" (from 1), its size from
     * "size", "limit" or "pagesize" (10 when none is given).
     */
    public static JSONObject page(List<JSONObject> rows, Req r) {
        int page = Math.max(1, r.num("page", 1));
        int size = r.num("size", r.num("limit", r.num("pagesize", 10)));
        size = size > 0 ? size : 10;
        int from = Math.min(rows.size(), (page - 1) * size);
        JSONObject result = new JSONObject();
        result.put("list", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        result.put("total", rows.size());
        result.put("page", page);
        return result;
    }
}
