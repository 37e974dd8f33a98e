package com.dralatix.utility.picasso;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.picasso.Picasso;

/**
 * Gives the app's one Picasso image loader, which downloads through
 * {@link SecureOkHttpDownloader}. Local files load from "file://" addresses.
 */
public class QPicQMContext {

    private static Picasso sPicasso;

    /**
     * @param quickEvent the event whose images are loaded; all events share the one loader
     */
    public QPicQMContext(QMQuickEvent quickEvent) {
    }

    public Picasso with(Context context) {
        synchronized (QPicQMContext.class) {
            if (sPicasso == null) {
                Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                sPicasso = new Picasso.Builder(appContext)
                        .downloader(new SecureOkHttpDownloader(appContext))
                        .build();
            }
            return sPicasso;
        }
    }
}
