/*
 * Shows the strings passed in the fragment's arguments as a list with one row per string. The list
 * is built in code with no layout file. Nothing is kept between calls, so each view creation reads
 * the arguments again.
 */
package com.dralatix.conference.pdfannotation.view.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists a document's annotations, handed in as the argument "activityArgument".
 */
public class PDFAnnotationListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        ArrayList<String> annotations = getArguments() == null ? null
                : getArguments().getStringArrayList("activityArgument");
        // Missing arguments or a missing key give an empty list instead of a null adapter source,
        // so the ListView simply shows no rows.
        if (annotations == null) {
            annotations = new ArrayList<>();
        }
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(),
                android.R.layout.simple_list_item_1, annotations));
        return listView;
    }
}
