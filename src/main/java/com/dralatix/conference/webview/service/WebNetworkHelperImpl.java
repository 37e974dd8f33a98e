package com.dralatix.conference.webview.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import javax.inject.Inject;

/**
 * Network helper of this component. NetworkManagerModule injects it; its calls come with the
 * component's own feature.
 */
public class WebNetworkHelperImpl extends BaseNetworkHelper {
    @Inject NetworkManagerInterface networkManager;

    public WebNetworkHelperImpl(QMQuickEvent qmQuickEvent) {
        super(qmQuickEvent);
    }
}
