/*
 * Pretty-prints JSON text for the logging library's JSON formatter, indenting nested objects and
 * arrays by four spaces.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONObject;


public class JsonFormatter implements com.elvishew.xlog.formatter.message.json.JsonFormatter {

    @Override
    public String format(String text) {
        // Null or blank input returns the text null. Text that does not start with { or [ gets an
        // error line prepended, and text that fails to parse gets a different error line; both are
        // followed by the trimmed input.
        if (text != null && text.trim().length() != 0) {
            String format = text.trim();
            try {
                if (format.startsWith("{")) {
                    JSONObject obj = new JSONObject(text.trim());
                    format = obj.toString(4);//Json缩进大小为4
                } else if (format.startsWith("[")) {
                    JSONArray obj = new JSONArray(text.trim());
                    format = obj.toString(4);//Json缩进大小为4
                } else {
                    format = "Json格式错误\n" + format;
                }
            } catch (Exception e) {
                format = "格式化Json出错\n" + format;
            }
            return format;
        }
        return "null";
    }
}
