/*
 * Maps one Disclaimers row of ConferenceDB to typed accessors. The QMObject base loads the row: a
 * new empty one, one at a cursor position, or one found by its object id. Each getter and setter
 * reads or writes one column through the base's data mapper.
 */
package com.dralatix.conference.disclaimer.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * The event's disclaimer text: a title, a body (HTML or plain text) and whether accepting it is
 * required.
 */
public class QMDisclaimer extends QMObject {
    /**
     * Must name the same table that DisclaimerDAOImpl queries, or the listing and the objects
     * built from it would use different tables.
     */
    private static final String TABLE_NAME = "Disclaimers";
    private static final String OBJECT_ID_COLUMN = "disclaimerId";

    public QMDisclaimer(QMDBContext dbContext, QMDatabaseManager databaseManager) {
        super(dbContext, databaseManager);
    }

    public QMDisclaimer(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int position) {
        super(dbContext, databaseManager, cursor, position);
    }

    public QMDisclaimer(QMDBContext dbContext, QMDatabaseManager databaseManager, String objectId) {
        super(dbContext, databaseManager, objectId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    @Override
    public String getObjectIdColumnName() {
        return OBJECT_ID_COLUMN;
    }

    public String getTitle() {
        return getDataMapper().getString("title");
    }

    public void setTitle(String title) {
        getDataMapper().setValue("title", title);
    }

    public String getBody() {
        return getDataMapper().getString("body");
    }

    public void setBody(String body) {
        getDataMapper().setValue("body", body);
    }

    /**
     * The column holds 1 when acceptance is required; any other stored value, 0 included, reads as
     * not required.
     */
    public boolean isRequired() {
        return getDataMapper().getInt("required") == 1;
    }

    /**
     * Stored as 1 or 0, the encoding that isRequired reads back.
     */
    public void setRequired(boolean required) {
        getDataMapper().setValue("required", required ? 1 : 0);
    }
}
