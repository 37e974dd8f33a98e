package com.dralatix.core.tools.download.event;

/**
 * Posted on the QMEventBus when a file download's percentage changes.
 */
public class QMOnFileDownloadProgressUpdateEvent {

    /** The download's tag (callback key). */
    public String tag;

    /** Percent done. */
    public int percentage;
}
