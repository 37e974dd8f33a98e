package com.dralatix.conference.speakers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.dao.SpeakerDAOImpl;
import com.dralatix.conference.speakers.view.details.SpeakerDetailViewFragmentHelper;
import com.dralatix.conference.speakers.view.details.SpeakerDetailsFragment;
import com.dralatix.conference.speakers.view.details.SpeakerDetailsFragmentActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.adapter.SpeakersWidgetCursorAdapter;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.dowjones16.R;

/**
 * Speakers of the event: the speaker DAO (used by session details), the speakers list (the
 * component is its own list provider) and the speaker detail screen.
 */
public class QMSpeakersComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

    private static final String COMPONENT_NAME = "Speakers";
    private static final String COMPONENT_KEY = "speakers";

    private SpeakerDAO mSpeakerDAO;

    public QMSpeakersComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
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
        mSpeakerDAO = new SpeakerDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void tearDown() {
    }

    public SpeakerDAO getSpeakerDAO() {
        return mSpeakerDAO;
    }

    /**
     * Social status shows on speakers when the social component allows speaker likes or comments.
     */
    @Override
    public boolean isSocialEnabled() {
        QMSocialComponent socialComponent = (QMSocialComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
        return socialComponent != null
                && (socialComponent.isSpeakerLikesEnabled() || socialComponent.isSpeakerCommentsEnabled());
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        Intent intent = new Intent(context, SpeakerDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        if (qmObject != null) {
            intent.putExtra("ID", qmObject.getId());
        }
        return intent;
    }

    /**
     * The fragment takes the hosting activity's extras ("component_id", "snapEventAppId", "ID").
     */
    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QMFragment fragment = new SpeakerDetailsFragment();
        if (context instanceof Activity) {
            fragment.setArguments(((Activity) context).getIntent().getExtras());
        }
        return fragment;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return new SpeakerDetailViewFragmentHelper(getQMQuickEvent());
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment fragment = new QMStandardListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return this;
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context context) {
        return mSpeakerDAO.getListingData();
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor data) {
        return new SpeakersWidgetCursorAdapter(context, data, getQMQuickEvent(), getQMQuickEvent().getStyleSheet(), mSpeakerDAO, isSocialEnabled());
    }

    /**
     * The row's local id becomes the "ID" extra the detail screen reads.
     */
    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        Intent intent = getDetailIntent(context, null);
        intent.putExtra("ID", id);
        return intent;
    }

    @Override
    public String getListHeaderMessage(Context context) {
        return null;
    }

    @Override
    public String getListTitle(Context context) {
        return null;
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_attendees;
    }

    @Override
    public boolean providesOptionsMenu() {
        return false;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor data) {
        return false;
    }
}
