package com.dralatix.core.conference.update;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs an event's data updates one after the other on a background thread. stopScheduler cancels
 * every update that is queued or running (each one posts OnDataUpdateCancelledEvent).
 */
public class QMDataUpdateScheduler {

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "QMDataUpdate");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final List<QMDataUpdateManager.DataUpdateTask> mTasks = new ArrayList<QMDataUpdateManager.DataUpdateTask>();

    /**
     * Queues the task unless an update of the same database context is already queued or running.
     *
     * @return whether the task was queued
     */
    synchronized boolean schedule(QMDataUpdateManager.DataUpdateTask task) {
        for (QMDataUpdateManager.DataUpdateTask queued : mTasks) {
            if (queued.getDBContext().equals(task.getDBContext()) && !queued.isCancelled()) {
                return false;
            }
        }
        mTasks.add(task);
        mExecutor.execute(task);
        return true;
    }

    synchronized void finished(QMDataUpdateManager.DataUpdateTask task) {
        mTasks.remove(task);
    }

    public synchronized void stopScheduler() {
        for (QMDataUpdateManager.DataUpdateTask task : mTasks) {
            task.cancel();
        }
    }
}
