package com.dralatix.conference.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.utility.QMWebViewBundleBuilderImpl;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component configured under the key "webview". Its screens come with its own feature;
 * here it only takes part in building the event from configuration.
 */
public class QMWebViewComponent extends QMComponentBase {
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

    @Override
    public void setup(Context context) {
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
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

    @Override
    public QMFragment getMainFragment(Bundle intentBundle) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        return null;
    }
}
