/*
 * Supplies a component's main screen as a cursor-backed sticky list. getMainViewIntent starts
 * QMStandardListFragmentActivity, whose bindContents calls getMainFragment to build the list
 * fragment. The fragment then asks getListFragmentInterface for its provider, which is this
 * component, and calls back into it for the loader helper, row clicks, texts and menus. List data,
 * adapter and placeholder image are left to subclasses, since this class does not implement them.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * A component whose main screen is a plain list of cursor rows (QMStandardListFragment), the
 * component being its own list provider: a row opens the component's detail screen with the row's
 * local id as "ID". No list message, title, options or context menu unless a subclass gives them.
 */
public abstract class QMStandardListComponent extends QMPlainComponent implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

    public QMStandardListComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtras(createBaseIntentBundle());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // The activity passes a copy of its extras, and a null bundle gets an empty one so the
        // base bundle can still be added. Keys present in both take the base bundle's values.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putAll(createBaseIntentBundle());
        QMFragment fragment = createMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The list fragment of the main screen.
     */
    protected QMFragment createMainFragment() {
        return new QMStandardListFragment();
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return this;
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        // Returns a new helper on each call. The fragment calls this once in initData and keeps
        // the result, which holds the adapter across reloads.
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        // Position and cursor are ignored; the list's row id alone, put under "ID", tells the
        // detail screen which row to open.
        Intent intent = getDetailIntent(context, null);
        intent.putExtra("ID", id);
        return intent;
    }

    @Override
    public String getListHeaderMessage(Context context) {
        return null;
    }

    @Override
    public String getListTitle(Context context) {
        return null;
    }

    /**
     * These menu defaults add no items and return false, so the fragment passes any selection on
     * to its superclass.
     */
    @Override
    public boolean providesOptionsMenu() {
        return false;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor data) {
        return false;
    }
}
