/*
 * Loads sponsors from the Sponsors table of ConferenceDB as QMSponsor objects and queries active
 * sponsors for the list and for search. Both queries share one ordering and bind "1" for isActive.
 */
package com.dralatix.conference.sponsors.dao;

import android.database.Cursor;

import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleManager;

public class SponsorDAOImpl extends QMFeatureDAO implements SponsorDAO {

    /**
     * Sorts by sortOrder and breaks ties by name, ignoring case, so "acme" comes before "Beta"
     * when both have the same sortOrder.
     */
    private static final String ORDER = " ORDER BY " + QMSponsor.COL_SORTORDER + ", " + QMSponsor.COL_NAME + " COLLATE NOCASE";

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
        return rawQuery(QMSponsor.DB_NAME, "SELECT * FROM " + QMSponsor.TABLE_NAME + " WHERE isActive = ?" + ORDER, "1");
    }

    @Override
    public Cursor searchListingData(String text) {
        // Wrapping the text in % lets LIKE match it anywhere: "ab" becomes "%ab%", and an empty
        // text matches any non-null name. The pattern is bound twice, once for name and once for
        // description.
        String like = "%" + text + "%";
        return rawQuery(QMSponsor.DB_NAME, "SELECT * FROM " + QMSponsor.TABLE_NAME + " WHERE isActive = ? AND ("
                + QMSponsor.COL_NAME + " LIKE ? OR " + QMSponsor.COL_DESCRIPTION + " LIKE ?)" + ORDER, "1", like, like);
    }
}
