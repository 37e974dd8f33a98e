package com.dralatix.conference.sessioncheckin.view;

import android.os.Bundle;

import com.dralatix.common.QMPinCodeDetailsFragment;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInAlertEvent;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInSubmissionSuccessEvent;
import com.dralatix.conference.sessioncheckin.model.CheckInStatus;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.squareup.otto.Subscribe;

/**
 * Main screen of session check-in, built from the component's SessionCheckInViewFragmentHelper.
 * While shown, it puts up the alerts of the check-ins made on it (a conflict offers to check in
 * anyway) and lists the check-ins again after one was made.
 */
public class SessionCheckInDetailsFragment extends QMPinCodeDetailsFragment implements AlertDialogFragmentListener {

    private static final String EXTRA_ARGUMENTS = "checkInArguments";

    public SessionCheckInDetailsFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        QMEventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onCheckInSubmitted(SessionCheckInSubmissionSuccessEvent event) {
        refresh();
    }

    /**
     * Alerts of a check-in that came with a notification intent are the beacon manager's.
     */
    @Subscribe
    public void onCheckInAlert(SessionCheckInAlertEvent event) {
        if (event.getArguments().notificationIntent != null || !isAdded()) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putSerializable(EXTRA_ARGUMENTS, event.getArguments());
        QMAlertDialogFragment.newInstance(QMSessionCheckInComponent.DIALOG_ALERT_CHECK_IN_ERRORS, extras, event.getTitle(),
                event.getMessage(), event.getOk(), event.getCancel()).show(getChildFragmentManager(), QMAlertDialogFragment.TAG);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Bundle extras) {
        QMSessionCheckInComponent.Arguments arguments = (QMSessionCheckInComponent.Arguments) extras.getSerializable(EXTRA_ARGUMENTS);
        if (arguments.status == CheckInStatus.PROCEED) {
            ((QMSessionCheckInComponent) qmComponent).submitPinRemotely(mContext, arguments.forceCheckIn(true));
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Bundle extras) {
    }
}
