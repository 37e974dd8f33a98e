/*
 * Caches the last result, so a loader that starts again hands back that result without reloading,
 * and loads afresh only when content changed or nothing is cached.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads a list fragment's contents (getLoaderContents) off the main thread.
 */
class QMListContentLoader<D> extends AsyncTaskLoader<D> {

    interface ContentSource<D> {
        D getLoaderContents();
    }

    private final ContentSource<D> mSource;
    private D mData;

    QMListContentLoader(Context context, ContentSource<D> source) {
        super(context);
        mSource = source;
    }

    @Override
    public D loadInBackground() {
        return mSource.getLoaderContents();
    }

    @Override
    public void deliverResult(D data) {
        // Cached even while stopped, so onStartLoading can deliver it later.
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }
        // takeContentChanged is true after onContentChanged was called while stopped, as refresh
        // does for a hidden list.
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Clearing the cache makes the next start load afresh.
        mData = null;
    }
}
