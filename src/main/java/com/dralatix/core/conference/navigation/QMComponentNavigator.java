package com.dralatix.core.conference.navigation;

import android.content.Context;
import android.net.Uri;

import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Opens components, listings and details from qmlink:// deep links, and builds such links.
 */
public interface QMComponentNavigator {

    /** Starts every screen on the link's path (component, listings, detail). */
    void goTo(Context context, Uri path);

    /** Starts only the last screen of the link's path. */
    void open(Context context, Uri path);

    String createDeepLinkUrl(QMComponent component, String categoryId, String objectId);

    Uri createDeepLinkUri(QMComponent component, String categoryId, String objectId);
}
