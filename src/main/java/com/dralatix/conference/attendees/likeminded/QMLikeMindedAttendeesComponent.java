package com.dralatix.conference.attendees.likeminded;

import android.content.Context;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The class built for the "attendees" key. It behaves as the attendees component; the like-minded
 * suggestions themselves belong to the separate like-minded component.
 */
public class QMLikeMindedAttendeesComponent extends QMAttendeesComponent {

    public QMLikeMindedAttendeesComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }
}
