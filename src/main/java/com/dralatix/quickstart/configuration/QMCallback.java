package com.dralatix.quickstart.configuration;

/**
 * Result of an asynchronous call: result is set on success, exception on failure.
 */
public interface QMCallback<T> {

    public void done(T result, Exception exception);
}
