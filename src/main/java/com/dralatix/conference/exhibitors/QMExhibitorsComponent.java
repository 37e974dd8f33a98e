/*
 * Runs the exhibitors feature. setup creates the ExhibitorDAO that later list and adapter calls
 * read. The main fragment is a QMSessionSocialListFragment with this component as its social
 * provider, so each start posts a status request for "Exhibitors" when exhibitor likes are
 * enabled. Rows come from getListData and getListAdapter. Details open in
 * WidgetDetailsFragmentActivity with the component id, and getDetailFragment gives that activity's
 * extras to a WidgetDetailsFragment. getDetailFragmentInterface supplies a fresh
 * ExhibitorDetailViewFragmentHelper.
 */
package com.dralatix.conference.exhibitors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.events.view.QMSessionSocialListFragment;
import com.dralatix.conference.exhibitors.adapter.ExhibitorWidgetCursorAdapter;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.view.details.ExhibitorDetailViewFragmentHelper;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListComponent;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

/**
 * Component configured under the key "exhibitors": the exhibitors list (the component is its own
 * list provider, and its social list provider when the social component allows exhibitor likes)
 * and an exhibitor's detail screen.
 */
public class QMExhibitorsComponent extends QMStandardListComponent implements QMSocialListLoaderProvider {
    /**
     * A static member: QMCategorizedExhibitorsComponent declares its own getComponentKey, which
     * hides this one rather than overriding it. Both return "exhibitors".
     */
    private static final String COMPONENT_KEY = "exhibitors";
    private static final String COMPONENT_NAME = "Exhibitors";

    private ExhibitorDAO mExhibitorDAO;

    public QMExhibitorsComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public void setup(Context context) {
        // Must run before getListData, getListAdapter or ExhibitorWidgetCursorAdapter read
        // mExhibitorDAO; the adapter copies the DAO reference when it is built.
        mExhibitorDAO = new ExhibitorDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    public ExhibitorDAO getExhibitorDAO() {
        return mExhibitorDAO;
    }

    /**
     * Looked up by the social key in the event's component map on each call.
     */
    public QMSocialComponent getSocialComponent() {
        // Null when the event has no social component.
        return (QMSocialComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
    }

    /**
     * Social status shows on exhibitors when the social component allows exhibitor likes (it has no
     * exhibitor comments).
     */
    @Override
    public boolean isSocialEnabled() {
        // A missing social component short-circuits to false before isExhibitorLikesEnabled is
        // asked.
        return getSocialComponent() != null && getSocialComponent().isExhibitorLikesEnabled();
    }

    @Override
    public String getTargetComponentName() {
        // The display name, not the key, identifies the target in the status request that
        // QMSessionSocialListFragment posts on start.
        return getComponentName();
    }

    @Override
    public QMSocialListLoaderHelper getSocialListLoaderHelper() {
        // A new helper on each call, bound to this component.
        return new QMSocialListLoaderHelper(this);
    }

    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
        return this;
    }

    /**
     * The plain list asks for its rows' like status on each start, as the sessions list does.
     */
    @Override
    protected QMFragment createMainFragment() {
        QMSessionSocialListFragment fragment = new QMSessionSocialListFragment();
        // Without a provider, the fragment posts nothing on start.
        fragment.setQMSocialListLoaderProvider(this);
        return fragment;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        // Extras carry the component id, the localized "Details" title and the app id for the
        // detail activity.
        Intent intent = new Intent(context, WidgetDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    /**
     * The fragment takes the hosting activity's extras ("component_id", "ID", ...).
     */
    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QMFragment fragment = new WidgetDetailsFragment();
        // Only an Activity context has an intent to copy from; otherwise the fragment gets no
        // arguments.
        if (context instanceof Activity) {
            fragment.setArguments(((Activity) context).getIntent().getExtras());
        }
        return fragment;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // A new helper is made on each call, for this component and event.
        return new ExhibitorDetailViewFragmentHelper(this, getQMQuickEvent());
    }

    @Override
    public Cursor getListData(Context context) {
        // Rows come straight from the DAO's listing query.
        return mExhibitorDAO.getListingData();
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor data) {
        // The adapter receives this component and reads the DAO from it. The placeholder drawable
        // is resolved here once and shared by all rows.
        return new ExhibitorWidgetCursorAdapter(context, data, getQMQuickEvent(), getQMQuickEvent().getStyleSheet(), this,
                getPlaceholderDrawable(context));
    }

    @Override
    public int getPlaceholderResourceId() {
        // Drawable resource that backs getPlaceholderDrawable for the exhibitors list.
        return R.drawable.bg_sponsors;
    }
}
