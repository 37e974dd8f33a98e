/*
 * Adds an optional locale to the event context, and makes equality and hashing count it, so
 * contexts that differ only in locale are distinct keys.
 */
package com.dralatix.core.data;

import com.dralatix.core.QMContext;

/**
 * Names the databases of one event in one locale.
 */
public class QMDBContext extends QMContext {

    private final String mLocale;

    public QMDBContext(String appId, String locale) {
        super(appId);
        mLocale = locale;
    }

    public String getLocale() {
        return mLocale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QMDBContext) || !super.equals(o)) {
            return false;
        }
        String other = ((QMDBContext) o).mLocale;
        // Null-safe: two null locales are equal, while null and "en" are not.
        return mLocale == null ? other == null : mLocale.equals(other);
    }

    @Override
    public int hashCode() {
        // A null locale hashes as 0, keeping hashCode consistent with equals; with the same appId,
        // locales null and "en" give 31*h and 31*h + "en".hashCode().
        return 31 * super.hashCode() + (mLocale == null ? 0 : mLocale.hashCode());
    }

    @Override
    public String toString() {
        return "QMDBContext{" + getAppId() + ", " + mLocale + "}";
    }
}
