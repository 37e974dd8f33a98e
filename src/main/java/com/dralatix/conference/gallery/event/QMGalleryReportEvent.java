package com.dralatix.conference.gallery.event;

/**
 * A photo was reported to the server; the gallery component records it as flagged content.
 */
public class QMGalleryReportEvent {

    public String mPhotoId;

    public QMGalleryReportEvent(String photoId) {
        mPhotoId = photoId;
    }
}
