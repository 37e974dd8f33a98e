package com.dralatix.qmactivity;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.dowjones16.R;

/**
 * Fragment whose ListView (android.R.id.list in getFragmentLayout) is filled by a loader: the
 * contents come from getLoaderContents (background thread), the first result builds the adapter
 * with createListAdapter, later results go into that adapter through the loader helper, then
 * onLoaderFinish runs. The list carries a header message view (mEmptyDetailsView) and a header
 * and a footer container (mHeaderView, mFooterView), all hidden until used.
 */
public abstract class QMClassicListLoaderFragment2<A, D> extends QMFragment
        implements QMListContentLoader.ContentSource<D> {

    private static final int LIST_LOADER_ID = 0;

    protected ListView mListView;
    protected ListAdapterLoaderHelper<A, D> mLoaderHelper;
    protected ProgressBar mListLoadingProgressBar;
    protected LinearLayout mHeaderView;
    protected LinearLayout mFooterView;
    protected View mEmptyDetailsView;
    protected Cursor mCursor;

    private LoaderManager.LoaderCallbacks<D> mLoaderCallbacks;
    /**
     * The list that got the header message, header and footer views (a recreated view gets new ones).
     */
    private ListView mDecoratedListView;

    @Override
    protected void initData() {
        super.initData();
        mLoaderHelper = getLoaderHelper();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLoadingProgressBarVisible(true);
        getLoaderManager().initLoader(LIST_LOADER_ID, null, getLoaderCallbacks());
    }

    /**
     * Finds the list and the progress bar, and adds the header message, header and footer views to
     * the list (once).
     */
    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        if (view == null) {
            return;
        }
        mListView = (ListView) view.findViewById(android.R.id.list);
        View progress = view.findViewById(R.id.loadingProgressBar);
        if (progress instanceof ProgressBar) {
            mListLoadingProgressBar = (ProgressBar) progress;
        }
        if (mListView != null && mListView != mDecoratedListView) {
            mDecoratedListView = mListView;
            mEmptyDetailsView = view.findViewById(R.id.emptyDetailsView);
            if (mEmptyDetailsView == null) {
                // A ListView lays out its header rows even when they are GONE, so the message
                // view sits in a holder: hidden, it takes no room above the rows.
                FrameLayout holder = new FrameLayout(mContext);
                holder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                mEmptyDetailsView = android.view.LayoutInflater.from(mContext).inflate(R.layout.qm_list_empty_view, holder, false);
                mEmptyDetailsView.setVisibility(View.GONE);
                holder.addView(mEmptyDetailsView);
                mListView.addHeaderView(holder, null, false);
            }
            mHeaderView = new LinearLayout(mContext);
            mHeaderView.setOrientation(LinearLayout.VERTICAL);
            mHeaderView.setVisibility(View.GONE);
            mListView.addHeaderView(mHeaderView, null, false);
            mFooterView = new LinearLayout(mContext);
            mFooterView.setOrientation(LinearLayout.VERTICAL);
            mFooterView.setVisibility(View.GONE);
            mListView.addFooterView(mFooterView, null, false);
        }
        if (mListView != null) {
            mListView.setOnItemClickListener(getOnItemClickListener());
        }
    }

    protected abstract ListAdapterLoaderHelper<A, D> getLoaderHelper();

    protected abstract AdapterView.OnItemClickListener getOnItemClickListener();

    protected abstract A createListAdapter(D data);

    public abstract D getLoaderContents();

    /**
     * Default: the helper's adapter goes on the list the first time.
     */
    protected void onLoaderFinish(D data) {
        if (mListView != null && mListView.getAdapter() == null) {
            setListAdapter(mLoaderHelper.getAdapter());
        }
    }

    protected void setListAdapter(A adapter) {
        if (mListView != null) {
            mListView.setAdapter((ListAdapter) adapter);
        }
        setLoadingProgressBarVisible(false);
    }

    /**
     * Sets the adapter; an empty adapter shows the header message (image, title, message).
     */
    protected void setListAdapter(A adapter, int drawableRes, Drawable drawable, String title, String headerMessage) {
        setListAdapter(adapter);
        ListAdapter listAdapter = (ListAdapter) adapter;
        if (listAdapter == null || listAdapter.getCount() == 0) {
            setListHeaderMessage(drawableRes, drawable, title, headerMessage, true);
        } else if (mEmptyDetailsView != null) {
            mEmptyDetailsView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the header message view with an image (drawable, else drawableResId when > 0), a title
     * and a message. includeUntouchableList false hides the list's own rows behind the message.
     */
    protected void setListHeaderMessage(int drawableResId, Drawable drawable, String title, String message, boolean includeUntouchableList) {
        if (mEmptyDetailsView == null) {
            return;
        }
        QMListMessage.show(mEmptyDetailsView, drawableResId, drawable, title, message);
        setLoadingProgressBarVisible(false);
    }

    protected void setLoadingProgressBarVisible(boolean visible) {
        if (mListLoadingProgressBar != null) {
            mListLoadingProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void onHandlerLoaderComplete() {
        setLoadingProgressBarVisible(false);
    }

    /**
     * Loads the contents again; a list kept off screen (on the back stack) loads again when it shows.
     */
    @Override
    public void refresh() {
        if (isAdded()) {
            getLoaderManager().restartLoader(LIST_LOADER_ID, null, getLoaderCallbacks());
        } else if (getActivity() != null && getLoaderManager().getLoader(LIST_LOADER_ID) != null) {
            getLoaderManager().getLoader(LIST_LOADER_ID).onContentChanged();
        }
    }

    private LoaderManager.LoaderCallbacks<D> getLoaderCallbacks() {
        if (mLoaderCallbacks == null) {
            mLoaderCallbacks = new LoaderManager.LoaderCallbacks<D>() {
                @Override
                public Loader<D> onCreateLoader(int id, Bundle args) {
                    return new QMListContentLoader<D>(mContext, QMClassicListLoaderFragment2.this);
                }

                @Override
                public void onLoadFinished(Loader<D> loader, D data) {
                    if (data instanceof Cursor) {
                        mCursor = (Cursor) data;
                    }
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
                    mLoaderHelper.resetData();
                }
            };
        }
        return mLoaderCallbacks;
    }
}
