package com.dralatix.conference.pushmessaging.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.s2mc.QMS2MC;

/**
 * Receives the push service's messages (action com.google.android.c2dm.intent.RECEIVE, sent only
 * by holders of com.google.android.c2dm.permission.SEND) and hands each one to QMS2MC, which
 * carries out a wipe command.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle message = intent.getExtras();
        if (message == null) {
            return;
        }
        QMS2MC s2mc = new QMS2MC(message, context.getApplicationContext());
        if (QMS2MC.WIPE_COMMAND.equals(s2mc.getCommand())) {
            s2mc.wipe();
        }
    }
}
