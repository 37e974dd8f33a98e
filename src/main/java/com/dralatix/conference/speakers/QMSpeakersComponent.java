package com.dralatix.conference.speakers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.dao.SpeakerDAOImpl;
import com.dralatix.conference.speakers.view.details.SpeakerDetailViewFragmentHelper;
import com.dralatix.conference.speakers.view.details.SpeakerDetailsFragment;
import com.dralatix.conference.speakers.view.details.SpeakerDetailsFragmentActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

/**
 * Speakers of the event: the speaker DAO (used by session details) and the speaker detail screen.
 * The speakers list screen is not part of this version.
 */
public class QMSpeakersComponent extends QMComponentBase {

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
        QL.with(getQMQuickEvent().getQMContext(), this).w("The speakers list is not available in this version.");
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("The speakers list is not available in this version.");
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }
}
