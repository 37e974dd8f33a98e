package com.dralatix.conference.documents.event;

/**
 * Posted on the event bus when document lists must reload (download progress, deletions).
 */
public class QMDocumentRefreshEvent {

    public QMDocumentRefreshEvent() {
    }
}
