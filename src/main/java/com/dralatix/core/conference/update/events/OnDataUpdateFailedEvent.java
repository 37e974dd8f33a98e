package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

/**
 * Bus event: The data update of this database context failed (network or parse error).
 */
public class OnDataUpdateFailedEvent {

    public final QMDBContext qmContext;

    public OnDataUpdateFailedEvent(QMDBContext qmContext) {
        this.qmContext = qmContext;
    }
}
