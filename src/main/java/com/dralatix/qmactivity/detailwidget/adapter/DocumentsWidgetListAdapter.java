/*
 * Adapts a list of documents to platform single-line rows and also serves as the list's click
 * listener. ArrayAdapter builds each row, then the row gets the document's title and the style
 * sheet's body text colour. A tap looks up the documents component among the event's components
 * and asks it for a detail intent for the tapped document. It then adds the document id under "ID"
 * and starts the intent. A null intent means no navigation.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * Rows of documents inside a detail screen (one text line per item); a tap on a row opens the
 * document's detail (while the documents component offers one).
 */
public class DocumentsWidgetListAdapter extends ArrayAdapter<QMDocument> implements AdapterView.OnItemClickListener {

    private final QMQuickEvent mQuickEvent;
    private final QMStyleSheet mStyleSheet;

    public DocumentsWidgetListAdapter(QMQuickEvent quickEvent, Context context, int resource, int textViewResourceId,
                                 ArrayList<QMDocument> items, QMStyleSheet styleSheet) {
        // Rows always use the platform simple_list_item_1 layout and its text1 view, and getView
        // relies on that id.
        super(context, android.R.layout.simple_list_item_1, android.R.id.text1, items);
        mQuickEvent = quickEvent;
        mStyleSheet = styleSheet;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Replaces the item's toString text, which ArrayAdapter put there, with the title.
        TextUtility.setText((TextView) view.findViewById(android.R.id.text1), getItem(position).getTitle());
        TextUtility.setTextColor((TextView) view.findViewById(android.R.id.text1), mStyleSheet.getBodyTextColor());
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The documents component must be configured for the event, because the lookup result is
        // used without a null check.
        QMDocumentsComponent documentsComponent = (QMDocumentsComponent) mQuickEvent.getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());
        QMDocument document = getItem(position);
        Intent intent = documentsComponent.getDetailIntent(getContext(), document);
        if (intent != null) {
            // The id is added under the plain key "ID", next to whatever the component's intent
            // already carries.
            intent.putExtra("ID", document.getId());
            getContext().startActivity(intent);
        }
    }
}
