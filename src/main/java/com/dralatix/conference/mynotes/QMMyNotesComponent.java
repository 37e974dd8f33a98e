package com.dralatix.conference.mynotes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The user's notes on sessions and other items.
 */
public class QMMyNotesComponent extends QMComponentBase {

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

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    /**
     * No screen of this component exists yet, so the screen getters return null.
     */
    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return null;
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
