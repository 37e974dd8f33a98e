package com.dralatix.quickstart.configuration;

/**
 * Read access to the locale an event's data is shown in (handed to DAOs).
 */
public interface QMLocaleAccessor {

    /**
     * The selected locale, e.g. "en_US".
     */
    public String getSelectedLocale();
}
