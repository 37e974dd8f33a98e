/*
 * Builds the sections of the event search screen: lists of current, upcoming and past events, each
 * backed by an adapter over a DAO cursor. getWidgetSections runs each query once only to test for
 * rows, then closes those cursors. For each category with rows, an add method re-queries a fresh
 * cursor that stays open and is registered in the inherited mCursorList. A click on any row's
 * action button resolves the event and hands its appId to the listener set through
 * setSnapEventDownloadListener. showSectionHeader only affects sections built after it is called.
 */
package com.dralatix.snap;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.dao.ContainerQuickEventDAOImpl;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.section.QMContainerWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.container.QMContainerSectionListWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import java.util.ArrayList;

public class ContainerSearchEventsDetailsFragmentHelper extends
        QMDetailViewFragmentHelper {

    /**
     * Set by getWidgetSections; the add methods read it, so they work only after that call.
     */
    private Context mContext;
    private ArrayList<QMWidgetSectionInterface> mSections;
    private QMStyleSheet mStyleSheet;
    private QMQuickEvent mQuickEvent;
    private QMContext mQMContext;
    private Localer mLocaler;
    /**
     * Created lazily by getDatabaseManager; the constructor's first call creates it.
     */
    private QMDatabaseManager mDatabaseManager;
    private ContainerQuickEventDAOImpl mContainerQuickEventDAO;
    private MyContainerQuickEventDAO mMyQuickEventDAO;
    private ContainerSearchEventsFragment.SnapEventDownloadListener mSnapEventDownloadListener;
    /**
     * Headers are on unless showSectionHeader(false) is called before sections are built.
     */
    private boolean mShowSectionHeader = true;


    /**
     * Both DAOs share one database manager; the first getDatabaseManager call creates it and the
     * second reuses it.
     */
    public ContainerSearchEventsDetailsFragmentHelper(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
        mQMContext = mQuickEvent.getQMContext();
        mLocaler = mQuickEvent.getLocaler();
        mMyQuickEventDAO = new MyContainerQuickEventDAOImpl(mQMContext,
                mQuickEvent.getQMEventLocaleManager(), getDatabaseManager());
        mContainerQuickEventDAO = new ContainerQuickEventDAOImpl(mQMContext,
                mQuickEvent.getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(
            final Context context, final QMStyleSheet styleSheet,
            QMObject qmObject, FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = styleSheet;
        // A new list on each call; sections from earlier calls are not reused.
        mSections = new ArrayList<QMWidgetSectionInterface>();

        // current events
        Cursor currentCursor = mContainerQuickEventDAO.getCurrentEventsData();

        // future events
        Cursor futureCursor = mContainerQuickEventDAO.getFutureEventsData();

        // past events
        Cursor pastCursor = mContainerQuickEventDAO.getPastEventsData();

        // A section is added only when its query returns rows, in the order current, upcoming,
        // past. If all three are empty, the result is an empty list.
        if (currentCursor != null && currentCursor.getCount() > 0) {
            QMWidgetSectionInterface currentEventsSection = addCurrentEventsList();

            mSections.add(currentEventsSection);
        }

        if (futureCursor != null && futureCursor.getCount() > 0) {
            QMWidgetSectionInterface futureEventsSection = addFutureEventsList();

            mSections.add(futureEventsSection);
        }

        if (pastCursor != null && pastCursor.getCount() > 0) {
            QMWidgetSectionInterface pastEventsSection = addPastEventsList();

            mSections.add(pastEventsSection);
        }

        // These probe cursors are only used for counting; the adapters read fresh cursors opened
        // in the add methods.
        if (currentCursor != null) {
            currentCursor.close();
        }
        if (futureCursor != null) {
            futureCursor.close();
        }
        if (pastCursor != null) {
            pastCursor.close();
        }

        return mSections;
    }

    private QMWidgetSectionInterface addCurrentEventsList() {
        // This cursor is not closed here because the adapter reads from it; it is tracked in
        // mCursorList.
        Cursor currentEventCursor = mContainerQuickEventDAO
                .getCurrentEventsData();
        mCursorList.add(currentEventCursor);
        ContainerQuickEventAdapter currentEventsAdapter = new ContainerQuickEventAdapter(
                ContainerQuickEventAdapter.ContainerAdapterType.findEvents, mContext, currentEventCursor,
                mQuickEvent, mLocaler, getSnapActionClickCallback(), null,
                mContainerQuickEventDAO, mMyQuickEventDAO);
        currentEventsAdapter.setShowDetails(true);

        QMWidgetSectionInterface currentEventsSection;
        // With headers on, the section gets a localized title and a string-resource subtitle;
        // otherwise it is a plain section.
        if(mShowSectionHeader){
            currentEventsSection = new QMContainerWidgetSectionWithBuiltInHeader(
                    mContext, mStyleSheet,
                    mLocaler.getString(L.LABEL_CURRENT),
                    mContext.getString(R.string.LABEL_SNAPEVENT_CURRENT));
        } else {
            currentEventsSection = new QMWidgetSection(mContext);
        }


        QMContainerSectionListWidget currentEventListWidget = new QMContainerSectionListWidget(
                mContext, mQMContext, currentEventsAdapter, mStyleSheet,
                mLocaler, mContext.getString(R.string.CONTAINER_EVENTS_SECTION), null);
        // Gives the adapter a reference back to the widget that hosts it.
        currentEventsAdapter.setContainerSectionListWidget(currentEventListWidget);
        currentEventsSection.addWidget(currentEventListWidget);
        return currentEventsSection;
    }

    private QMWidgetSectionInterface addFutureEventsList() {
        // Same construction as the current list, but over upcoming events with the upcoming
        // labels.
        Cursor futureEventsCursor = mContainerQuickEventDAO
                .getFutureEventsData();
        mCursorList.add(futureEventsCursor);
        ContainerQuickEventAdapter futureEventsAdapter = new ContainerQuickEventAdapter(
                ContainerQuickEventAdapter.ContainerAdapterType.findEvents, mContext, futureEventsCursor,
                mQuickEvent, mLocaler, getSnapActionClickCallback(), null,
                mContainerQuickEventDAO, mMyQuickEventDAO);
        futureEventsAdapter.setShowDetails(true);
        QMWidgetSectionInterface futureEventsSection;
        if(mShowSectionHeader){
            futureEventsSection =  new QMContainerWidgetSectionWithBuiltInHeader(
                    mContext, mStyleSheet,
                    mLocaler.getString(L.LABEL_UPCOMING),
                    mContext.getString(R.string.LABEL_SNAPEVENT_FUTURE));
        } else {
            futureEventsSection = new QMWidgetSection(mContext);
        }

        QMContainerSectionListWidget futureEventListWidget = new QMContainerSectionListWidget(
                mContext, mQMContext, futureEventsAdapter, mStyleSheet,
                mLocaler, mContext.getString(R.string.CONTAINER_EVENTS_SECTION), null);
        futureEventsAdapter.setContainerSectionListWidget(futureEventListWidget);
        futureEventsSection.addWidget(futureEventListWidget);
        return futureEventsSection;
    }

    private QMWidgetSectionInterface addPastEventsList() {
        // Same construction again, over past events with the past labels.
        Cursor pastEventsCursor = mContainerQuickEventDAO.getPastEventsData();
        mCursorList.add(pastEventsCursor);
        ContainerQuickEventAdapter pastEventsAdapter = new ContainerQuickEventAdapter(
                ContainerQuickEventAdapter.ContainerAdapterType.findEvents, mContext, pastEventsCursor,
                mQuickEvent, mLocaler, getSnapActionClickCallback(), null,
                mContainerQuickEventDAO, mMyQuickEventDAO);
        pastEventsAdapter.setShowDetails(true);
        QMWidgetSectionInterface pastEventsSection;
        if(mShowSectionHeader) {
            pastEventsSection = new QMContainerWidgetSectionWithBuiltInHeader(
                    mContext, mStyleSheet,
                    mLocaler.getString(L.LABEL_PAST),
                    mContext.getString(R.string.LABEL_SNAPEVENT_PAST));
        }  else {
            pastEventsSection = new QMWidgetSection(mContext);
        }

        QMContainerSectionListWidget pastEventListWidget = new QMContainerSectionListWidget(
                mContext, mQMContext, pastEventsAdapter, mStyleSheet, mLocaler, mContext.getString(R.string.CONTAINER_EVENTS_SECTION), null);
        pastEventsAdapter.setContainerSectionListWidget(pastEventListWidget);
        pastEventsSection.addWidget(pastEventListWidget);
        return pastEventsSection;
    }

    private QMDatabaseManager getDatabaseManager() {
        // Created only on first use and cached after that; the constructor makes the first call.
        if (mDatabaseManager == null) {
            DatabaseManagerAccessor databaseManagerAccessor = new DatabaseManagerAccessor(
                    mQuickEvent);
            mDatabaseManager = databaseManagerAccessor.getDBManager();
        }
        return mDatabaseManager;
    }

    public ContainerQuickEventAdapter.SnapActionClickCallback getSnapActionClickCallback() {
        // Each call returns a new callback. All of them share the same DAO and the same download
        // listener.
        return new ContainerQuickEventAdapter.SnapActionClickCallback() {
            @Override
            public void onActionButtonClick(long id) {
                QMContainerQuickEvent quickEvent = mContainerQuickEventDAO
                        .init(id);
                // The listener must be set before any click, because it is not null-checked here.
                // The empty string is passed as the second argument.
                mSnapEventDownloadListener.downloadSnapEvent(
                        quickEvent.getAppId(), "");
                // Invalidated after the download request is handed off.
                quickEvent.invalidate();
            }
        };
    }

    public void setSnapEventDownloadListener(
            ContainerSearchEventsFragment.SnapEventDownloadListener snapEventDownloadListener) {
        mSnapEventDownloadListener = snapEventDownloadListener;
    }

    public void showSectionHeader(boolean shouldShow) {
        // Read by the add methods when sections are built, so a call after getWidgetSections does
        // not change sections that already exist.
        mShowSectionHeader = shouldShow;
    }
}
