/*
 * Detail screen for a single record whose sections, header, footer, background image and options
 * menu all come from a QMDetailViewFragmentHelper2. initData takes the helper given through
 * setHelper, or otherwise the component's detail fragment interface, attaches this fragment to it
 * and loads the record named by the "ID" argument. The inherited list loader then asks the helper
 * for widget sections. When loading finishes, the helper's optional header and footer sections are
 * built into their own containers. Menu selections and activity results that the helper does not
 * consume are passed on to the base class.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper2;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.quickstart.configuration.QMComponent;

import java.util.ArrayList;

public class WidgetDetailsFragment extends QMDetailsViewFragment{

    /**
     * Typed reference to the helper. After setHelper or initData, the base field
     * mDetailViewFragmentHelper holds the same object.
     */
    protected QMDetailViewFragmentHelper2 helper;
    /**
     * Read from the "ID" argument; a negative value is rejected in initData.
     */
    protected long mObjectId;

    /**
     * Returns the base-typed field, which stays null until setHelper or initData has run.
     */
    public QMDetailViewFragmentHelper getHelper(){
        return mDetailViewFragmentHelper;
    }

    /**
     * Both fields are set so that this class and the base class share one helper. A helper set
     * here is kept by initData instead of being fetched from the component.
     */
    public void setHelper(QMDetailViewFragmentHelper2 helper){
        this.helper = helper;
        mDetailViewFragmentHelper = helper;
    }
    /**
     * Holds only the most recent request code passed to startActivityForResult, so a result for an
     * earlier request with a different code is not offered to the helper.
     */
    private int mRequestCode;
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mRequestCode = requestCode;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean consumed = false;
        // Only a result whose code matches the last request goes to the helper. If the code
        // differs or the helper returns false, the base class handles the result.
        if(requestCode == mRequestCode) {
            consumed = this.helper.onActivityResult(requestCode, resultCode == Activity.RESULT_OK, data);
        }
        if(!consumed) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initData() {
        if (this.helper == null) {
            // The component must return a QMDetailViewFragmentHelper2 here; any other helper type
            // throws ClassCastException.
            this.helper = (QMDetailViewFragmentHelper2) qmComponent.getDetailFragmentInterface();
        }
        // getBackgroundImageUrl reads the attached fragment's event and style sheet, so the
        // fragment is attached before anything uses the helper.
        this.helper.attachFragment(this);

        super.initData();
        mDetailViewFragmentHelper = helper;

        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getLong returns 0 when the key is absent, so a missing "ID" loads object 0
            // rather than failing.
            mObjectId = bundle.getLong("ID");
        } else {
            return;
        }
        // Zero and positive IDs load a record; only a negative ID throws.
        if (mObjectId >= 0){
            mDetailObject = helper.getQMObject(mObjectId);
        }else{
            throw new IllegalArgumentException("No record available.");
        }
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getLoaderContents() {
        ArrayList<QMWidgetSectionInterface> sections =
                mDetailViewFragmentHelper.getWidgetSections(mContext, styleSheet, mDetailObject, getFragmentManager());

        return sections;
    }

    @Override
    protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> sections) {
        // The base class sets the list adapter on the first finish. The header and footer below
        // are rebuilt on every finish.
        super.onLoaderFinish(sections);

        QMWidgetSectionInterface header = mDetailViewFragmentHelper.getHeaderSection(mContext, styleSheet, mDetailObject, getFragmentManager());
        if(header != null) {
            // Clearing the container first keeps repeated loader finishes from stacking copies of
            // the header.
            mHeaderView.removeAllViews();
            // Each section goes through the same order: its view is created, then set up, then
            // bound to data.
            header.createView();
            header.setupView(header.getView());
            header.bindView();
            mHeaderView.addView(header.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mHeaderView.setVisibility(View.VISIBLE);
        }

        QMWidgetSectionInterface footer = mDetailViewFragmentHelper.getFooterSection(mContext, styleSheet, mDetailObject, getFragmentManager());
        if(footer != null) {
            mFooterView.removeAllViews();
            footer.createView();
            footer.setupView(footer.getView());
            footer.bindView();
            mFooterView.addView(footer.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mFooterView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void styleViews() {
        // The path comes from the helper and is null if the helper's lookup failed. Any exception
        // thrown while starting the image load is logged under the Style key and not rethrown.
        String imagePath = helper.getBackgroundImageUrl(mContext);

        try {
            qmQuickEvent.getQPicContext().with(mContext).load(imagePath).into(getBackgroundQPicTarget());
        } catch (Exception e) {
            QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Style).i(QL.logFragment(this));
        }
    }

    @Override
    protected boolean providesOptionsMenu() {
        // Reports no options menu until a helper exists.
        return helper != null ? helper.hasOptionsMenu() : false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The default getMenuLayout returns -1, so a helper that reports a menu should supply a
        // real layout resource.
        inflater.inflate(helper.getMenuLayout(), menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The helper shows or hides each inflated item through getMenuItemIsVisible.
        helper.onPrepareOptionsMenu(menu);
    }

    @Override
    protected boolean getMenuItemIsVisible(int itemId) {
        return helper.getMenuItemIsVisible(itemId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper gets the first chance at the item; returning true consumes it, and false
        // passes it to the base class.
        if(!helper.onOptionsItemSelected(item)){
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void setupBackgroundImage() {
        // Uses the same image load and logging as styleViews.
        try {
            qmQuickEvent.getQPicContext().with(mContext).load(helper.getBackgroundImageUrl(mContext)).into(getBackgroundQPicTarget());
        } catch (Exception e) {
            QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Style).i(QL.logFragment(this));
        }
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }
}
