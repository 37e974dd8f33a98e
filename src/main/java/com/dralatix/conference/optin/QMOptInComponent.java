package com.dralatix.conference.optin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dralatix.conference.optin.service.OptInNetworkHelperImpl;
import com.dralatix.conference.optin.service.QPRESTResponseWrapper;
import com.dralatix.conference.optin.view.OptInDetailViewFragmentHelper;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Opt-in component: the statement the user answers after log-on. The statement comes from the
 * server (showOptInDetailsAfterLogin); its screen (getDetailIntent) shows it with Accept and
 * Decline, and the answer goes back to the server. No statement is stored in the event's data.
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

    private OptInNetworkHelperImpl mNetworkHelper;

    public QMOptInComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        mNetworkHelper = new OptInNetworkHelperImpl(getQMQuickEvent());
        getInjector().inject(mNetworkHelper);
    }

    /**
     * Asks the server for the logged-on user's opt-in statement.
     */
    public void showOptInDetailsAfterLogin(QMCallback<QPRESTResponseWrapper> callback) {
        mNetworkHelper.getOptInStatement(callback);
    }

    /**
     * Sends the user's answer to the statement.
     */
    public void submitOptIn(boolean accepted, QMCallback<Boolean> callback) {
        mNetworkHelper.submitOptIn(accepted, callback);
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

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        WidgetDetailsFragment fragment = new WidgetDetailsFragment();
        fragment.setArguments(((Activity) context).getIntent().getExtras());
        return fragment;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return new OptInDetailViewFragmentHelper(this);
    }
}
