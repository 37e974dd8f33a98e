package com.dralatix.snap;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Reads the status and platform values of a container event row.
 */
public class SnapEventStatusUtil {

    static final String STATUS_LOCKED = "locked";
    static final String PLATFORM_ANDROID = "android";

    private static final SnapEventStatusUtil INSTANCE = new SnapEventStatusUtil();

    private SnapEventStatusUtil() {
    }

    public static SnapEventStatusUtil getInstance() {
        return INSTANCE;
    }

    /**
     * True when the event needs a password to download (status "locked").
     */
    public boolean isLocked(String status) {
        return status != null && STATUS_LOCKED.equalsIgnoreCase(status.trim());
    }

    /**
     * True when the event's platforms (a list such as "ios,android" or ["ios","android"]) include
     * Android, or name none.
     */
    public boolean isEnabledOnThisPlatform(String platforms) {
        if (TextUtils.isEmpty(platforms) || "[]".equals(platforms.trim())) {
            return true;
        }
        return platforms.toLowerCase(Locale.US).contains(PLATFORM_ANDROID);
    }
}
