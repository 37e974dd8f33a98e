/*
 * Wires the speakers feature into the standard list component: setup builds the speaker DAO, which
 * then feeds the list cursor, the list adapter and other components through getSpeakerDAO. Detail
 * screens open through an intent carrying the component id, event app id and speaker ID, and the
 * detail fragment picks those extras up from the hosting activity.
 */
package com.dralatix.conference.speakers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.dao.SpeakerDAOImpl;
import com.dralatix.conference.speakers.view.details.SpeakerDetailViewFragmentHelper;
import com.dralatix.conference.speakers.view.details.SpeakerDetailsFragment;
import com.dralatix.conference.speakers.view.details.SpeakerDetailsFragmentActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListComponent;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.adapter.SpeakersWidgetCursorAdapter;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.dowjones16.R;

/**
 * Speakers of the event: the speaker DAO (used by session details), the speakers list (the
 * component is its own list provider) and the speaker detail screen.
 */
public class QMSpeakersComponent extends QMStandardListComponent {

    /**
     * Same string as the entry in QMSocialNetworkHelper.socialStatusComponents, so comment changes
     * update the comment counts of speakers.
     */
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
        // setup must run before getSpeakerDAO, getListData or getListAdapter, as the DAO field
        // stays null until then.
        mSpeakerDAO = new SpeakerDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    public SpeakerDAO getSpeakerDAO() {
        return mSpeakerDAO;
    }

    /**
     * Social status shows on speakers when the social component allows speaker likes or comments.
     */
    @Override
    public boolean isSocialEnabled() {
        // When the event has no component under the social key the lookup yields null and speakers
        // show no social status.
        QMSocialComponent socialComponent = (QMSocialComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
        return socialComponent != null
                && (socialComponent.isSpeakerLikesEnabled() || socialComponent.isSpeakerCommentsEnabled());
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        Intent intent = new Intent(context, SpeakerDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        // Without an object the intent carries no ID extra.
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
        // A context that is not an Activity leaves the fragment without arguments.
        if (context instanceof Activity) {
            fragment.setArguments(((Activity) context).getIntent().getExtras());
        }
        return fragment;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // A new helper is created on each call, bound to this component's event.
        return new SpeakerDetailViewFragmentHelper(getQMQuickEvent());
    }

    @Override
    public Cursor getListData(Context context) {
        return mSpeakerDAO.getListingData();
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor data) {
        // isSocialEnabled is read once here, so the adapter keeps that answer for its lifetime.
        return new SpeakersWidgetCursorAdapter(context, data, getQMQuickEvent(), getQMQuickEvent().getStyleSheet(), mSpeakerDAO, isSocialEnabled());
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_attendees;
    }
}
