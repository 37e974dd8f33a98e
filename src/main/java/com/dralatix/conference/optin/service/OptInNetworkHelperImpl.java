package com.dralatix.conference.optin.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import javax.inject.Inject;

/**
 * Network helper of the opt-in component. NetworkManagerModule injects it; the opt-in requests
 * come with the opt-in feature.
 */
public class OptInNetworkHelperImpl extends BaseNetworkHelper {
    @Inject NetworkManagerInterface networkManager;

    public OptInNetworkHelperImpl(QMQuickEvent qmQuickEvent) {
        super(qmQuickEvent);
    }
}
