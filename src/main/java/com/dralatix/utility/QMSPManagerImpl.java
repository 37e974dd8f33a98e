/*
 * Wraps one SharedPreferences file, chosen once when the object is built (the app's default file
 * or a named private one), and serves every read, write, removal and clear of both interfaces from
 * it. Only the three-argument boolean write can reach another file.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * Settings in the app's default SharedPreferences file, or in a named one.
 */
public class QMSPManagerImpl implements QMSharedPreferenceManager, QMSharedPreferenceDeepManager {

    private final Context mContext;
    private final SharedPreferences mPreferences;

    public QMSPManagerImpl(Context context) {
        // The application context is preferred so this manager does not hold on to an Activity.
        // The given context is used only when it has no application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public QMSPManagerImpl(Context context, String prefsFileName) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // MODE_PRIVATE makes the named file readable and writable only by this app.
        mPreferences = mContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    }

    @Override
    public boolean getBooleanSharedPreferences(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    @Override
    public void putBooleanSharedPreferences(String key, boolean value) {
        // apply() changes the in-memory values at once, so a read right after this sees the new
        // value, and writes to disk in the background without reporting success or failure; every
        // write here works the same way.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putBooleanSharedPreferences(String fileName, String key, boolean value) {
        // A null name writes to this manager's own file; any other name opens that private file,
        // so putBooleanSharedPreferences("x", "k", true) lands in file "x" and is not seen by
        // getBooleanSharedPreferences("k", false).
        SharedPreferences preferences = fileName == null ? mPreferences
                : mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public int getIntSharedPreferences(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    @Override
    public String getStringSharedPreferences(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    @Override
    public void putStringSharedPreferences(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    @Override
    public void putLongSharedPreferences(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    @Override
    public void removeKey(String key) {
        mPreferences.edit().remove(key).apply();
    }

    @Override
    public Map<String, ?> getAll() {
        return mPreferences.getAll();
    }

    @Override
    public void clear() {
        // Empties only the file this manager was built with.
        mPreferences.edit().clear().apply();
    }
}
