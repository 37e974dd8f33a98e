/*
 * Adds category navigation to the exhibitors component. setup creates a CategoryDAO over the
 * exhibitor table and id column, after the parent's setup has made the ExhibitorDAO. The first
 * call to getCategoryListProvider builds a QMCategorizedComponentHelper from both DAOs and the
 * component's id, title and "useCategories" field. The main intent, main fragment, search intent
 * and row-click intent all pass through that helper. The options menu is inflated from
 * list_standard_menu.
 */
package com.dralatix.conference.exhibitors.category;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.categories.QMCategorizedComponentHelper;
import com.dralatix.conference.categories.QMCategoryListProvider;
import com.dralatix.conference.categories.dao.CategoryDAO;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.exhibitors.view.search.ExhibitorSearchActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.nestedLists.QMNestedListProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The component built for the exhibitors key: the exhibitors, grouped by category when its field
 * "useCategories" is "true" and categories exist (categories with "All" first, sub-categories, then
 * the exhibitors of a category, which the search covers); otherwise the plain list.
 */
public class QMCategorizedExhibitorsComponent extends QMExhibitorsComponent implements QMNestedListProvider<QMCursorBaseAdapter2, Cursor> {
    /**
     * Same key as the parent; this static getComponentKey hides the parent's, so the class named
     * in the call decides which runs.
     */
    private static final String COMPONENT_KEY = "exhibitors";

    private CategoryDAO mCategoryDAO;
    private QMCategorizedComponentHelper mCategoryHelper;

    public QMCategorizedExhibitorsComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
        // The parent runs first, so getExhibitorDAO is set by the time the helper is built.
        super.setup(context);
        mCategoryDAO = new CategoryDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(),
                QMExhibitor.TABLE_NAME, QMExhibitor.OBJECT_ID_COLUMN);
    }

    /**
     * Made on first use, once the configuration has given the component its id, title and fields.
     */
    @Override
    public QMCategoryListProvider<QMCursorBaseAdapter2, Cursor> getCategoryListProvider() {
        // Built once and kept; id, title or field values set after the first call are not seen by
        // it.
        if (mCategoryHelper == null) {
            mCategoryHelper = new QMCategorizedComponentHelper(getComponentId(), getQMQuickEvent().getAppId(), getLocaler(),
                    getField(QMCategorizedComponentHelper.useCategoriesFlag), mCategoryDAO, getQMQuickEvent(), getExhibitorDAO(),
                    getTitle(), this);
        }
        return mCategoryHelper;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        // The parent's intent is built first, and the helper adjusts it for the category view.
        return getCategoryListProvider().prepareMainViewIntent(super.getMainViewIntent(context));
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // The parent's fragment and the bundle both go to the helper, which returns the fragment
        // to show.
        return getCategoryListProvider().prepareMainFragment(bundle, super.getMainFragment(bundle));
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // The helper builds the intent for ExhibitorSearchActivity from the context.
        return getCategoryListProvider().prepareSearchIntent(context, ExhibitorSearchActivity.class);
    }

    /**
     * An exhibitor row opens its detail; a category row (or "All") opens the list of that category.
     */
    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        // Both targets are built before the helper runs: the detail intent, with no object, and
        // the parent's main-view intent. The helper picks between them by the row at position.
        return getCategoryListProvider().prepareOnListItemClickedIntent(context, position, id, data,
                getDetailIntent(context, null), super.getMainViewIntent(context));
    }

    @Override
    public boolean providesOptionsMenu() {
        // True, so the menu callbacks below are used.
        return true;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
        // list_standard_menu provides the search item checked below.
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor data) {
        // Only the search item is reported as handled; any other item gives false.
        return item.getItemId() == R.id.search;
    }
}
