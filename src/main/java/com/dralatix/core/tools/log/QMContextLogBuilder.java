/*
 * Builds log lines for one tag, gated by the app's configured log level and by the collected keys.
 * Each line is written through a logback logger that is created once per tag and cached in the
 * static LOGGERS. key() collects prefixes. Each level method fetches or creates the logger, asks
 * shouldOutput whether the call's level passes, and prepends the caller's line number and the
 * bracketed keys to the message. shouldOutput first rejects the call if any key is in
 * QL.DISABLED_KEYS, then reads the log level of the QMQuickEvent for the context's app id.
 */
package com.dralatix.core.tools.log;

import android.text.TextUtils;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.TextUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.LoggerFactory;

public class QMContextLogBuilder implements QLBuilder {

    QMContext mQMContext;
    /**
     * Null until the first non-empty key is added; keys are never removed, so they apply to every
     * later call on this builder.
     */
    List<String> logPrefixes;
    /**
     * Overwritten on every shouldOutput call with the event found for the current app id.
     */
    QMLoggerLevelProvider mLoggerStatusProvider;

    @Inject
    QMMultiEventManager mMultiEventManager;

    /**
     * Stores the loggers by tag
     */
    static QLLoggerCache LOGGERS = new QLLoggerCache();

    /**
     * Used both as the cache key in LOGGERS and as the logback logger name.
     */
    private String tag;

    public QMContextLogBuilder(QMContext context, String tag) {
        mQMContext = context;
        this.tag = tag;
        // Runs in the constructor so mMultiEventManager is set before shouldOutput dereferences
        // it.
        injectFields();
    }

    /**
     * Determines if the event is set to a log level that doesn't prevent this call from outputting
     *
     * @param callLogLevel The log level set by the caller
     * @return Whether or not the logging should output anything or not.
     */
    boolean shouldOutput(int callLogLevel) {

        if (logPrefixes != null) {
            for (String key : logPrefixes) {
                if (QL.DISABLED_KEYS.contains(key)) {
                    return false;
                }
            }
        }

        String appId = mQMContext.getAppId();
        QMQuickEvent event = mMultiEventManager.getQuickEvent(appId);

        mLoggerStatusProvider = event;

        if (mLoggerStatusProvider != null) {
            int appLogLevel = mLoggerStatusProvider.getLogLevel();
            // With an app level of 3, the calls i (3), w (4) and e (5) pass and d (2) is blocked;
            // a level of 0 or below blocks everything.
            if (appLogLevel > 0 && appLogLevel <= callLogLevel) {
                return true;
            }
        }

        // Also reached when no event exists for the app id, so nothing is logged.
        return false;
    }

    @Override
    public QLBuilder key(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (logPrefixes == null) {
                logPrefixes = new ArrayList<String>();
            }
            // Duplicates are kept, so the same key added twice appears twice in the prefix.
            logPrefixes.add(key);
        }
        return this;
    }

    @Override
    public QLBuilder key(QL.LOG_KEY key) {
        return key(key.name());
    }

    @Override
    public void d(String logText) {
        d(logText, null);
    }

    @Override
    public void d(String logText, Throwable throwable) {
        // The logger, and on first use its file appender, is created even when the level check
        // then suppresses the output.
        Logger logger = getLogger();
        if (shouldOutput(2)) {
            logger.debug(getLogWithLineNumber(logText), throwable);
        }
    }

    @Override
    public void i(String logText) {
        i(logText, null);
    }

    @Override
    public void i(String logText, Throwable throwable) {
        Logger logger = getLogger();
        if (shouldOutput(3)) {
            logger.info(getLogWithLineNumber(logText), throwable);
        }
    }

    @Override
    public void w(String logText) {
        w(logText, null);
    }

    @Override
    public void w(String logText, Throwable throwable) {
        Logger logger = getLogger();
        if (shouldOutput(4)) {
            logger.warn(getLogWithLineNumber(logText), throwable);
        }
    }

    @Override
    public void e(String logText) {
        e(logText, null);
    }

    @Override
    public void e(String logText, Throwable throwable) {
        Logger logger = getLogger();
        if (shouldOutput(5)) {
            logger.error(getLogWithLineNumber(logText), throwable);
        }
    }

    private String getLogWithLineNumber(String message) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Frames are counted from the top of the stack: frame 3 is read as the level method and
        // frame 4 as its caller. When both have the same name, as when d(String) forwards to
        // d(String, Throwable), the line of frame 5 is used instead.
        String currentMethodName = stackTraceElements[3].getMethodName();
        String callerMethodName = stackTraceElements[4].getMethodName();
        int lineNumber = stackTraceElements[4].getLineNumber();
        if (currentMethodName.equals(callerMethodName)) {
            lineNumber = stackTraceElements[5].getLineNumber();
        }
        String prefix = "";
        if (logPrefixes != null) {
            for (String item : logPrefixes) {
                prefix += "["+item+"] ";
            }
        }
        message = "("+lineNumber+") " + prefix + message;
        return TextUtility.removeCRLF(message);
    }

    private Logger getLogger() {
        // The first call for a tag builds the logger and its appender; later builders with the
        // same tag reuse it from the cache.
        Logger logger = LOGGERS.get(tag);
        if (logger == null) {
            logger = createLogger();
            LOGGERS.put(tag, logger);
        }
        return logger;
    }

    private Logger createLogger() {
        // The cast holds only when slf4j is bound to logback.
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();

        RollingFileAppender<ILoggingEvent> rollingFileAppender = new RollingFileAppender<>();
        rollingFileAppender.setContext(lc);

        TimeBasedRollingPolicy<ILoggingEvent> rollingPolicy = new TimeBasedRollingPolicy<>();

        rollingPolicy.setContext(lc);
        // The rolling policy needs its parent appender to manage the file it rolls.
        rollingPolicy.setParent(rollingFileAppender);

        try {
            // Each day's file goes under the external files dir in DralaTix/logs.
            rollingPolicy.setFileNamePattern( new File(IOUtility.getExternalFilesDir(QMApplication.context), "/DralaTix/logs/%d{yyyy-MM-dd}.log").getCanonicalPath());
        } catch (IOException ignored) {

        }

        // With the daily pattern, files older than 30 days are removed as rolling proceeds.
        rollingPolicy.setMaxHistory(30);
        rollingPolicy.start();

        rollingFileAppender.setRollingPolicy(rollingPolicy);

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(lc);
        // The message follows the abbreviated logger name with no separator, so the "(line)"
        // prefix sits directly against the name.
        encoder.setPattern("%date{yyyy-MM-dd HH:mm:ss} Android\\(%thread\\): " +
                "[%level] %logger{16}" +
                "%msg%n");
        encoder.start();

        rollingFileAppender.setEncoder(encoder);
        // Started last, after the policy and encoder are set up and started, so its setup is
        // complete when it begins writing.
        rollingFileAppender.start();

        Logger logger = lc.getLogger(tag);

        // The appender is attached to the logback logger named by the tag, so each new cache entry
        // adds one file appender.
        logger.addAppender(rollingFileAppender);
        return logger;
    }


    /**
     * The cast requires the application object to implement Injector.
     */
    void injectFields(){
        ((Injector) QMApplication.context.getApplicationContext()).inject(this);
    }

}
