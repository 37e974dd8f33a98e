/*
 * Shows the user's notes about one object as list rows, then appends a row with a field for adding
 * a note. The constructor takes the object, the note type and the quick event, and hands the quick
 * event's context and localer to the base list widget. bindView first runs the base binding, then
 * builds the add-note field on the widget's container. When the user enters text, the note is
 * saved through the notes component, added to the adapter, and the whole bind runs again.
 */
package com.dralatix.qmactivity.detailwidget.widget.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.adapter.MyNotesWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.input.QMTextFieldWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

/**
 * The notes the user wrote about an object (for example a session), one row each, then a field
 * that adds a note to it.
 */
public class QMMyNotesListWidget extends QMBaseListWidget<MyNotesWidgetListAdapter> {

    private final QMQuickEvent mQuickEvent;
    private final QMObject mNoteTarget;
    private final QMMyNotesComponent.NoteType mNoteType;

    public QMMyNotesListWidget(Context context, MyNotesWidgetListAdapter adapter, QMStyleSheet styleSheet, QMQuickEvent quickEvent,
                               QMObject noteTarget, QMMyNotesComponent.NoteType noteType, String title, String contentDescriptor) {
        // The base widget gets its context and localer from quickEvent, so quickEvent must not be
        // null.
        super(context, quickEvent.getQMContext(), adapter, styleSheet, quickEvent.getLocaler(), title, contentDescriptor);
        mQuickEvent = quickEvent;
        mNoteTarget = noteTarget;
        mNoteType = noteType;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // The notes component is looked up by its key on every bind and cast. The field and the
        // text callback share this one instance.
        final QMMyNotesComponent notesComponent = (QMMyNotesComponent) mQuickEvent.getQMComponentsByKey().get(QMMyNotesComponent.getComponentKey());
        // The field is labelled with the localized "add a note" string and keyed by the notes
        // component key and the target's id, with an empty starting text.
        QMTextFieldWidget addNote = new QMTextFieldWidget(mContext, qmContext, mLocaler.getString(L.LABEL_ADD_A_NOTE), mStyleSheet, null,
                QMMyNotesComponent.getComponentKey(), null, mNoteTarget.getId(), "", false, notesComponent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The prompt is opened with the clicked view's context, not the widget's
                        // stored context.
                        QMTextFieldWidget.askForText(v.getContext(), notesComponent, mLocaler.getString(L.LABEL_ADD_A_NOTE),
                                new QMTextFieldWidget.TextEntered() {
                                    @Override
                                    public void done(String text) {
                                        QMMyNote note = notesComponent.addNote(mNoteTarget, mNoteType, text);
                                        // A null result from addNote leaves the adapter and the
                                        // view untouched, so nothing is shown for a note that was
                                        // not created.
                                        if (note != null) {
                                            mAdapter.add(note);
                                            // Rebinding runs super.bindView and then appends a
                                            // fresh add-note row.
                                            bindView(getView());
                                        }
                                    }
                                });
                    }
                });
        // The row is created, then set up, styled and bound in that order, and only then added to
        // the container.
        View row = addNote.createView(mContainer, LayoutInflater.from(mContext));
        addNote.setupView(row);
        addNote.styleView();
        addNote.bindView(row);
        mContainer.addView(row);
    }
}
