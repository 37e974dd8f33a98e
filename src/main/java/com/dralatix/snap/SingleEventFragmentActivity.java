package com.dralatix.snap;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import javax.inject.Inject;

/**
 * The container's home when the container list is disabled (single-event app): it enters the one
 * event the container names (configuration field "singleEventAppId" of the Container component),
 * once that event is downloaded, and hands control back to the startup flow with RESULT_OK;
 * without such an event it finishes with RESULT_CANCELED.
 */
public class SingleEventFragmentActivity extends AppCompatActivity {

    static final String FIELD_SINGLE_EVENT_APP_ID = "singleEventAppId";

    @Inject
    QMMultiEventManager mMultiEventManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        ((QMApplication) getApplication()).inject(this);

        String appId = getSingleEventAppId();
        if (TextUtils.isEmpty(appId) || !isDownloaded(appId)) {
            QL.with(mMultiEventManager.getContainerQuickEvent().getQMContext(), this).w("No downloaded single event to enter: " + appId);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        QMContainerComponent containerComponent = getContainerComponent();
        containerComponent.setAsCurrentQuickEvent();
        mMultiEventManager.loadQuickEvents(this, appId);
        QMQuickEvent quickEvent = mMultiEventManager.getQuickEvent(appId);
        if (quickEvent == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        quickEvent.postSetupComponents(this);
        quickEvent.getQMEventLocaleManager().setSelectedLocale(quickEvent.getQMEventLocaleManager().getCandidateLocale());
        mMultiEventManager.setCurrentQuickEventId(appId);
        Intent data = getIntent();
        data.putExtra(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
        setResult(RESULT_OK, data);
        finish();
    }

    private String getSingleEventAppId() {
        QMContainerComponent containerComponent = getContainerComponent();
        return containerComponent == null ? null : containerComponent.getField(FIELD_SINGLE_EVENT_APP_ID);
    }

    private boolean isDownloaded(String appId) {
        MyContainerQuickEventDAO dao = getContainerComponent().getMySnapEventDAO();
        QMMyContainerQuickEvent myEvent = dao.init(appId);
        boolean downloaded = myEvent.exists() && myEvent.isActive();
        myEvent.invalidate();
        return downloaded;
    }

    private QMContainerComponent getContainerComponent() {
        QMQuickEvent container = mMultiEventManager.getContainerQuickEvent();
        return (QMContainerComponent) container.getQMComponentsByName().get(QMContainerComponent.getComponentName());
    }
}
