package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

/**
 * Bus event: the data update of this database context has reached progress percent (0 to 100).
 */
public class OnDataUpdateProgressUpdateEvent {

    public final QMDBContext qmContext;
    public final int progress;

    public OnDataUpdateProgressUpdateEvent(QMDBContext qmContext, int progress) {
        this.qmContext = qmContext;
        this.progress = progress;
    }
}
