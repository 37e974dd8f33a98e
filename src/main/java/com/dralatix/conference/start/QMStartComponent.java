package com.dralatix.conference.start;

import android.content.Context;
import android.content.Intent;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The event's entry point: its main view is the event's main screen, a menu of the event's
 * components.
 */
public class QMStartComponent extends QMPlainComponent {

    public QMStartComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, MainDrawerActivity.class);
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }
}
