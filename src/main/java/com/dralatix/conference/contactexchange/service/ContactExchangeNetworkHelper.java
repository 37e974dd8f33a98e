/*
 * Each call reports through a QMCallback: a Boolean for syncing the user's contacts and for
 * editing a note, and a String for exchanging by code.
 */
package com.dralatix.conference.contactexchange.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Server calls of contact exchange.
 */
public interface ContactExchangeNetworkHelper {

    void getMyExchangedContacts(QMCallback<Boolean> callback);

    void exchangeContact(QMCallback<String> callback, String code, String note);

    void editMyExchangedContactNote(QMCallback<Boolean> callback, String exchangeLogId, String note);
}
