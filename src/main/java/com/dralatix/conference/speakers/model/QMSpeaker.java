/*
 * Maps one row of the Speakers table to typed getters: the constants name the database, table and
 * columns that both this object and the SQL in SpeakerDAOImpl use, and each getter reads its
 * column through the data mapper inherited from QMObject.
 */
package com.dralatix.conference.speakers.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One speaker of the event (ConferenceDB table Speakers); sessions link to speakers through
 * EventSpeakerLinks.
 */
public class QMSpeaker extends QMObject {

    /**
     * Returned by getDbName and getTableName and also used by SpeakerDAOImpl to build its queries,
     * so a change here affects both.
     */
    public static final String DB_NAME = "ConferenceDB";
    public static final String TABLE_NAME = "Speakers";

    /**
     * Key that EventSpeakerLinks.speakerId joins on, and the object id column reported by
     * getObjectIdColumnName.
     */
    public static final String COL_SPEAKERID = "speakerId";
    /**
     * firstName and lastName drive the sort order and, joined with a space, the name search in
     * SpeakerDAOImpl.
     */
    public static final String COL_FIRSTNAME = "firstName";
    public static final String COL_LASTNAME = "lastName";
    /**
     * title and company are the other two columns the speaker search matches.
     */
    public static final String COL_TITLE = "title";
    public static final String COL_COMPANY = "company";
    public static final String COL_PHONE = "phone";
    public static final String COL_EMAIL = "email";
    public static final String COL_DESCRIPTION = "description";
    /**
     * Three image URL columns by size, each read unchanged by its getter.
     */
    public static final String COL_SMALLIMAGEURL = "smallImageUrl";
    public static final String COL_MEDIUMIMAGEURL = "mediumImageUrl";
    public static final String COL_LARGEIMAGEURL = "largeImageUrl";
    /**
     * Five generic extra columns with no fixed meaning in this code.
     */
    public static final String COL_ADDITIONALFIELD1 = "additionalField1";
    public static final String COL_ADDITIONALFIELD2 = "additionalField2";
    public static final String COL_ADDITIONALFIELD3 = "additionalField3";
    public static final String COL_ADDITIONALFIELD4 = "additionalField4";
    public static final String COL_ADDITIONALFIELD5 = "additionalField5";

    /**
     * Empty speaker bound to a database context and manager; the cursor and id constructors below
     * hand their row source on to QMObject.
     */
    public QMSpeaker(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMSpeaker(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMSpeaker(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
        super(dbContext, dbManager, id);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return DB_NAME;
    }

    public String getObjectIdColumnName() {
        return COL_SPEAKERID;
    }

    public String getFirstName() {
        // Every getter returns the mapper's string for its column as is, with no trimming or
        // defaulting here.
        return getDataMapper().getString(COL_FIRSTNAME);
    }

    public String getLastName() {
        return getDataMapper().getString(COL_LASTNAME);
    }

    public String getTitle() {
        return getDataMapper().getString(COL_TITLE);
    }

    public String getCompany() {
        return getDataMapper().getString(COL_COMPANY);
    }

    public String getPhone() {
        return getDataMapper().getString(COL_PHONE);
    }

    public String getEmail() {
        return getDataMapper().getString(COL_EMAIL);
    }

    public String getDescription() {
        return getDataMapper().getString(COL_DESCRIPTION);
    }

    public String getSmallImageUrl() {
        return getDataMapper().getString(COL_SMALLIMAGEURL);
    }

    public String getMediumImageUrl() {
        return getDataMapper().getString(COL_MEDIUMIMAGEURL);
    }

    public String getLargeImageUrl() {
        return getDataMapper().getString(COL_LARGEIMAGEURL);
    }

    public String getAdditionalField1() {
        return getDataMapper().getString(COL_ADDITIONALFIELD1);
    }

    public String getAdditionalField2() {
        return getDataMapper().getString(COL_ADDITIONALFIELD2);
    }

    public String getAdditionalField3() {
        return getDataMapper().getString(COL_ADDITIONALFIELD3);
    }

    public String getAdditionalField4() {
        return getDataMapper().getString(COL_ADDITIONALFIELD4);
    }

    public String getAdditionalField5() {
        return getDataMapper().getString(COL_ADDITIONALFIELD5);
    }
}
