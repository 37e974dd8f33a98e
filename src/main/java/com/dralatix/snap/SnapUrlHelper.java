package com.dralatix.snap;

import android.text.TextUtils;

import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the address of an event's package: {@code <server>/api/<appId>/package?appId=<appId>
 * &platform=android[&locale=<locale>]}, on the container's server.
 */
public class SnapUrlHelper {

    static final String PLATFORM = "android";

    private static final SnapUrlHelper INSTANCE = new SnapUrlHelper();

    private SnapUrlHelper() {
    }

    public static SnapUrlHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param onlyParameters true for the query part alone (appended to a scanned QR code address)
     * @param locale         the locale to download, or empty for the event's default
     */
    public String getSnapEventDownloadUrl(QMContainerQuickEvent event, boolean onlyParameters, String locale,
                                          QMMultiEventManager multiEventManager) {
        String appId = event != null && !TextUtils.isEmpty(event.getAppId()) ? event.getAppId() : multiEventManager.getContainerAppId();
        StringBuilder parameters = new StringBuilder();
        parameters.append("?appId=").append(encode(appId)).append("&platform=").append(PLATFORM);
        if (!TextUtils.isEmpty(locale)) {
            parameters.append("&locale=").append(encode(locale));
        }
        if (onlyParameters) {
            return parameters.toString();
        }
        com.dralatix.quickstart.configuration.QMContainerQuickEvent container = multiEventManager.getContainerQuickEvent();
        return container.getServerUrl() + "/api/" + encode(appId) + "/package" + parameters;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
