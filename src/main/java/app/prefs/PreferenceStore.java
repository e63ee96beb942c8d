package app.prefs;

import android.content.Context;

import settings.RoutePolicy;
import settings.SettingsStore;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import storage.SharedPreferenceStore;

/**
 * <p>
 * Shared preferences that can be overlaid with values from another preferences
 * source.
 */
@Deprecated
public abstract class PreferenceStore implements SettingsStore {
  /**
   * One store per package name, shared across the process; entries are never removed, so the
   * context given when a store is first created stays with it.
   */
  private static final Map<String, PreferenceStore> instances = new HashMap<>();
  /**
   * Guards every read and write of instances, since HashMap is not thread safe.
   */
  private static final Object lock = new Object();

  /**
   * Gets an instance given an application context.
   *
   * @param context An application context.
   */
  public static PreferenceStore fromContext(Context context) {
    // Prefer the application context because the cached store lives as long as the process; when
    // getApplicationContext returns null the caller's context is used.
    Context application = context.getApplicationContext();

    if (application != null) {
      context = application;
    }

    return fromContext(context, context.getPackageName());
  }

  /**
   * <p>
   * Gets an instance.
   *
   * @param context     An application context.
   * @param packageName The package to find the resources for.
   */
  public static PreferenceStore fromContext(Context context, String packageName) {
    // Lookup and insert happen under one lock so two callers asking for the same package get the
    // same instance.
    synchronized (lock) {
      PreferenceStore existingInstance = instances.get(packageName);

      if (existingInstance == null) {
        PreferenceStore instance = new SharedPreferenceStore(context, packageName);
        instances.put(packageName, instance);
        return instance;
      } else {
        return existingInstance;
      }
    }
  }

  @Override
  public abstract boolean getBoolean(String key);

  @Override
  public abstract boolean getBoolean(String key, boolean defValue);

  @Override
  public abstract Context getContext();

  @Override
  public abstract String getIdentifier();

  @Override
  public abstract int getInt(String key);

  @Override
  public abstract int getInt(String key, int defValue);

  @Override
  public abstract String getPackageName();

  @Override
  public abstract RoutePolicy getRoutePolicy();

  /**
   * Sets the route policy.
   */
  public abstract void setRoutePolicy(RoutePolicy routePolicy);

  @Override
  public abstract String getString(String key);

  @Override
  public abstract String getString(String key, String defValue);

  /**
   * Updates the preference store with the values from file as overrides.
   *
   * @param inputStream input stream built from loading the file.
   */
  public abstract void overlayWith(InputStream inputStream);

  /**
   * Updates the preference store with the values from file as overrides.
   *
   * @param file stream loader for the file with the overlay definition.
   */
  public abstract void overlayWith(StreamLoader file);

  /**
   * Sets the param.
   */
  public abstract void setParam(String key, String value);
}
