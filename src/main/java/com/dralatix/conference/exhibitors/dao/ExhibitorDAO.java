/*
 * Reads exhibitor rows from ConferenceDB and wraps them as QMExhibitor objects. Every query binds
 * "1" for each isActive test and sorts by company, ignoring case. The two searches wrap the text
 * in % so it can match anywhere in the company or booth number. ExhibitorSearchActivity picks
 * between them by whether it has a category id.
 */
package com.dralatix.conference.exhibitors.dao;

import android.database.Cursor;

import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * The event's exhibitors (ConferenceDB table Exhibitors; categories through CategoryEntityLinks).
 */
public class ExhibitorDAO extends QMFeatureDAO {

    private static final String DB_NAME = "ConferenceDB";
    /**
     * Shared by the listing and the plain search; the category search writes out the same order
     * with the e. alias its join needs.
     */
    private static final String ORDER = " ORDER BY company COLLATE NOCASE";

    public ExhibitorDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    public QMExhibitor init(long id) {
        return new QMExhibitor(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMExhibitor init(Cursor cursor, int position) {
        return new QMExhibitor(getDbContext(), getDBManager(), cursor, position);
    }

    /** Active exhibitors by company. */
    public Cursor getListingData() {
        return rawQuery(DB_NAME, "SELECT * FROM " + QMExhibitor.TABLE_NAME + " WHERE isActive = ?" + ORDER, "1");
    }

    /** Active exhibitors whose company or booth contains the text. */
    public Cursor searchListingData(String text) {
        // For example, the text "12" becomes "%12%", which matches booth "B12" and company "Hall
        // 12 Ltd"; a % or _ in the text also acts as a LIKE wildcard.
        String like = "%" + text + "%";
        return rawQuery(DB_NAME, "SELECT * FROM " + QMExhibitor.TABLE_NAME + " WHERE isActive = ? AND (company LIKE ? OR boothNumber LIKE ?)"
                + ORDER, "1", like, like);
    }

    /** Active exhibitors of the category whose company or booth contains the text. */
    public Cursor searchCategoryListingData(String categoryId, String text) {
        String like = "%" + text + "%";
        // A link counts only when it is active, names the Exhibitors table and carries this
        // category; an exhibitor with two such links comes back once per link.
        return rawQuery(DB_NAME, "SELECT e.* FROM " + QMExhibitor.TABLE_NAME + " e JOIN CategoryEntityLinks l ON l.entityId = e."
                        + QMExhibitor.OBJECT_ID_COLUMN + " WHERE e.isActive = ? AND l.isActive = ? AND l.entityName = ? AND l.categoryId = ?"
                        + " AND (e.company LIKE ? OR e.boothNumber LIKE ?) ORDER BY e.company COLLATE NOCASE",
                "1", "1", QMExhibitor.TABLE_NAME, categoryId, like, like);
    }
}
