package app.util;

import android.content.Context;

import app.util.array.ObjectFormatter;
import com.elvishew.xlog.LogConfiguration.Builder;
import com.elvishew.xlog.XLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static wrapper over com.elvishew.xlog.XLog. init sets the level, the default tag and the formatters that
 * the other methods rely on.
 */
public class LogUtils {
    public static JsonFormatter jsonFormatter;
    public static ObjectFormatter objectFormatter;

    public static void d(Object object) {
        XLog.d(object);
    }

    public static void d(String message) {
        XLog.d(message);
    }

    /**
     * Log对象
     *
     * @param tag    自定义的Tag
     * @param object 对象
     */
    public static void d(String tag, Object object) {
        XLog.tag(tag).d(object);
    }

    /**
     * Log字符串
     *
     * @param tag  自定义的Tag
     * @param text 字符串
     */
    public static void d(String tag, String text) {
        XLog.tag(tag).d(text);
    }

    public static void e(String message) {
        XLog.e(message);
    }

    /**
     * 错误信息
     *
     * @param tag  自定义的Tag
     * @param text 内容
     */
    public static void e(String tag, String text) {
        XLog.tag(tag).e(text);
    }

    /**
     * 错误信息
     *
     * @param tag       自定义的Tag
     * @param text      内容
     * @param throwable 异常
     */
    public static void e(String tag, String text, Throwable throwable) {
        XLog.tag(tag).e(text, throwable);
    }

    /**
     * Reads a raw resource (res/raw) as UTF-8 text.
     *
     * @param rawId R.raw id
     * @return the whole text, "" when it cannot be read
     */
    public static String getRawFile(Context context, int rawId) {
        InputStream in = context.getResources().openRawResource(rawId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 普通信息
     *
     * @param message 内容
     */
    public static void i(String message) {
        XLog.i(message);
    }


    /**
     * 普通信息
     *
     * @param tag  自定义的Tag
     * @param text 内容
     */
    public static void i(String tag, String text) {
        XLog.tag(tag).i(text);
    }

    /**
     * 配置log信息
     *
     * @param logLevel     LOG级别
     * @param defaultTag   默认TAG
     */
    public static void init(int logLevel, String defaultTag) {
        // Each init call replaces both formatters in the static fields with new instances.
        jsonFormatter = new JsonFormatter();
        objectFormatter = new ObjectFormatter();
        // The formatter is registered for Object.class, so it covers every object passed to d,
        // object or their tagged forms. The builder calls st(2) and b() stand as they are.
        XLog.init(new Builder()
                //显示的log 级别
                .logLevel(logLevel)
                //默认的TAG
                .tag(defaultTag)
                .st(2)
                .b()
                //json出来
                .jsonFormatter(jsonFormatter)
                //普通的object 格式化输出
                .addObjectFormatter(Object.class, objectFormatter)
                .build());
    }

    /**
     * Log Json
     *
     * @param content
     */
    public static void json(String content) {
        XLog.json(content);
    }

    /**
     * Log Json
     *
     * @param tag  自定义的Tag
     * @param text 内容
     */
    public static void json(String tag, String text) {
        XLog.tag(tag).json(text);
    }

    /**
     * Log
     *
     * @param message
     */
    public static void logcat(String message) {
        // Same output as d(String). The three-argument form logs its throwable at debug level, not
        // at error level as e(tag, text, throwable) does.
        XLog.d(message);
    }

    /**
     * Log 字符串
     *
     * @param tag     自定义的Tag
     * @param message Log内容
     */
    public static void logcat(String tag, String message) {
        XLog.tag(tag).d(message);
    }

    /**
     * Log 字符串
     *
     * @param tag     自定义的Tag
     * @param message Log内容
     */
    public static void logcat(String tag, String message, Throwable throwable) {
        XLog.tag(tag).d(message, throwable);
    }

    /**
     * 对象转换为字符
     *
     * @param object
     */
    public static void object(Object object) {
        // Same call as d(Object). The tagged form matches d(String, Object).
        XLog.d(object);
    }

    /**
     * 对象转换为字符串
     *
     * @param tag    自定义的Tag
     * @param object 对象
     */
    public static void object(String tag, Object object) {
        XLog.tag(tag).d(object);
    }

    /**
     * Log指定tag进行输出
     *
     * @param message
     */
    public static void v(String message) {
        XLog.v(message);
    }

    public static void v(String tag, String message) {
        XLog.tag(tag).v(message);
    }
}
