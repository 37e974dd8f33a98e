/*
 * Adapts a list of personal notes to platform single-line rows. ArrayAdapter inflates or recycles
 * each row, then the text is replaced by the note's text and given the style sheet's body text
 * colour.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * Rows of QMMyNote items inside a detail screen (the note's text, one line per item).
 */
public class MyNotesWidgetListAdapter extends ArrayAdapter<QMMyNote> {

    private final QMQuickEvent mQuickEvent;
    private final QMStyleSheet mStyleSheet;

    public MyNotesWidgetListAdapter(QMQuickEvent quickEvent, Context context, int resource, int textViewResourceId,
                                 ArrayList<QMMyNote> items, QMStyleSheet styleSheet) {
        // Rows always use simple_list_item_1 and its text1 view, and getView looks up that same
        // id.
        super(context, android.R.layout.simple_list_item_1, android.R.id.text1, items);
        mQuickEvent = quickEvent;
        mStyleSheet = styleSheet;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Replaces the item's toString text, which ArrayAdapter set, with the note itself.
        TextUtility.setText((TextView) view.findViewById(android.R.id.text1), getItem(position).getNote());
        TextUtility.setTextColor((TextView) view.findViewById(android.R.id.text1), mStyleSheet.getBodyTextColor());
        return view;
    }
}
