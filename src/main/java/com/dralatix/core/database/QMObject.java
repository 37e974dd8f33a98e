package com.dralatix.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.core.data.QMDBContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base of the row models. A model holds the values of one row of its table (getTableName) in its
 * database (getDbName) of its event and locale (the QMDBContext); subclasses read and write them
 * through getDataMapper(). The row is found by its local id (column _id) or by its server id (the
 * column named by getObjectIdColumnName).
 */
public abstract class QMObject {

    public static final String COL_ID = "_id";
    /** Active flag, 1 or 0. */
    public static final String COL_IS_ACTIVE = "isActive";
    /** Active flag as text, "1" or "0". */
    public static final String COL_QM_ACTIVE = "qmActive";

    /** Columns by "database path/table"; schemas do not change while the app runs. */
    private static final Map<String, Set<String>> sTableColumns = new HashMap<String, Set<String>>();

    private final QMDBContext mDBContext;
    private final QMDatabaseManager mDBManager;
    private QMDatabaseDataMapper mDataMapper;
    private boolean mExists;
    /** Set by invalidate(): the stored row is read again on the next access. */
    private boolean mStale;

    /**
     * A new row, not stored yet.
     */
    public QMObject(QMDBContext dbContext, QMDatabaseManager dbManager) {
        mDBContext = dbContext;
        mDBManager = dbManager;
        mDataMapper = new QMDatabaseDataMapper();
    }

