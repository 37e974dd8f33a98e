package com.dralatix.utility;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.event.QMPostLoginMyDocumentsRefreshEvent;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Runs the data refresh that follows a log-on, one component after the other: when a component
 * of the chain is done, the next one in the event asks for its data.
 * The chain: log-on, then My Documents.
 */
public class QMDataRefreshEventDispatcher {

    private static QMDataRefreshEventDispatcher sInstance;

    private QMDataRefreshEventDispatcher() {
    }

    public static synchronized QMDataRefreshEventDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new QMDataRefreshEventDispatcher();
        }
        return sInstance;
    }

    /**
     * Starts the refresh of the component that follows {@code current} in the chain, if the event
     * has it; does nothing at the end of the chain.
     */
    public void postToNextAvailable(QMQuickEvent quickEvent, QMComponent current) {
        if (quickEvent == null || current == null) {
            return;
        }
        if (current instanceof QMLogonComponent && hasComponent(quickEvent, QMMyDocumentsComponent.class)) {
            QMEventBus.getInstance().post(new QMPostLoginMyDocumentsRefreshEvent());
        }
    }

    private boolean hasComponent(QMQuickEvent quickEvent, Class<? extends QMComponent> type) {
        Iterable<QMComponent> components = quickEvent.getQMComponents();
        if (components == null) {
            return false;
        }
        for (QMComponent component : components) {
            if (type.isInstance(component)) {
                return true;
            }
        }
        return false;
    }
}
