package com.dralatix.core.networking;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Base of the REST helpers. A REST call goes to getFullComponentRESTURL() followed by the
 * component path the helper passes (e.g. "disclaimer/").
 */
public abstract class ComponentNetworkRESTHelper extends BaseNetworkHelper {

    protected QMComponent qmComponent;

    public ComponentNetworkRESTHelper(QMQuickEvent quickEvent, QMComponent component) {
        super(quickEvent);
        qmComponent = component;
    }

    /** The component's own path below the REST URL (e.g. "attendees"). */
    public abstract String getRESTComponentPath();

    /** The event's REST URL, ending with "/". */
    public String getFullComponentRESTURL() {
        String restUrl = mQuickEvent.getRESTUrl();
        if (restUrl == null) {
            return null;
        }
        return restUrl.endsWith("/") ? restUrl : restUrl + "/";
    }
}
