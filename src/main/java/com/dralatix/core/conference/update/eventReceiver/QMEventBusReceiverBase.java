package com.dralatix.core.conference.update.eventReceiver;

import com.dralatix.core.tools.bus.QMEventBus;

/**
 * An object that listens on QMEventBus between registerToListenForEvents and
 * unregisterToListenForEvents. Subclasses declare their own @Subscribe methods (Otto only looks at
 * the concrete class).
 */
public abstract class QMEventBusReceiverBase {

    public void registerToListenForEvents() {
        QMEventBus.getInstance().register(this);
    }

    public void unregisterToListenForEvents() {
        QMEventBus.getInstance().unregister(this);
    }
}
