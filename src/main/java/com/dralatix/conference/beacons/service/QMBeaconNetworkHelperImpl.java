/*
 * Reports a beacon-notification response to the analytics URL as a "submitEvent" RPC call. The
 * event is one map with BaseEvent (Proximity category), EventSource (category, source, action
 * name), EventCondition and ExtendedData entries, each built by QMSocialEvent. The request body
 * carries the app id, then a list holding that map. The network manager is an injected field, so
 * injection must finish before any report is sent.
 */
package com.dralatix.conference.beacons.service;

import com.dralatix.conference.beacons.model.QMBeacon;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.social.model.QMSocialEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class QMBeaconNetworkHelperImpl extends ComponentNetworkRESTHelper implements QMBeaconNetworkHelper {

    public QMBeaconNetworkHelperImpl(QMQuickEvent qmQuickEvent) {
        // The quick event, its context and its user manager are stored for building requests
        // later.
        super(qmQuickEvent, null);
        mQMQuickEvent = qmQuickEvent;
        mQMContext = mQMQuickEvent.getQMContext();
        mUserManager=  qmQuickEvent.getQMUserManager();
    }

    QMContext mQMContext;
    private QMUserManager mUserManager;
    private QMQuickEvent mQMQuickEvent;


    @Override
    public String getRESTComponentPath() {
        return null;
    }

    @Override
    public void reportResponseOfNotification(String category, String eventSource, QMBeacon qmBeacon, BeaconAction action) {
        String analyticsUrl = mQMQuickEvent.getAnalyticsUrl();
        QPJsonRequestBody.Builder builder = new QPJsonRequestBody.Builder("submitEvent");
        ArrayList<HashMap> eventArrayList = new ArrayList<HashMap>();

        QMSocialEvent qmSocialEvent = new QMSocialEvent(mQMQuickEvent);
        HashMap<String, Map> eventMap = new HashMap<String, Map>();
        eventMap.put("BaseEvent", qmSocialEvent.getBaseEvent(QMSocialEvent.CategoryValue.Proximity));
        eventMap.put("EventSource", qmSocialEvent.getEventSource(category, eventSource, action.name()));
        eventMap.put("EventCondition", qmSocialEvent.getEventCondition(QMBeaconNetworkHelper.EVENT_CONDITION));
        // The value joins four beacon fields with colons; for UUID U, major 1, minor 2 and id B it
        // becomes "U:1:2:B".
        eventMap.put("ExtendedData", qmSocialEvent.getExtendedData(QMBeaconNetworkHelper.EXTENDED_DATA_NAME, QMBeaconNetworkHelper.EXTENDED_DATA_TYPE, qmBeacon.getUuid() + ":" + qmBeacon.getMajorNumber() + ":" + qmBeacon.getMinorNumber() + ":" + qmBeacon.getBeaconId()));
        eventArrayList.add(eventMap);

        // Parameters go in this order: the app id first, then the event list.
        builder.add(mQMQuickEvent.getAppId());
        builder.add(eventArrayList);


        // The callback reports success only as "exception == null". Nothing here retries or
        // surfaces a failure.
        networkManager.callRPCMethodName(analyticsUrl, getCurrentNetworkContext(false), builder.build(), null, new NetworkCompletionCallback() {
            @Override
            public boolean done(HashMap<String, String> httpResponseHeaders, String response, NetworkManagerException exception) {
                return exception == null;
            }
        });
    }

    @Inject
    NetworkManagerInterface networkManager;

    /**
     * Helper that appropriately builds the current network context
     */
    private NetworkContext getCurrentNetworkContext(Boolean cacheRequired) {
        // Built fresh on each call, so the attendee id always reflects the currently signed-in
        // user. Reports pass false, so no cached response is required.
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQMQuickEvent.getAppId());
        networkContext.cacheRequired = cacheRequired;
        String attendeeId = mUserManager.getUserAttendeeId();
        networkContext.attendeeId = attendeeId;
        return networkContext;
    }
}
