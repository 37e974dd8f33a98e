/*
 * Adapts a list of survey sessions to platform single-line rows. Unlike the notes and documents
 * adapters, it leaves the row text as ArrayAdapter set it, which is the item's toString. It only
 * applies the style sheet's body text colour.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * Rows of QMSurveySession items inside a detail screen (one text line per item).
 */
public class SurveysWidgetListAdapter extends ArrayAdapter<QMSurveySession> {

    private final QMQuickEvent mQuickEvent;
    private final QMStyleSheet mStyleSheet;

    public SurveysWidgetListAdapter(QMQuickEvent quickEvent, Context context, int resource, int textViewResourceId,
                                 ArrayList<QMSurveySession> items, QMStyleSheet styleSheet) {
        // Rows always use simple_list_item_1 with text1, the view that getView recolours.
        super(context, android.R.layout.simple_list_item_1, android.R.id.text1, items);
        mQuickEvent = quickEvent;
        mStyleSheet = styleSheet;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The colour is set on every call, so recycled rows keep the style.
        TextUtility.setTextColor((TextView) view.findViewById(android.R.id.text1), mStyleSheet.getBodyTextColor());
        return view;
    }
}
