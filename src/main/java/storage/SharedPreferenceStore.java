/*
 * Reads typed settings from a private SharedPreferences file, with an in-memory map of text
 * overrides that is checked first. Overrides come from setParam or from JSON overlays read off a
 * stream, and they are never written back to the file. Every typed getter goes through
 * getString(key, null) and parses the text, so an override such as "true" or "12" hides a stored
 * value of any type. The override map is guarded by its own lock, and the route policy by the
 * instance lock.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.PreferenceStore;
import app.prefs.StreamLoader;
import app.util.LogUtils;
import settings.RoutePolicy;

/**
 * PreferenceStore over the SharedPreferences file named after the package. Values set through
 * setParam or read from an overlay (a JSON object of key/value pairs) take precedence over the
 * stored ones; overlays live in memory only.
 */
public class SharedPreferenceStore extends PreferenceStore {

    private final Context context;
    private final String packageName;
    private final SharedPreferences preferences;
    /**
     * A key present here wins even when it maps to null. setParam(key, null) therefore hides the
     * stored value: getString returns null and the typed getters fall back to their defaults.
     */
    private final Map<String, String> overrides = new HashMap<>();
    /**
     * Holds UNKNOWN until setRoutePolicy is called. It is read and written only under the instance
     * monitor, so any thread sees the latest value.
     */
    private RoutePolicy routePolicy = RoutePolicy.UNKNOWN;

    public SharedPreferenceStore(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        // The file name equals packageName, which is also what getIdentifier and getPackageName
        // return.
        this.preferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
    }

    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        // Only the text true or false, in any case, is accepted. For example, "TRUE" or a stored
        // Boolean gives true, while "1" or "yes" gives defValue.
        String value = getString(key, null);
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defValue;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getIdentifier() {
        return packageName;
    }

    @Override
    public int getInt(String key) {
        return getInt(key, 0);
    }

    @Override
    public int getInt(String key, int defValue) {
        // The text is trimmed before parsing, so " 42 " gives 42. Text such as "4.5", "" or a
        // stored Long above the int range makes parseInt throw, and defValue is returned.
        String value = getString(key, null);
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public synchronized RoutePolicy getRoutePolicy() {
        return routePolicy;
    }

    @Override
    public synchronized void setRoutePolicy(RoutePolicy routePolicy) {
        this.routePolicy = routePolicy;
    }

    @Override
    public String getString(String key) {
        return getString(key, null);
    }

    @Override
    public String getString(String key, String defValue) {
        // Only the override lookup is locked; the preferences are read outside the lock.
        synchronized (overrides) {
            if (overrides.containsKey(key)) {
                return overrides.get(key);
            }
        }
        // Stored values of any type are read as their text.
        Object stored = preferences.getAll().get(key);
        // String.valueOf turns a stored string set into its bracketed list text.
        return stored == null ? defValue : String.valueOf(stored);
    }

    @Override
    public void overlayWith(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }
        try {
            // The whole stream is read into memory in 4096-byte chunks before parsing. This method
            // does not close the stream; the StreamLoader overload does.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Parsing finishes before any key is applied, so malformed JSON or a non-object top
            // level applies no key at all.
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            Iterator<String> keys = json.keys();
            synchronized (overrides) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString stores numbers and booleans as their text, for example 12 becomes
                    // "12". A key already present, from setParam or an earlier overlay, is
                    // replaced.
                    overrides.put(key, json.optString(key));
                }
            }
        } catch (IOException | JSONException e) {
            // A failed overlay is only logged, and existing overrides are kept.
            LogUtils.e("SharedPreferenceStore", "overlay not read: " + e.getMessage());
        }
    }

    @Override
    public void overlayWith(StreamLoader file) {
        try {
            // close() runs even if loadInputStream throws. IO and JSON errors are caught by the
            // InputStream overload, so only the loader's own exceptions reach the caller.
            overlayWith(file.loadInputStream());
        } finally {
            file.close();
        }
    }

    @Override
    public void setParam(String key, String value) {
        synchronized (overrides) {
            // No method removes an override, so it lasts as long as this object.
            overrides.put(key, value);
        }
    }
}
