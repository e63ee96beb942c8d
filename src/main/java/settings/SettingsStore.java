package settings;

import android.content.Context;

/**
 * Read access to a package's settings: typed values by key, with or without a default.
 */
public interface SettingsStore {

    boolean getBoolean(String key);

    boolean getBoolean(String key, boolean defValue);

    Context getContext();

    String getIdentifier();

    int getInt(String key);

    int getInt(String key, int defValue);

    String getPackageName();

    RoutePolicy getRoutePolicy();

    String getString(String key);

    String getString(String key, String defValue);
}
