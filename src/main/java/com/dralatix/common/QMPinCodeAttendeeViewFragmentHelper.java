/*
 * Fills the attendee pin-code screen, which has a code field followed by a note field, and each
 * submission packs both into Arguments. The user's records come from the component's cursor, and
 * each row is resolved to the attendee on the other side of the record. Records whose attendee is
 * not stored are left out, and the whole section is dropped when no row remains.
 */
package com.dralatix.common;

import android.database.Cursor;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

/**
 * Sections of an attendee-code screen: the attendee's code and a note, then the attendees of the
 * user's records, each opening the record's note.
 */
public class QMPinCodeAttendeeViewFragmentHelper extends QMPinCodeFragmentViewHelper<QMPinCodeAttendeeComponent.Arguments> {

    private final QMPinCodeAttendeeComponent mAttendeeComponent;
    /**
     * Set by addEntryWidgets while getWidgetSections builds the entry section; createArguments
     * reads it, so a submit can only follow that build.
     */
    private QMEditTextWidget mNoteWidget;

    public QMPinCodeAttendeeViewFragmentHelper(QMQuickEvent quickEvent, QMPinCodeAttendeeComponent component) {
        super(quickEvent, component);
        mAttendeeComponent = component;
    }

    @Override
    protected QMPinCodeAttendeeComponent.Arguments createArguments(String pin) {
        // The note is read when the button is clicked, so the note sent is whatever the field
        // holds at that moment.
        return new QMPinCodeAttendeeComponent.Arguments(pin, mNoteWidget.getText());
    }

    @Override
    protected String getPinHint() {
        return mLocaler.getString(L.LABEL_ATTENDEE_CODE);
    }

    @Override
    protected String getSubmitButtonText() {
        return mLocaler.getString(L.BUTTON_SUBMIT);
    }

    @Override
    protected void addEntryWidgets(QMWidgetSection section) {
        mNoteWidget = addTextEntry(section, mLocaler.getString(L.LABEL_NOTE));
    }

    @Override
    protected QMWidgetSectionInterface getMyEntitiesSection() {
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet,
                mLocaler.getString(mAttendeeComponent.getMyRecordsTitleKey()), "");
        String attendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();
        Cursor cursor = mAttendeeComponent.getMyRecords(attendeeId);
        try {
            // moveToNext starts before the first row, so an empty cursor simply adds no rows.
            while (cursor.moveToNext()) {
                // The other side of the record: whom the user asked, or who asked the user.
                String otherId = cursor.getString(cursor.getColumnIndexOrThrow(QMPinCodeAttendeeComponent.COL_REQUESTEE));
                // Example: for user A, a record with requestee A and requester B shows B; a record
                // with requestee B shows B directly.
                if (attendeeId.equals(otherId)) {
                    otherId = cursor.getString(cursor.getColumnIndexOrThrow(QMPinCodeAttendeeComponent.COL_REQUESTER));
                }
                QMAttendee attendee = mAttendeeComponent.getAttendee(otherId);
                if (attendee != null) {
                    QMAttendeeWidget row = new QMAttendeeWidget(mContext, mQuickEvent.getQMContext(), mQuickEvent, mStyleSheet,
                            mQuickEvent.getQPicContext(), attendee, "");
                    addEntityRow(section, row, cursor.getString(cursor.getColumnIndexOrThrow(mAttendeeComponent.getRecordIdColumnName())),
                            cursor.getString(cursor.getColumnIndexOrThrow(QMPinCodeAttendeeComponent.COL_NOTE)));
                }
            }
        } finally {
            // Closing in finally keeps the cursor from leaking when getColumnIndexOrThrow throws
            // on a missing column.
            cursor.close();
        }
        // Null tells the base helper to leave the section out rather than show a header with no
        // rows.
        return section.getSize() > 0 ? section : null;
    }
}
