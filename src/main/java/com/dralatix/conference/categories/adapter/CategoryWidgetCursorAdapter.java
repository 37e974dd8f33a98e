/*
 * Turns each row of a category cursor into a features_list_row view: newView inflates the layout,
 * and bindView fills the title from the cursor's title column and blanks the subtitle.
 */
package com.dralatix.conference.categories.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.categories.dao.CategoryDAO;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Category rows: the category title (also for the synthetic "All" row, which has no model).
 */
public class CategoryWidgetCursorAdapter extends QMCursorBaseAdapter2 {

    public CategoryWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet,
                                       CategoryDAO categoryDAO, QMStandardListProvider listProvider) {
        super(context, cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false, so the list adds the row to parent rather than the inflater doing
        // it.
        return LayoutInflater.from(context).inflate(R.layout.features_list_row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The column is looked up per row, so a cursor without a title column shows an empty title
        // instead of failing. The subtitle is set to "" on every bind because list rows are
        // recycled and could still show an earlier value.
        int titleIndex = cursor.getColumnIndex("title");
        ((TextView) view.findViewById(R.id.featuresRowTitle)).setText(titleIndex >= 0 ? cursor.getString(titleIndex) : "");
        ((TextView) view.findViewById(R.id.featuresRowSubtitle)).setText("");
    }
}
