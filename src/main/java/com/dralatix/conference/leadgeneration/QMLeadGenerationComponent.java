package com.dralatix.conference.leadgeneration;

import android.content.Context;

import com.dralatix.conference.leadgeneration.dao.MyLeadGenerationDAO;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Lead capture by attendee code; keeps the leads of the user.
 */
public class QMLeadGenerationComponent extends QMPlainComponent {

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
