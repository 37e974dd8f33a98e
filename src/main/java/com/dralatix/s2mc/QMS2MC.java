/*
 * Reads a push message bundle into a command, message id and ack flag, and logs them against the
 * message's app id. It can also perform a wipe by running an app upgrade.
 */
package com.dralatix.s2mc;

import android.content.Context;
import android.os.Bundle;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgrade;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;

public class QMS2MC {

    public static final String COMMAND = "command";
    public static final String APP_ID = "appId";
    public static final String WIPE_COMMAND = "WIPE";
    public static final String MESSAGE_ID = "message_id";
    public static final String ACK = "ack";

    private String mCommand = null;
    private String mMessageId = null;
    private boolean mAck = false;

    private Context mContext;

    public QMS2MC( Bundle message, Context context) {
        init(message, context);
    }

    /**
     * Missing keys leave the command and message id null and the ack flag false, as Bundle returns
     * these defaults. The app id is used only for logging.
     */
    protected void init(Bundle message, Context context){
        mContext = context;

        mCommand = message.getString(COMMAND);
        mMessageId = message.getString(MESSAGE_ID);
        mAck = message.getBoolean(ACK);
        String appId = message.getString(APP_ID);

        QMContext qmContext = new QMContext(appId);
        QL.with(qmContext, this).key("[Push]")
                .i("Push for appId " + appId + ", mCommand is " + mCommand + " mMessageId is " + mMessageId);
    }

    public void wipe(){
        // The cast requires mContext to be the QMApplication instance, because AppUpgrade comes
        // from its application graph.
        QMApplication app = (QMApplication) mContext;
        AppUpgrade appUpgrade = app.getApplicationGraph().get(AppUpgrade.class);
        AppUpgradeStatus upgradeStatus = appUpgrade.getAppUpgradeStatus();
        // The upgrade type is set to unset before performUpgrade runs with the current upgrade
        // status.
        upgradeStatus.setUpgradeType(AppUpgradeType.unset);
        boolean isSuccess = appUpgrade.performUpgrade(upgradeStatus);
        // A successful wipe never returns normally, since it throws. A failed one returns quietly.
        if(isSuccess) {
            throw new RuntimeException("S2MC Wipe command forced exit");
        }
    }

    public String getCommand(){
        return mCommand;
    }
}
