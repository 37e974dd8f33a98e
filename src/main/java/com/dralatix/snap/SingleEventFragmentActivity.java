/*
 * Chooses one of three paths as soon as it is created: an empty app id ends at once, an event
 * already installed and active is entered directly, and any other id is downloaded first. The
 * download path keeps the receiver and the progress dialog in fields so that the download
 * callbacks and onDestroy can reach them. Each successful path runs enterEvent, which loads the
 * event through the shared multi-event manager before making it current. Every other path ends in
 * setResult(RESULT_CANCELED) and finish.
 */
package com.dralatix.snap;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.quickstart.service.ContainerQuickEventDownloader;
import com.dralatix.quickstart.service.ContainerQuickEventDownloaderHelper;
import com.dralatix.quickstart.service.OnDownloadReceiver;
import com.dralatix.quickstart.service.SnapDownloadReceiverHelper;

import javax.inject.Inject;

/**
 * The container's home when the container list is disabled (single-event app): it enters the one
 * event the container names (configuration field "singleEventAppId" of the Container component)
 * and hands control back to the startup flow with RESULT_OK. An event not yet on the device is
 * first downloaded with the container's downloader (its progress in a dialog); a failed download
 * shows the container's alert and, like a container without such an event, finishes with
 * RESULT_CANCELED.
 */
public class SingleEventFragmentActivity extends AppCompatActivity implements OnDownloadReceiver {

    static final String FIELD_SINGLE_EVENT_APP_ID = "singleEventAppId";

    @Inject
    QMMultiEventManager mMultiEventManager;

    private String mAppId;
    private SnapDownloadReceiverHelper mDownloadReceiver;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        ((QMApplication) getApplication()).inject(this);

        mAppId = getSingleEventAppId();
        // TextUtils.isEmpty treats null and "" alike, so a container without the Container
        // component also lands here.
        if (TextUtils.isEmpty(mAppId)) {
            QL.with(mMultiEventManager.getContainerQuickEvent().getQMContext(), this).w("No single event to enter");
            setResult(RESULT_CANCELED);
            finish();
        } else if (isDownloaded(mAppId)) {
            enterEvent();
        } else {
            download();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only when download() got as far as registering it; the other paths
        // leave it null.
        if (mDownloadReceiver != null) {
            mDownloadReceiver.unregisterReceiver();
        }
        super.onDestroy();
    }

    private void download() {
        QMContainerComponent containerComponent = getContainerComponent();
        QMContainerQuickEvent event = containerComponent.getSnapEventDAO().init(mAppId);
        // A row missing from the container's event table goes straight to the failure alert;
        // onDownloadFailed copes with the null intent and with the dialog not yet created.
        if (!event.exists()) {
            event.invalidate();
            onDownloadFailed(null);
            return;
        }
        Localer localer = mMultiEventManager.getContainerQuickEvent().getLocaler();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the user waits until the download finishes or fails, and both
        // outcomes finish the activity.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(localer.getContainerString(L.ALERT_LOADING_MESSAGE, getString(R.string.ALERT_LOADING_MESSAGE)));
        mProgressDialog.show();
        // The receiver is registered before the download starts, so it is already listening when
        // the downloader sends its first broadcast.
        mDownloadReceiver = new SnapDownloadReceiverHelper(this);
        mDownloadReceiver.register(this);
        // The container user's attendee id is passed along with the event and both DAOs.
        new ContainerQuickEventDownloaderHelper().startDownload(this, event, containerComponent.getSnapEventDAO(),
                containerComponent.getMySnapEventDAO(), "",
                mMultiEventManager.getContainerQuickEvent().getQMUserManager().getUserAttendeeId());
        event.invalidate();
    }

    @Override
    public void onDownloadProgressChange(Intent intent) {
        if (mProgressDialog != null) {
            // A progress intent without the extra counts as 0; the horizontal style's default
            // maximum is 100, so a value of 40 fills 40 of 100 steps.
            mProgressDialog.setProgress(intent.getIntExtra(ContainerQuickEventDownloader.EXTRA_PROGRESS, 0));
        }
    }

    @Override
    public void onDownloadFinished(Intent intent) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        enterEvent();
    }

    @Override
    public void onDownloadFailed(Intent intent) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        Localer localer = mMultiEventManager.getContainerQuickEvent().getLocaler();
        // Not cancelable, so only the OK button closes the alert and reports RESULT_CANCELED.
        new AlertDialog.Builder(this)
                .setMessage(localer.getContainerString(L.ALERT_EVENT_INSTALL_ERROR, getString(R.string.ALERT_EVENT_INSTALL_ERROR)))
                .setCancelable(false)
                .setPositiveButton(localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onDownloadStarted(Intent intent) {
    }

    @Override
    public void onDownloadCanceled(Intent intent) {
    }

    /**
     * Loads the downloaded event, makes it current and hands control back to the startup flow.
     */
    private void enterEvent() {
        String appId = mAppId;
        QMContainerComponent containerComponent = getContainerComponent();
        // The container component is made current first, then the event is loaded into the manager
        // so that getQuickEvent can find it by id.
        containerComponent.setAsCurrentQuickEvent();
        mMultiEventManager.loadQuickEvents(this, appId);
        QMQuickEvent quickEvent = mMultiEventManager.getQuickEvent(appId);
        // A load that yields no event for the id cancels instead of entering the event.
        if (quickEvent == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        quickEvent.postSetupComponents(this);
        // The event's locale is set to the candidate its locale manager proposes, before the event
        // becomes the current one.
        quickEvent.getQMEventLocaleManager().setSelectedLocale(quickEvent.getQMEventLocaleManager().getCandidateLocale());
        mMultiEventManager.setCurrentQuickEventId(appId);
        // The result reuses the intent that started this activity, so its extras go back to the
        // caller together with the flag that an event was chosen.
        Intent data = getIntent();
        data.putExtra(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
        setResult(RESULT_OK, data);
        finish();
    }

    private String getSingleEventAppId() {
        QMContainerComponent containerComponent = getContainerComponent();
        // Null when the container has no Container component, which onCreate treats as no single
        // event.
        return containerComponent == null ? null : containerComponent.getField(FIELD_SINGLE_EVENT_APP_ID);
    }

    private boolean isDownloaded(String appId) {
        MyContainerQuickEventDAO dao = getContainerComponent().getMySnapEventDAO();
        QMMyContainerQuickEvent myEvent = dao.init(appId);
        // A row that exists but is not active counts as not downloaded and leads to a new
        // download.
        boolean downloaded = myEvent.exists() && myEvent.isActive();
        myEvent.invalidate();
        return downloaded;
    }

    private QMContainerComponent getContainerComponent() {
        QMQuickEvent container = mMultiEventManager.getContainerQuickEvent();
        // Looks the component up by name in the container event's component map; the cast expects
        // that entry to be a QMContainerComponent.
        return (QMContainerComponent) container.getQMComponentsByName().get(QMContainerComponent.getComponentName());
    }
}
