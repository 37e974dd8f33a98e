package com.dralatix.core.data;

import android.content.Context;

import com.dralatix.application.QMApplication;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Gives the app's database manager to whoever holds an injector (the application, an activity or
 * an event).
 */
public class DatabaseManagerAccessor {

    private final Object mOwner;

    public DatabaseManagerAccessor(Injector injector) {
        mOwner = injector;
    }

    public DatabaseManagerAccessor(QMQuickEvent quickEvent) {
        mOwner = quickEvent;
    }

    public DatabaseManagerAccessor(QMToolbarFragmentActivity activity) {
        mOwner = activity;
    }

    /**
     * The app-wide manager; a Context is taken from the owner when it is one, else from the
     * application.
     */
    public QMDatabaseManager getDBManager() {
        Context context = mOwner instanceof Context ? (Context) mOwner : QMApplication.context;
        return QMDatabaseManagerImpl.getInstance(context);
    }
}
