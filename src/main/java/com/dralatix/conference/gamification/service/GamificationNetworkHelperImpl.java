package com.dralatix.conference.gamification.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import javax.inject.Inject;

/**
 * Network helper of this component. NetworkManagerModule injects it; its calls come with the
 * component's own feature.
 */
public class GamificationNetworkHelperImpl extends BaseNetworkHelper {
    @Inject NetworkManagerInterface networkManager;

    public GamificationNetworkHelperImpl(QMQuickEvent qmQuickEvent) {
        super(qmQuickEvent);
    }
}
