/*
 * Keeps one event's selected and candidate locale in a private preferences file named FILE_PREFIX
 * plus the app id, so every instance for the same app id reads the same values. The getters fall
 * back step by step: a stored candidate, else the stored selection, else the first default locale
 * of the event as loaded in QMMultiEventManagerImpl, else "". The default therefore shows only
 * once that event has been loaded there.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;

import java.util.Map;

/**
 * Locale state of one event (by app id), kept in a preferences file of its own so every instance
 * for the same app id sees the same values.
 */
public class QMLocaleManagerCore implements QMLocaleManager {

    static final String FILE_PREFIX = "QMLocaleManager_";
    static final String KEY_SELECTED_LOCALE = "selectedLocale";
    static final String KEY_CANDIDATE_LOCALE = "candidateLocale";

    private final String mAppId;
    private final SharedPreferences mPreferences;

    public QMLocaleManagerCore(QMContext qmContext) {
        // A null context or a null app id becomes "", so all such instances share the one file
        // "QMLocaleManager_".
        mAppId = qmContext == null || qmContext.getAppId() == null ? "" : qmContext.getAppId();
        mPreferences = QMApplication.context.getSharedPreferences(FILE_PREFIX + mAppId, Context.MODE_PRIVATE);
    }

    @Override
    public String getSelectedLocale() {
        String locale = getQuickEventSelectedLocale();
        if (TextUtils.isEmpty(locale)) {
            locale = getDefaultLocale();
        }
        return locale;
    }

    @Override
    public void setSelectedLocale(String locale) {
        // commit() writes synchronously, so another instance for the same app id reads the new
        // value right away.
        mPreferences.edit().putString(KEY_SELECTED_LOCALE, locale).commit();
    }

    @Override
    public String getCandidateLocale() {
        String locale = mPreferences.getString(KEY_CANDIDATE_LOCALE, "");
        // An empty stored candidate counts as none.
        return TextUtils.isEmpty(locale) ? getSelectedLocale() : locale;
    }

    @Override
    public void setCandidateLocale(String locale) {
        mPreferences.edit().putString(KEY_CANDIDATE_LOCALE, locale).commit();
    }

    @Override
    public String getQuickEventSelectedLocale() {
        return mPreferences.getString(KEY_SELECTED_LOCALE, "");
    }

    @Override
    public String getSelectedLanguage() {
        String locale = getSelectedLocale();
        // "en_US" gives 2 and so "en"; "de-DE" finds no '_' and then gives "de"; "fr" has no
        // separator and is returned whole, as is "".
        int separator = locale.indexOf('_');
        if (separator < 0) {
            separator = locale.indexOf('-');
        }
        return separator < 0 ? locale : locale.substring(0, separator);
    }

    /**
     * The first default locale of the event's configuration, when the event is loaded.
     */
    private String getDefaultLocale() {
        QMQuickEvent quickEvent = QMMultiEventManagerImpl.getInstance().getQuickEvent(mAppId);
        if (quickEvent != null) {
            Map<String, String> defaults = quickEvent.getDefaultLocales();
            if (defaults != null && !defaults.isEmpty()) {
                // The first value in the map's iteration order; for QMQuickEvent's LinkedHashMap
                // that is configuration order.
                return defaults.values().iterator().next();
            }
        }
        return "";
    }
}