    /**
     * The cursor's current row (its first row when it stands before the first). The cursor is
     * left open. An empty cursor gives an object that does not exist.
     */
    public QMObject(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        this(dbContext, dbManager);
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.isBeforeFirst()) {
                cursor.moveToFirst();
            }
            readCursorRow(cursor);
        }
    }

    /**
     * The cursor's row at position. The cursor is left open.
     */
    public QMObject(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        this(dbContext, dbManager);
        if (cursor != null && !cursor.isClosed() && cursor.moveToPosition(position)) {
            readCursorRow(cursor);
        }
    }

    /**
     * The stored row with this server id; if there is none, a new row that carries the id.
     */
    public QMObject(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        this(dbContext, dbManager);
        String column = getObjectIdColumnName();
        if (objectId != null && column != null) {
            loadWhere(column, objectId);
            if (!mExists) {
                mDataMapper.setValue(column, objectId);
            }
        }
    }

    /**
     * The stored row with this local id (an object that does not exist if there is none).
     */
    public QMObject(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
        this(dbContext, dbManager);
        loadWhere(COL_ID, String.valueOf(id));
    }

    /**
     * A row made of the given values; it exists when they carry a local id.
     */
    public QMObject(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper values) {
        mDBContext = dbContext;
        mDBManager = dbManager;
        mDataMapper = values != null ? values : new QMDatabaseDataMapper();
        mExists = mDataMapper.get(COL_ID) != null;
    }

    public abstract String getTableName();

    public abstract String getDbName();

    /**
     * The column of the row's server id. By default the table's column named after the table,
     * e.g. "attendeeId" for Attendees (or "myBeaconEntityLinksId" for MyBeaconEntityLinks).
     */
    public String getObjectIdColumnName() {
        String table = getTableName();
        if (table == null || table.length() == 0) {
            return null;
        }
        String base = Character.toLowerCase(table.charAt(0)) + table.substring(1);
        Set<String> columns = getTableColumns();
        if (base.endsWith("s") && columns.contains(base.substring(0, base.length() - 1) + "Id")) {
            return base.substring(0, base.length() - 1) + "Id";
        }
        return base + "Id";
    }

    public QMDBContext getDBContext() {
        return mDBContext;
    }

    public QMDatabaseManager getDBManager() {
        return mDBManager;
    }

    /**
     * The row's values; after invalidate() the stored row is read again first.
     */
    public QMDatabaseDataMapper getDataMapper() {
        if (mStale) {
            mStale = false;
            long id = mDataMapper.getLong(COL_ID);
            mDataMapper = new QMDatabaseDataMapper();
            mExists = false;
            loadWhere(COL_ID, String.valueOf(id));
        }
        return mDataMapper;
    }

    /**
     * The local row id (-1 when the row is not stored).
     */
    public long getId() {
        QMDatabaseDataMapper mapper = getDataMapper();
        return mapper.get(COL_ID) != null ? mapper.getLong(COL_ID) : -1;
    }

    public String getObjectId() {
        String column = getObjectIdColumnName();
        return column != null ? getDataMapper().getString(column) : null;
    }

    /**
     * True when the row is stored in the database.
     */
    public boolean exists() {
        getDataMapper();
        return mExists;
    }

    /**
     * Drops the values held in memory: a stored row is read again from the database when next
     * used, so changes made elsewhere show. Unsaved changes of a stored row are lost.
     */
    public void invalidate() {
        if (mExists && mDataMapper.get(COL_ID) != null) {
            mStale = true;
        }
    }

    public boolean isActive() {
        QMDatabaseDataMapper mapper = getDataMapper();
        if (mapper.get(COL_IS_ACTIVE) != null) {
            return mapper.getInt(COL_IS_ACTIVE) == 1;
        }
        if (mapper.get(COL_QM_ACTIVE) != null) {
            return "1".equals(mapper.getString(COL_QM_ACTIVE));
        }
        return true;
    }

    /**
     * Sets the active flag (columns isActive and qmActive, those the table has).
     */
    public void setIsActive(boolean active) {
        Set<String> columns = getTableColumns();
        QMDatabaseDataMapper mapper = getDataMapper();
        if (columns.contains(COL_IS_ACTIVE) || columns.isEmpty()) {
            mapper.setValue(COL_IS_ACTIVE, active ? 1 : 0);
        }
        if (columns.contains(COL_QM_ACTIVE)) {
            mapper.setValue(COL_QM_ACTIVE, active ? "1" : "0");
        }
    }

    /**
     * Copies every key of the JSON object into the column of the same name (not saved). A JSON
     * null clears the column; arrays and objects are stored as JSON text; a key "_id" is ignored
     * (local ids are not the server's).
     *
     * @throws UnknownTableColumnException for a key that is not a column of the table
     */
    public void setWithJSONObject(JSONObject json) throws UnknownTableColumnException, JSONException {
        Set<String> columns = getTableColumns();
        QMDatabaseDataMapper mapper = getDataMapper();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (COL_ID.equals(key)) {
                continue;
            }
            if (!columns.contains(key)) {
                throw new UnknownTableColumnException("Unknown column " + key + " in table " + getTableName() + " of " + getDbName());
            }
            Object value = json.get(key);
            if (value == JSONObject.NULL) {
                value = null;
            } else if (value instanceof JSONObject || value instanceof JSONArray) {
                value = value.toString();
            }
            mapper.setValue(key, value);
        }
    }

    /**
     * Stores the row: updates it when it is stored (by local id, else by server id), inserts it
     * otherwise.
     *
     * @throws UnknownTableColumnException when a value names a column the table lacks
     * @throws android.database.SQLException when the database refuses the row
     */
    public void save() throws Exception {
        SQLiteDatabase db = getDatabase();
        QMDatabaseDataMapper mapper = getDataMapper();
        Set<String> columns = getTableColumns();
        for (String column : mapper.getColumns()) {
            if (!columns.contains(column)) {
                throw new UnknownTableColumnException("Unknown column " + column + " in table " + getTableName() + " of " + getDbName());
            }
        }
        ContentValues values = mapper.toContentValues();
        String table = getTableName();

        if (mapper.get(COL_ID) != null) {
            String id = mapper.getString(COL_ID);
            if (db.update(table, values, COL_ID + " = ?", new String[]{id}) > 0) {
                mExists = true;
                return;
            }
        }
        String objectIdColumn = getObjectIdColumnName();
        String objectId = objectIdColumn != null && columns.contains(objectIdColumn) ? mapper.getString(objectIdColumn) : null;
        if (objectId != null && objectId.length() > 0) {
            if (db.update(table, values, objectIdColumn + " = ?", new String[]{objectId}) > 0) {
                Cursor c = db.query(table, new String[]{COL_ID}, objectIdColumn + " = ?", new String[]{objectId}, null, null, null, "1");
                try {
                    if (c.moveToFirst()) {
                        mapper.setValue(COL_ID, c.getLong(0));
                    }
                } finally {
                    c.close();
                }
                mExists = true;
                return;
            }
        }
        long rowId = db.insertOrThrow(table, null, values);
        mapper.setValue(COL_ID, rowId);
        mExists = true;
    }

    /**
     * The database of this row's table.
     */
    protected SQLiteDatabase getDatabase() {
        return mDBManager.getQMDatabase(mDBContext, getDbName());
    }

    /**
     * The column names of this row's table (empty when the table cannot be read).
     */
    protected Set<String> getTableColumns() {
        SQLiteDatabase db;
        try {
            db = getDatabase();
        } catch (RuntimeException e) {
            return Collections.emptySet();
        }
        if (db == null) {
            return Collections.emptySet();
        }
        String key = db.getPath() + "/" + getTableName();
        synchronized (sTableColumns) {
            Set<String> columns = sTableColumns.get(key);
            if (columns != null) {
                return columns;
            }
        }
        Set<String> columns = new LinkedHashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + getTableName() + ")", null);
        try {
            int nameIndex = c.getColumnIndex("name");
            while (c.moveToNext()) {
                columns.add(c.getString(nameIndex));
            }
        } finally {
            c.close();
        }
        if (columns.isEmpty()) {
            // No such table (yet): do not remember it, it may be created later.
            return columns;
        }
        columns = Collections.unmodifiableSet(columns);
        synchronized (sTableColumns) {
            sTableColumns.put(key, columns);
        }
        return columns;
    }

    private void readCursorRow(Cursor cursor) {
        if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            return;
        }
        mDataMapper = new QMDatabaseDataMapper(cursor);
        mExists = true;
    }

    private void loadWhere(String column, String value) {
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query(getTableName(), null, column + " = ?", new String[]{value}, null, null, null, "1");
        try {
            if (c.moveToFirst()) {
                readCursorRow(c);
            }
        } finally {
            c.close();
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + getDataMapper().toString();
    }
}
