package com.dralatix.conference.documents.event;

/**
 * Posted on the event bus after a document was added to My Documents.
 */
public class QMDocumentAddedEvent {

    public QMDocumentAddedEvent() {
    }
}
