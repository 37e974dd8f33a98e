/*
 * Resolves text keys to localised strings, for one event or for the container, through a static
 * cache of parsed JSON text files that every instance shares. Each overload leads to a
 * String-keyed variant, which picks an app id and a locale and calls lookUp. The caller then puts
 * in its fallback or the key when nothing is found, and format fills the placeholders. Cache
 * entries are keyed by source, so a delivered file with a new modification time is parsed again,
 * while an asset map, once loaded or found missing, is kept for the rest of the process.
 */
package com.dralatix.quickstart.localization;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Looks up the localised texts of one event. A key is searched, in the event's selected locale,
 * in the texts the app ships ({@code assets/localization/<locale>.json}), then in the texts the
 * event's package or the server delivered ({@code <event folder>/localization/<locale>.json});
 * then in the English texts ({@code assets/localization/en_US.json}); then the caller's fallback,
 * or the key itself, is used. Arguments fill the text's {0}, {1}... placeholders.
 */
public class Localer {

    /**
     * Serves both as the folder inside the app's assets and as the folder under each event's app
     * root.
     */
    static final String FOLDER = "localization";
    static final String DEFAULT_LOCALE = "en_US";

    /**
     * Parsed text files by source ("asset:<locale>" or "<file path>@<last modified>").
     */
    private static final Map<String, Map<String, String>> TEXTS = new ConcurrentHashMap<String, Map<String, String>>();

    private final Context mContext;
    private final QMQuickEvent mQuickEvent;

    /**
     * @param quickEvent the event whose selected locale and delivered texts are used; its locale
     *                   is read on every lookup, so a language switch takes effect at once
     */
    public Localer(Context context, QMQuickEvent quickEvent) {
        // Keeps the application context when there is one, and otherwise the context that was
        // given.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mQuickEvent = quickEvent;
    }

    public String getString(L key) {
        return getString(key, new Object[0]);
    }

    /**
     * A null enum key becomes a null String key, which the String variant turns into an empty
     * string.
     */
    public String getString(L key, Object... args) {
        return getString(key == null ? null : key.name(), args);
    }

    public String getString(String key) {
        return getString(key, new Object[0]);
    }

    public String getString(String key, Object... args) {
        if (key == null) {
            return "";
        }
        // Without an event both the app id and the locale are null, so lookUp skips the shipped
        // and delivered locale texts and only the en_US assets are searched.
        String appId = mQuickEvent != null ? mQuickEvent.getAppId() : null;
        String text = lookUp(mContext, appId, getEventLocale(), key);
        // A key found nowhere is shown as itself; getString("UNKNOWN_KEY", 3) returns
        // "UNKNOWN_KEY", because the key has no placeholder to fill.
        return format(text != null ? text : key, args);
    }

    /**
     * The text of {@code key} in the container's language and texts.
     */
    public String getContainerString(L key, String fallback) {
        return getContainerString(key, fallback, new Object[0]);
    }

    public String getContainerString(L key, String fallback, Object... args) {
        return getContainerString(key == null ? null : key.name(), fallback, args);
    }

    public String getContainerString(String key, String fallback) {
        return getContainerString(key, fallback, new Object[0]);
    }

    public String getContainerString(String key, String fallback, Object... args) {
        if (key == null) {
            return fallback;
        }
        String containerAppId = null;
        String locale = null;
        try {
            QMMultiEventManager manager = QMMultiEventManagerImpl.getInstance();
            containerAppId = manager.getContainerAppId();
            // When this Localer's event is itself the container, the event's own locale is used,
            // so its language switch applies here too.
            if (mQuickEvent != null && TextUtils.equals(containerAppId, mQuickEvent.getAppId())) {
                locale = getEventLocale();
            } else if (containerAppId != null) {
                // For any other container the locale comes from the container's locale manager; a
                // missing manager leaves the locale null.
                QMLocaleManager localeManager = manager.getQMLocaleManager(containerAppId);
                locale = localeManager != null ? localeManager.getSelectedLocale() : null;
            }
        } catch (RuntimeException noContainerYet) {
            // Without a loaded container only the shipped texts are searched.
        }
        String text = lookUp(mContext, containerAppId, locale, key);
        if (text == null) {
            // Unlike getString, the caller's fallback is used in place of the key when no source
            // has the text.
            text = fallback != null ? fallback : key;
        }
        return format(text, args);
    }

