package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.application.QMApplication;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the application Context. NetworkManagerModule adds to a graph holding this module.
 */
@Module(library = true)
public class BasicContextManagerModule {

    private final Context mContext;

    /** Uses QMApplication.context, which QMApplication sets first thing in onCreate. */
    public BasicContextManagerModule() {
        this(QMApplication.context);
    }

    public BasicContextManagerModule(Context context) {
        mContext = context == null ? null : context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    @Provides
    Context provideContext() {
        return mContext;
    }
}
