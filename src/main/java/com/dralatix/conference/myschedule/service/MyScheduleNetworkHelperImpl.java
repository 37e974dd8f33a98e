package com.dralatix.conference.myschedule.service;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import javax.inject.Inject;

/**
 * Server access of My Schedule; members-injected through NetworkManagerModule. It makes no call yet.
 */
public class MyScheduleNetworkHelperImpl extends BaseNetworkHelper {

    @Inject NetworkManagerInterface networkManager;

    public MyScheduleNetworkHelperImpl(QMQuickEvent quickEvent) {
        super(quickEvent);
    }
}
