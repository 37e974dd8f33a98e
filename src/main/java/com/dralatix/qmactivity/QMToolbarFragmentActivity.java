package com.dralatix.qmactivity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.dralatix.conference.analytics.eventReceiver.AnalyticsEventReceiver;
import com.dralatix.conference.logoutmanagement.event.OnActivityPausedEvent;
import com.dralatix.conference.logoutmanagement.event.OnActivityResumedEvent;
import com.dralatix.conference.pushmessaging.PushRegisterManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener;
import com.dralatix.core.conference.update.eventReceiver.QMEventBusReceiverBase;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

/**
 * Base activity of the app's screens. onCreate finds the event (extra "snapEventAppId", else the
 * current event, else the container) and the component (extra "component_id"), with the event's
 * context, localer and style sheet. Subclasses set their layout, then call setupActivity (toolbar,
 * title, background), bindContents and styleViews.
 */
public abstract class QMToolbarFragmentActivity extends AppCompatActivity implements Injector {

    protected QMComponent qmComponent;
    protected QMQuickEvent qmQuickEvent;
    protected QMContext qmContext;
    protected QMMultiEventManager qmMultiEventManager;
    protected Localer localer;
    protected QMStyleSheet styleSheet;
    protected QMSharedPreferenceManager mSharedPrefUtil;
    protected Toolbar mToolbar;
    protected ProgressBar mProgressBar;
    /**
     * When set, analytics report under this name instead of the component's analytics name.
     */
    protected String qComponentAnalyticsNameOverride;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPrefUtil = new QMSPManagerImpl(this);
        qmMultiEventManager = QMMultiEventManagerImpl.getInstance();

        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        String appId = extras != null ? extras.getString("snapEventAppId") : null;
        if (appId != null) {
            qmQuickEvent = qmMultiEventManager.getQuickEvent(appId);
        }
        if (qmQuickEvent == null) {
            qmQuickEvent = qmMultiEventManager.getCurrentQuickEvent();
        }
        if (qmQuickEvent == null) {
            qmQuickEvent = qmMultiEventManager.getContainerQuickEvent();
        }
        if (qmQuickEvent != null) {
            qmContext = qmQuickEvent.getQMContext();
            localer = qmQuickEvent.getLocaler();
            String componentId = extras != null ? extras.getString("component_id") : null;
            if (componentId != null) {
                qmComponent = qmQuickEvent.getQMComponentsById().get(componentId);
            }
        }
        styleSheet = getStyleSheet();
    }

    /**
     * Each screen reports that it is in front (session management keeps the session alive or ends
     * an idle one).
     */
    @Override
    protected void onResume() {
        super.onResume();
        QMEventBus.getInstance().post(new OnActivityResumedEvent(getClass().getName()));
    }

    @Override
    protected void onPause() {
        QMEventBus.getInstance().post(new OnActivityPausedEvent(getClass().getName()));
        super.onPause();
    }

    protected void setupActivity() {
        setToolbar();
        setTitle(qmComponent);
        setBackground();
    }

    protected abstract void styleViews();

    protected abstract void bindContents();

    /**
     * Uses the layout's R.id.toolbar as the action bar when the theme supplies none (otherwise the
     * toolbar is hidden and the theme's bar is used) and colours it from the style sheet.
     * R.id.loadingProgressBar, when present, becomes mProgressBar.
     */
    protected void setToolbar() {
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar instanceof Toolbar) {
            mToolbar = (Toolbar) toolbar;
            if (getSupportActionBar() == null) {
                setSupportActionBar(mToolbar);
            } else {
                // The theme already supplies an action bar: the layout's toolbar would be a second one.
                mToolbar.setVisibility(View.GONE);
            }
            if (styleSheet != null) {
                mToolbar.setBackgroundColor(styleSheet.getHeaderBarColor());
                mToolbar.setTitleTextColor(styleSheet.getHeaderTitleColor());
            }
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!isTaskRoot());
        }
        View progress = findViewById(R.id.loadingProgressBar);
        if (progress instanceof ProgressBar) {
            mProgressBar = (ProgressBar) progress;
        }
    }

    /**
     * The title is the extra "activity_title" when given, else the component's title.
     */
    protected void setTitle(QMComponent component) {
        String title = getIntent() != null ? getIntent().getStringExtra("activity_title") : null;
        if (title == null && component != null) {
            title = component.getTitle();
        }
        if (title != null) {
            setTitle(title);
        }
    }

    protected void setBackground() {
        View content = findViewById(R.id.content);
        if (content != null && styleSheet != null && !styleSheet.isThemeTransparent()) {
            content.setBackgroundColor(styleSheet.getBackgroundColor());
        }
    }

    public void setLoadingProgressBarVisible(boolean visible) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows or hides every item of the menu according to getMenuItemIsVisible.
     */
    protected void updateOptionsMenuTitle(Menu menu) {
        if (menu == null) {
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(getMenuItemIsVisible(item.getItemId()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            requestReturnToPreviousState();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void inject(Object object) {
        ((Injector) getApplication()).inject(object);
    }

    public QMQuickEvent getQMQuickEvent() {
        return qmQuickEvent;
    }

    public QMComponent getQMComponent() {
        return qmComponent;
    }

    public QMMultiEventManager getMultiEventManager() {
        if (qmMultiEventManager == null) {
            qmMultiEventManager = QMMultiEventManagerImpl.getInstance();
        }
        return qmMultiEventManager;
    }

    public QMDatabaseManager getDatabaseManager() {
        return new DatabaseManagerAccessor(qmQuickEvent).getDBManager();
    }

    public QMStyleSheet getStyleSheet() {
        QMStyleSheet sheet = qmQuickEvent != null ? qmQuickEvent.getStyleSheet() : null;
        if (sheet == null) {
            sheet = new QMStyleSheet();
            sheet.init();
        }
        return sheet;
    }

    protected boolean getMenuItemIsVisible(int menuId) {
        return true;
    }

    /**
     * Steps back from this screen: the activity finishes.
     */
    public void requestReturnToPreviousState() {
        finish();
    }

    public boolean shouldReportScreenIsActiveAnalytics() {
        return true;
    }

    /**
     * Reports key (with the first param, or "") under the component's analytics name.
     */
    public void reportAnalytics(String key, String... params) {
        if (qmQuickEvent == null || qmQuickEvent.getQMAnalyticsHelper() == null) {
            return;
        }
        String name = qComponentAnalyticsNameOverride != null ? qComponentAnalyticsNameOverride
                : qmComponent != null ? qmComponent.getAnalyticsName() : null;
        if (name == null) {
            return;
        }
        qmQuickEvent.getQMAnalyticsHelper().reportAnalyticsByKey(name, key,
                params != null && params.length > 0 && params[0] != null ? params[0] : "");
    }

    /**
     * Registers the given data-update and analytics receivers on the event bus (null ones are
     * skipped).
     */
    protected void registerDBUpdateReceiver(QMQuickEvent quickEvent,
                                            QMContext qmContext,
                                            Localer localer,
                                            DataUpdateEventReceiverBase eventReceiverNotifier,
                                            DataUpdateEventReceiverBase eventReceiverArchivedChecker,
                                            AnalyticsEventReceiver analyticsReceiver,
                                            DataUpdateEventReceiverDBSwapListener eventDBSwapListener) {
        Object[] receivers = {eventReceiverNotifier, eventReceiverArchivedChecker, analyticsReceiver, eventDBSwapListener};
        for (Object receiver : receivers) {
            if (receiver != null) {
                QMEventBus.getInstance().register(receiver);
            }
        }
    }

    /**
     * Unregisters the given receivers from the event bus (null ones are skipped).
     */
    protected void unregisterBusStops(QMEventBusReceiverBase eventNotifierReceiverBase,
                                      QMEventBusReceiverBase invalidStateEventReceiver,
                                      PushRegisterManager pushRegisterManager) {
        Object[] receivers = {eventNotifierReceiverBase, invalidStateEventReceiver, pushRegisterManager};
        for (Object receiver : receivers) {
            if (receiver != null) {
                try {
                    QMEventBus.getInstance().unregister(receiver);
                } catch (IllegalArgumentException e) {
                    QL.with(qmContext, this).d("Not registered: " + receiver);
                }
            }
        }
    }

    /**
     * True when the content area already holds a fragment, as after a recreation, when the
     * fragment manager has restored it.
     */
    protected boolean hasContentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content) != null;
    }
}
