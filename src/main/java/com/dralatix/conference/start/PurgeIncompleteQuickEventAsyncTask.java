/*
 * Runs off the main thread and returns the number of events it purged. It first reads every saved
 * event from the listing cursor, collecting those that the download state still marks in progress
 * for the container user's attendee id. Only after the cursor is read and closed does it change
 * those events: each one is inactivated, its files are deleted, it is invalidated and it is
 * logged. The result is 0 when the cursor is null or empty.
 */
package com.dralatix.conference.start;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.snap.QuickEventDownloadStateManager;
import com.dralatix.snap.QuickEventFileManager;

import java.util.ArrayList;

/**
 * Deletes the events whose download did not finish: their My Events rows are inactivated and
 * their files removed. A download is unfinished when the download state still marks it in
 * progress for the container user (the downloader marks it in progress when it starts and ready
 * when it is done).
 */
public class PurgeIncompleteQuickEventAsyncTask extends AsyncTask<Void, Void, Integer> {

    private final Context mContext;
    private final MyContainerQuickEventDAO mMyContainerQuickEventDAO;

    public PurgeIncompleteQuickEventAsyncTask(Context context, MyContainerQuickEventDAO myContainerQuickEventDAO) {
        mContext = context.getApplicationContext();
        mMyContainerQuickEventDAO = myContainerQuickEventDAO;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        QMMultiEventManager multiEventManager = QMMultiEventManagerImpl.getInstance();
        QMContainerQuickEvent containerQuickEvent = multiEventManager.getContainerQuickEvent();
        // The in-progress check is keyed by this attendee id, so only downloads recorded for the
        // container user count.
        String attendeeId = containerQuickEvent.getQMUserManager().getUserAttendeeId();
        QuickEventDownloadStateManager downloadStateManager = new QuickEventDownloadStateManager(mContext);

        ArrayList<QMMyContainerQuickEvent> incompleteEvents = new ArrayList<>();
        Cursor cursor = mMyContainerQuickEventDAO.getListingData();
        if (cursor != null) {
            try {
                // Each row is built with init(cursor, position) rather than by moving the cursor,
                // so the loop runs exactly getCount() times.
                for (int position = 0; position < cursor.getCount(); position++) {
                    QMMyContainerQuickEvent myEvent = mMyContainerQuickEventDAO.init(cursor, position);
                    if (downloadStateManager.isInProgress(new QMContext(myEvent.getAppId()), attendeeId)) {
                        incompleteEvents.add(myEvent);
                    } else {
                        // Events that are not in progress are only invalidated and never enter the
                        // purge list.
                        myEvent.invalidate();
                    }
                }
            } finally {
                // The cursor is closed in finally, so it is released even when init or
                // isInProgress throws.
                cursor.close();
            }
        }

        QuickEventFileManager fileManager = new QuickEventFileManager(mContext, (Injector) mContext);
        for (QMMyContainerQuickEvent myEvent : incompleteEvents) {
            String appId = myEvent.getAppId();
            // A failed inactivation is logged and the purge carries on with the file deletion.
            // deleteContents sits outside this try, so an exception there ends the task.
            try {
                myEvent.inActivate();
            } catch (Exception e) {
                QL.with(new QMContext(appId), this).e("Could not inactivate the unfinished event " + appId, e);
            }
            fileManager.deleteContents(appId);
            myEvent.invalidate();
            QL.with(new QMContext(appId), this).i("Purged the unfinished download of event " + appId);
        }
        // For example, if 3 events are listed and 1 is in progress, only that one is purged and 1
        // is returned.
        return incompleteEvents.size();
    }
}
