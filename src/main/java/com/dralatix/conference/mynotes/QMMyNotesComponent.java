package com.dralatix.conference.mynotes;

import android.content.Context;

import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The user's notes on sessions and other items.
 */
public class QMMyNotesComponent extends QMPlainComponent {

    public static final String COMPONENT_NAME = "My Notes";
    private static final String COMPONENT_KEY = "my-notes";

    private MyNoteDAO mMyNoteDAO;

    public QMMyNotesComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
        mMyNoteDAO = new MyNoteDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    public MyNoteDAO getMyNoteDAO() {
        return mMyNoteDAO;
    }

    /**
     * Kind of item a note belongs to.
     */
    public enum NoteType {
        EVENT_TYPE
    }
}
