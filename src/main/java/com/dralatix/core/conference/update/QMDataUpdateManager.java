package com.dralatix.core.conference.update;


import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelperImpl;
import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckResponse;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONException;


/**
 * Fetches and stores an event's data updates. An update asks the server for the status
 * (RPC getStatus), then for the delta (RPC getDeltaDb), and upserts the delta into the event's
 * databases of that locale. The delta is JSON {"<dbName>": {"<table>": [ {"column": value, ...},
 * ... ]}}; columns a table does not have are skipped. Progress and the outcome are posted on
 * QMEventBus as OnDataUpdate*Event for QMDBContext(appId, locale): complete when rows were stored,
 * not found when the delta held none, failed on any error, cancelled after stopScheduler.
 */
public class QMDataUpdateManager {

    private final QMQuickEvent mQuickEvent;
    private final QMDataUpdateScheduler mScheduler;

    public QMDataUpdateManager(QMQuickEvent quickEvent, QMDataUpdateScheduler scheduler) {
        mQuickEvent = quickEvent;
        mScheduler = scheduler;
    }

    /**
     * Updates the data of the event's selected locale.
     */
    public void triggerUpdate() {
        triggerUpdate(mQuickEvent.getQMEventLocaleManager().getSelectedLocale());
    }

    /**
     * Updates the data of the given locale in the background. A second request for a locale whose
     * update is still queued or running is dropped (its outcome is posted once).
     */
    public void triggerUpdate(String locale) {
        DataUpdateTask task = new DataUpdateTask(new QMDBContext(mQuickEvent.getAppId(), locale == null ? "" : locale));
        if (!mScheduler.schedule(task)) {
            QL.with(mQuickEvent.getQMContext(), this).d("Data update already pending for locale " + locale);
        }
    }

    protected DataUpdateNetworkHelper createNetworkHelper() {
        DataUpdateNetworkHelperImpl networkHelper = new DataUpdateNetworkHelperImpl(mQuickEvent);
        mQuickEvent.inject(networkHelper);
        return networkHelper;
    }

    /**
     * One update of one database context.
     */
    class DataUpdateTask implements Runnable {

        private final QMDBContext mDBContext;
        private volatile boolean mCancelled = false;
        private volatile boolean mStarted = false;
        private int mLastProgress = -1;

        DataUpdateTask(QMDBContext dbContext) {
            mDBContext = dbContext;
        }

        QMDBContext getDBContext() {
            return mDBContext;
        }

        boolean isCancelled() {
            return mCancelled;
        }

        /**
         * A task that has not started yet reports its cancellation at once; a running one at its
         * next step.
         */
        synchronized void cancel() {
            if (!mCancelled) {
                mCancelled = true;
                if (!mStarted) {
                    QMEventBus.getInstance().post(new OnDataUpdateCancelledEvent(mDBContext));
                }
            }
        }

        private synchronized boolean start() {
            if (mCancelled) {
                return false;
            }
            mStarted = true;
            return true;
        }

        @Override
        public void run() {
            try {
                if (start()) {
                    update();
                }
            } finally {
                mScheduler.finished(this);
            }
        }

        private void update() {
            String locale = mDBContext.getLocale();
            Object outcome;
            try {
                postProgress(0);
                DataUpdateNetworkHelper networkHelper = createNetworkHelper();
                QMDataUpdateStatusCheckResponse status = networkHelper.checkStatus(locale);
                if (mCancelled) {
                    QMEventBus.getInstance().post(new OnDataUpdateCancelledEvent(mDBContext));
                    return;
                }
                postProgress(10);
                String delta = networkHelper.getDeltaDB(locale);
                if (mCancelled) {
                    QMEventBus.getInstance().post(new OnDataUpdateCancelledEvent(mDBContext));
                    return;
                }
                postProgress(20);
                // The server's time of its newest data: the next update asks for rows after it.
                long lastUpdate = status.dataData != null && status.dataData.lastUpdate > 0
                        ? status.dataData.lastUpdate : System.currentTimeMillis();
                int rows = applyDelta(delta);
                if (mCancelled) {
                    outcome = new OnDataUpdateCancelledEvent(mDBContext);
                } else if (rows > 0) {
                    LastServerUpdateDAO lastServerUpdateDAO = mQuickEvent.getLastServerUpdateDAO();
                    if (lastServerUpdateDAO != null) {
                        lastServerUpdateDAO.setLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), locale, lastUpdate);
                    }
                    postProgress(100);
                    outcome = new OnDataUpdateCompleteEvent(mDBContext);
                } else {
                    outcome = new OnDataUpdateNotFoundEvent(mDBContext);
                }
            } catch (Exception e) {
                QL.with(mQuickEvent.getQMContext(), QMDataUpdateManager.this).e("Data update failed for locale " + locale, e);
                outcome = new OnDataUpdateFailedEvent(mDBContext);
            }
            QMEventBus.getInstance().post(outcome);
        }

        /**
         * Stores every row of the delta in the event's databases; returns the number of rows
         * stored. Progress runs from 20 to 99 percent.
         */
        private int applyDelta(String delta) throws JSONException {
            QMDatabaseManager databaseManager = new DatabaseManagerAccessor(mQuickEvent).getDBManager();
            return new QMDeltaDBWriter(databaseManager, mDBContext).write(delta, new QMDeltaDBWriter.ProgressListener() {
                @Override
                public boolean onRowDone(int doneRows, int totalRows) {
                    postProgress(20 + (int) (79L * doneRows / totalRows));
                    return !mCancelled;
                }
            });
        }

        private void postProgress(int progress) {
            if (progress != mLastProgress) {
                mLastProgress = progress;
                QMEventBus.getInstance().post(new OnDataUpdateProgressUpdateEvent(mDBContext, progress));
            }
        }
    }
}
