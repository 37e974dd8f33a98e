/*
 * Builds one QMExhibitorWidget per cursor row. Each widget wraps its row in an exhibitor object
 * from the component's DAO and gets the shared placeholder and the component.
 */
package com.dralatix.conference.exhibitors.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMExhibitorWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Exhibitor rows (QMExhibitorWidget): company and booth.
 */
public class ExhibitorWidgetCursorAdapter extends QMWidgetCursorAdapter {

    /**
     * Copied from the component in the constructor, so the component's setup must already have
     * created the DAO.
     */
    private final ExhibitorDAO mExhibitorDAO;
    private final QMExhibitorsComponent mExhibitorsComponent;
    /**
     * One drawable shared by every widget this adapter creates.
     */
    private final Drawable mPlaceholder;

    public ExhibitorWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet,
                                        QMExhibitorsComponent exhibitorsComponent, Drawable placeholder) {
        super(context, cursor, quickEvent, styleSheet);
        mExhibitorsComponent = exhibitorsComponent;
        mExhibitorDAO = exhibitorsComponent.getExhibitorDAO();
        mPlaceholder = placeholder;
    }

    @Override
    protected QMWidget createWidget(Context context, Cursor cursor) {
        // init gets the cursor's current position, so the widget's exhibitor is the row the cursor
        // stands on when createWidget is called.
        return new QMExhibitorWidget(context, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(), mQuickEvent.getLocaler(),
                mExhibitorDAO.init(cursor, cursor.getPosition()), mPlaceholder, true, "", mExhibitorsComponent);
    }
}
