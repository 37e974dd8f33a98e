package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

/**
 * Bus event: The data update of this database context was stopped before it finished.
 */
public class OnDataUpdateCancelledEvent {

    public final QMDBContext qmContext;

    public OnDataUpdateCancelledEvent(QMDBContext qmContext) {
        this.qmContext = qmContext;
    }
}
