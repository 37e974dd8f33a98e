package com.dralatix.conference.surveys.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import javax.inject.Inject;

/**
 * Receives the survey screens' results. MultiEventManagerModule injects it; what it does with a
 * result comes with the surveys feature.
 */
public class SurveyCallbackReceiver extends BroadcastReceiver {
    @Inject QMMultiEventManager multiEventManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        ((Injector) context.getApplicationContext()).inject(this);
    }
}