    /**
     * The shipped English text of {@code key} (or the key itself), for callers without an event.
     */
    static String getDefaultString(Context context, String key, Object... args) {
        // With the app id and locale both null, lookUp goes straight to the en_US asset map.
        String text = context == null ? null : lookUp(context, null, null, key);
        return format(text != null ? text : key, args);
    }

    /**
     * Returns null when there is no event or when its locale manager throws because it is not
     * ready, which sends lookUp to the English texts.
     */
    private String getEventLocale() {
        if (mQuickEvent == null) {
            return null;
        }
        try {
            QMLocaleManager localeManager = mQuickEvent.getQMEventLocaleManager();
            return localeManager != null ? localeManager.getSelectedLocale() : null;
        } catch (RuntimeException notReady) {
            return null;
        }
    }

    private static String lookUp(Context context, String appId, String locale, String key) {
        // Hyphenated locale tags map to underscore file names: "de-DE" becomes "de_DE" and is
        // looked up as localization/de_DE.json.
        String normalizedLocale = TextUtils.isEmpty(locale) ? null : locale.replace('-', '_');
        if (normalizedLocale != null) {
            String text = getAssetTexts(context, normalizedLocale).get(key);
            if (text != null) {
                return text;
            }
            if (!TextUtils.isEmpty(appId)) {
                text = getDeliveredTexts(context, appId, normalizedLocale).get(key);
                if (text != null) {
                    return text;
                }
            }
        }
        // Reached when no locale is known, or when neither the shipped nor the delivered texts of
        // the locale hold the key.
        return getAssetTexts(context, DEFAULT_LOCALE).get(key);
    }

    /**
     * A locale whose asset is missing or cannot be parsed caches an empty map, so that asset is
     * not opened again for the locale in this process.
     */
    private static Map<String, String> getAssetTexts(Context context, String locale) {
        String source = "asset:" + locale;
        Map<String, String> texts = TEXTS.get(source);
        if (texts == null) {
            texts = Collections.emptyMap();
            InputStream in = null;
            try {
                in = context.getAssets().open(FOLDER + "/" + locale + ".json");
                texts = parse(in);
            } catch (IOException | JSONException notShipped) {
                // No texts ship for this locale.
            } finally {
                close(in);
            }
            TEXTS.put(source, texts);
        }
        return texts;
    }

    private static Map<String, String> getDeliveredTexts(Context context, String appId, String locale) {
        QMFileManager fileManager = new QMFileManagerCore(context);
        // The delivered folder is FOLDER under the app root of the event named by appId.
        File folder = fileManager.getFile(new QMContext(appId), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, FOLDER);
        File file = new File(folder, locale + ".json");
        // A missing file returns an empty map without caching it, so a file delivered later is
        // found on the next lookup.
        if (!file.isFile()) {
            return Collections.emptyMap();
        }
        // Keying on both path and modification time makes a replaced file parse afresh, because
        // "<path>@<old time>" and "<path>@<new time>" are different entries.
        String source = file.getAbsolutePath() + "@" + file.lastModified();
        Map<String, String> texts = TEXTS.get(source);
        if (texts == null) {
            texts = Collections.emptyMap();
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                texts = parse(in);
            } catch (IOException | JSONException unreadable) {
                // An unreadable file adds no texts.
            } finally {
                close(in);
            }
            TEXTS.put(source, texts);
        }
        return texts;
    }

    /**
     * Reads the whole stream into memory, decodes it as UTF-8 and keeps every top-level value as a
     * string; optString gives numbers and booleans as their text.
     */
    private static Map<String, String> parse(InputStream in) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        JSONObject json = new JSONObject(bytes.toString("UTF-8"));
        Map<String, String> texts = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // JSON nulls are left out, so the lookup falls through to the next source and never
            // shows "null".
            if (!json.isNull(key)) {
                texts.put(key, json.optString(key));
            }
        }
        return texts;
    }

    /**
     * With no arguments the text is returned untouched, so braces and apostrophes show literally.
     * With arguments MessageFormat applies, where a single quote starts a quoted section and
     * numbers get grouping, e.g. "{0} seats" with 1200 gives "1,200 seats" in an English default
     * locale.
     */
    private static String format(String text, Object... args) {
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // A missing value shows as nothing rather than as "null".
            values[i] = args[i] == null ? "" : args[i];
        }
        try {
            return MessageFormat.format(text, values);
        } catch (IllegalArgumentException notAPattern) {
            return text;
        }
    }

    /**
     * Close failures are swallowed so that a parse result or the empty fallback is still returned.
     */
    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
