/*
 * Fluent wrapper around Intent. Each setter forwards to the matching Intent method and returns the
 * same object, so calls chain. The Context given at construction is kept for the final calls:
 * startActivity and startService set the target class with it before launching, and sendReceiver
 * sets the action and broadcasts through LocalBroadcastManager. Typical use is with(context), then
 * data and extra calls, then one launching call.
 */
package com.ixvivel.libs.tools.activityresult;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class JIntent extends Intent {

    /**
     * Must be non-null before setClass, startActivity, startService or sendReceiver, since each
     * passes it on.
     */
    public Context context = null;

    public JIntent(Context mContext) {
        this.context = mContext;
    }

    /**
     * Same as the constructor, for the chained call style.
     */
    public static JIntent with(Context mContext) {
        return new JIntent(mContext);
    }


    /**
     * setData clears any MIME type set earlier and setType clears any data, so when data and type
     * are both chained, only the last call's value remains.
     */
    public JIntent data(Uri data) {
        setData(data);
        return this;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public JIntent dataNormalize(Uri data) {
        setDataAndNormalize(data);
        return this;
    }

    public JIntent type(String type) {
        setType(type);
        return this;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public JIntent typeNormalize(String type) {
        setTypeAndNormalize(type);
        return this;
    }

    public JIntent extra(String name, CharSequence value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, String value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, byte value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, char value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, short value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, int value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, long value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, float value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, double value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, boolean value) {
        putExtra(name, value);
        return this;
    }

    /**
     * The four ArrayList variants share one erased parameter type, so they get distinct names
     * instead of all being overloads of extra.
     */
    public JIntent extraParcelableList(String name, ArrayList<? extends Parcelable> values) {
        putExtra(name, values);
        return this;
    }

    public JIntent extraIntegerList(String name, ArrayList<Integer> values) {
        putExtra(name, values);
        return this;
    }

    public JIntent extraStringList(String name, ArrayList<String> values) {
        putExtra(name, values);
        return this;
    }

    public JIntent extraCharSequenceList(String name, ArrayList<CharSequence> values) {
        putExtra(name, values);
        return this;
    }

    public JIntent extra(String name, Serializable value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, Parcelable value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, byte[] value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, int[] value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, long[] value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, char[] value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, short[] value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, String[] value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, CharSequence[] value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, Parcelable[] value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, float[] value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, double[] value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, boolean[] value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extra(String name, Bundle value) {
        putExtra(name, value);
        return this;
    }

    public JIntent extras(Bundle extras) {
        putExtras(extras);
        return this;
    }

    /**
     * Copies every extra of the given intent into this one.
     */
    public JIntent extras(Intent extras) {
        putExtras(extras);
        return this;
    }

    /**
     * This overload takes no Context and uses the stored one; it returns JIntent so the chain can
     * continue.
     */
    public JIntent setClass(Class<?> cls) {
        setClass(context, cls);
        return this;
    }

    /**
     * Launches through the stored context. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
     * which the caller must add first.
     */
    public void startActivity(Class<? extends Activity> cls) {
        setClass(cls);
        context.startActivity(this);
    }

    public void startService(Class<? extends Service> cls) {
        setClass(cls);
        context.startService(this);
    }

    /**
     * Only receivers registered with LocalBroadcastManager in this process get the broadcast.
     */
    public void sendReceiver(String action) {
        setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(this);
    }

}
