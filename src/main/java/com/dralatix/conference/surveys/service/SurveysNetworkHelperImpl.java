package com.dralatix.conference.surveys.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import javax.inject.Inject;

/**
 * Network helper of this component. NetworkManagerModule injects it; its calls come with the
 * component's own feature.
 */
public class SurveysNetworkHelperImpl extends BaseNetworkHelper {
    @Inject NetworkManagerInterface networkManager;

    public SurveysNetworkHelperImpl(QMQuickEvent qmQuickEvent) {
        super(qmQuickEvent);
    }
}
