/*
 * Builds the detail-view sections for the signed-in user's events, grouped into current, upcoming
 * and past. getWidgetSections first queries each group for the user's attendee id and adds a
 * section only for groups that have rows. Each section builder then runs its own query and wraps
 * that cursor in a ContainerQuickEventAdapter. The adapter feeds a list widget inside a headed
 * section. The adapters stay in fields so resetInProgressDownloads can reach them. One lazily
 * created database manager is shared by every DAO built here.
 */
package com.dralatix.snap;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.ContainerQuickEventDAOImpl;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.section.QMContainerWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.container.QMContainerSectionListWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import java.util.ArrayList;

public class ContainerMyEventsDetailsFragmentHelper extends QMDetailViewFragmentHelper {

    private QMQuickEvent mQuickEvent;
    private QMContext mQMContext;
    private QMDatabaseManager mDatabaseManager;
    private QMStyleSheet mStyleSheet;
    private Context mContext;
    private Localer mLocaler;
    private ArrayList<QMWidgetSectionInterface> mSections;
    private ContainerQuickEventAdapter currentAdapter, futureAdapter, pastAdapter;

    /**
     * Only the event, its context and its localer are set here. mContext and mStyleSheet are set
     * in getWidgetSections, so the add*EventsList methods depend on running after it.
     */
    public ContainerMyEventsDetailsFragmentHelper(QMQuickEvent quickEvent) {
        super();
        this.mQuickEvent = quickEvent;
        this.mQMContext = mQuickEvent.getQMContext();
        this.mLocaler = mQuickEvent.getLocaler();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject baseDbo, FragmentManager fragmentManager) {
        mContext = context;
        this.mStyleSheet = styleSheet;
        // A fresh list is made on every call, so sections from an earlier call are never carried
        // over.
        mSections = new ArrayList<QMWidgetSectionInterface>();

        //contains the data to create widgets
        MyContainerQuickEventDAOImpl quickEventDAO = new MyContainerQuickEventDAOImpl(mQMContext, mQuickEvent.getQMEventLocaleManager(), getDatabaseManager());
        String userAttendeeID = mQuickEvent.getQMUserManager().getUserAttendeeId();
        Cursor currentEventCursor = quickEventDAO.getCurrentEventsData(userAttendeeID);
        Cursor futureEventCursor = quickEventDAO.getFutureEventsData(userAttendeeID);
        Cursor pastEventCursor = quickEventDAO.getPastEventsData(userAttendeeID);

        // Sections are added in the fixed order current, upcoming, past. For example, if only the
        // future and past queries return rows, the result holds two sections: upcoming first, then
        // past.
        if(currentEventCursor != null && currentEventCursor.getCount() > 0) {
            mSections.add(addCurrentEventsList());
        }
        if(futureEventCursor != null && futureEventCursor.getCount() > 0 ) {
            mSections.add(addFutureEventsList());
        }
        if(pastEventCursor != null && pastEventCursor.getCount() > 0) {
            mSections.add(addPastEventsList());
        }
        // The probing cursors are closed once counted. A null cursor counts as empty and is
        // skipped here.
        if(currentEventCursor != null) {
            currentEventCursor.close();
        }
        if(futureEventCursor != null) {
            futureEventCursor.close();
        }
        if(pastEventCursor != null) {
            pastEventCursor.close();
        }

        return mSections;
    }

    /**
     * Runs the current-events query again, this time for display. The DAOs are new on each call
     * but share the cached database manager.
     */
    private QMWidgetSectionInterface addCurrentEventsList() {
        MyContainerQuickEventDAOImpl mMyQuickEventDAO = new MyContainerQuickEventDAOImpl(mQMContext, mQuickEvent.getQMEventLocaleManager(), getDatabaseManager());
        ContainerQuickEventDAO mContainerQuickEventDAO = new ContainerQuickEventDAOImpl(mQMContext, mQuickEvent.getQMEventLocaleManager(), getDatabaseManager());
        String userAttendeeID = mQuickEvent.getQMUserManager().getUserAttendeeId();

        Cursor mCursor = mMyQuickEventDAO.getCurrentEventsData(userAttendeeID);
        // This cursor is not closed here because the adapter reads from it. It goes into the
        // inherited mCursorList instead.
        mCursorList.add(mCursor);
        // The same ContainerMyQuickEventsFragment instance fills both fragment parameters. The
        // DAOs passed here are the ones built at the top of this method.
        currentAdapter = new ContainerQuickEventAdapter(ContainerQuickEventAdapter.ContainerAdapterType.myEvents,
                mContext,
                mCursor,
                mQuickEvent,
                mLocaler,
                ContainerMyQuickEventsFragment.getInstance(),
                ContainerMyQuickEventsFragment.getInstance(),
                mContainerQuickEventDAO,
                mMyQuickEventDAO);
        currentAdapter.setShowDetails(true);

        // The header takes a localized label from mLocaler and a second string from app resources.
        QMWidgetSectionInterface quickEventsCurrent = (new QMContainerWidgetSectionWithBuiltInHeader(
                mContext,
                mStyleSheet,
                mLocaler.getString(L.LABEL_CURRENT),
                mContext.getString(R.string.LABEL_SNAPEVENT_CURRENT)));

        QMContainerSectionListWidget containerQuickEventListWidget = new QMContainerSectionListWidget(
                mContext,
                mQMContext,
                currentAdapter,
                mStyleSheet,
                mLocaler,
                mContext.getString(R.string.CONTAINER_EVENTS_SECTION),
                null);

        // This links the adapter back to the widget it is shown in, making the reference two-way.
        currentAdapter.setContainerSectionListWidget(containerQuickEventListWidget);
        quickEventsCurrent.addWidget(containerQuickEventListWidget);
        return quickEventsCurrent;
    }

