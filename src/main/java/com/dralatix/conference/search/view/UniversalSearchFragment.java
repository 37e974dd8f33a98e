package com.dralatix.conference.search.view;

import android.os.Bundle;

import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;

/**
 * Main screen of the search component. The search across components (sections per component,
 * UniversalSearchExpandableWidgetListAdapter) is not wired in yet, so the screen is empty.
 */
public class UniversalSearchFragment extends QMFragment {

    public UniversalSearchFragment() {
    }

    public static QMFragment newInstance(Bundle arguments) {
        UniversalSearchFragment fragment = new UniversalSearchFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.features_empty_fragment;
    }

    @Override
    protected void styleViews() {
    }
}
