/*
 * Server calls behind lead capture: fetching the user's leads, capturing a lead by attendee code
 * with a note, and editing a lead's note by its leadGenLogId.
 */
package com.dralatix.conference.leadgeneration.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Server calls of lead generation.
 */
public interface LeadGenerationNetworkHelper {

    void getMyLeadGenerationContacts(QMCallback<Boolean> callback);

    void generateLeadContact(QMCallback<String> callback, String code, String note);

    void editMyLeadContactNote(QMCallback<Boolean> callback, String leadGenLogId, String note);
}
