/*
 * Gives every screen fragment the same way of finding its data: event, component, context, localer
 * and style sheet are taken from the arguments, then the host activity, then the manager's current
 * and container events. This lookup runs twice, in onAttach and again in initData. Alongside it
 * sit shared helpers for a background image loaded with Picasso, options-menu visibility, titles,
 * back navigation and analytics. Analytics go through the event's analytics helper, named after
 * the component unless an override name is set.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Base fragment of every screen. onAttach and initData (from onCreate) find the event and component
 * named by the arguments "snapEventAppId" and "component_id"; the view is inflated from getFragmentLayout;
 * initUI runs once the view exists (onActivityCreated). Subclasses call setupFragment, styleViews
 * and bindContents from their initUI.
 */
public abstract class QMFragment extends Fragment {

    /**
     * Unlike qmQuickEvent, this is not cleared before each lookup, so a component found in
     * onAttach survives the second lookup in initData.
     */
    protected QMComponent qmComponent;
    protected QMQuickEvent qmQuickEvent;
    protected QMContext qmContext;
    protected QMMultiEventManager qmMultiEventManager;
    protected Context mContext;
    protected View mView;
    /**
     * Null until an event is found.
     */
    protected Localer localer;
    /**
     * Cached: getStyleSheet fills it only while it is null, so the second lookup keeps the sheet
     * from the first.
     */
    protected QMStyleSheet styleSheet;
    protected LayoutInflater mLayoutInflater;
    protected Target mTarget;
    /**
     * Null unless the attached context implements QMFragmentManager; when it is null,
     * requestReturnToPreviousState finishes the activity instead.
     */
    protected QMFragmentManager mQMFragmentManager;
    /**
     * When set, analytics report under this name instead of the component's analytics name.
     */
    protected String qComponentAnalyticsNameOverride;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof QMFragmentManager) {
            mQMFragmentManager = (QMFragmentManager) context;
        }
        // Subclasses read the event and component in their initData, some before calling super's.
        resolveQuickEventAndComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fallback for a context that was not stored in onAttach.
        if (mContext == null) {
            mContext = getActivity();
        }
        // Runs before onCreateView, so initData and its overrides must not touch views.
        initData();
        // providesOptionsMenu is false by default, so a subclass gets menu callbacks only by
        // overriding it.
        setHasOptionsMenu(providesOptionsMenu());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(getFragmentLayout(), container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity's onCreate has finished, so the host activity and the inflated
        // mView are both available to initUI.
        initUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports only when the subclass opts in and supplies a view key. Only the first parameter
        // is sent: params {"42","x"} report "42", and an empty array reports "".
        if (shouldReportFragmentIsActiveAnalytics()) {
            String key = getAnalyticsViewKey();
            if (key != null) {
                String[] params = getAnalyticsParams();
                reportAnalytics(key, params != null && params.length > 0 ? params[0] : "");
            }
        }
    }

    protected void initData() {
        resolveQuickEventAndComponent();
    }

    /**
     * Resolves the event (argument "snapEventAppId", else the current event) and the component
     * (argument "component_id") with the event's context, localer and style sheet.
     */
    private void resolveQuickEventAndComponent() {
        // Cleared so the lookup starts fresh each time; qmContext, localer and qmComponent are not
        // cleared and keep earlier values when nothing replaces them.
        qmQuickEvent = null;
        qmMultiEventManager = QMMultiEventManagerImpl.getInstance();
        Bundle args = getArguments();
        String appId = args != null ? args.getString("snapEventAppId") : null;
        String componentId = args != null ? args.getString("component_id") : null;
        Activity activity = getActivity();
        // The host fallback below applies only under a QMToolbarFragmentActivity.
        QMToolbarFragmentActivity host = activity instanceof QMToolbarFragmentActivity ? (QMToolbarFragmentActivity) activity : null;
        if (appId != null) {
            qmQuickEvent = qmMultiEventManager.getQuickEvent(appId);
        }
        // Reached when no app id was given, or the given id matched no event.
        if (qmQuickEvent == null && host != null) {
            // Without arguments the fragment works on its host activity's event and component.
            qmQuickEvent = host.getQMQuickEvent();
            // An explicit component_id wins over the host's component; it is looked up below in
            // the event chosen here.
            if (componentId == null) {
                qmComponent = host.getQMComponent();
            }
        }
        if (qmQuickEvent == null) {
            qmQuickEvent = qmMultiEventManager.getCurrentQuickEvent();
        }
        if (qmQuickEvent == null) {
            qmQuickEvent = qmMultiEventManager.getContainerQuickEvent();
        }
        // Context, localer and component are taken only from an event that was actually found.
        if (qmQuickEvent != null) {
            qmContext = qmQuickEvent.getQMContext();
            localer = qmQuickEvent.getLocaler();
            if (componentId != null) {
                qmComponent = qmQuickEvent.getQMComponentsById().get(componentId);
            }
        }
        styleSheet = getStyleSheet();
    }

    protected void initUI() {
        // Normally set in onCreateView; this builds one from mContext when initUI runs without it.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
    }

    protected void setupFragment(View view) {
    }

    protected void bindContents() {
    }

    protected void styleViews() {
    }

    protected abstract int getFragmentLayout();

    /**
     * Does nothing here; subclasses that reload data override it.
     */
    public void refresh() {
    }

    /**
     * Target that turns the loaded bitmap into the root view's background. Kept in a field because
     * Picasso holds targets weakly.
     */
    protected Target getBackgroundQPicTarget() {
        // Created once and reused, so every load lands on the same object held by this field.
        if (mTarget == null) {
            mTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Skipped when the view or context is not set, so the bitmap is then dropped.
                    if (mView != null && mContext != null) {
                        mView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
        }
        return mTarget;
    }

    /**
     * Loads the style sheet's main background (transparent themes only) into the root view.
     */
    protected void setupBackgroundImage() {
        // Nothing is loaded unless the theme is transparent and an event is known.
        if (styleSheet == null || !styleSheet.isThemeTransparent() || qmQuickEvent == null) {
            return;
        }
        try {
            QMFileManager fileManager = new QMFileManagerCore(mContext);
            // The style sheet names the background file, and the path is resolved inside the
            // event's Artifacts folder.
            String imagePath = fileManager.getCompleteFilePath(qmContext,
                    QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, styleSheet.getMainBackground());
            qmQuickEvent.getQPicContext().with(mContext).load(imagePath).into(getBackgroundQPicTarget());
        } catch (Exception e) {
            // Any failure only logs this fragment under the Style key and leaves the background
            // unchanged.
            QL.with(qmContext, this).key(QL.LOG_KEY.Style).i(QL.logFragment(this));
        }
    }

    protected boolean providesOptionsMenu() {
        return false;
    }

    /**
     * Shows or hides every item of the menu according to getMenuItemIsVisible.
     */
    protected void updateOptionsMenuTitle(Menu menu) {
        // A null menu is ignored.
        if (menu == null) {
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // getMenuItemIsVisible returns true by default, so without an override every item is
            // shown.
            item.setVisible(getMenuItemIsVisible(item.getItemId()));
        }
    }

    public void invalidateOptionsMenu() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Asks the activity to rebuild its menu; does nothing while the fragment is detached.
            activity.supportInvalidateOptionsMenu();
        }
    }

    protected boolean getMenuItemIsVisible(int itemId) {
        return true;
    }

    public QMQuickEvent getQMQuickEvent() {
        return qmQuickEvent;
    }

    public QMMultiEventManager getMultiEventManager() {
        if (qmMultiEventManager == null) {
            qmMultiEventManager = QMMultiEventManagerImpl.getInstance();
        }
        return qmMultiEventManager;
    }

    public Localer getLocaler() {
        return localer;
    }

    public QMStyleSheet getStyleSheet() {
        if (styleSheet == null) {
            if (qmQuickEvent != null) {
                styleSheet = qmQuickEvent.getStyleSheet();
            }
            // Falls back to a freshly initialised default sheet when there is no event or the
            // event has none, so this never returns null.
            if (styleSheet == null) {
                styleSheet = new QMStyleSheet();
                styleSheet.init();
            }
        }
        return styleSheet;
    }

    public void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            // When attached, the activity runs the runnable at once if already on the UI thread,
            // else posts it.
            activity.runOnUiThread(runnable);
        } else {
            // When detached, the runnable is posted to the main looper and still runs.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Steps back: through the host's QMFragmentManager when there is one, otherwise the activity
     * finishes.
     */
    public void requestReturnToPreviousState() {
        if (mQMFragmentManager != null) {
            mQMFragmentManager.requestReturnToPreviousState();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void setActivityTitle(String title) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The support action bar is preferred; the plain activity title is used when there is
        // none.
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
                return;
            }
        }
        activity.setTitle(title);
    }

    protected String getAnalyticsViewKey() {
        return null;
    }

    public String[] getAnalyticsParams() {
        // An empty array, so onResume then sends "" as its parameter.
        return new String[0];
    }

    public boolean shouldReportFragmentIsActiveAnalytics() {
        return false;
    }

    protected String getAnalyticsName() {
        // The override name wins, then the component's analytics name, then "" when there is no
        // component.
        if (qComponentAnalyticsNameOverride != null) {
            return qComponentAnalyticsNameOverride;
        }
        return qmComponent != null ? qmComponent.getAnalyticsName() : "";
    }

    public void reportAnalytics(String key) {
        reportAnalytics(key, "");
    }

    public void reportAnalytics(String key, String param) {
        reportAnalyticsWithName(getAnalyticsName(), key, param);
    }

    public void reportAnalyticsWithName(String name, String key, String param) {
        // Reports are dropped when there is no event or it has no analytics helper.
        if (qmQuickEvent == null || qmQuickEvent.getQMAnalyticsHelper() == null) {
            return;
        }
        // A null parameter is sent as "".
        qmQuickEvent.getQMAnalyticsHelper().reportAnalyticsByKey(name, key, param == null ? "" : param);
    }
}
