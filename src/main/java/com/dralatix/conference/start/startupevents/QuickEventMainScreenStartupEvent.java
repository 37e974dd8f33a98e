package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.conference.start.event.OnQuickEventEnterEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Last startup step: enters the current event's main screen and waits for it to close. When it
 * closes the runner runs past the end of the sequence, which resets the event and goes back to
 * the container.
 */
public class QuickEventMainScreenStartupEvent extends QMStartupEventBase {

    public final static String STARTUP_NAME = "enterQuickEvent";

    public QuickEventMainScreenStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner runner) {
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
        return getMultiEventManager().getCurrentQuickEvent() != null;
    }

    @Override
    public boolean start() {
        QMQuickEvent quickEvent = getMultiEventManager().getCurrentQuickEvent();
        QMStartComponent startComponent = quickEvent.getQMStartComponent();
        if (startComponent == null) {
            return false;
        }
        Intent intent = startComponent.getMainViewIntent(getContext());
        Bundle metaData = new Bundle();
        metaData.putString("snapEventAppId", quickEvent.getAppId());
        intent.putExtras(metaData);
        QMEventBus.getInstance().post(new OnQuickEventEnterEvent(quickEvent.getAppId(), true));
        getStartupRunner().startStartupActivityForResult(intent, getId());
        return true;
    }
}
