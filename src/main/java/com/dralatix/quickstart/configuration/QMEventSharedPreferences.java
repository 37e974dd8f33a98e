/*
 * Keeps one SharedPreferences file per event, named by a fixed prefix plus the event's app id, so
 * the same key holds separate values for each event. Each setter commits synchronously before
 * returning.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of one event, kept in their own file so each event has its own values.
 */
public class QMEventSharedPreferences {

    static final String FILE_PREFIX = "QMEventPreferences_";

    private final SharedPreferences mPreferences;

    public QMEventSharedPreferences(Context context, String appId) {
        // A null app id maps to the bare prefix file, the same one an empty app id uses, so all
        // such callers share one set of values.
        mPreferences = context.getSharedPreferences(FILE_PREFIX + (appId == null ? "" : appId), Context.MODE_PRIVATE);
    }

    public boolean getBooleanValue(String key) {
        // A missing boolean key reads as false.
        return getBooleanValue(key, false);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void setBooleanValue(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    public String getStringValue(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void setStringValue(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }

    public long getLongValue(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    public void setLongValue(String key, long value) {
        mPreferences.edit().putLong(key, value).commit();
    }
}
