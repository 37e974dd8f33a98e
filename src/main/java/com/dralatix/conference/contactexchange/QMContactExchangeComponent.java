package com.dralatix.conference.contactexchange;

import android.content.Context;

import com.dralatix.conference.contactexchange.dao.MyContactExchangeDAO;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Contact exchange between attendees by code; keeps the exchanged contacts of the user.
 */
public class QMContactExchangeComponent extends QMPlainComponent {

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
