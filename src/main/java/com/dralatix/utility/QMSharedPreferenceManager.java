package com.dralatix.utility;

/**
 * Reads and writes the app's simple settings.
 */
public interface QMSharedPreferenceManager {

    boolean getBooleanSharedPreferences(String key, boolean defaultValue);

    void putBooleanSharedPreferences(String key, boolean value);

    /**
     * @param fileName the settings file to write to; null for this manager's own file
     */
    void putBooleanSharedPreferences(String fileName, String key, boolean value);

    int getIntSharedPreferences(String key, int defaultValue);

    String getStringSharedPreferences(String key, String defaultValue);

    void putStringSharedPreferences(String key, String value);

    void putLongSharedPreferences(String key, long value);

    void removeKey(String key);
}
