package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

/**
 * Bus event: The data update of this database context finished and its delta is stored.
 */
public class OnDataUpdateCompleteEvent {

    public final QMDBContext qmContext;

    public OnDataUpdateCompleteEvent(QMDBContext qmContext) {
        this.qmContext = qmContext;
    }
}
