/*
 * Holds one row's column values by name. The values are filled from a cursor's current row or set
 * with setValue. They are read back as text or numbers and turned into ContentValues for writing.
 * Only the local id column is left out of writes.
 */
package com.dralatix.core.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The column values of one row, by column name.
 */
public class QMDatabaseDataMapper {

    /**
     * Insertion order is kept, so getColumns and toContentValues follow the cursor's column order.
     * Putting a value again keeps that column's first position.
     */
    private final Map<String, Object> mValues = new LinkedHashMap<String, Object>();

    public QMDatabaseDataMapper() {
    }

    /**
     * The values of the cursor's current row.
     */
    public QMDatabaseDataMapper(Cursor cursor) {
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            Object value;
            // Integer columns are held as Long and floating-point columns as Double. Text and any
            // other type fall to the default and are read as a String.
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    value = cursor.getLong(i);
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    value = cursor.getDouble(i);
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    value = cursor.getBlob(i);
                    break;
                case Cursor.FIELD_TYPE_NULL:
                    value = null;
                    break;
                default:
                    value = cursor.getString(i);
                    break;
            }
            // If the cursor repeats a column name, the later value wins.
            mValues.put(cursor.getColumnName(i), value);
        }
    }

    public String getString(String column) {
        Object value = mValues.get(column);
        if (value == null) {
            return null;
        }
        // Blobs are decoded with the platform's default charset.
        if (value instanceof byte[]) {
            return new String((byte[]) value);
        }
        return String.valueOf(value);
    }

    /**
     * The value as an int; 0 for a missing, null or non-numeric value.
     */
    public int getInt(String column) {
        // The long is cast to int and keeps only its low 32 bits. For example, 4294967297 becomes
        // 1.
        return (int) getLong(column);
    }

    /**
     * The value as a long; 0 for a missing, null or non-numeric value.
     */
    public long getLong(String column) {
        Object value = mValues.get(column);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                // Text is trimmed first, so " 42 " gives 42. If it is not a whole number, it is
                // parsed as a double and truncated, so "3.9" gives 3. Anything that still fails to
                // parse, such as "abc", gives 0. A blob or a Boolean also falls through to 0.
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(((String) value).trim());
                } catch (NumberFormatException e2) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Stores a value; booleans are stored as 1 or 0.
     */
    public void setValue(String column, Object value) {
        // Storing a Boolean as an Integer lets getLong read true back as 1, and toContentValues
        // writes it as an integer.
        if (value instanceof Boolean) {
            value = ((Boolean) value) ? 1 : 0;
        }
        mValues.put(column, value);
    }

    public boolean has(String column) {
        return mValues.containsKey(column);
    }

    public Set<String> getColumns() {
        return mValues.keySet();
    }

    Object get(String column) {
        return mValues.get(column);
    }

    void clear() {
        mValues.clear();
    }

    /**
     * All values but the local id, ready for insert/update.
     */
    ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            String column = entry.getKey();
            // The local id is skipped, so an insert lets the database assign it and an update
            // never overwrites it.
            if (QMObject.COL_ID.equals(column)) {
                continue;
            }
            Object value = entry.getValue();
            if (value == null) {
                cv.putNull(column);
            } else if (value instanceof Long) {
                cv.put(column, (Long) value);
            } else if (value instanceof Integer) {
                cv.put(column, (Integer) value);
            } else if (value instanceof Short) {
                cv.put(column, (Short) value);
            } else if (value instanceof Byte) {
                cv.put(column, (Byte) value);
            } else if (value instanceof Double) {
                cv.put(column, (Double) value);
            } else if (value instanceof Float) {
                cv.put(column, (Float) value);
            } else if (value instanceof byte[]) {
                cv.put(column, (byte[]) value);
            } else {
                // Strings and any type not matched above are written as text through
                // String.valueOf.
                cv.put(column, String.valueOf(value));
            }
        }
        return cv;
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
