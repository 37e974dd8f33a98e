/*
 * Binds each cursor row to a row view with the event name, a details line built from start date,
 * end date and location, a progress bar and an action button whose label and handler depend on the
 * adapter type. During bindView it asks the SnapEventStatusListener for the row's download
 * progress, records running downloads in mInProgressDownloads and posts mRefresh, whose
 * notifyDataSetChanged binds the rows again and so polls the progress again.
 * resetInProgressDownloads cancels the pending refresh and clears the map. Entering, cancelling
 * and downloading are handed to the context's QuickEventActionListener or to the
 * SnapActionClickCallback.
 */
package com.dralatix.snap;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.widget.container.QMContainerSectionListWidget;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import java.util.HashMap;

/**
 * Rows of container events (a cursor over the QuickEvents or MyQuickEvents table): name, optional
 * details (dates, location), a download progress bar and an action button.
 * <ul>
 * <li>myEvents: tapping a row enters the event (QuickEventActionListener of the context); the
 * button opens it, or cancels its download while one runs.</li>
 * <li>findEvents: the button downloads the event (SnapActionClickCallback with the row id); it is
 * hidden for events already in My Events.</li>
 * </ul>
 * While a row shows a running download the list redraws itself twice a second to follow the
 * progress the SnapEventStatusListener reports.
 */
public class ContainerQuickEventAdapter extends CursorAdapter {

    public enum ContainerAdapterType {
        myEvents, findEvents
    }

    public interface SnapEventStatusListener {
        /**
         * The event's download progress: -2 when none runs, -1 when not yet known, else percent.
         */
        int onCheckProgressStatus(String appId);
    }

    public interface SnapActionClickCallback {
        void onActionButtonClick(long id);
    }

    /**
     * Progress value meaning no download is running; bindView uses the same value when no status
     * listener was given.
     */
    static final int NO_DOWNLOAD = -2;
    /**
     * Delay before the next redraw while a running download is shown, which gives about two
     * redraws per second.
     */
    static final long REFRESH_MILLIS = 500;

    private final ContainerAdapterType mType;
    private final QMQuickEvent mQuickEvent;
    private final Localer mLocaler;
    private final SnapActionClickCallback mActionClickCallback;
    private final SnapEventStatusListener mStatusListener;
    private final ContainerQuickEventDAO mQuickEventDAO;
    private final MyContainerQuickEventDAO mMyQuickEventDAO;
    /**
     * Last progress bound for each app id whose row showed a running download; bindView adds and
     * removes entries, and resetInProgressDownloads clears it.
     */
    private final HashMap<String, Integer> mInProgressDownloads = new HashMap<String, Integer>();
    /**
     * Bound to the main looper, so mRefresh and its notifyDataSetChanged run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };
    /**
     * Read only in bindView, so a change shows once the rows are bound again.
     */
    private boolean mShowDetails = false;
    private QMContainerSectionListWidget mSectionListWidget;

    public ContainerQuickEventAdapter(ContainerAdapterType type, Context context, Cursor cursor, QMQuickEvent quickEvent,
                                      Localer localer, SnapActionClickCallback actionClickCallback,
                                      SnapEventStatusListener statusListener, ContainerQuickEventDAO quickEventDAO,
                                      MyContainerQuickEventDAO myQuickEventDAO) {
        // Flags 0 turn off auto-requery and content observation, so the list changes only when the
        // cursor is swapped or notifyDataSetChanged is called.
        super(context, cursor, 0);
        mType = type;
        mQuickEvent = quickEvent;
        mLocaler = localer;
        mActionClickCallback = actionClickCallback;
        mStatusListener = statusListener;
        mQuickEventDAO = quickEventDAO;
        mMyQuickEventDAO = myQuickEventDAO;
    }

    public void setShowDetails(boolean showDetails) {
        mShowDetails = showDetails;
    }

    public void setContainerSectionListWidget(QMContainerSectionListWidget sectionListWidget) {
        mSectionListWidget = sectionListWidget;
    }

    public QMContainerSectionListWidget getContainerSectionListWidget() {
        return mSectionListWidget;
    }

