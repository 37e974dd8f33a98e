package com.dralatix.quickstart.configuration;

import com.dralatix.conference.languages.data.QMLocale;

import java.util.ArrayList;

/**
 * Fetches the locales the server offers for an event (RPC getLocaleList).
 */
public interface LocaleNetworkHelper {

    /** Fetches the list; the callback gets true when it was read. */
    void getAvailableLocales(QMCallback<Boolean> callback);

    /** The list last read (empty before the first successful fetch). */
    ArrayList<QMLocale> getLoadedLocales();
}