    /**
     * Follows the same steps as addCurrentEventsList, but uses the future-events query and the
     * upcoming label. The resulting adapter is stored in futureAdapter.
     */
    private QMWidgetSectionInterface addFutureEventsList() {
        MyContainerQuickEventDAOImpl mMyQuickEventDAO = new MyContainerQuickEventDAOImpl(mQMContext, mQuickEvent.getQMEventLocaleManager(), getDatabaseManager());
        ContainerQuickEventDAO mContainerQuickEventDAO = new ContainerQuickEventDAOImpl(mQMContext, mQuickEvent.getQMEventLocaleManager(), getDatabaseManager());
        String userAttendeeID = mQuickEvent.getQMUserManager().getUserAttendeeId();

        Cursor mCursor = mMyQuickEventDAO.getFutureEventsData(userAttendeeID);
        mCursorList.add(mCursor);
        futureAdapter = new ContainerQuickEventAdapter(ContainerQuickEventAdapter.ContainerAdapterType.myEvents,
                mContext,
                mCursor,
                mQuickEvent,
                mLocaler,
                ContainerMyQuickEventsFragment.getInstance(),
                ContainerMyQuickEventsFragment.getInstance(),
                mContainerQuickEventDAO,
                mMyQuickEventDAO);
        futureAdapter.setShowDetails(true);

        QMWidgetSectionInterface quickEventsFuture = (new QMContainerWidgetSectionWithBuiltInHeader(
                mContext,
                mStyleSheet,
                mLocaler.getString(L.LABEL_UPCOMING),
                mContext.getString(R.string.LABEL_SNAPEVENT_FUTURE)));

        QMContainerSectionListWidget containerQuickEventListWidget = new QMContainerSectionListWidget(mContext,
                mQMContext,
                futureAdapter,
                mStyleSheet,
                mLocaler,
                mContext.getString(R.string.CONTAINER_EVENTS_SECTION),
                null);

        futureAdapter.setContainerSectionListWidget(containerQuickEventListWidget);
        quickEventsFuture.addWidget(containerQuickEventListWidget);
        return quickEventsFuture;
    }

    /**
     * Follows the same steps as addCurrentEventsList, but uses the past-events query and the past
     * label. The resulting adapter is stored in pastAdapter.
     */
    private QMWidgetSectionInterface addPastEventsList() {

        MyContainerQuickEventDAOImpl mMyQuickEventDAO = new MyContainerQuickEventDAOImpl(mQMContext, mQuickEvent.getQMEventLocaleManager(), getDatabaseManager());
        ContainerQuickEventDAO mContainerQuickEventDAO = new ContainerQuickEventDAOImpl(mQMContext, mQuickEvent.getQMEventLocaleManager(), getDatabaseManager());
        String userAttendeeID = mQuickEvent.getQMUserManager().getUserAttendeeId();

        Cursor mCursor = mMyQuickEventDAO.getPastEventsData(userAttendeeID);
        mCursorList.add(mCursor);
        pastAdapter = new ContainerQuickEventAdapter(ContainerQuickEventAdapter.ContainerAdapterType.myEvents,
                mContext,
                mCursor, mQuickEvent, mLocaler,
                ContainerMyQuickEventsFragment.getInstance(),
                ContainerMyQuickEventsFragment.getInstance(),
                mContainerQuickEventDAO,
                mMyQuickEventDAO);
        pastAdapter.setShowDetails(true);

        QMWidgetSectionInterface quickEventsPast = (new QMContainerWidgetSectionWithBuiltInHeader(
                mContext,
                mStyleSheet,
                mLocaler.getString(L.LABEL_PAST),
                mContext.getString(R.string.LABEL_SNAPEVENT_PAST)));

        QMContainerSectionListWidget containerQuickEventListWidget = new QMContainerSectionListWidget(
                mContext,
                mQMContext,
                pastAdapter,
                mStyleSheet,
                mLocaler,
                mContext.getString(R.string.CONTAINER_EVENTS_SECTION),
                null);

        pastAdapter.setContainerSectionListWidget(containerQuickEventListWidget);
        quickEventsPast.addWidget(containerQuickEventListWidget);

        return quickEventsPast;
    }

    /**
     * Created on first use from mQuickEvent and then reused by every DAO in this helper.
     */
    private QMDatabaseManager getDatabaseManager() {
        if (mDatabaseManager == null) {
            DatabaseManagerAccessor dbAccessor = new DatabaseManagerAccessor(mQuickEvent);
            mDatabaseManager = dbAccessor.getDBManager();
        }
        return mDatabaseManager;
    }

    /**
     * Only adapters that have been built are reset. For example, if only the past group had rows,
     * only pastAdapter is reached.
     */
    public void resetInProgressDownloads(){
        if(currentAdapter!=null)
            currentAdapter.resetInProgressDownloads();
        if(futureAdapter!=null)
            futureAdapter.resetInProgressDownloads();
        if(pastAdapter!=null)
            pastAdapter.resetInProgressDownloads();
    }
}
