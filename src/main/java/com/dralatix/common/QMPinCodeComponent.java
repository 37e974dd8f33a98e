package com.dralatix.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dralatix.core.dagger.Injector;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

/**
 * A component whose main action is submitting a code (pin): the code is checked locally, sent to
 * the server when online, or stored locally for later when offline. Its screen (the view helper)
 * takes the code and lists the user's entities (what the codes gave), each with a note. Subclasses
 * supply the server calls and the reactions.
 *
 * @param <A> what is submitted with the pin
 */
public abstract class QMPinCodeComponent<A extends QMPinCodeArguments> extends QMPlainComponent {

    public QMPinCodeComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public abstract QMPinCodeFragmentViewHelper<A> getPinCodeFragmentViewHelper();

    /**
     * Fetches the user's entities (e.g. check-ins) from the server and stores them.
     */
    public abstract void syncMyPinCodeEntitiesWebService(Context context, QMCallback<Boolean> callback);

    /**
     * Sends the pin to the server; the callback gets the id of the entity the pin belongs to.
     */
    public abstract void submitPinWebService(Context context, A argument, QMCallback<String> callback);

    /**
     * The screen that edits the note of one of the user's entities (extras "ID": the entity's id,
     * "note": its note).
     */
    public abstract Intent getEditNotesIntent(Context context);

    /**
     * Sends the note of the user's entity to the server and, once accepted, stores it locally.
     */
    public void editMyPinCodeEntityNote(Context context, final String entityId, final String note, final QMCallback<Boolean> callback) {
        editMyPinCodeEntityNoteWebService(context, entityId, note, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean edited, Exception e) {
                if (e == null) {
                    saveMyPinCodeEntityNote(entityId, note);
                    refreshPinCodeFragment();
                }
                callback.done(edited, e);
            }
        });
    }

    protected abstract void editMyPinCodeEntityNoteWebService(Context context, String entityId, String note, QMCallback<Boolean> callback);

    /**
     * Stores the note of the user's (stored) entity.
     */
    protected abstract void saveMyPinCodeEntityNote(String entityId, String note);

    /**
     * Whether the user's entities are synced again after a successful submission.
     */
    public boolean isSync() {
        return false;
    }

    /**
     * Checks the pin, then sends it when online or stores it locally when offline.
     */
    public void submitPin(Context context, A argument) {
        if (!validateSubmittedPin(context, argument)) {
            return;
        }
        if (ActivityUtility.isOnline(context)) {
            submitPinRemotely(context, argument);
        } else {
            saveMyEntityForPin(context, argument);
        }
    }

    /**
     * Sends the pin to the server without the local check.
     */
    public void submitPinRemotely(final Context context, final A argument) {
        submitPinWebService(context, argument, new QMCallback<String>() {
            @Override
            public void done(String entityId, Exception e) {
                if (e == null) {
                    onSubmitPinSuccess(context, argument, entityId);
                    if (isSync()) {
                        syncMyPinCodeEntities(context);
                    }
                } else if (e instanceof NetworkManagerException) {
                    onSubmitPinError(context, argument, (NetworkManagerException) e);
                } else {
                    onSubmitPinError(context, argument, new NetworkManagerException(e.getMessage()));
                }
            }
        });
    }

    /**
     * Fetches the user's entities; once stored, the screen (if shown) lists them again.
     */
    public void syncMyPinCodeEntities(final Context context) {
        syncMyPinCodeEntitiesWebService(context, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean success, Exception e) {
                if (e == null && Boolean.TRUE.equals(success)) {
                    onMyPinCodeEntitiesRefreshSuccess(context);
                    refreshPinCodeFragment();
                } else {
                    onMyPinCodeEntitiesRefreshError(context, e != null ? e : new Exception("Refresh failed"));
                }
            }
        });
    }

    private void refreshPinCodeFragment() {
        QMPinCodeFragmentViewHelper<A> viewHelper = getPinCodeFragmentViewHelper();
        if (viewHelper != null) {
            viewHelper.refresh();
        }
    }

    /**
     * True when the pin may be sent. The default accepts any non-empty pin.
     */
    protected boolean validateSubmittedPin(Context context, A argument) {
        return argument != null && argument.pin != null && argument.pin.trim().length() > 0;
    }

    protected void onSubmitPinError(Context context, A argument, NetworkManagerException e) {
        displayMessage(context, e.getMessage());
    }

    protected void onSubmitPinSuccess(Context context, A argument, String entityId) {
    }

    protected void onMyPinCodeEntitiesRefreshSuccess(Context context) {
    }

    protected void onMyPinCodeEntitiesRefreshError(Context context, Exception e) {
    }

    /**
     * Stores the submission locally when it cannot be sent. The default stores nothing.
     */
    protected void saveMyEntityForPin(Context context, A argument) {
    }

    /**
     * Shows the message as a short toast on the main thread.
     */
    protected void displayMessage(final Context context, final String message) {
        if (context == null || message == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ActivityUtility.showShortToastMessage(context, message);
            }
        });
    }
}
