/*
 * List-based detail screen: a loader fetches widget sections for mDetailObject from
 * mDetailViewFragmentHelper and shows them through a QMWidgetAdapter. initUI runs the setup, style
 * and bind steps after the base UI is ready. onDestroy invalidates the record and has the helper
 * close its cursors and objects before the base teardown. Subclasses must set the helper before
 * loading starts, because getLoaderContents calls it directly.
 */
package com.dralatix.qmactivity.detailwidget;

import android.widget.AdapterView;

import com.dralatix.adapter.QMArrayViewHolderAdapter2;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.ArrayViewHolderListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMClassicListLoaderFragment2;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetAdapter;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;

import java.util.ArrayList;

public abstract class QMDetailsViewFragment extends QMClassicListLoaderFragment2<QMArrayViewHolderAdapter2<QMWidgetSectionInterface>, ArrayList<QMWidgetSectionInterface>> {

    protected QMDetailViewFragmentHelper mDetailViewFragmentHelper;
    protected QMObject mDetailObject;

    @Override
    protected void initUI() {
        super.initUI();

        // Runs setup first, then styling, then binding.
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    public void onDestroy() {
        // The record and the helper's resources are released before the base class tears down the
        // fragment.
        if(mDetailObject != null){
            mDetailObject.invalidate();
        }

        if(mDetailViewFragmentHelper != null){
            mDetailViewFragmentHelper.closeCursors();
            mDetailViewFragmentHelper.closeObjects();
        }
        super.onDestroy();
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        // No item click listener is given, so list rows carry no click handling from this
        // fragment.
        return null;
    }

    @Override
    protected QMArrayViewHolderAdapter2 createListAdapter(
            ArrayList<QMWidgetSectionInterface> sections) {
        // A new adapter wraps each section list passed in by the loader helper.
        QMWidgetAdapter widgetAdapter = new QMWidgetAdapter(mContext, getQMQuickEvent(), sections);

        return widgetAdapter;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getLoaderContents() {
        ArrayList<QMWidgetSectionInterface> sections =
                mDetailViewFragmentHelper.getWidgetSections(mContext, styleSheet, mDetailObject, getFragmentManager());

        return sections;
    }

    @Override
    protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> sections) {
        // Only the first finished load installs the adapter; later finishes keep the adapter
        // already on the list.
        if (mListView.getAdapter() == null) {
            setListAdapter(mLoaderHelper.getAdapter());
        }
    }

    @Override
    protected void styleViews() {
        QMFileManager fileManager = new QMFileManagerCore(mContext);
        // The background path is built from the style sheet's main background in the Artifacts
        // folder, and the load has no exception handling here.
        String imagePath = fileManager.getCompleteFilePath(qmContext,
            QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, styleSheet.getMainBackground());
        qmQuickEvent.getQPicContext().with(mContext).load(imagePath).into(getBackgroundQPicTarget());
    }

    @Override
    protected ListAdapterLoaderHelper<QMArrayViewHolderAdapter2<QMWidgetSectionInterface>,
            ArrayList<QMWidgetSectionInterface>> getLoaderHelper() {
        return new ArrayViewHolderListLoaderHelperImpl2<>(true);
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.qm_detail_fragment;
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details:primary";
    }

    @Override
    public String[] getAnalyticsParams() {
        if(mDetailObject == null){
            // Analytics always receives exactly one parameter: an empty string when there is no
            // record, otherwise the record's object id.
            return new String[] {""};
        }
        return new String[]{ mDetailObject.getObjectId() };
    }
}
