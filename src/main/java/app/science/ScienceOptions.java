/*
 * Maps both ways between the display labels for audience group and visibility and their stored
 * values. The label lists keep display order. Looking up an unknown value returns the first label,
 * and looking up an unknown label returns "academic" or "private".
 */
package app.science;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScienceOptions {
    /**
     * Public so that pickers can list the labels in order; the label at index 0 is the fallback
     * returned by getScienceGroupText.
     */
    public static List<String> groupTexts = new ArrayList<String>(3) {{
        add("医生");
        add("患者");
        add("所有人");
    }};

    private static HashMap<String, String> groupValues = new HashMap<String, String>(3) {{
        put("医生", "academic");
        put("患者", "science");
        put("所有人", "all");
    }};

    public static List<String> authTexts = new ArrayList<String>(2) {{
        add("私密(仅自己可见)");
        add("公开");
    }};

    private static HashMap<String, String> authValues = new HashMap<String, String>(2) {{
        put("私密(仅自己可见)", "private");
        put("公开", "public");
    }};

    public static String getScienceAuthText(String value) {
        // Scans the map for a matching value; a null or unknown value matches nothing and falls
        // through to the first label.
        for (String key : authValues.keySet()) {
            if (TextUtils.equals(authValues.get(key), value)) {
                return key;
            }
        }
        return authTexts.get(0);
    }

    public static String getScienceAuthValue(String text) {
        String value = authValues.get(text);
        // Covers both an unknown label and a null text; for example, getScienceAuthValue("x")
        // returns "private".
        return TextUtils.isEmpty(value) ? "private" : value;
    }

    public static String getScienceGroupText(String value) {
        for (String key : groupValues.keySet()) {
            if (TextUtils.equals(groupValues.get(key), value)) {
                return key;
            }
        }
        return groupTexts.get(0);
    }

    public static String getScienceGroupValue(String text) {
        String value = groupValues.get(text);
        return TextUtils.isEmpty(value) ? "academic" : value;
    }
}
