package com.dralatix.quickstart.configuration;

/**
 * The locale state of one event. The candidate locale is the one being downloaded or chosen; it
 * becomes the selected locale once its data is in place.
 */
public interface QMLocaleManager extends QMLocaleAccessor {

    /**
     * The stored selection, else the event's default locale (empty when neither is known).
     */
    public String getSelectedLocale();

    public void setSelectedLocale(String locale);

    /**
     * The stored candidate, else the selected locale.
     */
    public String getCandidateLocale();

    public void setCandidateLocale(String locale);

    /**
     * The stored selection only ("" when the user has chosen none yet).
     */
    public String getQuickEventSelectedLocale();

    /**
     * The language part of the selected locale ("en" for "en_US").
     */
    public String getSelectedLanguage();
}
