package com.dralatix.core.data.dao;

import com.dralatix.core.data.model.QMContainerQuickEvent;

/**
 * The container's list of events.
 */
public interface ContainerQuickEventDAO {

    /**
     * The event with this app id (a new, non-existing one carrying the id if there is none).
     */
    QMContainerQuickEvent init(String appId);

    /**
     * The event with this local row id.
     */
    QMContainerQuickEvent init(long id);
}
