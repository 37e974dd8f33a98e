package com.dralatix.conference.pushmessaging.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import javax.inject.Inject;

/**
 * Network helper of the push-messaging component. NetworkManagerModule injects it; the device
 * registration requests come with the push feature.
 */
public class PushRegisterNetworkHelperImpl extends BaseNetworkHelper {
    @Inject NetworkManagerInterface networkManager;

    public PushRegisterNetworkHelperImpl(QMQuickEvent qmQuickEvent) {
        super(qmQuickEvent);
    }
}
