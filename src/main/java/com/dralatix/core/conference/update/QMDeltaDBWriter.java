/*
 * Turns delta text into a JSONObject, counts all its rows, then walks database names, tables and
 * rows in key order, inserting each row into the database that mDatabaseManager gives for
 * mDBContext and that name. Each table is written in its own transaction. getColumns decides which
 * tables and keys are kept, and toContentValues converts the JSON values into SQLite values. The
 * listener is told after each row of a known table and can stop the walk.
 */
package com.dralatix.core.conference.update;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Stores event data given as JSON {"<dbName>": {"<table>": [ {"column": value, ...}, ... ]}} in
 * the databases of one database context: every row is inserted, replacing the row it conflicts
 * with. Tables the database lacks, and columns a table lacks, are skipped.
 */
public class QMDeltaDBWriter {

    /**
     * Told after every row; returning false stops the writing (the current table is still
     * committed).
     */
    public interface ProgressListener {
        boolean onRowDone(int doneRows, int totalRows);
    }

    private final QMDatabaseManager mDatabaseManager;
    private final QMDBContext mDBContext;

    public QMDeltaDBWriter(QMDatabaseManager databaseManager, QMDBContext dbContext) {
        mDatabaseManager = databaseManager;
        mDBContext = dbContext;
    }

    /**
     * @return the number of rows stored
     */
    public int write(String deltaText, ProgressListener listener) throws JSONException {
        // Blank text or the literal JSON null means no delta, so 0 is returned without parsing;
        // any other text that is not an object makes new JSONObject throw JSONException.
        if (deltaText == null || deltaText.trim().length() == 0 || "null".equals(deltaText.trim())) {
            return 0;
        }
        return write(new JSONObject(deltaText), listener);
    }

    public int write(JSONObject delta, ProgressListener listener) {
        // Rows are counted first so the listener gets a fixed total. For example, tables of 3 and
        // 5 rows give totalRows 8, and after the first table the listener sees 3 of 8.
        int totalRows = countRows(delta);
        // Returning here means a listener that divides by totalRows is never called with zero.
        if (totalRows == 0) {
            return 0;
        }
        int storedRows = 0;
        int doneRows = 0;
        boolean goOn = true;
        Iterator<String> dbNames = delta.keys();
        while (dbNames.hasNext() && goOn) {
            String dbName = dbNames.next();
            JSONObject tables = delta.optJSONObject(dbName);
            // A database entry that is not an object is skipped; countRows did not count its rows
            // either, so doneRows can still reach totalRows.
            if (tables == null) {
                continue;
            }
            SQLiteDatabase database = mDatabaseManager.getQMDatabase(mDBContext, dbName);
            Iterator<String> tableNames = tables.keys();
            while (tableNames.hasNext() && goOn) {
                String table = tableNames.next();
                JSONArray rows = tables.optJSONArray(table);
                if (rows == null || rows.length() == 0) {
                    continue;
                }
                Set<String> columns = getColumns(database, table);
                if (columns.isEmpty()) {
                    QL.with(mDBContext, this).w("Data names an unknown table " + dbName + "." + table);
                    // Rows of an unknown table count as done without a listener call, so the next
                    // reported doneRows jumps past them.
                    doneRows += rows.length();
                    continue;
                }
                // If goOn turns false, the loop ends but setTransactionSuccessful still runs, so
                // rows already written to this table are committed. If an exception is thrown,
                // endTransaction rolls back this table only, and tables written earlier stay
                // committed.
                database.beginTransaction();
                try {
                    for (int i = 0; i < rows.length() && goOn; i++) {
                        JSONObject row = rows.optJSONObject(i);
                        if (row != null) {
                            ContentValues values = toContentValues(row, columns);
                            // A row with no known column is not inserted, and an insert that
                            // returns -1 is not counted as stored; both still count as done.
                            if (values.size() > 0
                                    && database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                                storedRows++;
                            }
                        }
                        doneRows++;
                        if (listener != null) {
                            goOn = listener.onRowDone(doneRows, totalRows);
                        }
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        }
        return storedRows;
    }

    static int countRows(JSONObject delta) {
        int count = 0;
        Iterator<String> dbNames = delta.keys();
        while (dbNames.hasNext()) {
            JSONObject tables = delta.optJSONObject(dbNames.next());
            if (tables != null) {
                Iterator<String> tableNames = tables.keys();
                while (tableNames.hasNext()) {
                    JSONArray rows = tables.optJSONArray(tableNames.next());
                    count += rows == null ? 0 : rows.length();
                }
            }
        }
        return count;
    }

    /**
     * The columns of an existing table; empty when the database has no such table. The name is
     * checked against sqlite_master before it is used in the PRAGMA.
     */
    static Set<String> getColumns(SQLiteDatabase database, String table) {
        Set<String> columns = new HashSet<String>();
        // The table name is a bound parameter here, so an unknown name simply finds no row.
        Cursor tableCursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        boolean exists;
        try {
            exists = tableCursor.moveToFirst();
        } finally {
            tableCursor.close();
        }
        if (!exists) {
            return columns;
        }
        Cursor columnCursor = database.rawQuery("PRAGMA table_info(\"" + table.replace("\"", "\"\"") + "\")", null);
        try {
            int nameIndex = columnCursor.getColumnIndex("name");
            while (columnCursor.moveToNext()) {
                columns.add(columnCursor.getString(nameIndex));
            }
        } finally {
            columnCursor.close();
        }
        return columns;
    }

    static ContentValues toContentValues(JSONObject row, Set<String> columns) {
        ContentValues values = new ContentValues();
        Iterator<String> keys = row.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!columns.contains(key)) {
                continue;
            }
            Object value = row.opt(key);
            // org.json returns JSONObject.NULL for a JSON null, which is stored as SQL NULL.
            if (value == null || value == JSONObject.NULL) {
                values.putNull(key);
            } else if (value instanceof Boolean) {
                // true and false are stored as 1 and 0.
                values.put(key, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Integer) {
                values.put(key, (Integer) value);
            } else if (value instanceof Long) {
                values.put(key, (Long) value);
            } else if (value instanceof Number) {
                // Other numbers, such as 2.5, are stored as REAL doubles.
                values.put(key, ((Number) value).doubleValue());
            } else {
                // Strings are stored as they are; nested objects and arrays are stored as their
                // JSON text.
                values.put(key, value.toString());
            }
        }
        return values;
    }
}
