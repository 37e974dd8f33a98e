package com.dralatix.conference.gallery.event;

/**
 * A reported photo was stored as flagged content.
 */
public class QMGalleryReportInsertedEvent {

    public QMGalleryReportInsertedEvent() {
    }
}
