/*
 * Plugs the sponsors feature into the app framework and also acts as its own list provider. setup
 * builds the SponsorDAO from the quick event's context, its locale manager and the database
 * manager. getListData and getListAdapter read that DAO, so setup or setSponsorDAO must run before
 * them. The intents, fragments and bundles built here carry "component_id" and "snapEventAppId" so
 * that generic activities can find this component again. A list click reuses the detail intent and
 * adds the row id under "ID", while refresh and teardown do nothing.
 */
package com.dralatix.conference.sponsors;

import android.app.Activity;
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
import com.dralatix.conference.sponsors.adapter.SponsorWidgetCursorAdapter;
import com.dralatix.conference.sponsors.dao.SponsorDAO;
import com.dralatix.conference.sponsors.dao.SponsorDAOImpl;
import com.dralatix.conference.sponsors.view.details.SponsorDetailViewFragmentHelper;
import com.dralatix.conference.sponsors.view.search.SponsorSearchActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

public class QMSponsorsComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

    private static final String COMPONENT_KEY = "sponsors";
    private static final String COMPONENT_NAME = "Sponsors";

    /**
     * Null until setup or setSponsorDAO runs; getListData dereferences it directly.
     */
    private SponsorDAO sponsorDAO;

    public QMSponsorsComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentName(){
        return COMPONENT_NAME;
    }

    public static String getComponentKey(){
        return COMPONENT_KEY;
    }


    public SponsorDAO getSponsorDAO(){
        return sponsorDAO;
    }

    @Override
    public void setup(Context context) {
        sponsorDAO = new SponsorDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    public void tearDown() {
        // no op
    }

    @Override
    public void refresh() {
        // no op
    }

    @Override
    public void refresh(QMCallback callback) {
        // no op
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        Intent intent = new Intent(context, WidgetDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());

        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QMFragment fragment = new WidgetDetailsFragment();
        // A non-null context is cast to Activity, so it must be one; the fragment gets that
        // activity's intent extras, which hold the component id, title and "ID" set by the detail
        // intent.
        if(context != null) {
            fragment.setArguments(((Activity)context).getIntent().getExtras());
        }
        return fragment;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return new SponsorDetailViewFragmentHelper(this, getQMQuickEvent());
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());

        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // A null bundle is replaced with a new one. A caller's bundle is changed in place, and any
        // existing values under these two keys are overwritten.
        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = new QMStandardListFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        Intent intent = new Intent(context, SponsorSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtras(bundle);
        // setFlags replaces all flags on the intent with only NO_ANIMATION, so the search screen
        // opens without a transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        return intent;
    }

    public void setSponsorDAO(SponsorDAO sponsorDAO){
        // Replaces the DAO built in setup; calling setup again later would overwrite this one.
        this.sponsorDAO = sponsorDAO;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return this;
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        // Returns a new helper on every call; nothing is cached.
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context ctx) {
        return sponsorDAO.getListingData();
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMStyleSheet styleSheet = quickEvent.getStyleSheet();
        // The adapter gets the DAO and the placeholder drawable along with the cursor, so it can
        // resolve row details and show the sponsor image fallback.
        SponsorWidgetCursorAdapter adapter = new SponsorWidgetCursorAdapter(ctx, data, quickEvent, styleSheet, getSponsorDAO(), getPlaceholderDrawable(ctx));
        return adapter;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        // Passing null is fine because getDetailIntent never reads qmObject. For a row whose id is
        // 42, the extras carry ID=42 next to the component id.
        Intent intent = getDetailIntent(context, null);
        Bundle extras = new Bundle();
        extras.putLong("ID", id);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        // Null means the list shows no header message.
        return null;
    }

    @Override
    public String getListTitle(Context ctx) {
        // The localized string is formatted with this component's title.
        return getLocaler().getString(L.LABEL_EMPTY_SPONSORS_TITLE, getTitle());
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_sponsors;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        // False keeps the list from registering a context menu, and the context menu hooks below
        // do nothing.
        return false;
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
        //no op
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
        switch (item.getItemId()) {
            // Search is reported as handled here, and every other item returns false so it goes on
            // to other handlers.
            case R.id.search:
                return true;
        }
        return false;
    }
}
