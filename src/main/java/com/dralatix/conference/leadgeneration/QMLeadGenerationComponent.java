/*
 * Plugs lead capture into the pin-code attendee base component. The overridden hooks send server
 * work to the network helper and local reads to MyLeadGenerationDAO. setup must run before any
 * hook, because it creates both of these and they are null until then. The leadGenLogId column
 * passed to the base constructor identifies the records.
 */
package com.dralatix.conference.leadgeneration;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.common.QMPinCodeAttendeeComponent;
import com.dralatix.conference.leadgeneration.dao.MyLeadGenerationDAO;
import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
import com.dralatix.conference.leadgeneration.service.LeadGenerationNetworkHelper;
import com.dralatix.conference.leadgeneration.service.LeadGenerationNetworkHelperImpl;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

/**
 * Lead capture by attendee code; keeps the leads of the user.
 */
public class QMLeadGenerationComponent extends QMPinCodeAttendeeComponent {

    public static final String COMPONENT_NAME = "Lead Generation";
    private static final String COMPONENT_KEY = "lead-generation";

    private MyLeadGenerationDAO mMyLeadGenerationDAO;

    private LeadGenerationNetworkHelper mNetworkHelper;

    public QMLeadGenerationComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        // Passes the object-id column of a lead record and the localization keys for the my-leads
        // title, the note and the captured label.
        super(context, quickEvent, injector, QMMyLeadGeneration.COL_LEADGENLOGID, L.LABEL_MY_LEADS, L.LABEL_LEAD_NOTE, L.LABEL_LEAD_CAPTURED);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
        QMQuickEvent event = getQMQuickEvent();
        mMyLeadGenerationDAO = new MyLeadGenerationDAO(event.getQMContext(), event.getQMEventLocaleManager(), getDatabaseManager());
        // The last-update record of the user's leads is kept under the component's name.
        LeadGenerationNetworkHelperImpl networkHelper = new LeadGenerationNetworkHelperImpl(event, event.getLastServerUpdateDAO(), COMPONENT_NAME);
        // Injection fills the helper's injected fields before the web-service hooks use it.
        getInjector().inject(networkHelper);
        mNetworkHelper = networkHelper;
    }

    public MyLeadGenerationDAO getMyLeadGenerationDAO() {
        return mMyLeadGenerationDAO;
    }

    /**
     * True when a lead links the two attendees (either one captured).
     */
    public boolean hasGeneratedLead(String otherAttendeeId, String currentAttendeeId) {
        // The DAO checks both directions, so the order of the two ids does not change the answer.
        return mMyLeadGenerationDAO.hasRecordBetween(currentAttendeeId, otherAttendeeId);
    }

    @Override
    public void syncMyPinCodeEntitiesWebService(Context context, QMCallback<Boolean> callback) {
        // Fetches the user's leads from the server; the callback reports the outcome as a Boolean.
        mNetworkHelper.getMyLeadGenerationContacts(callback);
    }

    @Override
    public void submitPinWebService(Context context, Arguments argument, QMCallback<String> callback) {
        // The entered pin is sent as the other attendee's code, together with the optional note.
        mNetworkHelper.generateLeadContact(callback, argument.pin, argument.note);
    }

    @Override
    protected void editMyPinCodeEntityNoteWebService(Context context, String entityId, String note, QMCallback<Boolean> callback) {
        mNetworkHelper.editMyLeadContactNote(callback, entityId, note);
    }

    @Override
    protected Cursor getMyRecords(String attendeeId) {
        return mMyLeadGenerationDAO.getMyLeads(attendeeId);
    }

    @Override
    protected QMObject initMyRecord(String recordId) {
        // Builds the record by its leadGenLogId; following the DAO, an unknown id gives a new
        // record that carries it.
        return mMyLeadGenerationDAO.init(recordId);
    }
}
