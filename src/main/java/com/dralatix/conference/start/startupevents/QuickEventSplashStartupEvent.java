package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.SplashActivity;
import com.dralatix.conference.SplashSnapEventLoadingActivity;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Startup step that shows the current event's splash. Inside a container the loading splash is
 * used, which also opens the event's databases and refreshes its disclaimer; a standalone event
 * gets the plain splash. Both splash screens rotate the event's banner ads, so the step runs only
 * for an event that has the banner-ads component. Any result moves on.
 */
public class QuickEventSplashStartupEvent extends QMStartupEventBase {

    public final static String STARTUP_NAME = "showQuickEventSplash";

    public QuickEventSplashStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner runner) {
        super(context, multiEventManager, runner);
    }

    @Override
    public String getName() {
        return STARTUP_NAME;
    }

    @Override
    public boolean shouldWaitForResult() {
        return true;
    }

    @Override
    public boolean shouldStart() {
        QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
        return quickEvent != null
                && quickEvent.getQMComponentsByKey().get(QMBannerAdsComponent.getComponentKey()) != null;
    }

    @Override
    public boolean start() {
        QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
        QMContainerQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
        Intent intent;
        if (containerQuickEvent != null && containerQuickEvent.isContainerEnabled()) {
            intent = new Intent(getContext(), SplashSnapEventLoadingActivity.class);
            intent.putExtras(SplashSnapEventLoadingActivity.getIntentBundle(true));
        } else {
            intent = new Intent(getContext(), SplashActivity.class);
            intent.putExtras(SplashActivity.getIntentBundle(false));
        }
        Bundle args = new Bundle();
        args.putString("snapEventAppId", quickEvent.getAppId());
        intent.putExtras(args);
        getStartupRunner().startStartupActivityForResult(intent, getId());
        return true;
    }
}
