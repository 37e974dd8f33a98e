/*
 * Turns each cursor row of a sponsors list into a QMSponsorWidget. The given DAO wraps the row at
 * the cursor's current position as a QMSponsor, and every row uses the same placeholder drawable.
 * The search screen also uses this adapter and starts it with a null cursor.
 */
package com.dralatix.conference.sponsors.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.dralatix.conference.sponsors.dao.SponsorDAO;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSponsorWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Rows of the sponsors list (QMSponsorWidget): logo and name of each sponsor.
 */
public class SponsorWidgetCursorAdapter extends QMWidgetCursorAdapter {

    private final SponsorDAO mSponsorDAO;
    private final Drawable mPlaceholder;

    public SponsorWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet, SponsorDAO sponsorDAO, Drawable placeholder) {
        super(context, cursor, quickEvent, styleSheet);
        mSponsorDAO = sponsorDAO;
        mPlaceholder = placeholder;
    }

    @Override
    protected QMWidget createWidget(Context context, Cursor cursor) {
        // The sponsor is read at the cursor's current position, so the widget shows whichever row
        // the cursor points to when createWidget is called.
        return new QMSponsorWidget(context, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(), mQuickEvent.getLocaler(),
                mSponsorDAO.init(cursor, cursor.getPosition()), mPlaceholder, true, "");
    }
}
