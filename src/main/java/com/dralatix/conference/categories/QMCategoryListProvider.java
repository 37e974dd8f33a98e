package com.dralatix.conference.categories;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.qmactivity.QMFragment;

/**
 * Category navigation of a categorized component list: categories, sub-categories, then items.
 *
 * @param <Adapter> list adapter type
 * @param <Data>    list data type (a Cursor)
 */
public interface QMCategoryListProvider<Adapter, Data> {

    Intent prepareMainViewIntent(Intent mainIntent);

    QMFragment prepareMainFragment(Bundle args, QMFragment originalFragment);

    Intent prepareSearchIntent(Context context, Class searchClass);

    Intent prepareOnListItemClickedIntent(Context context, int position, long id, Data data, Intent detailsIntent, Intent categoryIntent);

    boolean isCategory(Data data);

    boolean isContent(Data data);

    void setCurrentCategory(String categoryId);

    String getCurrentCategory();

    Data getCategoriesListData(Context context, String parentCategoryId);

    Adapter getCategoriesListAdapter(Context context, Data categoryListData);

    String getCategoryIdFrom(long categoryId);

    long getCategoryId(String categoryObjectId);

    boolean needsAllButton();
}
