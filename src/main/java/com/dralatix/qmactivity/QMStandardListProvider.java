/*
 * Lists the callbacks QMStandardListFragment makes into a component to load, show and act on its
 * main list, typed by adapter A and data D.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;

/**
 * Everything QMStandardListFragment needs from a component to show its main list.
 *
 * @param <A> adapter type
 * @param <D> list data type
 */
public interface QMStandardListProvider<A, D> {

    ListAdapterLoaderHelper<A, D> getLoaderHelper();

    /**
     * Called through the loader, off the main thread, each time the list loads.
     */
    D getListData(Context context);

    A getListAdapter(Context context, D data);

    /**
     * The data argument of the click and menu methods is null until the first load finishes.
     */
    Intent getOnListItemClickedIntent(Context context, int position, long id, D data);

    String getListHeaderMessage(Context context);

    String getListTitle(Context context);

    /**
     * Used for the empty-list image only when getPlaceholderDrawable returns null and this value
     * is above 0.
     */
    int getPlaceholderResourceId();

    Drawable getPlaceholderDrawable(Context context);

    boolean providesOptionsMenu();

    boolean getRegisterForContextMenu();

    boolean getOnContextItemSelected(Context context, MenuItem item, D data);

    void getOnCreateContextMenu(Context context, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, D data);

    void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, D data);

    boolean getOnOptionsItemSelected(Context context, MenuItem item, D data);
}
