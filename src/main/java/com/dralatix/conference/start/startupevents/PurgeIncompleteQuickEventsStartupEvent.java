/*
 * Startup step that always runs and does not wait for a result. It posts an enter event for the
 * container app id with false, stamps the container's last data update time with the current time,
 * and starts a background task that purges incomplete quick events using the container's event
 * DAO. start returns as soon as the task is launched, while the purge still runs in the
 * background.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;

import com.dralatix.conference.start.PurgeIncompleteQuickEventAsyncTask;
import com.dralatix.conference.start.event.OnQuickEventEnterEvent;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.ContainerSettingsDAO;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

public class PurgeIncompleteQuickEventsStartupEvent extends QMStartupEventBase {

    public final static String STARTUP_NAME = "purgeIncompleteQuickEvents";

    public PurgeIncompleteQuickEventsStartupEvent(Context context,
            QMMultiEventManager container, StartupRunner main) {
        super(context, container, main);
    }

    @Override
    public String getName() {
        return STARTUP_NAME;
    }

    @Override
    public boolean shouldWaitForResult() {
        return false;
    }

    @Override
    public boolean shouldStart() {
        return true;
    }

    @Override
    public boolean start() {
        QMContainerQuickEvent containerApp = getMultiEventManager().getContainerQuickEvent();
        // The enter event is posted before the timestamp is written and before the purge task is
        // started.
        QMEventBus.getInstance().post(new OnQuickEventEnterEvent(containerApp.getAppId(), false));
        QMContainerComponent containerComponent = (QMContainerComponent) containerApp.getQMComponentsByName().get(QMContainerComponent.getComponentName());
        ContainerSettingsDAO containerSettingsDAO = containerComponent.getSnapSettingsDAO();
        // The value stored is in milliseconds since the epoch, from System.currentTimeMillis.
        containerSettingsDAO.setLongValue("lastContainerDataUpdate", System.currentTimeMillis());
        // A new task is built on every call, since an AsyncTask instance can be executed only
        // once.
        PurgeIncompleteQuickEventAsyncTask purgeTask = getPurgeDataAsynTask();
        purgeTask.execute();
        
        return true;
    }

    /**
     * Looks the container component up again by name and gives its event DAO, with the step's
     * context, to a fresh purge task.
     */
    PurgeIncompleteQuickEventAsyncTask getPurgeDataAsynTask() {
    	QMContainerComponent qmContainerComponent = (QMContainerComponent) getMultiEventManager().getContainerQuickEvent().getQMComponentsByName().get(QMContainerComponent.getComponentName());
    	PurgeIncompleteQuickEventAsyncTask asyncTask = new PurgeIncompleteQuickEventAsyncTask(getContext(), qmContainerComponent.getMySnapEventDAO());
    	return asyncTask;
    }
}
