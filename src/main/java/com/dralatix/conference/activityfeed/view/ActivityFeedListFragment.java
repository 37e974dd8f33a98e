/*
 * Builds the feed once, in initUI. It walks the feed component's key list in order and loads each
 * key's items from the feed DAO, skipping keys the event has no component for. The combined list
 * goes to ActivityFeedAdapter. A tap looks up the item's component by key again, asks it for a
 * detail intent, adds the "ID" extra and starts the activity. qmComponent must be a
 * QMActivityFeedComponent, because initUI casts it.
 */
package com.dralatix.conference.activityfeed.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralatix.conference.activityfeed.QMActivityFeedComponent;
import com.dralatix.conference.activityfeed.adapter.ActivityFeedAdapter;
import com.dralatix.conference.activityfeed.model.QMActivityFeedItem;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity feed list: the items of the components the feed lists (its fields), in that order. A
 * tap opens the item's detail screen in its component ("ID": the photo id for the gallery, the row
 * id otherwise, as their own lists pass it).
 */
public class ActivityFeedListFragment extends QMFragment {

    public static ActivityFeedListFragment newInstance(Bundle args) {
        ActivityFeedListFragment fragment = new ActivityFeedListFragment();
        // A null argument becomes an empty Bundle, so the fragment always has arguments.
        fragment.setArguments(args != null ? args : new Bundle());
        return fragment;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.activity_feed_list;
    }

    @Override
    protected void initUI() {
        super.initUI();
        QMActivityFeedComponent feedComponent = (QMActivityFeedComponent) qmComponent;
        // The list is final so the click listener can read the same list the adapter shows,
        // looking up the tapped item by its position.
        final List<QMActivityFeedItem> items = new ArrayList<QMActivityFeedItem>();
        for (String key : feedComponent.getActivityFeedComponentsKeyList()) {
            // Keys with no configured component are skipped, so every listed item's componentKey
            // resolves to a component when tapped; the click handler relies on this when it calls
            // getDetailIntent.
            if (qmQuickEvent.getQMComponentsByKey().get(key) != null) {
                items.addAll(feedComponent.getActivityFeedDAO().getFeedItems(key));
            }
        }
        ListView list = (ListView) mView.findViewById(R.id.activityFeedList);
        list.setAdapter(new ActivityFeedAdapter(mContext, items, styleSheet));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QMActivityFeedItem item = items.get(position);
                QMComponent component = qmQuickEvent.getQMComponentsByKey().get(item.componentKey);
                // A null intent means the component has no detail screen, and the tap does
                // nothing.
                Intent intent = component.getDetailIntent(mContext, null);
                if (intent != null) {
                    // The type of the extra differs by component: gallery items carry the String
                    // object id, and all others carry the long row id.
                    if (QMGalleryComponent.getComponentKey().equals(item.componentKey)) {
                        intent.putExtra("ID", item.objectId);
                    } else {
                        intent.putExtra("ID", item.rowId);
                    }
                    startActivity(intent);
                }
            }
        });
    }
}
