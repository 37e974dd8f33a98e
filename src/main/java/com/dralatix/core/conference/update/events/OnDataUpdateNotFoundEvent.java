package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

/**
 * Bus event: The server had no new data for this database context.
 */
public class OnDataUpdateNotFoundEvent {

    public final QMDBContext qmContext;

    public OnDataUpdateNotFoundEvent(QMDBContext qmContext) {
        this.qmContext = qmContext;
    }
}
