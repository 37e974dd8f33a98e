package com.dralatix.conference.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.utility.QMWebViewBundleBuilderImpl;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component configured under the key "webview". Its screens come with its own feature;
 * here it only takes part in building the event from configuration.
 */
public class QMWebViewComponent extends QMPlainComponent {
    private static final String COMPONENT_KEY = "webview";
    private static final String COMPONENT_NAME = "WebView";

    public QMWebViewComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    /**
     * Opens the configured page (the component's url) in its own web screen.
     */
    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMWebActivity.class);
        Bundle bundle = createBaseIntentBundle();
        bundle.putAll(new QMWebViewBundleBuilderImpl().url(getUrl()).loadFromWeb(true)
                .titleActivity(getTitle()).build());
        intent.putExtras(bundle);
        return intent;
    }
}
