package com.dralatix.core.conference.update.eventReceiver;

import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.data.QMDBContext;

/**
 * Receiver of the data-update events of one database context. The handlers here do nothing;
 * subclasses override the ones they need and mark them @Subscribe, and compare
 * event.qmContext with getDBContext() since every update is posted on the same bus.
 */
public abstract class DataUpdateEventBusReceiverBase extends QMEventBusReceiverBase {

    private final QMDBContext mDBContext;

    public DataUpdateEventBusReceiverBase(QMDBContext dbContext) {
        mDBContext = dbContext;
    }

    public QMDBContext getDBContext() {
        return mDBContext;
    }

    public void onDataUpdateProgressEvent(OnDataUpdateProgressUpdateEvent event) {
    }

    public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) {
    }

    public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {
    }

    public void onDataUpdateCancelledEvent(OnDataUpdateCancelledEvent event) {
    }

    public void onDataUpdateNotFoundEvent(OnDataUpdateNotFoundEvent event) {
    }
}