    /**
     * Forgets the downloads shown as running and stops following them.
     */
    public void resetInProgressDownloads() {
        // Removing the pending callback ends the refresh loop; it starts again as soon as a later
        // bind finds a running download.
        mHandler.removeCallbacks(mRefresh);
        mInProgressDownloads.clear();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.container_event_row, parent, false);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // A column missing from the cursor gives -1 for the id and null for text instead of
        // throwing (see getLong and getString).
        final long id = getLong(cursor, "_id");
        final String appId = getString(cursor, QMContainerQuickEvent.COL_APPID);
        TextView nameView = (TextView) view.findViewById(R.id.eventRowName);
        TextView detailsView = (TextView) view.findViewById(R.id.eventRowDetails);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.eventRowProgress);
        Button actionButton = (Button) view.findViewById(R.id.eventRowAction);

        nameView.setText(getString(cursor, QMContainerQuickEvent.COL_NAME));
        String details = getDetails(cursor);
        detailsView.setText(details);
        // The details line is hidden when details are switched off or when the row has no dates
        // and no location.
        detailsView.setVisibility(mShowDetails && !TextUtils.isEmpty(details) ? View.VISIBLE : View.GONE);
        if (mQuickEvent != null) {
            nameView.setTextColor(mQuickEvent.getStyleSheet().getTitleColor());
            detailsView.setTextColor(mQuickEvent.getStyleSheet().getSubtitleColor());
        }

        // Example: 45 gives a determinate bar at 45; -1 gives an indeterminate bar set to 0; -2 or
        // 100 count as not downloading and hide the bar.
        int progress = mStatusListener != null ? mStatusListener.onCheckProgressStatus(appId) : NO_DOWNLOAD;
        // Any value of 100 or more counts as finished, even while the listener still reports it.
        final boolean downloading = progress != NO_DOWNLOAD && progress < 100;
        if (downloading) {
            mInProgressDownloads.put(appId, progress);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(progress < 0);
            progressBar.setProgress(Math.max(progress, 0));
            // Removing before posting keeps at most one refresh pending, so binding several
            // downloading rows in one pass gives a single redraw, 500 ms after the last of them.
            mHandler.removeCallbacks(mRefresh);
            mHandler.postDelayed(mRefresh, REFRESH_MILLIS);
        } else {
            mInProgressDownloads.remove(appId);
            progressBar.setVisibility(View.GONE);
        }

        if (mType == ContainerAdapterType.myEvents) {
            actionButton.setVisibility(View.VISIBLE);
            // downloading is fixed for this bind, and the handlers below act on it; after the next
            // refresh the row is bound again with fresh handlers.
            actionButton.setText(downloading ? mLocaler.getString(L.BUTTON_CANCEL) : context.getString(R.string.event_action_open));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (downloading) {
                        cancelDownload(context, appId);
                    } else {
                        launch(context, appId);
                    }
                }
            });
            // While a download runs, a tap on the row does nothing, so only the Cancel button
            // acts.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!downloading) {
                        launch(context, appId);
                    }
                }
            });
        } else {
            // The callback gets the cursor's _id rather than the app id; the button is hidden
            // while the event downloads or when it is already active in My Events.
            boolean mine = isInMyEvents(appId);
            actionButton.setVisibility(mine || downloading ? View.GONE : View.VISIBLE);
            actionButton.setText(context.getString(R.string.event_action_download));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionClickCallback != null) {
                        mActionClickCallback.onActionButtonClick(id);
                    }
                }
            });
        }
    }

    private boolean isInMyEvents(String appId) {
        if (mMyQuickEventDAO == null || TextUtils.isEmpty(appId)) {
            return false;
        }
        // The event counts as one of the user's only when its record exists and is active; the
        // record is invalidated right after these two flags are read.
        QMMyContainerQuickEvent myEvent = mMyQuickEventDAO.init(appId);
        boolean mine = myEvent.exists() && myEvent.isActive();
        myEvent.invalidate();
        return mine;
    }

    private void launch(Context context, String appId) {
        // If the context does not implement the listener, the tap does nothing.
        if (context instanceof ContainerMyQuickEventsFragment.QuickEventActionListener) {
            ((ContainerMyQuickEventsFragment.QuickEventActionListener) context).onMyQuickEventLaunch(appId);
        }
    }

    private void cancelDownload(Context context, String appId) {
        // Cancelling needs both the listener and the DAO, otherwise nothing happens; the record is
        // invalidated as soon as the listener returns.
        if (context instanceof ContainerMyQuickEventsFragment.QuickEventActionListener && mMyQuickEventDAO != null) {
            QMMyContainerQuickEvent myEvent = mMyQuickEventDAO.init(appId);
            ((ContainerMyQuickEventsFragment.QuickEventActionListener) context).onShouldCancelQuickEventDownload(myEvent);
            myEvent.invalidate();
        }
    }

    /**
     * Example: start S, end E, location X give "S - E · X"; when end equals start only "S · X"
     * remains; without a start the end date is dropped as well, leaving "X".
     */
    private static String getDetails(Cursor cursor) {
        StringBuilder details = new StringBuilder();
        String start = getString(cursor, "startDate");
        String end = getString(cursor, "endDate");
        String location = getString(cursor, "location");
        if (!TextUtils.isEmpty(start)) {
            details.append(start);
            if (!TextUtils.isEmpty(end) && !end.equals(start)) {
                details.append(" - ").append(end);
            }
        }
        if (!TextUtils.isEmpty(location)) {
            if (details.length() > 0) {
                details.append(" \u00b7 ");
            }
            details.append(location);
        }
        return details.toString();
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // Null stands both for a column missing from the cursor and for an SQL NULL.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // -1 here only marks a missing column; the value is passed unchanged to the download
        // callback.
        return index < 0 ? -1 : cursor.getLong(index);
    }
}
