package com.dralatix.conference.activityfeed.dao;

import com.dralatix.conference.social.dao.QMLocalTableDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleManager;

public class ActivityFeedDAOImpl extends QMLocalTableDAO implements ActivityFeedDAO {

    public ActivityFeedDAOImpl(QMContext qmContext, QMLocaleManager localeManager, QMDatabaseManager dbManager) {
        super(qmContext, localeManager, dbManager);
    }
}
