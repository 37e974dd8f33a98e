package com.dralatix.conference.mynotes.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import javax.inject.Inject;

/**
 * Server access of My Notes; members-injected through NetworkManagerModule. It makes no call yet.
 */
public class MyNotesNetworkHelperImpl extends BaseNetworkHelper {

    @Inject NetworkManagerInterface networkManager;

    public MyNotesNetworkHelperImpl(QMQuickEvent quickEvent) {
        super(quickEvent);
    }
}
