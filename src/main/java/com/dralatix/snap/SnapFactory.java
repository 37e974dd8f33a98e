/*
 * Turns the container's event lookups into dialogs. The callback from getSnapEventSynopsisCallback
 * forwards each lookup result to the info callback. The info dialog or the lock dialog then leads
 * to download, which hands the app id and password to the activity. Each helper fetches the
 * container component and its localer anew from the QMMultiEventManagerImpl singleton instead of
 * keeping them. A locked event goes through verifyPassword, which asks the container component to
 * check the password and reacts on the UI thread.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

/**
 * Dialogs and callbacks of the container's event lookups: the result of a PIN or QR lookup goes
 * to the SnapFactoryGetSnapInfoCallback (bundle key "category" = the lookup's target), a found
 * event is offered for download, a locked event asks for its password (checked with the server)
 * before its download starts. Downloads are started through the activity, which must be a
 * ContainerSearchEventsFragment.SnapEventDownloadListener.
 */
public class SnapFactory {

    /**
     * For each lookup result one of the two methods runs, with the bundle naming the lookup's
     * target.
     */
    public interface SnapFactoryGetSnapInfoCallback {
        void getInfoDidFinish(QMContainerQuickEvent event, Bundle bundle);

        void getInfoDidFailWithMessage(String message, Bundle bundle);
    }

    /**
     * The constant's name() is what goes in the bundle, so a QR lookup puts "qrscan" under
     * "category".
     */
    public enum SNAP_GET_INFO_TARGET {
        qrscan, synopsis
    }

    static final String BUNDLE_CATEGORY = "category";

    private final Activity mActivity;
    private final MyContainerQuickEventDAO mMyContainerQuickEventDAO;
    private final SnapFactoryGetSnapInfoCallback mInfoCallback;

    /**
     * The third and fifth arguments are unused (callers pass null).
     */
    public SnapFactory(Activity activity, MyContainerQuickEventDAO myContainerQuickEventDAO, Object unused,
                       SnapFactoryGetSnapInfoCallback infoCallback, Object unusedToo) {
        mActivity = activity;
        mMyContainerQuickEventDAO = myContainerQuickEventDAO;
        mInfoCallback = infoCallback;
    }

    public QMCallback<QMContainerQuickEvent> getSnapEventSynopsisCallback(final SNAP_GET_INFO_TARGET target) {
        return new QMCallback<QMContainerQuickEvent>() {
            @Override
            public void done(QMContainerQuickEvent event, Exception exception) {
                Bundle bundle = new Bundle();
                bundle.putString(BUNDLE_CATEGORY, target.name());
                // Without an info callback the result is dropped.
                if (mInfoCallback == null) {
                    return;
                }
                if (exception == null && event != null) {
                    mInfoCallback.getInfoDidFinish(event, bundle);
                } else {
                    mInfoCallback.getInfoDidFailWithMessage(exception != null ? exception.getMessage() : null, bundle);
                }
            }
        };
    }

    /**
     * Asks for the event's password; a password the server accepts starts the download.
     */
    public void showEventLockDialog(final String appId) {
        final Localer localer = getLocaler();
        final EditText passwordView = new EditText(mActivity);
        // The password variation hides the typed characters.
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordView.setHint(localer.getString(L.LABEL_PASSWORD));
        new AlertDialog.Builder(mActivity)
                .setTitle(getEventName(appId))
                .setView(passwordView)
                .setPositiveButton(localer.getString(L.BUTTON_SUBMIT), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when Submit is tapped, not when the dialog is built.
                        verifyPassword(appId, passwordView.getText().toString());
                    }
                })
                .setNegativeButton(localer.getString(L.BUTTON_CANCEL), null)
                .show();
    }

    private void verifyPassword(final String appId, final String password) {
        final Localer localer = getLocaler();
        // An empty password is refused locally, without asking the server.
        if (TextUtils.isEmpty(password)) {
            showErrorDialog(localer.getString(L.ALERT_ERROR_TITLE), localer.getString(L.ALERT_INVALID_CODE));
            return;
        }
        QMContainerComponent containerComponent = getContainerComponent();
        // With no container component there is no server check, so the password goes to the
        // download as typed.
        if (containerComponent == null) {
            download(appId, password);
            return;
        }
        containerComponent.verifyEventPassword(new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean valid, Exception exception) {
                // Whatever thread the answer arrives on, the dialog or the download runs on the UI
                // thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Boolean.TRUE.equals treats a null answer as a rejected password.
                        if (Boolean.TRUE.equals(valid)) {
                            download(appId, password);
                        } else {
                            showErrorDialog(localer.getString(L.ALERT_ERROR_TITLE), localer.getString(L.ALERT_INVALID_CODE));
                        }
                    }
                });
            }
        }, appId, password);
    }

    public void showErrorDialog(String title, String message) {
        // A finishing activity gets no dialog; the same check guards showEventInfo.
        if (mActivity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getLocaler().getString(L.BUTTON_OK), null)
                .show();
    }

    /**
     * Shows the found event and offers its download.
     */
    public void showEventInfo(final String appId) {
        if (mActivity.isFinishing()) {
            return;
        }
        Localer localer = getLocaler();
        new AlertDialog.Builder(mActivity)
                .setTitle(getEventName(appId))
                .setPositiveButton(mActivity.getString(com.dralatix.dowjones16.R.string.event_action_download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An unlocked event is downloaded with an empty password.
                        download(appId, "");
                    }
                })
                .setNegativeButton(localer.getString(L.BUTTON_CANCEL), null)
                .show();
    }

    private void download(String appId, String password) {
        // If the activity is not a SnapEventDownloadListener, the download does nothing.
        if (mActivity instanceof ContainerSearchEventsFragment.SnapEventDownloadListener) {
            ((ContainerSearchEventsFragment.SnapEventDownloadListener) mActivity).downloadSnapEvent(appId, password);
        }
    }

    /**
     * Prefers the event's name from the container's event table, and falls back to the app id when
     * there is no component, DAO, row or name.
     */
    private String getEventName(String appId) {
        QMContainerComponent containerComponent = getContainerComponent();
        if (containerComponent != null && containerComponent.getSnapEventDAO() != null) {
            ContainerQuickEventDAO dao = containerComponent.getSnapEventDAO();
            QMContainerQuickEvent event = dao.init(appId);
            String name = event.exists() ? event.getName() : null;
            event.invalidate();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return appId;
    }

    private QMContainerComponent getContainerComponent() {
        // Taken from the singleton on each call, so the component belongs to whichever container
        // event the manager holds at that moment.
        QMMultiEventManager multiEventManager = QMMultiEventManagerImpl.getInstance();
        QMQuickEvent container = multiEventManager.getContainerQuickEvent();
        return container == null ? null : (QMContainerComponent) container.getQMComponentsByName().get(QMContainerComponent.getComponentName());
    }

    private Localer getLocaler() {
        QMQuickEvent container = QMMultiEventManagerImpl.getInstance().getContainerQuickEvent();
        // The localer belongs to the container event, so dialog texts follow the container's
        // localization.
        return container.getLocaler();
    }
}
