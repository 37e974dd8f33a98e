package com.dralatix.core.pattern.observer;

/**
 * Something that holds observed objects and is told when one of them changes.
 */
public interface QMObservableContainer {

    /**
     * @param observableId which kind of object changed
     * @param objectId     the changed object's id
     * @return true when the container handled the message
     */
    boolean handleObserverMessage(int observableId, String objectId);
}
