package com.dralatix.core.database;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple SELECT on one database of an event: columns, table and "column = value" conditions
 * (joined with AND; values are passed as arguments).
 */
public class QMDatabaseQuery {

    private final QMDatabaseManager mDBManager;
    private final QMDBContext mDBContext;
    private final String mDbName;
    private String mSelect = "*";
    private String mFrom;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArgs = new ArrayList<String>();

    public QMDatabaseQuery(QMDatabaseManager dbManager, QMDBContext dbContext, String dbName) {
        mDBManager = dbManager;
        mDBContext = dbContext;
        mDbName = dbName;
    }

    public QMDatabaseQuery setSelect(String select) {
        mSelect = select;
        return this;
    }

    public QMDatabaseQuery setFrom(String table) {
        mFrom = table;
        return this;
    }

    /**
     * Adds the condition column = value (column IS NULL for a null value).
     */
    public QMDatabaseQuery setWhereClause(String column, String value) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        if (value == null) {
            mWhere.append(column).append(" IS NULL");
        } else {
            mWhere.append(column).append(" = ?");
            mArgs.add(value);
        }
        return this;
    }

    public Cursor execute() {
        StringBuilder sql = new StringBuilder("SELECT ").append(mSelect).append(" FROM ").append(mFrom);
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        return mDBManager.getQMDatabase(mDBContext, mDbName)
                .rawQuery(sql.toString(), mArgs.toArray(new String[mArgs.size()]));
    }
}
