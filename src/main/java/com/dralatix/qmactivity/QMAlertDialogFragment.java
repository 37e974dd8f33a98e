/*
 * Builds an alert dialog from values stored in the fragment's arguments, and passes button presses
 * back to a listener. newInstance writes every value into the argument bundle, and Android keeps
 * fragment arguments when it recreates a fragment, so the dialog can be rebuilt after a
 * configuration change. onCreateDialog reads those values back and adds a click handler only for a
 * button that has text. Each handler looks up its listener at click time, not when the dialog is
 * built.
 */
package com.dralatix.qmactivity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

/**
 * Alert with a title, a message and up to two buttons. A null title, positive or negative text
 * leaves that part out. Button presses go to the first AlertDialogFragmentListener among the
 * target fragment, the parent fragment and the activity.
 */
public class QMAlertDialogFragment extends DialogFragment {

    /**
     * Fully qualified class name, usable as the fragment tag when the dialog is shown.
     */
    public static final String TAG = QMAlertDialogFragment.class.getName();

    /**
     * Keys into the argument bundle; newInstance writes them and onCreateDialog reads them, so
     * both must use the same strings.
     */
    private static final String ARG_DIALOG_ID = "qmAlertDialogId";
    private static final String ARG_EXTRAS = "qmAlertDialogExtras";
    private static final String ARG_TITLE = "qmAlertDialogTitle";
    private static final String ARG_MESSAGE = "qmAlertDialogMessage";
    private static final String ARG_POSITIVE = "qmAlertDialogPositive";
    private static final String ARG_NEGATIVE = "qmAlertDialogNegative";

    /**
     * dialogId and extras come back unchanged to the listener, so one listener can tell apart
     * several dialogs it has shown.
     */
    public static QMAlertDialogFragment newInstance(int dialogId, Bundle extras, String title, String message,
                                                    String positiveButton, String negativeButton) {
        QMAlertDialogFragment fragment = new QMAlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DIALOG_ID, dialogId);
        args.putBundle(ARG_EXTRAS, extras);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE, positiveButton);
        args.putString(ARG_NEGATIVE, negativeButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Held in final locals so the anonymous click handlers below can capture them.
        final int dialogId = args.getInt(ARG_DIALOG_ID);
        final Bundle extras = args.getBundle(ARG_EXTRAS);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (args.getString(ARG_TITLE) != null) {
            builder.setTitle(args.getString(ARG_TITLE));
        }
        builder.setMessage(args.getString(ARG_MESSAGE));
        if (args.getString(ARG_POSITIVE) != null) {
            builder.setPositiveButton(args.getString(ARG_POSITIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The lookup happens on each press, so a dialog recreated after rotation
                    // reaches the current fragment or activity rather than the one present when it
                    // was built.
                    AlertDialogFragmentListener listener = getListener();
                    // With no listener found, the press only closes the dialog.
                    if (listener != null) {
                        listener.onPositiveButtonClicked(dialogId, extras);
                    }
                }
            });
        }
        if (args.getString(ARG_NEGATIVE) != null) {
            builder.setNegativeButton(args.getString(ARG_NEGATIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialogFragmentListener listener = getListener();
                    if (listener != null) {
                        listener.onNegativeButtonClicked(dialogId, extras);
                    }
                }
            });
        }
        return builder.create();
    }

    private AlertDialogFragmentListener getListener() {
        // instanceof is false for null, so a missing target or parent simply falls through to the
        // next candidate.
        Fragment target = getTargetFragment();
        if (target instanceof AlertDialogFragmentListener) {
            return (AlertDialogFragmentListener) target;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof AlertDialogFragmentListener) {
            return (AlertDialogFragmentListener) parent;
        }
        // Also false once the fragment is detached and getActivity returns null, which ends in
        // null.
        if (getActivity() instanceof AlertDialogFragmentListener) {
            return (AlertDialogFragmentListener) getActivity();
        }
        return null;
    }
}
