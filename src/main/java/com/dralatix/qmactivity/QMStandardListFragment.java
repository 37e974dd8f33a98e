/*
 * Shows a component's main list, taking data, adapter, loader helper, row clicks, empty-list texts
 * and menus from the component's QMStandardListProvider. The provider is fetched while the loader
 * helper is set up in initData, which then requires it to be non-null. Loading itself is done by
 * QMStickyListLoaderFragment; this class adds a search row, pull-to-refresh and a reload queue.
 * Every refresh request, whether from the swipe container or a caller, is posted as MESSAGE_RELOAD
 * to a main-thread handler that restarts the loader once, and the swipe spinner stops when the
 * load completes.
 */
package com.dralatix.qmactivity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * A component's main list. Everything list-specific (data, adapter, loader helper, row click,
 * empty texts, menus) comes from the component's QMStandardListProvider
 * (QMComponent.getListFragmentInterface()). The layout (list_view_sticky_swipe_refresh) has a
 * search row (shown when the component offers a search screen) and a pull-to-refresh container.
 */
public class QMStandardListFragment<A, D> extends QMStickyListLoaderFragment<A, D> {

    /**
     * mLoaderProgressHandler message: a reload is pending.
     */
    protected static final int MESSAGE_RELOAD = 7;

    protected QMStandardListProvider<A, D> mQMStandardListProvider;
    /**
     * Holds the last loaded data, which is null until the first load finishes. It is passed to the
     * provider for row clicks and menus.
     */
    protected D mData;
    protected Handler mLoaderProgressHandler;

    private SwipeRefreshLayout mSwipeContainer;

