/*
 * Loads a sticky-header list through the support LoaderManager: onActivityCreated starts loader
 * LIST_LOADER_ID, whose QMListContentLoader asks this fragment's getLoaderContents for data.
 * onLoadFinished builds the adapter from the first result and swaps later results into it through
 * the loader helper that initData obtained. It then calls onLoaderFinish so subclasses can bind
 * the adapter and show the empty message, and finally hides the progress bar. refresh restarts the
 * same loader with the same callbacks.
 */
package com.dralatix.qmactivity;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.dowjones16.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Fragment whose StickyListHeadersListView (android.R.id.list in getFragmentLayout) is filled by a
 * loader: the contents come from getLoaderContents (background thread), the first result builds
 * the adapter with createListAdapter (it must be a StickyListHeadersAdapter), later results go
 * into that adapter through the loader helper, then onLoaderFinish runs. An empty list shows the
 * header message view (R.id.emptyDetailsView).
 */
public abstract class QMStickyListLoaderFragment<A, D> extends QMFragment
        implements QMListContentLoader.ContentSource<D> {

    /**
     * The only loader id this fragment uses in its own LoaderManager.
     */
    protected static final int LIST_LOADER_ID = 0;

    protected StickyListHeadersListView mListView;
    protected ListAdapterLoaderHelper<A, D> mLoaderHelper;
    protected ProgressBar mListLoadingProgressBar;
    protected View mEmptyDetailsView;

    private LoaderManager.LoaderCallbacks<D> mLoaderCallbacks;

    @Override
    protected void initData() {
        super.initData();
        mLoaderHelper = getLoaderHelper();
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Views are found before styling and binding, and setupFragment also installs the
        // empty-message header and click listener before any adapter is set.
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLoadingProgressBarVisible(true);
        // initLoader reuses an existing loader with this id, such as one kept across a
        // configuration change, instead of starting a new load.
        getLoaderManager().initLoader(LIST_LOADER_ID, null, getLoaderCallbacks());
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky;
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        if (view == null) {
            return;
        }
        mListView = (StickyListHeadersListView) view.findViewById(android.R.id.list);
        View progress = view.findViewById(R.id.loadingProgressBar);
        if (progress instanceof ProgressBar) {
            mListLoadingProgressBar = (ProgressBar) progress;
        }
        mEmptyDetailsView = view.findViewById(R.id.emptyDetailsView);
        // When the layout has no message view, one is inflated and added as a non-selectable list
        // header, so it appears inside the list while the list is empty.
        if (mEmptyDetailsView == null && mListView != null) {
            // The header message view is added to this (new) list.
            mEmptyDetailsView = LayoutInflater.from(mContext).inflate(R.layout.qm_list_empty_view, mListView.getWrappedList(), false);
            mEmptyDetailsView.setVisibility(View.GONE);
            mListView.addHeaderView(mEmptyDetailsView, null, false);
        }
        if (mListView != null) {
            mListView.setOnItemClickListener(getOnItemClickListener());
        }
    }

    protected abstract ListAdapterLoaderHelper<A, D> getLoaderHelper();

    protected abstract AdapterView.OnItemClickListener getOnItemClickListener();

    protected abstract A createListAdapter(D data);

    public abstract D getLoaderContents();

    protected abstract void onLoaderFinish(D data);

    /**
     * Sets the adapter; an empty adapter shows the header message (image, title, message).
     */
    protected void setListAdapter(A adapter, int placeholderRes, Drawable placeholder, String title, String headerMessage) {
        // Setting the same adapter again is skipped, because setAdapter would reset the list.
        if (mListView != null && mListView.getAdapter() != adapter) {
            mListView.setAdapter((StickyListHeadersAdapter) adapter);
        }
        setLoadingProgressBarVisible(false);
        // The adapter type A must implement both ListAdapter and StickyListHeadersAdapter, or
        // these casts throw ClassCastException.
        ListAdapter listAdapter = (ListAdapter) adapter;
        if (listAdapter == null || listAdapter.getCount() == 0) {
            // A getCount of 0, as for a query with no rows, shows the message, and so does a null
            // adapter.
            setListHeaderMessage(placeholderRes, placeholder, title, headerMessage);
        } else if (mEmptyDetailsView != null) {
            mEmptyDetailsView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the header message view with an image (drawable, else drawableResId when > 0), a title
     * and a message.
     */
    protected void setListHeaderMessage(int drawableResId, Drawable drawable, String title, String message) {
        if (mEmptyDetailsView == null) {
            return;
        }
        QMListMessage.show(mEmptyDetailsView, drawableResId, drawable, title, message);
    }

    protected void setLoadingProgressBarVisible(boolean visible) {
        if (mListLoadingProgressBar != null) {
            mListLoadingProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void onHandlerLoaderLoading() {
        setLoadingProgressBarVisible(true);
    }

    protected void onHandlerLoaderComplete() {
        setLoadingProgressBarVisible(false);
    }

    /**
     * Loads the contents again (on the main thread).
     */
    @Override
    public void refresh() {
        if (isAdded()) {
            // Shows the progress bar until onLoadFinished calls onHandlerLoaderComplete.
            onHandlerLoaderLoading();
            // restartLoader drops the current load and starts a new one with the same callbacks.
            // getLoaderManager needs the fragment to be added, hence the isAdded check.
            getLoaderManager().restartLoader(LIST_LOADER_ID, null, getLoaderCallbacks());
        }
    }

    private LoaderManager.LoaderCallbacks<D> getLoaderCallbacks() {
        // Created once and reused, so initLoader and restartLoader share one callbacks object.
        if (mLoaderCallbacks == null) {
            mLoaderCallbacks = new LoaderManager.LoaderCallbacks<D>() {
                @Override
                public Loader<D> onCreateLoader(int id, Bundle args) {
                    return new QMListContentLoader<D>(mContext, QMStickyListLoaderFragment.this);
                }

                @Override
                public void onLoadFinished(Loader<D> loader, D data) {
                    // The first result creates the adapter; later results go through swapData so
                    // the list keeps its adapter.
                    if (mLoaderHelper.getAdapter() == null) {
                        mLoaderHelper.setAdapter(createListAdapter(data));
                    } else {
                        mLoaderHelper.swapData(data);
                    }
                    onLoaderFinish(data);
                    onHandlerLoaderComplete();
                }

                @Override
                public void onLoaderReset(Loader<D> loader) {
                    // Clears the helper's data when the loader is reset, such as when the
                    // fragment's loaders are destroyed.
                    mLoaderHelper.resetData();
                }
            };
        }
        return mLoaderCallbacks;
    }
}
