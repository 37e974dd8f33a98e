/*
 * Plain component that takes the text entered in a session's Q&A field and posts it to the server
 * as a question. setup must run before onTextEntered, because it creates the network helper and
 * has the injector fill in its network manager. onTextEntered then resolves the session through
 * the events component and sends the session's event id with the question.
 */
package com.dralatix.conference.sessionqa;

import android.content.Context;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessionqa.service.SessionQANetworkHelperImpl;
import com.dralatix.core.dagger.Injector;
import com.dralatix.qmactivity.detailwidget.widget.input.QMTextFieldWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

/**
 * Component configured under the key "session-qa": questions about a session, typed in the
 * session's Q&A field and handed to the server.
 */
public class QMSessionQAComponent extends QMPlainComponent implements QMTextFieldWidget.QMTextEntryComponent {
    private static final String COMPONENT_KEY = "session-qa";

    private SessionQANetworkHelperImpl mNetworkHelper;

    public QMSessionQAComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
        mNetworkHelper = new SessionQANetworkHelperImpl(getQMQuickEvent());
        getInjector().inject(mNetworkHelper);
    }

    /**
     * The question about the session (its local id); a failure is shown.
     */
    @Override
    public void onTextEntered(final Context context, long sessionId, String question) {
        // Requires the events component to be registered under its key. Its DAO maps the local
        // session id to the session whose server event id is sent.
        QMEventsComponent eventsComponent = (QMEventsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
        QMEvent session = eventsComponent.getEventDAO().init(sessionId);
        mNetworkHelper.submitQuestion(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean submitted, Exception e) {
                // Null and false both count as failure, so a single toast covers a server error
                // and an unhandled exception.
                if (!Boolean.TRUE.equals(submitted)) {
                    ActivityUtility.showSmartToastMessage(context, getLocaler().getString(L.ALERT_ERROR_MESSAGE));
                }
            }
        }, session.getEventId(), question);
        // Runs right after the request is issued, not inside the callback, so it does not wait for
        // the server's answer.
        session.invalidate();
    }
}
