/*
 * Maps tags to Logback loggers behind synchronized get and put, so builders on different threads
 * can share one instance; get returns null for a tag never put.
 */
package com.dralatix.core.tools.log;

import ch.qos.logback.classic.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Logback loggers by tag, shared by all log builders.
 */
public class QLLoggerCache {

    private final Map<String, Logger> mLoggers = new HashMap<String, Logger>();

    public QLLoggerCache() {
    }

    public synchronized Logger get(String tag) {
        return mLoggers.get(tag);
    }

    public synchronized void put(String tag, Logger logger) {
        mLoggers.put(tag, logger);
    }
}
