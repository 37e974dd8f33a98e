package com.dralatix.conference.search;

import android.database.Cursor;

import com.dralatix.core.data.QMBaseDAO;

/**
 * One section of the universal search result: its name, its row type (0 attendees, 1 documents,
 * 2 sessions, 3 exhibitors, 4 speakers, 5 sponsors, 6 videos), the DAO that reads its rows, the
 * result cursor and whether the section is expanded.
 */
public class SearchDaoHelper {

    private final String mName;
    private final int mType;
    private final QMBaseDAO mDao;
    private Cursor mCursor;
    private boolean mDisplayed = true;

    public SearchDaoHelper(String name, int type, QMBaseDAO dao) {
        mName = name;
        mType = type;
        mDao = dao;
    }

    /**
     * Expands a collapsed section or collapses an expanded one; returns the new state.
     */
    public boolean toggleDisplay() {
        mDisplayed = !mDisplayed;
        return mDisplayed;
    }

    public boolean isDisplayed() {
        return mDisplayed;
    }

    public void setCursor(Cursor cursor) {
        mCursor = cursor;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    public String getName() {
        return mName;
    }

    public QMBaseDAO getDao() {
        return mDao;
    }

    public int getType() {
        return mType;
    }
}
