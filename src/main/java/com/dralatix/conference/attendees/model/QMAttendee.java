/*
 * Wraps one row of the Attendees table in ConferenceDB. The constructors hand the database context
 * and manager, plus a cursor row, a server id or a local id, to QMObject, and each accessor reads
 * or writes one column through the data mapper using its COL_ constant. Flag columns are integers:
 * they read as true only for exactly 1 and are written as 1 or 0. The name helpers trim both name
 * parts and combine them into a plain full name, a spanned name with the last name bold, or
 * initials.
 */
package com.dralatix.conference.attendees.model;

import android.database.Cursor;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One attendee of the event (ConferenceDB table Attendees), read through its columns.
 */
public class QMAttendee extends QMObject {

    /**
     * The database and table returned by getDbName and getTableName; the DAO queries use the same
     * constants.
     */
    public static final String DB_NAME = "ConferenceDB";
    public static final String TABLE_NAME = "Attendees";

    /**
     * Column of the server id: getObjectIdColumnName returns it, and AttendeeDAOImpl reads this
     * key from JSON to find the attendee.
     */
    public static final String COL_ATTENDEEID = "attendeeId";
    public static final String COL_ADDITIONALFIELD1 = "additionalField1";
    public static final String COL_ADDITIONALFIELD2 = "additionalField2";
    public static final String COL_ADDITIONALFIELD3 = "additionalField3";
    public static final String COL_ADDITIONALFIELD4 = "additionalField4";
    public static final String COL_ADDITIONALFIELD5 = "additionalField5";
    public static final String COL_ALLOWEMAIL = "allowEmail";
    public static final String COL_ALLOWLEADGENERATION = "allowLeadGeneration";
    public static final String COL_ALLOWMESSAGE = "allowMessage";
    public static final String COL_ALLOWPHONE = "allowPhone";
    public static final String COL_BIO = "bio";
    public static final String COL_COMPANY = "company";
    public static final String COL_EMAIL = "email";
    public static final String COL_FIRSTNAME = "firstName";
    public static final String COL_LARGEIMAGEURL = "largeImageUrl";
    public static final String COL_LASTNAME = "lastName";
    public static final String COL_MEDIUMIMAGEURL = "mediumImageUrl";
    public static final String COL_PHONE = "phone";
    public static final String COL_PUBLISH = "publish";
    public static final String COL_SMALLIMAGEURL = "smallImageUrl";
    public static final String COL_TITLE = "title";
    public static final String COL_WEBSITE = "website";

    public QMAttendee(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMAttendee(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    /**
     * Reads the attendee at the given cursor row; AttendeeDAOImpl's init(Cursor, int) and the list
     * adapter go through this constructor.
     */
    public QMAttendee(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    /**
     * Built from a server id; AttendeeDAOImpl's init(String) uses this constructor.
     */
    public QMAttendee(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    /**
     * Built from a local row id; AttendeeDAOImpl's init(long) uses this constructor.
     */
    public QMAttendee(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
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
        return COL_ATTENDEEID;
    }

    public String getAttendeeId() {
        return getDataMapper().getString(COL_ATTENDEEID);
    }

    public String getFirstName() {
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

    public String getWebsite() {
        return getDataMapper().getString(COL_WEBSITE);
    }

    public String getBio() {
        return getDataMapper().getString(COL_BIO);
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

    public String getSmallImageUrl() {
        return getDataMapper().getString(COL_SMALLIMAGEURL);
    }

    public String getMediumImageUrl() {
        return getDataMapper().getString(COL_MEDIUMIMAGEURL);
    }

    public String getLargeImageUrl() {
        return getDataMapper().getString(COL_LARGEIMAGEURL);
    }

    public boolean getAllowPhone() {
        // Any stored value other than exactly 1, such as 0 or 2, reads as false; the other flag
        // getters below use the same test.
        return getDataMapper().getInt(COL_ALLOWPHONE) == 1;
    }

    public boolean getAllowEmail() {
        return getDataMapper().getInt(COL_ALLOWEMAIL) == 1;
    }

    public boolean getAllowMessage() {
        return getDataMapper().getInt(COL_ALLOWMESSAGE) == 1;
    }

    public boolean getAllowLeadGeneration() {
        return getDataMapper().getInt(COL_ALLOWLEADGENERATION) == 1;
    }

    public boolean getPublish() {
        return getDataMapper().getInt(COL_PUBLISH) == 1;
    }

    public void setSmallImageUrl(String value) {
        getDataMapper().setValue(COL_SMALLIMAGEURL, value);
    }

    public void setMediumImageUrl(String value) {
        getDataMapper().setValue(COL_MEDIUMIMAGEURL, value);
    }

    public void setLargeImageUrl(String value) {
        getDataMapper().setValue(COL_LARGEIMAGEURL, value);
    }

    public void setPublish(boolean value) {
        // Written as 1 or 0, so the getters, which test for 1, read the value back unchanged.
        getDataMapper().setValue(COL_PUBLISH, value ? 1 : 0);
    }

    public void setAllowEmail(boolean value) {
        getDataMapper().setValue(COL_ALLOWEMAIL, value ? 1 : 0);
    }

    public void setAllowMessage(boolean value) {
        getDataMapper().setValue(COL_ALLOWMESSAGE, value ? 1 : 0);
    }

    public void setAllowPhone(boolean value) {
        getDataMapper().setValue(COL_ALLOWPHONE, value ? 1 : 0);
    }

    /**
     * First and last name joined by a space; a missing part is left out.
     */
    public String getFullName() {
        // Null parts become "" and each part is trimmed. The outer trim drops the joining space
        // when one side is empty, so " Ann " with a null last name gives "Ann".
        String first = getFirstName() != null ? getFirstName().trim() : "";
        String last = getLastName() != null ? getLastName().trim() : "";
        return (first + " " + last).trim();
    }

    /**
     * The full name with the last name in bold.
     */
    public CharSequence getFullNameLastNameBold() {
        // Same null handling and trimming as getFullName.
        String first = getFirstName() != null ? getFirstName().trim() : "";
        String last = getLastName() != null ? getLastName().trim() : "";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The space is added only when both parts are present, so a lone first name has no
        // trailing space.
        if (first.length() > 0) {
            builder.append(first);
            if (last.length() > 0) {
                builder.append(" ");
            }
        }
        // The bold range starts after the first name and the space: for "Ann" and "Lee" it runs
        // from 4 to 7 and covers "Lee".
        int start = builder.length();
        builder.append(last);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the last name out
        // of the bold style.
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * First letters of the first and last name, upper case ("" when both are empty).
     */
    public String getInitials() {
        // Each initial comes from the trimmed part, so " ann" and "lee" give "AL". A null or blank
        // part adds nothing, so the result can hold one letter or none.
        StringBuilder initials = new StringBuilder();
        String first = getFirstName();
        String last = getLastName();
        if (first != null && first.trim().length() > 0) {
            initials.append(first.trim().charAt(0));
        }
        if (last != null && last.trim().length() > 0) {
            initials.append(last.trim().charAt(0));
        }
        return initials.toString().toUpperCase();
    }

}
