package com.dralatix.qmactivity.detailwidget.widget.list;

import android.content.Context;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.adapter.MyNotesWidgetListAdapter;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The notes the user wrote about an object (for example a session), one row each.
 */
public class QMMyNotesListWidget extends QMBaseListWidget<MyNotesWidgetListAdapter> {

    public QMMyNotesListWidget(Context context, MyNotesWidgetListAdapter adapter, QMStyleSheet styleSheet, QMQuickEvent quickEvent,
                               QMObject noteTarget, QMMyNotesComponent.NoteType noteType, String title, String contentDescriptor) {
        super(context, quickEvent.getQMContext(), adapter, styleSheet, quickEvent.getLocaler(), title, contentDescriptor);
    }
}
