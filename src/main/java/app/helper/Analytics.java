/*
 * Singleton that reports page views and custom events to Umeng's MobclickAgent and sends custom
 * crash logs through UMCrash. Page tracking holds at most one active page and one waiting page: a
 * show while another page is active is queued, and hiding the active page ends it and starts the
 * queued one. Call init() before any event method, because each one passes the stored context.
 */
package app.helper;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.umcrash.UMCrash;

import java.util.HashMap;
import java.util.Map;

public enum Analytics {
    INSTANCE;
    private Context context;

    public void init(Context context){
        this.context = context;
    }


    // [0] 当前统计中的页面，[1] 等待开始统计的页面
    private String[] pageStack = new String[]{null, null};

    /**
     * Starts timing only when no page is active; otherwise it overwrites the waiting slot. For
     * example, show A starts A, then show B queues B, then show C replaces B with C.
     */
    public void onFragmentShow(String pageName) {
        if (pageStack[0] == null) {
            MobclickAgent.onPageStart(pageName);
            pageStack[0] = pageName;
        } else {
            pageStack[1] = pageName;
        }
    }

    public void onFragmentHide(String pageName) {
        // A hide for a page that is not the active one is ignored, so hiding a queued page leaves
        // it queued.
        if (TextUtils.equals(pageName, pageStack[0])) {
            MobclickAgent.onPageEnd(pageName);
            pageStack[0] = null;

            if (!TextUtils.isEmpty(pageStack[1])) {
                // Slot 0 is null at this point, so this call starts the queued page at once; the
                // waiting slot is cleared only afterwards.
                onFragmentShow(pageStack[1]);
                pageStack[1] = null;
            }
        }
    }

    public void event(String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * Wraps the single key/value pair in a one-entry map and uses the map overload.
     */
    public void event(String eventId, String key, String value) {
        Map<String, String> data = new HashMap<>();
        data.put(key, value);
        event(eventId, data);
    }

    public void event(String eventId, Map<String, String> data) {
        MobclickAgent.onEvent(context, eventId, data);
    }

    public void eventObject(String eventId, Map<String, Object> data) {
        MobclickAgent.onEventObject(context, eventId, data);
    }

    public void registerCallback() {
        // The crash callback returns a fixed string that is attached to crash reports.
        UMCrash.registerUMCrashCallback(Analytics::crashCallbackMessage);
    }

    private static String crashCallbackMessage() {
        String extraInfo = "崩溃时register的自定义内容字符串";
        return extraInfo;
    }

    //主动上传崩溃
    public void error(String crash_type, String error_string) {
        UMCrash.generateCustomLog(crash_type, error_string);
    }

    //主动上传捕获的异常
    public void error(Throwable e, String crash_type) {
        UMCrash.generateCustomLog(e, crash_type);
    }

}
