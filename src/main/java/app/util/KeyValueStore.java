/*
 * Wraps the process-wide default MMKV store behind a lazily created shared instance with typed
 * get/set pairs. Callers obtain the shared object through make(), then read and write primitives,
 * byte arrays, string sets, Parcelables or JSON text under string keys. setObject writes fastjson
 * JSON and getObject parses it back. The class-keyed overloads derive the key from the simple
 * class name, so a matching pair meets on the same entry.
 */
package app.util;

import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.tencent.mmkv.MMKV;

import java.util.Set;

public class KeyValueStore {

    /**
     * Filled by make(). It is public and writable, so assigning it directly skips the lazy
     * creation.
     */
    public static KeyValueStore instance;

    public final MMKV mmkv;

    /**
     * MMKV.defaultMMKV needs MMKV to have been initialized first, so the first make() call must
     * come after that setup.
     */
    public KeyValueStore() {
        mmkv = MMKV.defaultMMKV();
    }

    /**
     * The unlocked check skips locking once the instance exists. The second check inside the lock
     * stops two threads that both saw null from each building a store.
     */
    public static KeyValueStore make() {
        if (instance == null) {
            synchronized (KeyValueStore.class) {
                if (instance == null) {
                    instance = new KeyValueStore();
                }
            }
        }
        return instance;
    }

    public boolean contains(String key) {
        return mmkv.containsKey(key);
    }

    public Set<String> decodeStringSet(String key) {
        return mmkv.decodeStringSet(key);
    }

    public Set<String> decodeStringSet(String key, Set<String> defValue) {
        return mmkv.decodeStringSet(key, defValue);
    }

    public boolean encodeSet(String key, Set<String> value) {
        return mmkv.encode(key, value);
    }

    public boolean getBooleanData(String key) {
        return mmkv.decodeBool(key);
    }

    public boolean getBooleanData(String key, boolean defaultValue) {
        return mmkv.decodeBool(key, defaultValue);
    }

    public byte[] getByteData(String key) {
        return mmkv.decodeBytes(key);
    }

    public byte[] getByteData(String key, byte[] defaultValue) {
        return mmkv.decodeBytes(key, defaultValue);
    }

    public double getDoubleData(String key) {
        return mmkv.decodeDouble(key);
    }

    public double getDoubleData(String key, double defaultValue) {
        return mmkv.decodeDouble(key, defaultValue);
    }

    public float getFloatData(String key) {
        return mmkv.decodeFloat(key);
    }

    public float getFloatData(String key, float defaultValue) {
        return mmkv.decodeFloat(key, defaultValue);
    }

    public int getIntData(String key) {
        return mmkv.decodeInt(key);
    }

    public int getIntData(String key, int defaultValue) {
        return mmkv.decodeInt(key, defaultValue);
    }

    public long getLongData(String key) {
        return mmkv.decodeLong(key);
    }

    public long getLongData(String key, long defaultValue) {
        return mmkv.decodeLong(key, defaultValue);
    }

    /**
     * Keyed by getSimpleName(), so classes with the same simple name in different packages read
     * the same entry.
     */
    public <T> T getObject(Class<T> clazz) {
        return getObject(clazz.getSimpleName(), clazz);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        // A missing key yields null here, and that null is what JSON.parseObject receives.
        String value = mmkv.decodeString(key, null);
        return JSON.parseObject(value, clazz);
    }


    public <T extends Parcelable> T getParcelableData(String key, Class<T> tClass) {
        return mmkv.decodeParcelable(key, tClass);
    }

    public <T extends Parcelable> T getParcelableData(String key, Class<T> tClass, T defaultValue) {
        return mmkv.decodeParcelable(key, tClass, defaultValue);
    }

    public MMKV getSp() {
        return mmkv;
    }

    public String getStringData(String key) {
        return mmkv.decodeString(key);
    }

    public String getStringData(String key, String defaultValue) {
        return mmkv.decodeString(key, defaultValue);
    }

    public void remove(String key) {
        mmkv.removeValueForKey(key);
    }

    public void remove(String... keys) {
        mmkv.removeValuesForKeys(keys);
    }

    public boolean setBooleanData(String key, boolean value) {
        return mmkv.encode(key, value);
    }

    public boolean setByteData(String key, byte[] value) {
        return mmkv.encode(key, value);
    }

    /**
     * Takes text rather than a double: "3.5" is stored as 3.5, while non-numeric text throws
     * NumberFormatException before anything is written.
     */
    public boolean setDoubleData(String key, String value) {
        return mmkv.encode(key, Double.parseDouble(value));
    }

    public boolean setFloatData(String key, float value) {
        return mmkv.encode(key, value);
    }

    public boolean setIntData(String key, int value) {
        return mmkv.encode(key, value);
    }

    public boolean setLongData(String key, long value) {
        return mmkv.encode(key, value);
    }

    /**
     * Uses the runtime class, so a subclass instance is stored under the subclass name and
     * getObject(Parent.class) will not find it; a null value throws NullPointerException.
     */
    public boolean setObject(Object value) {
        return setObject(value.getClass().getSimpleName(), value);
    }

    public boolean setObject(String key, Object value) {
        return mmkv.encode(key, JSON.toJSONString(value));
    }

    public boolean setParcelableData(String key, Parcelable value) {
        return mmkv.encode(key, value);
    }

    public boolean setStringData(String key, String value) {
        return mmkv.encode(key, value);
    }
}
