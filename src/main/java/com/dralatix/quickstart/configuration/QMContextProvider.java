package com.dralatix.quickstart.configuration;

import com.dralatix.core.QMContext;

/**
 * Something that names the event a piece of work belongs to (QMQuickEvent is one).
 */
public interface QMContextProvider {

    public QMContext getQMContext();
}
