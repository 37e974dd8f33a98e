/*
 * Runs a fingerprint scan behind a non-cancelable alert dialog and reports one outcome to the
 * caller's callback. scanFingerprint checks availability, packs the message and cancel label into
 * arguments and shows the dialog. onResume starts a scan with a fresh CancellationSignal and
 * onPause cancels it, with mPaused telling the resulting error apart from a real failure. Success,
 * the cancel button and sensor errors all end through finish, which reports at most once, stops
 * any running scan and dismisses the dialog.
 */
package com.dralatix.conference.logon.view.fingerprint;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.support.v7.app.AlertDialog;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

/**
 * Dialog that asks for a fingerprint. The callback gets true once a finger is recognised, false
 * when the user cancels or the sensor gives up (too many attempts, hardware error).
 */
public class FingerprintLogonFragment extends DialogFragment {

    static final String TAG = FingerprintLogonFragment.class.getName();
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_CANCEL = "cancel";

    /**
     * Set directly by scanFingerprint rather than through the arguments, so a dialog re-created by
     * the system has no callback, and onResume then closes it.
     */
    private QMCallback<Boolean> mCallback;
    private CancellationSignal mCancellationSignal;
    /**
     * Latches after the first outcome, so a late sensor callback or a second cancel tap cannot
     * report twice.
     */
    private boolean mDone;
    /**
     * True from onPause until the next onResume, because the cancel that onPause issues makes the
     * sensor report an error that must not end the dialog.
     */
    private boolean mPaused;

    /**
     * Shows the scan dialog over the host fragment. Without fingerprint support the callback gets
     * false at once.
     */
    public static void scanFingerprint(QMFragment host, QMLogonComponent logonComponent, Localer localer,
                                       String message, QMCallback<Boolean> callback) {
        if (logonComponent == null || !logonComponent.isFingerprintAuthAvailable(host.getActivity())) {
            callback.done(false, null);
            return;
        }
        FingerprintLogonFragment fragment = new FingerprintLogonFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_CANCEL, localer.getString(L.BUTTON_CANCEL));
        fragment.setArguments(args);
        fragment.mCallback = callback;
        // Back presses and outside taps cannot close the dialog, so it closes only through finish
        // and a back press cannot skip the callback.
        fragment.setCancelable(false);
        fragment.show(host.getChildFragmentManager(), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setNegativeButton(getArguments().getString(ARG_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish(false);
                    }
                })
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCallback == null) {
            // Re-created without its caller: nothing to report to.
            dismissAllowingStateLoss();
            return;
        }
        mPaused = false;
        mCancellationSignal = new CancellationSignal();
        // Authenticates without a crypto object, so success only means a recognised finger. A
        // non-matching finger is not handled here, so the scan goes on until success or an error.
        FingerprintManagerCompat.from(getActivity()).authenticate(null, 0, mCancellationSignal,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        finish(true);
                    }

                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        // The scan cancelled on pause starts again on resume.
                        if (!mPaused) {
                            finish(false);
                        }
                    }
                }, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPaused = true;
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    private void finish(boolean success) {
        if (mDone) {
            return;
        }
        mDone = true;
        // Stops a scan that is still running when the cancel button is tapped. Clearing the signal
        // keeps onPause from cancelling it a second time.
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
        // dismissAllowingStateLoss lets finish run even after the host has saved its state, for
        // example when a sensor result arrives late.
        dismissAllowingStateLoss();
        if (mCallback != null) {
            mCallback.done(success, null);
        }
    }
}
