package com.dralatix.conference.contactexchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.contactexchange.dao.MyContactExchangeDAO;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Contact exchange between attendees by code; keeps the exchanged contacts of the user.
 */
public class QMContactExchangeComponent extends QMComponentBase {

    public static final String COMPONENT_NAME = "Contact Exchange";
    private static final String COMPONENT_KEY = "contact-exchange";

    private MyContactExchangeDAO mMyContactExchangeDAO;

    public QMContactExchangeComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
        mMyContactExchangeDAO = new MyContactExchangeDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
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

    public MyContactExchangeDAO getMyContactExchangeDAO() {
        return mMyContactExchangeDAO;
    }

    /**
     * True when the two attendees exchanged contacts (either one asking).
     */
    public boolean hasExchangedContact(String otherAttendeeId, String currentAttendeeId) {
        return mMyContactExchangeDAO.hasRecordBetween(currentAttendeeId, otherAttendeeId);
    }
}
