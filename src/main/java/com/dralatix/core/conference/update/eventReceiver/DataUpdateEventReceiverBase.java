package com.dralatix.core.conference.update.eventReceiver;

import com.dralatix.core.data.QMDBContext;

/**
 * A data-update receiver an activity registers for its event (see
 * QMToolbarFragmentActivity.registerDBUpdateReceiver).
 */
public abstract class DataUpdateEventReceiverBase extends DataUpdateEventBusReceiverBase {

    public DataUpdateEventReceiverBase(QMDBContext dbContext) {
        super(dbContext);
    }
}
