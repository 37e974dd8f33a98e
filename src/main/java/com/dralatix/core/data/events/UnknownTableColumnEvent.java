package com.dralatix.core.data.events;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.events.QMInvalidStateEvent;

/**
 * Bus event: data from the server named a column that the local table does not have.
 */
public class UnknownTableColumnEvent extends QMInvalidStateEvent {

    public final QMContext qmContext;
    public final String message;

    public UnknownTableColumnEvent(QMContext qmContext, String message) {
        this.qmContext = qmContext;
        this.message = message;
    }
}
