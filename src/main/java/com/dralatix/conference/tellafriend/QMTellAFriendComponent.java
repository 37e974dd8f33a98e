package com.dralatix.conference.tellafriend;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component configured as Tell-A-Friend. Its screens come with its own feature; here it
 * only takes part in building the event from configuration.
 */
public class QMTellAFriendComponent extends QMPlainComponent {

    public QMTellAFriendComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }
}
