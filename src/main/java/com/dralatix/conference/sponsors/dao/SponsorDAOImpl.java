package com.dralatix.conference.sponsors.dao;

import android.database.Cursor;

import com.dralatix.conference.social.dao.QMLocalTableDAO;
import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleManager;

public class SponsorDAOImpl extends QMLocalTableDAO implements SponsorDAO {

    public SponsorDAOImpl(QMContext qmContext, QMLocaleManager localeManager, QMDatabaseManager dbManager) {
        super(qmContext, localeManager, dbManager);
    }

    @Override
    public QMSponsor init(long id) {
        return new QMSponsor(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMSponsor init(Cursor cursor, int position) {
        return new QMSponsor(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public Cursor getListingData() {
        return query(QMSponsor.DB_NAME,
                "SELECT * FROM " + QMSponsor.TABLE_NAME + " WHERE isActive = ? ORDER BY "
                        + QMSponsor.COL_SORTORDER + ", " + QMSponsor.COL_NAME + " COLLATE NOCASE",
                "1");
    }
}
