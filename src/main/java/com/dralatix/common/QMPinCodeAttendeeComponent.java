package com.dralatix.common;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.HashSet;
import java.util.Set;

/**
 * A pin-code component whose pin is an attendee's code, sent with a note: the server records the
 * user's meeting with that attendee (a contact exchanged, a lead captured). The user's records are
 * listed as attendees, each with its note. Subclasses supply the server calls, their records and
 * texts.
 */
public abstract class QMPinCodeAttendeeComponent extends QMPinCodeComponent<QMPinCodeAttendeeComponent.Arguments> {

    public static final String COL_NOTE = "note";
    public static final String COL_REQUESTEE = "requesteeIdentifier";
    public static final String COL_REQUESTER = "requesterIdentifier";

    private final String mRecordIdColumnName;
    private final L mMyRecordsTitleKey;
    private final L mNoteTitleKey;
    private final L mSubmittedMessageKey;
    private QMPinCodeAttendeeViewFragmentHelper mViewHelper;

    /**
     * @param recordIdColumnName  the column of a record's id
     * @param myRecordsTitleKey   the title of the list of the user's records
     * @param noteTitleKey        the title of the note screen
     * @param submittedMessageKey the message once a record was made with the attendee ({0}: name)
     */
    public QMPinCodeAttendeeComponent(Context context, QMQuickEvent quickEvent, Injector injector, String recordIdColumnName,
                                      L myRecordsTitleKey, L noteTitleKey, L submittedMessageKey) {
        super(context, quickEvent, injector);
        mRecordIdColumnName = recordIdColumnName;
        mMyRecordsTitleKey = myRecordsTitleKey;
        mNoteTitleKey = noteTitleKey;
        mSubmittedMessageKey = submittedMessageKey;
    }

    /**
     * The user's active records (columns requesteeIdentifier, requesterIdentifier, note and the
     * record id).
     */
    protected abstract Cursor getMyRecords(String attendeeId);

    /**
     * The stored record with this id (a new one when there is none).
     */
    protected abstract QMObject initMyRecord(String recordId);

    String getRecordIdColumnName() {
        return mRecordIdColumnName;
    }

    L getMyRecordsTitleKey() {
        return mMyRecordsTitleKey;
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        mViewHelper = new QMPinCodeAttendeeViewFragmentHelper(getQMQuickEvent(), this);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        Set<String> dependentComponents = new HashSet<>();
        dependentComponents.add(QMAttendeesComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
    public QMPinCodeFragmentViewHelper<Arguments> getPinCodeFragmentViewHelper() {
        return mViewHelper;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return mViewHelper;
    }

    @Override
    public boolean isSync() {
        return true;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMPinCodeFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        Bundle bundle = extras != null ? extras : new Bundle();
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment fragment = new QMPinCodeDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Intent getEditNotesIntent(Context context) {
        Intent intent = new Intent(context, QMPinCodeNotesActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(mNoteTitleKey));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    protected void saveMyPinCodeEntityNote(String entityId, String note) {
        QMObject record = initMyRecord(entityId);
        if (record.exists()) {
            record.getDataMapper().setValue(COL_NOTE, note);
            try {
                record.save();
            } catch (Exception e) {
                QL.with(getQMQuickEvent().getQMContext(), this).e("Error saving the note of " + getName() + " " + entityId);
            }
        }
        record.invalidate();
    }

    /**
     * A record is made by the server only: offline, the user is told there is no connection.
     */
    @Override
    protected void saveMyEntityForPin(Context context, Arguments argument) {
        ActivityUtility.showMissingInternetToast(context);
    }

    @Override
    protected void onSubmitPinSuccess(Context context, Arguments argument, String attendeeId) {
        QMAttendee attendee = getAttendee(attendeeId);
        displayMessage(context, getLocaler().getString(mSubmittedMessageKey, attendee != null ? attendee.getFullName() : attendeeId));
    }

    /**
     * The stored attendee of that id, or null (no attendees component, or not stored).
     */
    QMAttendee getAttendee(String attendeeId) {
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) getQMQuickEvent().getQMComponentsByKey()
                .get(QMAttendeesComponent.getComponentKey());
        AttendeeDAO attendeeDAO = attendeesComponent != null ? attendeesComponent.getQPAttendeeDAO() : null;
        if (attendeeDAO == null || attendeeId == null) {
            return null;
        }
        QMAttendee attendee = attendeeDAO.init(attendeeId);
        return attendee.exists() ? attendee : null;
    }

    /**
     * An attendee's code and the note sent with it.
     */
    public static class Arguments extends QMPinCodeArguments {

        public String note;

        public Arguments(String pin, String note) {
            super(pin);
            this.note = note;
        }
    }
}
