/*
 * Binds each QMActivityFeedItem to an activity_feed_row view and reuses the recycled view whenever
 * the list supplies one. The row's title and subtitle text come from the item. Their colours come
 * from the style sheet and are chosen on every call according to whether the theme is transparent.
 */
package com.dralatix.conference.activityfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dralatix.conference.activityfeed.model.QMActivityFeedItem;
import com.dralatix.dowjones16.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

import java.util.List;

/**
 * Rows of the activity feed: title and subtitle in the feed's colours.
 */
public class ActivityFeedAdapter extends ArrayAdapter<QMActivityFeedItem> {

    private final QMStyleSheet mStyleSheet;

    public ActivityFeedAdapter(Context context, List<QMActivityFeedItem> items, QMStyleSheet styleSheet) {
        // The resource id is 0 because getView inflates its own row layout, so ArrayAdapter never
        // creates views from a resource.
        super(context, 0, items);
        mStyleSheet = styleSheet;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds both TextViews, so only a new row needs inflating.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.activity_feed_row, parent, false);
        QMActivityFeedItem item = getItem(position);
        TextView title = (TextView) row.findViewById(R.id.activityFeedTitle);
        TextView subtitle = (TextView) row.findViewById(R.id.activityFeedSubtitle);
        TextUtility.setText(title, item.title);
        TextUtility.setText(subtitle, item.subtitle);
        // The colours are applied on every bind, recycled rows included, so each row follows the
        // style sheet's current transparency setting.
        title.setTextColor(mStyleSheet.getActivityFeedTitleColor(mStyleSheet.isThemeTransparent()));
        subtitle.setTextColor(mStyleSheet.getActivityFeedSubtitleColor(mStyleSheet.isThemeTransparent()));
        return row;
    }
}
