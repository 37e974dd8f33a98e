package com.dralatix.quickstart.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * The literal values (switches and short texts) an event's configuration names, by key.
 */
public class QMLiteralDAO {

    private final Map<String, String> mLiterals;

    public QMLiteralDAO(Map<String, String> literals) {
        mLiterals = literals == null ? new HashMap<String, String>() : literals;
    }

    /**
     * The literal's value, or null when the configuration has none.
     */
    public String getLiteralStringByKey(String key) {
        return mLiterals.get(key);
    }
}
