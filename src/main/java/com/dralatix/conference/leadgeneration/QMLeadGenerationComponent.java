package com.dralatix.conference.leadgeneration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.leadgeneration.dao.MyLeadGenerationDAO;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Lead capture by attendee code; keeps the leads of the user.
 */
public class QMLeadGenerationComponent extends QMComponentBase {

    public static final String COMPONENT_NAME = "Lead Generation";
    private static final String COMPONENT_KEY = "lead-generation";

    private MyLeadGenerationDAO mMyLeadGenerationDAO;

    public QMLeadGenerationComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
        mMyLeadGenerationDAO = new MyLeadGenerationDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    /**
     * No screen of this component exists yet, so the screen getters return null.
     */
    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return null;
    }

    public MyLeadGenerationDAO getMyLeadGenerationDAO() {
        return mMyLeadGenerationDAO;
    }

    /**
     * True when a lead links the two attendees (either one captured).
     */
    public boolean hasGeneratedLead(String otherAttendeeId, String currentAttendeeId) {
        return mMyLeadGenerationDAO.hasRecordBetween(currentAttendeeId, otherAttendeeId);
    }
}
