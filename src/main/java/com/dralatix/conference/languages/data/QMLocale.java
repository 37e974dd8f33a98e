package com.dralatix.conference.languages.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A language an event offers: {"locale": "en_US", "name": "English"} (name optional).
 */
public class QMLocale {

    static final String KEY_LOCALE = "locale";
    static final String KEY_NAME = "name";

    private final String mLocale;
    private final String mName;

    public QMLocale(JSONObject json) throws JSONException {
        mLocale = json.getString(KEY_LOCALE);
        mName = json.optString(KEY_NAME, mLocale);
    }

    public String getLocale() {
        return mLocale;
    }

    /**
     * The language's display name (the locale code when the server gives none).
     */
    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
