package com.dralatix.conference.speakouts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.MenuInflater;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAOImpl;
import com.dralatix.conference.social.QMContentReporter;
import com.dralatix.conference.speakouts.dao.SpeakOutDAO;
import com.dralatix.conference.speakouts.dao.SpeakOutDAOImpl;
import com.dralatix.conference.speakouts.event.QMSpeakOutReportEvent;
import com.dralatix.conference.speakouts.event.QMSpeakOutReportInsertedEvent;
import com.dralatix.conference.speakouts.event.QMSpeakoutSubmitEvent;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.conference.speakouts.service.SpeakOutsNetworkHelper;
import com.dralatix.conference.speakouts.service.SpeakOutsNetworkHelperImpl;
import com.dralatix.conference.speakouts.view.SpeakOutsListFragment;
import com.dralatix.conference.speakouts.view.details.SpeakOutPostActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListComponent;
import com.dralatix.qmactivity.detailwidget.adapter.SpeakOutWidgetCursorAdapter;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.squareup.otto.Subscribe;

/**
 * Speak-outs: short public posts of attendees, fetched into the SpeakOuts table and listed by
 * SpeakOutsListFragment, for which this component is the list provider (rows with the report or
 * remove button, a menu to write a new one). A post written on SpeakOutPostActivity arrives as
 * QMSpeakoutSubmitEvent and is sent from here.
 */
public class QMSpeakoutsComponent extends QMStandardListComponent implements QMContentReporter {

    private static final String COMPONENT_NAME = "SpeakOuts";
    private static final String COMPONENT_KEY = "speakouts";
    /** Speak-outs are the event's general wall: not tied to a table row. */
    static final String TABLE_ID = "";
    static final String PRIMARY_KEY = "";
    static final int NUM_TAKE = 100;

    private SpeakOutDAO mSpeakOutDAO;
    private SpeakOutsNetworkHelper mNetworkHelper;
    private MyFlaggedContentDAO mMyFlaggedContentDAO;

    public QMSpeakoutsComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
        mSpeakOutDAO = new SpeakOutDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mMyFlaggedContentDAO = new MyFlaggedContentDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mNetworkHelper = new SpeakOutsNetworkHelperImpl(getQMQuickEvent(), context);
        getInjector().inject(mNetworkHelper);
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    public SpeakOutDAO getSpeakOutDAO() {
        return mSpeakOutDAO;
    }

    @Override
    public void report(String objectId, QMCallback<String> callback) {
        mNetworkHelper.reportPost(objectId, callback);
    }

    /**
     * Deletes the user's own speak-out on the server; the answer stores it as inactive.
     */
    public void deleteSpeakOut(String speakOutId, QMCallback<Boolean> callback) {
        mNetworkHelper.deleteSpeakOut(callback, speakOutId);
    }

    @Override
    public void refresh() {
        refresh(null);
    }

    /**
     * Fetches the speak-outs from the start (vintage time stamp 0): the network helper stores the
     * last fetch time as a long preference, and the preference manager offers no long getter to
     * read it back. Every row received is upserted.
     */
    @Override
    public void refresh(QMCallback callback) {
        mNetworkHelper.getSpeakOuts(callback, TABLE_ID, PRIMARY_KEY, 0L, NUM_TAKE);
    }

    public Intent getSubmitSpeakoutIntent(Context context) {
        Intent intent = new Intent(context, SpeakOutPostActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_NEW_POST_TITLE));
        return intent;
    }

    @Subscribe
    public void onSpeakoutSubmitEvent(QMSpeakoutSubmitEvent event) {
        mNetworkHelper.submitSpeakOut(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean success, Exception e) {
                if (e != null) {
                    QL.with(getQMQuickEvent().getQMContext(), QMSpeakoutsComponent.this).e("Submitting the speak-out failed", e);
                }
            }
        }, event.mContent, TABLE_ID, PRIMARY_KEY);
    }

    /**
     * A reported speak-out is recorded as flagged content of the reporting user; lists hide and
     * refresh on QMSpeakOutReportInsertedEvent.
     */
    @Subscribe
    public void onSpeakOutReportEvent(QMSpeakOutReportEvent event) {
        QMSpeakOut speakOut = mSpeakOutDAO.init(event.mSpeakOutId);
        String attendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
        if (mMyFlaggedContentDAO.insertIfNotExist(attendeeId, QMSpeakOut.TABLE_NAME, speakOut)) {
            QMEventBus.getInstance().post(new QMSpeakOutReportInsertedEvent());
        }
        speakOut.invalidate();
    }

    @Override
    protected QMFragment createMainFragment() {
        return new SpeakOutsListFragment();
    }

    @Override
    public Cursor getListData(Context context) {
        return mSpeakOutDAO.getListingData();
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor data) {
        return new SpeakOutWidgetCursorAdapter(context, data, getQMQuickEvent(), getQMQuickEvent().getStyleSheet());
    }

    /** A row opens nothing (its report or remove button acts on it). */
    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        return null;
    }

    @Override
    public int getPlaceholderResourceId() {
        return 0;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    /**
     * The new-post item; SpeakOutsListFragment opens SpeakOutPostActivity for it.
     */
    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
        inflater.inflate(R.menu.menu_speakouts, menu);
    }
}