    public QMStandardListFragment() {
        // The handler is bound to the main looper, so a reload requested from any thread restarts
        // the loader on the main thread. It lives as long as the fragment object, and
        // super.refresh skips the restart once the fragment is no longer added.
        mLoaderProgressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MESSAGE_RELOAD) {
                    // This calls super.refresh, not this.refresh, which would only post the
                    // message again.
                    QMStandardListFragment.super.refresh();
                }
            }
        };
    }

    @Override
    protected void initData() {
        super.initData();
        // super.initData has already called getLoaderHelper, which looked the provider up through
        // getListProvider. A component without a provider fails here rather than at the first list
        // callback.
        if (mQMStandardListProvider == null) {
            throw new IllegalArgumentException(QMStandardListProvider.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    /**
     * The component's list provider, looked up the first time it is needed.
     */
    @SuppressWarnings("unchecked")
    private QMStandardListProvider<A, D> getListProvider() {
        // The provider is cached after the first non-null result. With no component it stays null,
        // and getLoaderHelper then returns null.
        if (mQMStandardListProvider == null && qmComponent != null) {
            mQMStandardListProvider = (QMStandardListProvider<A, D>) qmComponent.getListFragmentInterface();
        }
        return mQMStandardListProvider;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky_swipe_refresh;
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        setupBaseListFragment();
    }

    /**
     * The search row opens the component's search screen (hidden when there is none); pulling the
     * list reloads it; rows get a context menu when the provider asks for one.
     */
    protected void setupBaseListFragment() {
        if (mView == null) {
            return;
        }
        View searchHeader = mView.findViewById(R.id.listViewSearchHeader);
        if (searchHeader != null) {
            // The search intent is read once here and captured by the listener, so the row keeps
            // opening the intent found at setup.
            final Intent searchIntent = qmComponent != null ? qmComponent.getSearchIntent(mContext) : null;
            if (searchIntent != null) {
                searchHeader.setVisibility(View.VISIBLE);
                searchHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(searchIntent);
                    }
                });
            } else {
                searchHeader.setVisibility(View.GONE);
            }
        }
        View swipe = mView.findViewById(R.id.swipe_container);
        // The instanceof check also covers a layout without the container (findViewById returns
        // null); that leaves mSwipeContainer null and pull-to-refresh off.
        if (swipe instanceof SwipeRefreshLayout) {
            mSwipeContainer = (SwipeRefreshLayout) swipe;
            mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }
        // Registers the wrapped list view, the one that raises context menus, only when the
        // provider asks for it. The provider must already be set, as initData requires.
        if (mListView != null && mQMStandardListProvider.getRegisterForContextMenu()) {
            registerForContextMenu(mListView.getWrappedList());
        }
    }

    @Override
    protected void styleViews() {
        if (mView != null && styleSheet != null && !styleSheet.isThemeTransparent()) {
            mView.setBackgroundColor(styleSheet.getBackgroundColor());
        }
    }

    @Override
    protected ListAdapterLoaderHelper<A, D> getLoaderHelper() {
        QMStandardListProvider<A, D> provider = getListProvider();
        return provider != null ? provider.getLoaderHelper() : null;
    }

    @Override
    protected A createListAdapter(D data) {
        return mQMStandardListProvider.getListAdapter(mContext, data);
    }

    @Override
    public D getLoaderContents() {
        return mQMStandardListProvider.getListData(mContext);
    }

    @Override
    protected void onLoaderFinish(D data) {
        // mData is stored before setListAdapter so clicks and menus see the same data the adapter
        // now shows. The adapter comes from the helper, where onLoadFinished has just set or
        // swapped it.
        mData = data;
        setListAdapter(mLoaderHelper.getAdapter(),
                mQMStandardListProvider.getPlaceholderResourceId(),
                mQMStandardListProvider.getPlaceholderDrawable(mContext),
                mQMStandardListProvider.getListTitle(mContext),
                mQMStandardListProvider.getListHeaderMessage(mContext));
        invalidateOptionsMenu();
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null intent from the provider means the tap does nothing.
                Intent intent = mQMStandardListProvider.getOnListItemClickedIntent(mContext, position, id, mData);
                if (intent != null) {
                    startActivity(intent);
                }
            }
        };
    }

    @Override
    protected boolean providesOptionsMenu() {
        return mQMStandardListProvider != null && mQMStandardListProvider.providesOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The provider inflates its own menu, search item included.
        mQMStandardListProvider.getOnCreateOptionsMenu(menu, inflater, mData);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item is handled here, before the provider. Without a search intent it falls
        // through to the provider and then to the superclass.
        if (item.getItemId() == R.id.search && qmComponent != null) {
            Intent searchIntent = qmComponent.getSearchIntent(mContext);
            if (searchIntent != null) {
                startActivity(searchIntent);
                return true;
            }
        }
        if (mQMStandardListProvider.getOnOptionsItemSelected(mContext, item, mData)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        mQMStandardListProvider.getOnCreateContextMenu(mContext, menu, v, menuInfo, mData);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context item selections reach every added fragment until one returns true, so only the
        // fragment visible to the user lets its provider act.
        if (getUserVisibleHint() && mQMStandardListProvider.getOnContextItemSelected(mContext, item, mData)) {
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Queues a reload on the main thread (message MESSAGE_RELOAD of mLoaderProgressHandler); a
     * reload already queued is not queued twice.
     */
    @Override
    public void refresh() {
        // Coalesces requests: a pull-to-refresh and a second refresh call made before the handler
        // runs give one loader restart, not two.
        if (!mLoaderProgressHandler.hasMessages(MESSAGE_RELOAD)) {
            mLoaderProgressHandler.sendEmptyMessage(MESSAGE_RELOAD);
        }
    }

    @Override
    protected void onHandlerLoaderComplete() {
        super.onHandlerLoaderComplete();
        // Stops the pull-to-refresh spinner after every completed load, whether or not a swipe
        // started it.
        if (mSwipeContainer != null) {
            mSwipeContainer.setRefreshing(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerBusStops();
    }

    @Override
    public void onStop() {
        // Receivers are unregistered before super.onStop, mirroring registration after
        // super.onStart.
        unregisterBusStops();
        super.onStop();
    }

    /**
     * Hook to register bus receivers while the fragment is started.
     */
    protected void registerBusStops() {
    }

    protected void unregisterBusStops() {
    }
}
