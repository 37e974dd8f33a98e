/*
 * Plugs contact exchange into QMPinCodeAttendeeComponent by overriding its hooks. Syncing,
 * submitting a code and editing a note go to a ContactExchangeNetworkHelper, while local records
 * are read and created through MyContactExchangeDAO. setup must run before any hook or
 * hasExchangedContact is called, because it creates both the DAO and the helper those methods use;
 * until then both fields are null.
 */
package com.dralatix.conference.contactexchange;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.common.QMPinCodeAttendeeComponent;
import com.dralatix.conference.contactexchange.dao.MyContactExchangeDAO;
import com.dralatix.conference.contactexchange.model.QMMyContactExchange;
import com.dralatix.conference.contactexchange.service.ContactExchangeNetworkHelper;
import com.dralatix.conference.contactexchange.service.ContactExchangeNetworkHelperImpl;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

/**
 * Contact exchange between attendees by code; keeps the exchanged contacts of the user.
 */
public class QMContactExchangeComponent extends QMPinCodeAttendeeComponent {

    public static final String COMPONENT_NAME = "Contact Exchange";
    private static final String COMPONENT_KEY = "contact-exchange";

    private MyContactExchangeDAO mMyContactExchangeDAO;

    private ContactExchangeNetworkHelper mNetworkHelper;

    public QMContactExchangeComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        // Passes the base class exchangeLogId, the id column of QMMyContactExchange, together with
        // three label keys.
        super(context, quickEvent, injector, QMMyContactExchange.COL_EXCHANGELOGID, L.LABEL_MY_CONTACTS, L.LABEL_CONTACT_NOTE, L.LABEL_CONTACT_EXCHANGED);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
        QMQuickEvent event = getQMQuickEvent();
        mMyContactExchangeDAO = new MyContactExchangeDAO(event.getQMContext(), event.getQMEventLocaleManager(), getDatabaseManager());
        // The last-update record of the user's contacts is kept under the component's name.
        ContactExchangeNetworkHelperImpl networkHelper = new ContactExchangeNetworkHelperImpl(event, event.getLastServerUpdateDAO(), COMPONENT_NAME);
        // Injection happens before the field is assigned, so the hooks only reach a helper whose
        // dependencies are already injected.
        getInjector().inject(networkHelper);
        mNetworkHelper = networkHelper;
    }

    public MyContactExchangeDAO getMyContactExchangeDAO() {
        return mMyContactExchangeDAO;
    }

    /**
     * True when the two attendees exchanged contacts (either one asking).
     */
    public boolean hasExchangedContact(String otherAttendeeId, String currentAttendeeId) {
        // The two ids are passed in the opposite order here, but hasRecordBetween matches both
        // directions, so the result does not depend on the order.
        return mMyContactExchangeDAO.hasRecordBetween(currentAttendeeId, otherAttendeeId);
    }

    @Override
    public void syncMyPinCodeEntitiesWebService(Context context, QMCallback<Boolean> callback) {
        mNetworkHelper.getMyExchangedContacts(callback);
    }

    @Override
    public void submitPinWebService(Context context, Arguments argument, QMCallback<String> callback) {
        // Only the pin and the note of the arguments are sent; the callback receives a String
        // result.
        mNetworkHelper.exchangeContact(callback, argument.pin, argument.note);
    }

    @Override
    protected void editMyPinCodeEntityNoteWebService(Context context, String entityId, String note, QMCallback<Boolean> callback) {
        mNetworkHelper.editMyExchangedContactNote(callback, entityId, note);
    }

    @Override
    protected Cursor getMyRecords(String attendeeId) {
        // Returns active contacts where the attendee is either the requester or the requestee,
        // ordered by the local _id.
        return mMyContactExchangeDAO.getMyContacts(attendeeId);
    }

    @Override
    protected QMObject initMyRecord(String recordId) {
        return mMyContactExchangeDAO.init(recordId);
    }
}
