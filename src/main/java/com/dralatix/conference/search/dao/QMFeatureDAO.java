package com.dralatix.conference.search.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Common ground of the feature DAOs (attendees, documents, sessions, schedule, ...): a QMBaseDAO
 * (the universal search and the categorized lists take them as such) with parameterised queries.
 */
public abstract class QMFeatureDAO extends QMBaseDAO {

    public QMFeatureDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    /**
     * The model of the cursor's row at position; null for a DAO whose rows have no model of their
     * own (isValidData is then false).
     */
    @Override
    public QMObject init(Cursor cursor, int position) {
        return null;
    }

    /**
     * Runs a query whose values are all passed as selection arguments.
     */
    protected Cursor rawQuery(String dbName, String sql, String... selectionArgs) {
        String[] args = selectionArgs != null ? selectionArgs.clone() : null;
        if (args != null) {
            // SQLite refuses null bind values; a missing value matches no stored text.
            for (int i = 0; i < args.length; i++) {
                if (args[i] == null) {
                    args[i] = "";
                }
            }
        }
        return getDatabase(dbName).rawQuery(sql, args);
    }

    /**
     * The local row id (_id) of the first row of the table matching the where clause, or -1.
     */
    protected long findLocalId(String dbName, String table, String whereClause, String... selectionArgs) {
        Cursor cursor = rawQuery(dbName, "SELECT _id FROM " + table + " WHERE " + whereClause, selectionArgs);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
