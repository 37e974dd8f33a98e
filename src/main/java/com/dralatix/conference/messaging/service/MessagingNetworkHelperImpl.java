package com.dralatix.conference.messaging.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import javax.inject.Inject;

/**
 * Server access of messaging; members-injected through NetworkManagerModule. It makes no call yet.
 */
public class MessagingNetworkHelperImpl extends BaseNetworkHelper {

    @Inject NetworkManagerInterface networkManager;

    public MessagingNetworkHelperImpl(QMQuickEvent quickEvent) {
        super(quickEvent);
    }
}
