package com.dralatix.core.conference.update;

/**
 * App version status reported by the server's getStatus call (its "version" object, key
 * "status"). unknown stands for a missing or unreadable status.
 */
public enum DataUpdateCheckVersionStatusType {
    current, updateAvailable, updateRequired, archived, unknown;

    /**
     * The constant named by value (case ignored), or unknown.
     */
    public static DataUpdateCheckVersionStatusType parse(String value) {
        if (value != null) {
            for (DataUpdateCheckVersionStatusType type : values()) {
                if (type.name().equalsIgnoreCase(value.trim())) {
                    return type;
                }
            }
        }
        return unknown;
    }
}
