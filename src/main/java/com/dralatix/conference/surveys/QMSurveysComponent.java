/*
 * Component registered under the surveys key. Each of its two accessors builds a new DAO on every
 * call. Both DAOs are bound to the event's app id, its currently selected locale and the
 * component's database manager.
 */
package com.dralatix.conference.surveys;

import android.content.Context;

import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component configured under the key "surveys". Its screens come with its own feature;
 * here it only takes part in building the event from configuration.
 */
public class QMSurveysComponent extends QMPlainComponent {
    /**
     * The key under which the event's component map stores this component.
     */
    private static final String COMPONENT_KEY = "surveys";

    public QMSurveysComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    /**
     * A new DAO is returned on each call, so callers must not rely on getting back the same
     * instance.
     */
    public CompletedSurveyDAO getCompletedSurveysDAO() {
        return new CompletedSurveyDAO(getDBContext(), getDatabaseManager());
    }

    public SurveySessionDAO getSurveySessionDAO() {
        return new SurveySessionDAO(getDBContext(), getDatabaseManager());
    }

    /**
     * The context is rebuilt on each call, so DAOs created after a locale change use the new
     * locale.
     */
    private QMDBContext getDBContext() {
        QMQuickEvent quickEvent = getQMQuickEvent();
        return new QMDBContext(quickEvent.getAppId(),
                quickEvent.getQMEventLocaleManager().getSelectedLocale());
    }
}
