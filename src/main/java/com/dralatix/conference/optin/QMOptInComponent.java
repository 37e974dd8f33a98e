package com.dralatix.conference.optin;

import android.content.Context;
import android.content.Intent;

import com.dralatix.conference.optin.service.QPRESTResponseWrapper;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Opt-in component (statement the user agrees to after log-on). The opt-in statement and its
 * request are not part of this build: after log-on it reports that there is nothing to show, and
 * it stores no statement.
 */
public class QMOptInComponent extends QMPlainComponent {

    private static final String COMPONENT_KEY = "opt-in";
    private static final String COMPONENT_NAME = "Opt-In";

    /**
     * Stored opt-in statements of the event.
     */
    public interface OptInStatementDAO {
        boolean hasOptInStatement();
    }

    private final OptInStatementDAO mOptInStatementDAO = new OptInStatementDAO() {
        @Override
        public boolean hasOptInStatement() {
            return false;
        }
    };

    public QMOptInComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    /**
     * Reports no opt-in data (nothing submitted, no valid data, no bad request).
     */
    public void showOptInDetailsAfterLogin(QMCallback<QPRESTResponseWrapper> callback) {
        callback.done(new QPRESTResponseWrapper("", false, false, false), null);
    }

    public OptInStatementDAO getOptInStatementDAO() {
        return mOptInStatementDAO;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        Intent intent = new Intent(context, WidgetDetailsFragmentActivity.class);
        intent.putExtras(createBaseIntentBundle());
        return intent;
    }
}
