// Stand-in for OkGo 2.1.x CacheEntity: one row of the cache table (key, serialized data).
package com.lzy.okgo.cache;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps only the key and the data; OkGo's CacheEntity also keeps the response headers and an
 * expiry time, so nothing stored through this stub ever expires.
 */
public class CacheEntity<T> {

    public static final String KEY = "key";
    public static final String DATA = "data";

    private String key;
    private T data;

    public CacheEntity(String key, T data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public T getData() {
        return data;
    }

    /**
     * The data is stored with Java serialization, so it must be Serializable (a String is).
     */
    public static ContentValues getContentValues(CacheEntity<?> entity) {
        ContentValues values = new ContentValues();
        values.put(KEY, entity.getKey());
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(entity.getData());
            out.close();
            values.put(DATA, bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalArgumentException("cache data is not serializable: " + entity.getKey(), e);
        }
        return values;
    }

    public static CacheEntity<Object> parseCursorToBean(Cursor cursor) {
        String key = cursor.getString(cursor.getColumnIndexOrThrow(KEY));
        byte[] blob = cursor.getBlob(cursor.getColumnIndexOrThrow(DATA));
        Object data = null;
        if (blob != null) {
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(blob));
                data = in.readObject();
                in.close();
            } catch (IOException | ClassNotFoundException e) {
                data = null;
            }
        }
        return new CacheEntity<>(key, data);
    }
}
