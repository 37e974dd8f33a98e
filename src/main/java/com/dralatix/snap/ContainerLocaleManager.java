package com.dralatix.snap;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches the container's language against an event's locales (a JSON array text such as
 * ["en_US","fr_FR"]).
 */
public class ContainerLocaleManager {

    private static final ContainerLocaleManager INSTANCE = new ContainerLocaleManager();

    private ContainerLocaleManager() {
    }

    public static ContainerLocaleManager getInstance() {
        return INSTANCE;
    }

    /**
     * The locale to download an event in: the selected locale when the event has it (or one of
     * its language), else the event's default locale, else its first locale (null when it has
     * none).
     */
    public String getSnapEventAvailableDownLoadLocale(String localesJson, String defaultLocale, String selectedLocale) {
        String available = getSnapEventAvailableLocale(localesJson, selectedLocale);
        if (available != null) {
            return available;
        }
        if (!TextUtils.isEmpty(defaultLocale)) {
            return defaultLocale;
        }
        List<String> locales = parse(localesJson);
        return locales.isEmpty() ? null : locales.get(0);
    }

    /**
     * The event's locale equal to the container's locale, else one of the same language, else
     * null.
     */
    public String getSnapEventAvailableLocale(String localesJson, String containerLocale) {
        if (TextUtils.isEmpty(containerLocale)) {
            return null;
        }
        List<String> locales = parse(localesJson);
        String wanted = normalize(containerLocale);
        for (String locale : locales) {
            if (normalize(locale).equals(wanted)) {
                return locale;
            }
        }
        String language = wanted.split("_")[0];
        for (String locale : locales) {
            if (normalize(locale).split("_")[0].equals(language)) {
                return locale;
            }
        }
        return null;
    }

    private static String normalize(String locale) {
        return locale.trim().replace('-', '_').toLowerCase();
    }

    private static List<String> parse(String localesJson) {
        List<String> locales = new ArrayList<String>();
        if (TextUtils.isEmpty(localesJson)) {
            return locales;
        }
        try {
            JSONArray array = new JSONArray(localesJson);
            for (int i = 0; i < array.length(); i++) {
                String locale = array.optString(i);
                if (!TextUtils.isEmpty(locale)) {
                    locales.add(locale);
                }
            }
        } catch (JSONException notAnArray) {
            for (String locale : localesJson.split(",")) {
                if (!TextUtils.isEmpty(locale.trim())) {
                    locales.add(locale.trim());
                }
            }
        }
        return locales;
    }
}
