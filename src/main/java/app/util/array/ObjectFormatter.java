package app.util.array;

import android.util.Pair;

/**
 * xlog object formatter of LogUtils: arrays (also nested and primitive ones) are written out
 * element by element through ArrayFormatter, anything else by its toString.
 */
public class ObjectFormatter implements com.elvishew.xlog.formatter.message.object.ObjectFormatter<Object> {

    @Override
    public String format(Object data) {
        if (data == null) {
            return "null";
        }
        if (data.getClass().isArray()) {
            Pair array = ArrayFormatter.format(data);
            return String.valueOf(array.second);
        }
        return data.toString();
    }
}
