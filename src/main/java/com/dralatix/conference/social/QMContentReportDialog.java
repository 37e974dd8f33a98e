package com.dralatix.conference.social;

import android.content.Context;
import android.content.DialogInterface;

import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

/**
 * Asks the user to confirm a report, as the comment rows do, and on OK reports the object
 * (photo, speak-out) through its component. Offline, only the missing-connection notice shows.
 */
public final class QMContentReportDialog {

    private QMContentReportDialog() {
    }

    public static void confirmAndReport(Context context, Localer localer, final QMContentReporter reporter,
                                        final String objectId, final QMCallback<String> callback) {
        if (!ActivityUtility.isOnlineForAction(context)) {
            return;
        }
        ActivityUtility.getAlertDialogBuilder(context)
                .setTitle(localer.getString(L.ALERT_FLAG_CONTENT_TITLE))
                .setMessage(localer.getString(L.ALERT_FLAG_CONTENT_MESSAGE))
                .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reporter.report(objectId, callback);
                    }
                })
                .setNegativeButton(localer.getString(L.BUTTON_CANCEL), null)
                .show();
    }
}
