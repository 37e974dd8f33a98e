package com.dralatix.core.tools.log;

/**
 * A log call in progress: optional keys, then one of d/i/w/e.
 */
public interface QLBuilder {

    QLBuilder key(String key);

    QLBuilder key(QL.LOG_KEY key);

    void d(String logText);

    void d(String logText, Throwable throwable);

    void i(String logText);

    void i(String logText, Throwable throwable);

    void w(String logText);

    void w(String logText, Throwable throwable);

    void e(String logText);

    void e(String logText, Throwable throwable);
}
