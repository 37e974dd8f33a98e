package com.dralatix.core.tools.log;

/**
 * Gives the log level of an event: 0 or below turns logging off; 2, 3, 4 and 5 let d, i, w and e
 * calls (at or above the level) through.
 */
public interface QMLoggerLevelProvider {

    int getLogLevel();
}
