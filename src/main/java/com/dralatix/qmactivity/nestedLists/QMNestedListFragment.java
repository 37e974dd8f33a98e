/*
 * Lists one level of a category tree. initData casts the standard list provider to the nested
 * provider. When the arguments carry an "ID", it turns that long into a category id and makes it
 * current. getLoaderContents loads data for currentCategoryId into mData. createListAdapter picks
 * a content adapter or a categories adapter depending on what that data is. The search menu item
 * is hidden while mData is missing or holds categories. Setters let a caller inject the fragment
 * manager, the data and the provider directly.
 */
package com.dralatix.qmactivity.nestedLists;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragmentManager;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.configuration.QMComponent;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class QMNestedListFragment <Adapter extends StickyListHeadersAdapter, AdapterData> extends QMStandardListFragment<Adapter, AdapterData> {

	protected QMNestedListProvider<Adapter, AdapterData> mQMNestedListProvider;

	/**
	 * This stays empty unless the arguments carry an "ID"; getLoaderContents passes it as it is.
	 */
	protected String currentCategoryId = "";


    @Override
    public void initData() {
        super.initData();

        try {
            // The generic cast is unchecked; a failing cast is logged and leaves the field as it
            // was, so the check below throws if it is still null.
            mQMNestedListProvider = (QMNestedListProvider<Adapter, AdapterData>) mQMStandardListProvider;
        }catch (Exception e){
            QL.with(qmContext, this).e("Exception during initData()", e);
        }
        if (mQMNestedListProvider == null) {
            throw new IllegalArgumentException(QMNestedListProvider.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }

        setHasOptionsMenu(providesOptionsMenu());

        Bundle b = getArguments();
        if(b != null) {
            if (b.containsKey("ID")) {

                long id = b.getLong("ID");

                // The long argument is mapped to the provider's string category id, which the
                // loader later uses.
                currentCategoryId = mQMNestedListProvider.getCategoryListProvider().getCategoryIdFrom(id);
                mQMNestedListProvider.getCategoryListProvider().setCurrentCategory(currentCategoryId);
            }
        }
    }

    @Override
    protected Adapter createListAdapter(AdapterData data) {
        // Content data gets the provider's item adapter and anything else gets the categories
        // adapter; both casts to Adapter are unchecked.
        return mQMNestedListProvider.getCategoryListProvider().isContent(data) ? (Adapter) mQMNestedListProvider.getListAdapter(mContext, data) :
                (Adapter) mQMNestedListProvider.getCategoryListProvider().getCategoriesListAdapter(mContext, data);
    }

    @Override
    public AdapterData getLoaderContents(){
        // The result is also kept in mData, which onCreateOptionsMenu checks to decide whether
        // search is shown.
        mData = mQMNestedListProvider.getCategoryListProvider().getCategoriesListData(mContext, currentCategoryId);

        return mData;
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem searchItem = menu.findItem(R.id.search);

        // Search is hidden before any data is loaded, and while the current level lists categories
        // instead of content.
        if (searchItem != null &&
                (mData == null
                ||
                mQMNestedListProvider.getCategoryListProvider().isCategory(mData))){

            searchItem.setVisible(false);
        }
        
    }


    protected void setQMFragmentInterface(QMFragmentManager fragmentInterface) {
        mQMFragmentManager = fragmentInterface;
    }

    protected void setData(AdapterData data) {
        mData = data;
    }

    /**
     * Both fields are set, so the base class and this class use the same provider.
     */
    protected void setListFragmentInterface(QMNestedListProvider listFInterface) {
        mQMNestedListProvider = listFInterface;
        mQMStandardListProvider = listFInterface;
    }

}
