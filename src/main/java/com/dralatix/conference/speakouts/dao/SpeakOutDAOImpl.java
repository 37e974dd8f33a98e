/*
 * Builds speak-out model objects from an empty row, an id or a cursor position, and queries the
 * listing of active speak-outs. The listing adds the base DAO's not-reported filter to its WHERE
 * clause and collects all bind arguments in one list, so the value for isActive comes first.
 */
package com.dralatix.conference.speakouts.dao;

import android.database.Cursor;

import com.dralatix.conference.social.dao.QMLocalTableDAO;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpeakOutDAOImpl extends QMLocalTableDAO implements SpeakOutDAO {

    public SpeakOutDAOImpl(QMContext qmContext, QMLocaleManager localeManager, QMDatabaseManager dbManager) {
        super(qmContext, localeManager, dbManager);
    }

    @Override
    public QMSpeakOut init() {
        return new QMSpeakOut(getDbContext(), getDBManager());
    }

    @Override
    public QMSpeakOut init(String speakOutId) {
        return new QMSpeakOut(getDbContext(), getDBManager(), speakOutId);
    }

    @Override
    public QMSpeakOut init(Cursor cursor, int position) {
        return new QMSpeakOut(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public Cursor getListingData() {
        // The list is a mutable copy of the singleton because it goes to andNotReported before the
        // array is built; "1" stays first to match the isActive placeholder.
        List<String> args = new ArrayList<String>(Collections.singletonList("1"));
        String notReported = andNotReported(QMSpeakOut.COL_SPEAKOUTID, QMSpeakOut.TABLE_NAME, args);
        // Rows come newest first by sentTime; the not-reported clause sits between the isActive
        // test and the ORDER BY, so any placeholders it adds follow the "1".
        return query(QMSpeakOut.DB_NAME,
                "SELECT * FROM " + QMSpeakOut.TABLE_NAME + " WHERE isActive = ?" + notReported + " ORDER BY " + QMSpeakOut.COL_SENTTIME + " DESC",
                args.toArray(new String[0]));
    }
}
