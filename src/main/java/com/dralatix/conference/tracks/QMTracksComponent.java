/*
 * Lists the event's tracks from this component's configured list items rather than from a
 * database. getListData turns each item into a row of an in-memory cursor, and the adapter shows
 * each row's title in the features row layout. A tap reads the same cursor again to build the
 * events component's main intent, with the tapped row's trackId and title as extras. The tracks
 * list therefore depends on the events component being configured; without it a tap yields no
 * intent.
 */
package com.dralatix.conference.tracks;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMStandardListComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * Component configured under the key "tracks": the event's tracks, one list item each (its title,
 * and its "trackId" field). A tap on a track opens the sessions of that track: the events
 * component's list, handed the track as EVENT_TRACKS_TRACK_ID.
 */
public class QMTracksComponent extends QMStandardListComponent {
    private static final String COMPONENT_KEY = "tracks";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_TRACK_ID = "trackId";

    public QMTracksComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    /**
     * The configured tracks as rows (_id: the item's position, its localised title, trackId).
     */
    @Override
    public Cursor getListData(Context context) {
        // _id takes the item's position, so the rows keep configuration order; e.g. the third
        // configured item becomes row 2 with _id 2.
        MatrixCursor tracks = new MatrixCursor(new String[]{"_id", COLUMN_TITLE, COLUMN_TRACK_ID});
        ArrayList<QMListItem> items = getComponentGeneralListItems();
        for (int i = 0; i < items.size(); i++) {
            QMListItem item = items.get(i);
            // The title is resolved through the localer from the item's title string key, so it
            // follows the locale in force when the list data is built.
            tracks.addRow(new Object[]{i, getLocaler().getString(item.getTitleStringKey()), item.getField(COLUMN_TRACK_ID)});
        }
        return tracks;
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor data) {
        return new QMCursorBaseAdapter2(context, data) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return LayoutInflater.from(context).inflate(R.layout.features_list_row, parent, false);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                TextView title = (TextView) view.findViewById(R.id.featuresRowTitle);
                title.setText(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE)));
                // Each title gets the style sheet's title colour, and the subtitle is set to empty
                // so a recycled row shows no leftover text.
                TextUtility.setTextColor(title, getQMQuickEvent().getStyleSheet().getTitleColor());
                ((TextView) view.findViewById(R.id.featuresRowSubtitle)).setText("");
            }
        };
    }

    /**
     * The sessions list of the events component for the tapped track, titled with the track.
     */
    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        QMEventsComponent eventsComponent = (QMEventsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
        // Returns null when the events component is not among the event's components or the
        // position has no row; moveToPosition also places the cursor on the tapped row for the two
        // reads below.
        if (eventsComponent == null || !data.moveToPosition(position)) {
            return null;
        }
        Intent intent = eventsComponent.getMainViewIntent(context);
        intent.putExtra(QMBundleKeys.EVENT_TRACKS_TRACK_ID, data.getString(data.getColumnIndexOrThrow(COLUMN_TRACK_ID)));
        intent.putExtra("activity_title", data.getString(data.getColumnIndexOrThrow(COLUMN_TITLE)));
        return intent;
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_events;
    }
}
