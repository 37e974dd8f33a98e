package com.dralatix.qmactivity;

import android.os.Bundle;

/**
 * Told which button of a QMAlertDialogFragment was pressed. requestCode is the dialog id given to
 * newInstance; extras is the bundle given there (may be null).
 */
public interface AlertDialogFragmentListener {
    void onPositiveButtonClicked(int requestCode, Bundle extras);

    void onNegativeButtonClicked(int requestCode, Bundle extras);
}
