/*
 * Home screen of a container app that lists events and lets the user find, download and open them,
 * and set the container's own language. onCreate gets the DAOs from the container component and
 * shows My Events or Search first, depending on whether the attendee has any events. It builds a
 * three-tab bottom bar that swaps fragments in event_fragment, and registers for download
 * callbacks and data update events. A language change registers a one-shot bus receiver bound to
 * an app id and locale and covers the screen with a blocker; on completion it sets the selected
 * locale, swaps the active database and removes the blocker. Opening an event loads it on a
 * background task, then either launches it or opens a language picker whose result comes back
 * through onActivityResult. Fragment transactions and dialogs are gated on
 * mCanPerformFragmentTransactions, which is true only between onResume and onPause; work skipped
 * while paused is finished in onResume through mHasLanguageDownloadCompleted.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralatix.conference.analytics.eventReceiver.AnalyticsEventReceiver;
import com.dralatix.conference.languages.AvailableLanguagesListFragment;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference.pushmessaging.PushRegisterManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventBusReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener;
import com.dralatix.core.conference.update.eventReceiver.QMEventBusReceiverBase;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.ContainerSettingsDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgradeInfoAccessor;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;
import com.dralatix.developer.QMDeveloperSettingsFragmentActivity;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.button.QMContainerNavigationButtonWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.quickstart.service.ContainerQuickEventDownloaderHelper;
import com.dralatix.quickstart.service.OnDownloadReceiver;
import com.dralatix.quickstart.service.SnapDownloadReceiverHelper;
import com.dralatix.ui.UiBlockerFragment;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;

public class ContainerMainFragmentActivity extends QMToolbarFragmentActivity
        implements
        ContainerMyQuickEventsFragment.QuickEventActionListener,
        ContainerSearchEventsFragment.SnapEventDownloadListener,
        SnapFactory.SnapFactoryGetSnapInfoCallback,
        AvailableLanguagesListFragment.OnLocaleSelectedListener,
        OnDownloadReceiver,
        AvailableLanguagesListFragment.OnContainerLangNameSelectedListener,
        AlertDialogFragmentListener {

    /**
     * Key in the container settings under which checkContainerDataUpdate stores the millisecond
     * time of the last triggered container update; reading it with a default of -1 means no update
     * has been recorded yet.
     */
    public static final String LAST_CONTAINER_DATA_UPDATE = "lastContainerDataUpdate";

    /**
     * Request code for the quick event language picker opened by showLanguageSelection;
     * onActivityResult matches it to make the chosen event current and launch it.
     */
    private static final int EVENT_LANGUAGE_ON_CONTAINER_INTENT_CODE = 3000;

    /**
     * Time in milliseconds of the last ACTION_DOWN on the header image; the ACTION_UP handler
     * subtracts it from the current time to detect a long press.
     */
    private long lastTime;
    private Context mContext;
    private SnapFactory mFactory;
    /**
     * Progress dialog shown during an event lookup by PIN (addEvent) or by QR code
     * (handleQRCodeScannedUrl). Each lookup replaces it, and the get-info callbacks dismiss it on
     * the UI thread if it is still showing.
     */
    private ProgressDialog dialog;
    private ImageView mHeaderImageView;
    /**
     * Container component cast from qmComponent in setupActivity; it supplies the three DAOs and
     * the lookup calls getEventInfo and getEventSynopsis.
     */
    private QMContainerComponent mQPContainerComponent;

    /**
     * Used after creation only in downloadSnapEvent, to mark an event package already on the
     * device as ready for the current attendee.
     */
    private QuickEventDownloadStateManager mSnapFileManager;
    private RelativeLayout mHeaderLayout;
    /**
     * My Events records per attendee; each record taken here with init is invalidated once the
     * method is done with it, including on early returns.
     */
    private MyContainerQuickEventDAO mMyContainerQuickEventDAO;
    private ContainerQuickEventDAO mQuickEventDAO;
    private ContainerSettingsDAO mContainerSettingsDAO;
    private ContainerMyQuickEventsFragment mMyQuickEventsFragment;
    /**
     * Set by showFirstLoadFragment: true when the attendee has at least one current, future or
     * past event. bindBottomNavigationBar reads it to choose which tab starts highlighted.
     */
    private boolean mFirstLoadContainerMyQuickEventsFragment;
    /**
     * Tag of the fragment now in event_fragment; the tab actions and showContainerMyEventsFragment
     * compare against it, so selecting the tab that is already shown does nothing.
     */
    private String mPreviousSelectedFragmentTAG;

    /**
     * Blocker shown over the screen while a language download runs; the switch receivers push
     * progress into it, and each new selection replaces it.
     */
    private UiBlockerFragment mBlockerFragment;

    /**
     * Press length in milliseconds that the header must exceed before the developer settings open.
     */
    private int longClickDuration = 3000;

    /**
     * Dialog ids passed to QMAlertDialogFragment; the button callbacks receive them but take no
     * action for any id.
     */
    static final int DIALOG_SNAP_DOWNLOAD_ERROR = 234;
    static final int DIALOG_LANGUAGE_CHANGE_ERROR = 235;
    static final int DIALOG_UPGRADE_MESSAGE = 236;

    /**
     * The three tab widgets in the order My Events, Search, Settings, filled by
     * bindBottomNavigationBar; unSelectNavigationItems walks it to clear every highlight before
     * one is set.
     */
    private List<QMContainerNavigationButtonWidget> mButtonWidgetList;
    private QMContainerNavigationButtonWidget myEventsButtonWidget;
    private QMContainerNavigationButtonWidget searchButtonWidget;
    private QMContainerNavigationButtonWidget settingButtonWidget;

    private Toolbar mToolbar;

    /**
     * Scanned QR contents held from onActivityResult until onResume, which runs the lookup and
     * clears the field so the same code is not looked up again on a later resume.
     */
    String mScannedQRCodeContents;

    /**
     * Filled by inject(this) in onCreate; null until then.
     */
    @Inject
    AppUpgradeInfoAccessor mAppUpgradeInfoAccessor;
    @Inject
    QMMultiEventManager multiEventManager;

    private AvailableLanguagesListFragment mAvailableLanguagesFragment;

    /**
     * Receiver for the latest quick event language download; a new selection replaces it and
     * registers the new one.
     */
    private QuickEventLanguageSwitchDownloadEventReceiver mQuickEventLanguageSwitchDownloadEventReceiver;
    /**
     * Receiver for the latest container language download. onResume also treats a non-null value
     * as a sign that container language handling has run and will show the upgrade message itself.
     */
    private ContainerLanguageSwitchDownloadEventReceiver mContainerLanguageSwitchDownloadEventReceiver;

    /**
     * True only between onResume and onPause. Fragment transactions committed after the state is
     * saved throw IllegalStateException, so every commit, unblock and dialog that can arrive from
     * a background callback checks this first.
     */
    private boolean mCanPerformFragmentTransactions = false;

    /**
     * Set when a language download ends in any way; if it ends while paused, onResume calls
     * removeLanguageFragment, which removes the blocker and clears the flag.
     */
    private boolean mHasLanguageDownloadCompleted = false;

    /**
     * Registered in onCreate with this activity as the OnDownloadReceiver and unregistered in
     * onDestroy; it delivers the onDownload callbacks below.
     */
    private SnapDownloadReceiverHelper mSnapDownloadReceiverHelper;

    /**
     * After a data update of the container stored rows (in any locale), the lists load again.
     */
    private final DataUpdateEventReceiverBase mListsUpdateReceiver = new DataUpdateEventReceiverBase(null) {
        @Override
        @Subscribe
        public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) {
            // Only updates for the container's own app id refresh the lists; updates for
            // downloaded events are ignored here. The qmQuickEvent null check covers events that
            // arrive before it is set.
            if (qmQuickEvent != null && qmQuickEvent.getAppId().equals(event.qmContext.getAppId())) {
                // The bus handler may run off the main thread, so the fragment refreshes are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ContainerSearchEventsFragment.getInstance().refresh();
                        mMyQuickEventsFragment.refresh();
                    }
                });
            }
        }
    };

    /**
     * Starts and cancels event package downloads; created once in onCreate and shared by
     * downloadSnapEventHelper and onShouldCancelQuickEventDownload.
     */
    private ContainerQuickEventDownloaderHelper mQuickEventDownloadHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before any code reads mAppUpgradeInfoAccessor or multiEventManager,
        // both of which are used from onResume onward.
        inject(this);

        setContentView(R.layout.container_main);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is hidden on this screen; the null check allows a layout without one.
        if (mToolbar != null)
            mToolbar.setVisibility(View.GONE);

        mContext = this;
        // setupActivity has to run before bindContents, because bindContents reads
        // mHeaderImageView and mMyContainerQuickEventDAO, which setupActivity assigns.
        setupActivity();
        bindContents();
        styleViews();

        mQuickEventDownloadHelper = new ContainerQuickEventDownloaderHelper();

        // The factory shows the error, lock and event info dialogs and builds the synopsis
        // callbacks; this activity implements SnapFactoryGetSnapInfoCallback, so lookup results
        // arrive in getInfoDidFinish and getInfoDidFailWithMessage.
        mFactory = new SnapFactory(this, mMyContainerQuickEventDAO, null, this, null);

        mSnapDownloadReceiverHelper = new SnapDownloadReceiverHelper(this);
        // Registering here and unregistering in onDestroy keeps download callbacks flowing for the
        // activity's whole life, including while it is paused or stopped.
        mSnapDownloadReceiverHelper.register(this);
        // Only the list receiver is registered; the archived checker, analytics and DB swap
        // listeners are left null. onDestroy removes it through unregisterBusStops.
        registerDBUpdateReceiver(qmQuickEvent, qmContext, localer, mListsUpdateReceiver, null, null, null);

        // selectLanguage sets this flag whenever it picks a language or opens the picker. When
        // online with no event locales, no branch runs and the flag stays false, so the check
        // repeats on the next create.
        if (!mSharedPrefUtil.getBooleanSharedPreferences("applicationHasShownEnterpriseLocale", false))
            selectLanguage();

    }

    private void selectLanguage() {
        if (ActivityUtility.isOnline(mContext)) {
            // A non-null value is the locale to use without asking; null with more than one locale
            // means the user must choose.
            String lang = getQMQuickEvent().getSnapAppAvailableLocale();
            if (getQMQuickEvent().getLocales().size() == 1) {
                // only one language available: use it directly.
                Map<String, String> map = getQMQuickEvent().getLocales();
                // The map's value, not its key, is passed on as the locale code, matching
                // populateQuickEventLocales, which stores language to locale.
                String locale = map.entrySet().iterator().next().getValue();
                onContainerLangNameSelected(locale);
                // onContainerLangNameSelected registers the receiver for this locale before
                // triggerUpdate starts the download, so the progress and completion events of that
                // update reach it.
                qmQuickEvent.getDataUpdateManager().triggerUpdate(locale);
                mSharedPrefUtil.putBooleanSharedPreferences("applicationHasShownEnterpriseLocale", true);
            } else if (!getQMQuickEvent().getLocales().isEmpty() && lang == null) {
                // prompt user to select a language.
                Intent languageIntent = new Intent(mContext, ContainerLanguagesFragmentActivity.class);
                // The incoming extras are reused so anything passed to this activity also reaches
                // the picker, with the app id and the cannot-skip flag added on top.
                Bundle bundle = getIntent().getExtras();
                if (bundle == null)
                    bundle = new Bundle();
                bundle.putString("snapEventAppId", qmQuickEvent.getAppId());
                bundle.putBoolean("containerLanguageSelectCannotSkip", true);
                languageIntent.putExtras(bundle);
                // onActivityResult matches this code to refresh the settings screen and the tab labels
                // after the container language changes.
                startActivityForResult(languageIntent, ContainerSettingDetailsFragmentHelper.REQUEST_CONTAINER_LANGUAGE);
                mSharedPrefUtil.putBooleanSharedPreferences("applicationHasShownEnterpriseLocale", true);
            } else if (!getQMQuickEvent().getLocales().isEmpty()) {
                // use the branding locale.
                onContainerLangNameSelected(lang);
                qmQuickEvent.getDataUpdateManager().triggerUpdate(lang);
                mSharedPrefUtil.putBooleanSharedPreferences("applicationHasShownEnterpriseLocale", true);
            }
        } else {
            // use first default language when there is no network
            Map<String, String> map = getQMQuickEvent().getDefaultLocales();
            // The default locale map must hold at least one entry; next() on the iterator of an
            // empty map throws NoSuchElementException.
            String locale = map.entrySet().iterator().next().getValue();
            onContainerLangNameSelected(locale);
            qmQuickEvent.getDataUpdateManager().triggerUpdate(locale);
            mSharedPrefUtil.putBooleanSharedPreferences("applicationHasShownEnterpriseLocale", true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // swap database for container
        String locale = qmQuickEvent.getQMEventLocaleManager().getSelectedLocale();
        QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(),
                locale);
        QMDatabaseManager dbManager = getDatabaseManager();
        dbManager.swapDatabase(dbContext);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set before removeLanguageFragment and checkAndShowUpgradePopup run, since the popup
        // checks this flag and the removal commits a fragment transaction.
        mCanPerformFragmentTransactions = true;
        if (mHasLanguageDownloadCompleted)
            removeLanguageFragment();
        // When the startup step chose the language, the home's own language handling (which ends
        // with the upgrade message) does not run: the message shows here, once.
        if (mContainerLanguageSwitchDownloadEventReceiver == null)
            checkAndShowUpgradePopup();
        if (!TextUtils.isEmpty(mScannedQRCodeContents)) {
            // The lookup shows a progress dialog, which is why it waits for the resume rather than
            // running inside onActivityResult.
            handleQRCodeScannedUrl(mScannedQRCodeContents);
            mScannedQRCodeContents = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Background callbacks that arrive from now on skip their fragment work; a finished
        // language download is completed in the next onResume through
        // mHasLanguageDownloadCompleted.
        mCanPerformFragmentTransactions = false;
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();

        // The screen depends on a container component; any other component type makes this cast
        // throw ClassCastException.
        mQPContainerComponent = (QMContainerComponent) qmComponent;

        mQuickEventDAO = mQPContainerComponent.getSnapEventDAO();

        mMyContainerQuickEventDAO = mQPContainerComponent.getMySnapEventDAO();
        mContainerSettingsDAO = mQPContainerComponent.getSnapSettingsDAO();

        mSnapFileManager = new QuickEventDownloadStateManager(this);

        mHeaderLayout = (RelativeLayout) findViewById(R.id.snap_header_layout);
        mHeaderImageView = (ImageView) findViewById(R.id.snap_header);

        // Kept so that download progress, refreshes and event launches can be routed to the My
        // Events fragment from the callbacks below.
        mMyQuickEventsFragment = mMyQuickEventsFragment.getInstance();
        qComponentAnalyticsNameOverride = "SnapApp";

    }

    /**
     * Left empty; the bottom bar widgets are styled one by one in bindBottomNavigationBar.
     */
    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {

        showFirstLoadFragment(mContext);
        bindBottomNavigationBar(mContext, qmContext, styleSheet);
        // a long press on the header opens the developer settings
        mHeaderImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN keeps the gesture's later events, including
                // ACTION_UP, coming to this listener.
                boolean handled = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The comparison is strict: a press held 3500 ms opens the developer settings,
                    // while one released at exactly 3000 ms does not. Either way ACTION_UP returns
                    // false and is not consumed.
                    if (System.currentTimeMillis() - lastTime > longClickDuration) {

                        Bundle bundle = new Bundle();
                        // The developer screen receives the container's app id under the same
                        // extra name the language picker uses.
                        bundle.putString("snapEventAppId", qmQuickEvent.getAppId());
                        Intent intent = new Intent(mContext, QMDeveloperSettingsFragmentActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                    handled = false;
                }
                return handled;
            }
        });
    }

    @Override
    protected void registerDBUpdateReceiver(QMQuickEvent quickEvent,
                                            QMContext qmContext,
                                            Localer localer,
                                            DataUpdateEventReceiverBase eventReceiverNotifier,
                                            DataUpdateEventReceiverBase eventReceiverArchivedChecker,
                                            AnalyticsEventReceiver analyticsReceiver,
                                            DataUpdateEventReceiverDBSwapListener eventDBSwapListener) {
        // Passes straight to the base class; onCreate supplies only the list receiver and leaves
        // the other receivers null.
        super.registerDBUpdateReceiver(quickEvent,
                qmContext,
                localer,
                eventReceiverNotifier,
                eventReceiverArchivedChecker,
                analyticsReceiver,
                eventDBSwapListener);
    }

    @Override
    protected void unregisterBusStops(QMEventBusReceiverBase eventNotifierReceiverBase, QMEventBusReceiverBase invalidStateEventReceiver, PushRegisterManager pushRegisterManager) {
        // Passes straight to the base class; onDestroy calls it with the list receiver only.
        super.unregisterBusStops(eventNotifierReceiverBase, invalidStateEventReceiver, pushRegisterManager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results for this request code are parsed by the QR integrator; any result other than
        // RESULT_OK is dropped without a message.
        if (requestCode == 49374) {

            if (resultCode == Activity.RESULT_OK) {

                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (scanResult != null) {
                    QL.with(qmContext, this).d("Scanned contents: " + scanResult.getContents());
                    // Only stored here. onResume skips null or empty contents, so a scan that
                    // returns nothing triggers no lookup.
                    mScannedQRCodeContents = scanResult.getContents();
                }
            }

        } else if (requestCode == EVENT_LANGUAGE_ON_CONTAINER_INTENT_CODE) {
            // The picker returns the id of the event whose language was chosen. That event becomes
            // current and is launched.
            // A picker that failed or was left launches nothing.
            if (resultCode == RESULT_OK && data != null) {
                // The picker returns the chosen event's id in the quickEventID extra; a missing
                // extra gives null, which is set as the current id and passed to launchEvent as
                // is.
                String currentQuickEventId = data.getStringExtra("quickEventID");
                multiEventManager.setCurrentQuickEventId(currentQuickEventId);
                mMyQuickEventsFragment.launchEvent(currentQuickEventId);
            }
        } else if (requestCode == ContainerSettingDetailsFragmentHelper.REQUEST_CONTAINER_LANGUAGE) {
            // Runs for any result code, so the settings screen and tab labels are refreshed even
            // when the picker is left without a change.
            ContainerSettingDetailsFragment.getInstance().refresh();
            updateNavigationBarTextAfterLanguageChange();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Counts consecutive back presses; any other key resets it. There is no time window, so two
     * back presses far apart still count as consecutive.
     */
    private int backCounter = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backCounter++;
            // The first back press shows the exit toast; the second resets the count to 0 and
            // moves the task to the background instead of finishing. Back, menu, back gives 1, 0,
            // 1 and shows the toast twice.
            if (backCounter == 2) {
                backCounter = 0;
                this.moveTaskToBack(true);
            } else {
                ActivityUtility.showShortToastMessage(
                        this,
                        localer.getContainerString(
                                L.ALERT_APP_EXIT_MESSAGE,
                                getString(R.string.ALERT_APP_EXIT_MESSAGE)));
            }
        } else {
            backCounter = 0;
            handled = false;
        }

        // Returning true for back suppresses the default finish of the activity.
        return handled;
    }

    private void handleQRCodeScannedUrl(String url) {
        if (ActivityUtility.isOnline(this)) {
            // The container record is read only to build the download URL suffix and is
            // invalidated right after.
            QMContainerQuickEvent snapEvent = mQuickEventDAO.init(qmComponent.getQMQuickEvent().getAppId());
            String snapUrl = SnapUrlHelper.getInstance().getSnapEventDownloadUrl(snapEvent, true, "", multiEventManager);
            snapEvent.invalidate();
            // The lookup URL is the scanned contents with the container's download URL parameters
            // appended to it.
            String s = url + snapUrl;
            dialog = new ProgressDialog(this);
            dialog.setMessage(localer.getContainerString(L.SNAP_LOOKING_FOR_EVENT, getString(R.string.SNAP_LOOKING_FOR_EVENT)));
            dialog.setIndeterminate(true);
            dialog.show();
            // The callback is tagged qrscan, which getInfoDidFailWithMessage compares against the
            // bundle's category to choose the invalid QR text over the invalid event id text.
            mQPContainerComponent.getEventInfo(mFactory.getSnapEventSynopsisCallback(SnapFactory.SNAP_GET_INFO_TARGET.qrscan), s);
        } else {
            ActivityUtility.showMissingInternetToast(this);
        }
    }

    @Override
    public void downloadSnapEvent(String appId, String password) {
        // An empty or null app id does nothing.
        if (!TextUtils.isEmpty(appId)) {
            if (getQMQuickEvent().isContainerLogin()) {

                String attendeeID = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
                QMMyContainerQuickEvent myEventEntry = mMyContainerQuickEventDAO.init(appId);

                // With container login, a package already on the device for another attendee is
                // not downloaded again; it is marked ready for this attendee and saved to their My
                // Events.
                if (myEventEntry.isDownloadedByOtherAttendee(attendeeID)) {

                    ContainerQuickEventDAO snapEventDAO = mQuickEventDAO;
                    QMContainerQuickEvent quickEvent = snapEventDAO.init(appId);
                    try {
                        QMContext context = new QMContext(appId);
                        // markReady runs before the save; if either throws, the error dialog shows
                        // and the method returns, while the finally block still invalidates
                        // quickEvent.
                        mSnapFileManager.markReady(context, attendeeID);
                        mMyContainerQuickEventDAO.saveToMySnapEvent(quickEvent, attendeeID);
                    } catch (Exception e) {
                        QL.with(qmContext, this).d("Failed to save event: " + e.getMessage());
                        mFactory.showErrorDialog(
                                localer.getContainerString(L.ALERT_ERROR_TITLE, getString(R.string.ALERT_ERROR_TITLE)),
                                localer.getContainerString(L.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE, getString(R.string.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE)));
                        myEventEntry.invalidate();
                        return;
                    } finally {
                        if (quickEvent != null)
                            quickEvent.invalidate();
                    }
                    // Progress 100 shows the reused event as complete at once, then the My Events
                    // tab is brought forward.
                    mMyQuickEventsFragment.updateMyEventProgress(100, appId, mQPContainerComponent);
                    showContainerMyEventsFragment(this);

                } else {
                    downloadSnapEventHelper(appId, password);
                }

                // Reached by both branches except the early return, which invalidates myEventEntry
                // itself.
                myEventEntry.invalidate();
            } else {
                downloadSnapEventHelper(appId, password);
            }
        }
    }

    /**
     * Checks run in order: a locked event with no password opens the lock dialog; an event not
     * enabled on this platform shows an error; otherwise the download starts if the device is
     * online. sEvent is invalidated on every path.
     */
    public void downloadSnapEventHelper(String appId, String password) {
        QMContainerQuickEvent sEvent = mQuickEventDAO.init(appId);
        if (SnapEventStatusUtil.getInstance().isLocked(sEvent.getStatus()) && TextUtils.isEmpty(password)) {
            mFactory.showEventLockDialog(appId);
            sEvent.invalidate();
        } else if (!SnapEventStatusUtil.getInstance().isEnabledOnThisPlatform(sEvent.getPlatforms())) {
            mFactory.showErrorDialog(localer.getContainerString(L.ALERT_SNAPAPP_PLATFORM_NOT_AVAILABLE_TITLE, getString(R.string.ALERT_SNAPAPP_PLATFORM_NOT_AVAILABLE_TITLE)), localer.getContainerString(L.ALERT_SNAPAPP_PLATFORM_NOT_AVAILABLE_MESSAGE, getString(R.string.ALERT_SNAPAPP_PLATFORM_NOT_AVAILABLE_MESSAGE)));
            sEvent.invalidate();
        } else {
            if (ActivityUtility.isOnlineForAction(this)) {
                mQuickEventDownloadHelper.startDownload(
                        this,
                        sEvent,
                        mQuickEventDAO,
                        mMyContainerQuickEventDAO,
                        password,
                        getQMQuickEvent().getQMUserManager().getUserAttendeeId());
                // Progress -1 is sent before any real progress arrives, and the user is moved to
                // My Events, where the download appears.
                mMyQuickEventsFragment.updateMyEventProgress(-1, sEvent.getAppId(), mQPContainerComponent);
                showContainerMyEventsFragment(this);
            }
            sEvent.invalidate();
        }
    }

    /**
     * Starts a lookup by PIN. If called on the UI thread, the result handlers, which post to the
     * UI thread, run only after this method has shown the dialog, so they can dismiss it.
     */
    public void addEvent(String pin) {
        if (ActivityUtility.isOnline(this)) {
            mQPContainerComponent.getEventSynopsis(mFactory.getSnapEventSynopsisCallback(SnapFactory.SNAP_GET_INFO_TARGET.synopsis), pin);
            dialog = new ProgressDialog(this);
            dialog.setMessage(localer.getContainerString(L.ALERT_VERIFYING_EVENT_ID, getString(R.string.ALERT_VERIFYING_EVENT_ID)));
            dialog.setIndeterminate(true);
            dialog.show();
        } else {
            ActivityUtility.showMissingInternetToast(this);
        }
    }

    /**
     * Routes a download percentage for one app id to the My Events fragment.
     */
    private void notifySnapEventDownloadProgress(int progress, String appId) {
        mMyQuickEventsFragment.updateMyEventProgress(progress, appId, mQPContainerComponent);
    }

    private void checkAndShowUpgradePopup() {
        // Shown only while resumed, and only when the upgrade type is not none. It is called at
        // the end of container language handling, so the dialog appears after the blocker is gone,
        // or from onResume when the home has no language handling of its own.
        if (mCanPerformFragmentTransactions) {
            AppUpgradeStatus upgradeStatus = mAppUpgradeInfoAccessor.getMostRecentUpgradeStatus();
            String okayButtonText = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));
            String dialogTitle = localer.getContainerString(L.LABEL_APP_UPDATE_TITLE, getString(R.string.LABEL_APP_UPDATE_TITLE));
            QMAlertDialogFragment updateAlertDialog = null;
            // An upgrade type of none shows nothing; any other type shows one OK-only dialog with
            // the localized title and message.
            if (!AppUpgradeType.none.equals(upgradeStatus.getUpgradeType())) {
                String dialogMessage = localer.getContainerString(L.LABEL_APP_UPDATE_MESSAGE, getString(R.string.LABEL_APP_UPDATE_MESSAGE));
                updateAlertDialog = QMAlertDialogFragment.newInstance(DIALOG_UPGRADE_MESSAGE, null, dialogTitle, dialogMessage, okayButtonText, null);
            }

            if (updateAlertDialog != null) {
                // Shown under the shared alert tag with the upgrade dialog id, whose button
                // callbacks take no action.
                updateAlertDialog.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
            }
        }
    }

    /**
     * Re-fetches the My Events fragment if the field is null, then refreshes it; used after a
     * canceled or failed download.
     */
    public void refreshMyEventsFragmentContents() {
        if (mMyQuickEventsFragment == null)
            mMyQuickEventsFragment = mMyQuickEventsFragment.getInstance();
        mMyQuickEventsFragment.refresh();
    }

    @Override
    public void onDestroy() {
        // The download receiver is released before the base class tears down; the null check
        // covers a create that did not reach its registration.
        if (mSnapDownloadReceiverHelper != null)
            mSnapDownloadReceiverHelper.unregisterReceiver();
        unregisterBusStops(mListsUpdateReceiver, null, null);

        super.onDestroy();
    }

    @Override
    public void onMyQuickEventLaunch(String appID) {
        // A loading dialog covers the screen while LaunchQuickEventAsyncTask loads the event off
        // the main thread; onPostExecute dismisses it.
        ActivityUtility.showProgressDialog(getSupportFragmentManager(),
                localer.getContainerString(L.ALERT_LOADING_MESSAGE, getString(R.string.ALERT_LOADING_MESSAGE)));
        LaunchQuickEventAsyncTask initTask = new LaunchQuickEventAsyncTask(appID);
        initTask.execute();
    }

    private class LaunchQuickEventAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Taken in the constructor on the calling thread, used by both phases of the task, and
         * invalidated in onPostExecute after the launch decision.
         */
        private QMMyContainerQuickEvent myEvent;

        public LaunchQuickEventAsyncTask(String myQuickEventId) {
            myEvent = (QMMyContainerQuickEvent) mMyContainerQuickEventDAO.init(myQuickEventId);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Marks the container component as current, then loads the quick events for this app
            // id; launchQuickEvent later reads the result through multiEventManager.getQuickEvent.
            mQPContainerComponent.setAsCurrentQuickEvent();
            multiEventManager.loadQuickEvents(ContainerMainFragmentActivity.this, myEvent.getAppId());
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // Dismissed before launchQuickEvent, so the loading dialog is gone whether the event
            // opens, the picker opens or the error dialog shows.
            ActivityUtility.dismissProgressDialog(getSupportFragmentManager());
            launchQuickEvent(myEvent);
            myEvent.invalidate();
        }
    }

    private void launchQuickEvent(QMMyContainerQuickEvent myQuickEvent) {
        // An event whose package is not on the device did not load: it does not open.
        if (multiEventManager.getQuickEvent(myQuickEvent.getAppId()) == null) {
            mFactory.showErrorDialog(localer.getContainerString(L.ALERT_ERROR_TITLE, getString(R.string.ALERT_ERROR_TITLE)),
                    localer.getContainerString(L.ALERT_EVENT_INSTALL_ERROR, getString(R.string.ALERT_EVENT_INSTALL_ERROR)));
            return;
        }
        // Example: if the quick event has no saved locale and the container locale is fr, the
        // event opens only if getSnapEventAvailableLocale finds a match for fr among the event's
        // locales; otherwise the picker opens.
        QMLocaleManager localeManager = multiEventManager.getQMLocaleManager(myQuickEvent.getAppId());
        String locale = localeManager.getQuickEventSelectedLocale();
        String containerLocale = getQMQuickEvent().getQMEventLocaleManager().getSelectedLocale();
        boolean isLocaleSelected = true;

        // 1. check QuickEvent Locale, 2. check container locale's language is available in QuickEvent, 3. show language selection
        if (TextUtils.isEmpty(locale)
                && ContainerLocaleManager.getInstance().getSnapEventAvailableLocale(myQuickEvent.getLocales(), containerLocale) == null)
            isLocaleSelected = false;

        if (isLocaleSelected) {
            // The candidate locale becomes the selected one before the event is made current and
            // launched.
            localeManager.setSelectedLocale(localeManager.getCandidateLocale());
            multiEventManager.setCurrentQuickEventId(myQuickEvent.getAppId());
            mMyQuickEventsFragment.launchEvent(myQuickEvent);
        } else {
            // The event's locale map is filled first, then the picker opens with
            // EVENT_LANGUAGE_ON_CONTAINER_INTENT_CODE.
            populateQuickEventLocales(myQuickEvent);
            showLanguageSelection(myQuickEvent.getAppId());
        }
    }

    /**
     * Fills the loaded quick event's locale map from the My Events record. Its locales and
     * languages are JSON arrays in matching order, and entry i maps language i to locale i.
     */
    private void populateQuickEventLocales(QMMyContainerQuickEvent myQuickEvent) {

        Map<String, String> locales = multiEventManager.getQuickEvent(myQuickEvent.getAppId()).getLocales();
        try {
            Map<String, String> quickEventLocales = locales;
            // Example: locales ["en_US","de_DE"] and languages ["English","Deutsch"] give English
            // to en_US and Deutsch to de_DE. A shorter languages array gives "" as the key,
            // because optString returns "" for a missing index.
            JSONArray localesJSONArray = new JSONArray(myQuickEvent.getLocales());
            JSONArray languagesJSONArray = new JSONArray(myQuickEvent.getLanguages());
            for (int i = 0; i < localesJSONArray.length(); i++) {
                quickEventLocales.put(languagesJSONArray.optString(i), localesJSONArray.optString(i));
            }

        } catch (Exception e) {
            // A parse failure is only logged; entries put before the failure stay in the map.
            QL.with(qmContext, this).d("Failed to get locales of quick event.");
        }
    }

    @Override
    public void onShouldCancelQuickEventDownload(QMMyContainerQuickEvent myEvent) {
        // The download stops first, then the same cleanup as a canceled download removes the
        // record's activation and files and refreshes My Events.
        String appId = myEvent.getAppId();
        mQuickEventDownloadHelper.cancelDownload(appId);
        onDownloadCanceled(appId);
    }

    /**
     * Unlike the container picker in selectLanguage, this bundle starts empty and carries only the
     * event's app id and the cannot-skip flag.
     */
    private void showLanguageSelection(String appId) {
        // prompt user to select a language for the quick event.
        Intent languageIntent = new Intent(mContext, ContainerLanguagesFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("snapEventAppId", appId);
        bundle.putBoolean("containerLanguageSelectCannotSkip", true);
        languageIntent.putExtras(bundle);
        startActivityForResult(languageIntent, EVENT_LANGUAGE_ON_CONTAINER_INTENT_CODE);
    }

    @Override
    public void getInfoDidFinish(final QMContainerQuickEvent event, final Bundle bundle) {
        // Lookup results may arrive off the main thread, so dismissing the progress dialog and
        // showing any follow-up dialog are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                ContainerQuickEventDAO newsnapDAO = mQPContainerComponent.getSnapEventDAO();
                // The event is read back by object id to confirm the lookup stored it; only the
                // exists flag is kept before the record is invalidated.
                QMContainerQuickEvent newlyInsertedSnapEvent = newsnapDAO.init(event.getObjectId());
                boolean newQuickEventExists = newlyInsertedSnapEvent.exists();
                newlyInsertedSnapEvent.invalidate();
                if (!newQuickEventExists) {
                    QL.with(qmContext, this).d(
                            "No QuickEvent found. Failed to save" + event.toString());

                    mFactory.showErrorDialog(
                            localer.getContainerString(L.ALERT_ERROR_TITLE, getString(R.string.ALERT_ERROR_TITLE)),
                            localer.getContainerString(L.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE, getString(R.string.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE)));
                } else {
                    MyContainerQuickEventDAO myDAO = mMyContainerQuickEventDAO;
                    QMMyContainerQuickEvent myEvent = (QMMyContainerQuickEvent) myDAO.init(event.getAppId());
                    // An event already in My Events shows the existing event message with its name
                    // instead of the info screen.
                    if (myEvent.exists()) {
                        mFactory.showErrorDialog(localer.getContainerString(L.ALERT_EXISTING_EVENT, getString(R.string.ALERT_EXISTING_EVENT)),
                                localer.getContainerString(L.ALERT_EVENT_EXISTING_MESSAGE, getString(R.string.ALERT_EVENT_EXISTING_MESSAGE), event.getName()));
                    } else {
                        mFactory.showEventInfo(event.getAppId());
                    }
                    myEvent.invalidate();
                }
            }
        });
    }

    @Override
    public void getInfoDidFailWithMessage(String error, final Bundle bundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                // A null bundle or a category other than qrscan is treated as a PIN lookup failure
                // and shows the invalid event id text.
                if (bundle != null && SnapFactory.SNAP_GET_INFO_TARGET.qrscan.name().equals(bundle.getString("category"))) {
                    mFactory.showErrorDialog(localer.getContainerString(L.LABEL_INVALID_QR, getString(R.string.LABEL_INVALID_QR)), localer.getContainerString(L.LABEL_INVALID_QR_MSG, getString(R.string.LABEL_INVALID_QR_MSG)));
                } else {
                    mFactory.showErrorDialog(localer.getContainerString(L.ALERT_EVENT_ID_INVALID_TITLE, getString(R.string.ALERT_EVENT_ID_INVALID_TITLE)),
                            localer.getContainerString(L.ALERT_EVENT_ID_INVALID_MESSAGE, getString(R.string.ALERT_EVENT_ID_INVALID_MESSAGE)));
                }
            }
        });
    }

    /*
     * @see com.dralatix.conference.languages.AvailableLanguagesListFragment.OnLocaleSelectedListener
     */
    @Override
    public void onLocaleSelected(String appId, QMLocale locale) {
        // The receiver is bound to this app id and locale, and it is registered before the blocker
        // is shown; its completion, failure or cancel events end the block.
        QMDBContext dbContext = new QMDBContext(appId, locale.getLocale());
        mQuickEventLanguageSwitchDownloadEventReceiver = new QuickEventLanguageSwitchDownloadEventReceiver(dbContext);
        mQuickEventLanguageSwitchDownloadEventReceiver.registerToListenForEvents();
        // Blocks R.id.content here, while the container language switch blocks
        // R.id.content_layout.
        mBlockerFragment = UiBlockerFragment.block(getSupportFragmentManager(), R.id.content, false, localer.getContainerString(L.ALERT_SETTING_LANGUAGE, getString(R.string.ALERT_SETTING_LANGUAGE)));
    }

    @Override
    public void onLocaleListLoaded(String appId, ArrayList<QMLocale> locales) {
        // A null or empty locale list leaves nothing to choose, so the current event launches
        // directly. The inner if belongs to the outer one, and a non-empty list does nothing here.
        if (locales == null || locales.isEmpty())
            if (mMyQuickEventsFragment != null)
                mMyQuickEventsFragment.launchEvent(multiEventManager.getCurrentQuickEventId());
    }

    @Override
    public void onDownloadFinished(final Intent intent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread. Progress is set to 100 for the app id from the
                // snapAppId extra, and a success is reported to analytics only if the event record
                // exists.
                String appId = intent.getExtras().getString("snapAppId");
                notifySnapEventDownloadProgress(100, appId);
                QMContainerQuickEvent event = (QMContainerQuickEvent) mQuickEventDAO.init(appId);
                if (event.exists()) {
                    reportAnalytics(
                            "success:primary",
                            appId);
                }
                event.invalidate();
            }
        });
    }

    /**
     * Start notices need no handling; the My Events progress is set when the download is
     * requested.
     */
    @Override
    public void onDownloadStarted(Intent intent) {
    }


    /**
     * Intent-based cancel notices are ignored; cancellation cleanup runs through
     * onDownloadCanceled(String) from onShouldCancelQuickEventDownload and onDownloadFailed.
     */
    @Override
    public void onDownloadCanceled(Intent intent) {
    }


    /**
     * Takes the event out of My Events and deletes its files if a record exists. An exception from
     * inActivate is printed and the file deletion still goes ahead; the refresh runs in every
     * case.
     */
    protected void onDownloadCanceled(final String appId) {
        QMMyContainerQuickEvent mySnapEvent = mMyContainerQuickEventDAO.init(appId);
        if (mySnapEvent.exists()) {
            try {
                mySnapEvent.inActivate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            QuickEventFileManager quickEventFileManager = new QuickEventFileManager(
                    this, this);
            quickEventFileManager.deleteContents(mySnapEvent.getAppId());
        }
        mySnapEvent.invalidate();
        refreshMyEventsFragmentContents();
    }

    @Override
    public void onDownloadFailed(Intent intent) {
        // The error dialog needs the activity resumed. The failed event leaves My Events and its
        // files, as a canceled one does, when the activity is not finishing.
        String appId = intent.getStringExtra("snapAppId");
        // The id leaves the fragment's shared mDownloading collection even when the activity is
        // finishing.
        ContainerMyQuickEventsFragment.mDownloading.remove(appId);
        if (!isFinishing()) {
            if (mCanPerformFragmentTransactions) {

                String message = localer.getContainerString(L.ALERT_EVENT_INSTALL_ERROR, getString(R.string.ALERT_EVENT_INSTALL_ERROR));
                String positiveButton = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));
                QMAlertDialogFragment dialogFrag = QMAlertDialogFragment.newInstance(DIALOG_SNAP_DOWNLOAD_ERROR, null, null, message, positiveButton, null);
                dialogFrag.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
            }
            onDownloadCanceled(appId);
        }
    }

    @Override
    public void onDownloadProgressChange(final Intent intent) {

        runOnUiThread(new Runnable() {
            public void run() {
                // Both extras are read on the UI thread; the progress comes from
                // SnapAppDownloadProgress and the app id from snapAppId.
                notifySnapEventDownloadProgress(intent.getExtras().getInt("SnapAppDownloadProgress"), intent.getExtras().getString("snapAppId"));
            }
        });

    }

    /**
     * Removes only the blocker, posting to the UI thread because its callers are bus handlers; it
     * does not pop the language back stack entry.
     */
    private void unblockUIBlocker() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = getSupportFragmentManager();
                UiBlockerFragment.unblock(fm);
            }
        });
    }

    /**
     * @see com.dralatix.conference.languages.AvailableLanguagesListFragment.OnContainerLangNameSelectedListener
     */
    @Override
    public void onContainerLangNameSelected(String locale) {

        // The locale is only a candidate here. The completion and not-found handlers make it the
        // selected locale once the data is known.
        QMLocaleManager localeManager = qmQuickEvent.getQMEventLocaleManager();
        localeManager.setCandidateLocale(locale);

        QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), locale);

        // Registered for the container's app id and this locale. selectLanguage calls
        // triggerUpdate right after this returns, so the receiver is listening before the update
        // starts.
        mContainerLanguageSwitchDownloadEventReceiver = new ContainerLanguageSwitchDownloadEventReceiver(dbContext);
        mContainerLanguageSwitchDownloadEventReceiver.registerToListenForEvents();
        mBlockerFragment = UiBlockerFragment.block(getSupportFragmentManager(), R.id.content_layout, false, localer.getContainerString(L.ALERT_SETTING_LANGUAGE, getString(R.string.ALERT_SETTING_LANGUAGE)));
    }

    /**
     * Follows the language download of one quick event. Every handler first passes the event to
     * the base class, then acts only when the event's context equals the DB context given at
     * construction, so other downloads are ignored.
     */
    class QuickEventLanguageSwitchDownloadEventReceiver extends
            DataUpdateEventBusReceiverBase {

        public QuickEventLanguageSwitchDownloadEventReceiver(QMDBContext dbcontext) {
            super(dbcontext);
        }

        @Override
        @Subscribe
        public void onDataUpdateProgressEvent(
                final OnDataUpdateProgressUpdateEvent event) {
            super.onDataUpdateProgressEvent(event);
            if (getDBContext().equals(event.qmContext)) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The blocker may not exist yet or may already be gone; progress for it is
                        // then dropped.
                        if (mBlockerFragment != null)
                            mBlockerFragment.updateProgress(event.progress);
                    }
                });
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateCompleteEvent(
                final OnDataUpdateCompleteEvent event) {
            super.onDataUpdateCompleteEvent(event);

            if (getDBContext().equals(event.qmContext)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The locale manager is built for the event's own context, so the
                        // downloaded locale becomes that quick event's selected locale, not the
                        // container's.
                        QMLocaleManager localeManager = new QMLocaleManagerCore(
                                event.qmContext);
                        localeManager.setSelectedLocale(event.qmContext
                                .getLocale());
                        // Set before the conditional removal; if the activity is paused, onResume
                        // removes the blocker later.
                        mHasLanguageDownloadCompleted = true;
                        if (mCanPerformFragmentTransactions)
                            removeLanguageFragment();
                        QMDatabaseManager dbManager = getDatabaseManager();
                        // The database is switched to the event's app id and new locale before the
                        // event launches.
                        dbManager.swapDatabase(getDBContext());
                        String appId = QuickEventLanguageSwitchDownloadEventReceiver.this.getDBContext().getAppId();
                        mMyQuickEventsFragment.launchEvent(appId);
                    }
                });
                // Unregistering right after posting ends this one-shot receiver; the posted work
                // still runs.
                unregisterToListenForEvents();
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateFailedEvent(final OnDataUpdateFailedEvent event) {
            super.onDataUpdateFailedEvent(event);
            if (getDBContext().equals(event.qmContext)) {
                // Failure and cancel only remove the blocker; the event does not launch and the
                // locale is not changed.
                unblockUIBlocker();
                unregisterToListenForEvents();
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateCancelledEvent(
                final OnDataUpdateCancelledEvent event) {
            super.onDataUpdateCancelledEvent(event);
            if (getDBContext().equals(event.qmContext)) {
                unblockUIBlocker();
                unregisterToListenForEvents();
            }
        }
    }

    /**
     * Follows the container's own language download, filtered by DB context in the same way. The
     * handlers that run on the UI thread end by showing the upgrade message where one applies.
     */
    class ContainerLanguageSwitchDownloadEventReceiver extends
            DataUpdateEventBusReceiverBase {

        public ContainerLanguageSwitchDownloadEventReceiver(QMDBContext dbcontext) {
            super(dbcontext);
        }

        @Override
        @Subscribe
        public void onDataUpdateProgressEvent(
                final OnDataUpdateProgressUpdateEvent event) {
            super.onDataUpdateProgressEvent(event);
            if (getDBContext().equals(event.qmContext)) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (mBlockerFragment != null)
                            mBlockerFragment.updateProgress(event.progress);
                    }
                });
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateCompleteEvent(
                final OnDataUpdateCompleteEvent event) {
            super.onDataUpdateCompleteEvent(event);
            if (getDBContext().equals(event.qmContext)) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The candidate locale becomes the selected one, so the database swap
                        // below uses the new locale.
                        qmQuickEvent.getQMEventLocaleManager()
                                .setSelectedLocale(event.qmContext.getLocale());

                        // While paused, the blocker and language entry stay;
                        // mHasLanguageDownloadCompleted lets onResume remove them.
                        if (mCanPerformFragmentTransactions) {
                            FragmentManager fm = getSupportFragmentManager();
                            UiBlockerFragment.unblock(fm);
                            fm.popBackStack("language",
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }

                        mHasLanguageDownloadCompleted = true;

                        String locale = qmQuickEvent.getQMEventLocaleManager()
                                .getSelectedLocale();
                        QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), locale);
                        QMDatabaseManager dbManager = getDatabaseManager();
                        // The container database is swapped to its new locale before the tab
                        // labels and search list are reloaded from it.
                        dbManager.swapDatabase(dbContext);
                        updateNavigationBarTextAfterLanguageChange();
                        ContainerSearchEventsFragment.getInstance().refresh();
                        // Comes last, so the upgrade dialog appears after the blocker is removed.
                        checkAndShowUpgradePopup();
                    }
                });
                unregisterToListenForEvents();
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateFailedEvent(final OnDataUpdateFailedEvent event) {
            super.onDataUpdateFailedEvent(event);
            if (getDBContext().equals(event.qmContext)) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (mCanPerformFragmentTransactions) {
                            FragmentManager fm = getSupportFragmentManager();
                            UiBlockerFragment.unblock(fm);
                            fm.popBackStack("language",
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        mHasLanguageDownloadCompleted = true;
                        // A failed download keeps the old locale and database and shows the
                        // language error dialog, followed by the upgrade message.
                        String alertMessage = localer.getContainerString(L.ALERT_LANGUAGE_SELECT_ERROR, getString(R.string.ALERT_LANGUAGE_SELECT_ERROR));
                        String buttonText = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));

                        QMAlertDialogFragment dialogFragment = QMAlertDialogFragment.newInstance(DIALOG_LANGUAGE_CHANGE_ERROR, null, null, alertMessage, buttonText, null);
                        dialogFragment.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
                        checkAndShowUpgradePopup();
                    }
                });
                unregisterToListenForEvents();
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateCancelledEvent(
                final OnDataUpdateCancelledEvent event) {
            super.onDataUpdateCancelledEvent(event);
            if (getDBContext().equals(event.qmContext)) {
                // Only removes the blocker when resumed; otherwise the flag set below lets
                // onResume do it. No upgrade message is shown here.
                if (mCanPerformFragmentTransactions)
                    unblockUIBlocker();
                mHasLanguageDownloadCompleted = true;
                unregisterToListenForEvents();
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateNotFoundEvent(
                final OnDataUpdateNotFoundEvent event) {
            // When no update is found for the locale, the locale is still adopted and My Events is
            // rebound and refreshed. The database is not swapped here.
            super.onDataUpdateNotFoundEvent(event);
            if (getDBContext().equals(event.qmContext)) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        qmQuickEvent.getQMEventLocaleManager()
                                .setSelectedLocale(event.qmContext.getLocale());
                        if (mCanPerformFragmentTransactions) {
                            FragmentManager fm = getSupportFragmentManager();
                            UiBlockerFragment.unblock(fm);
                            fm.popBackStack("language",
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        mHasLanguageDownloadCompleted = true;

                        mMyQuickEventsFragment.bindContents();
                        mMyQuickEventsFragment.refresh();
                        checkAndShowUpgradePopup();
                    }
                });
                unregisterToListenForEvents();
            }
        }
    }

    /**
     * Runs only after a language download has ended. It removes the blocker and pops the language
     * back stack entry if its fragment is visible, then clears the flag so the removal happens
     * once per download.
     */
    private void removeLanguageFragment() {
        if (mHasLanguageDownloadCompleted) {
            FragmentManager fm = getSupportFragmentManager();
            UiBlockerFragment.unblock(fm);
            if (fm.findFragmentByTag("language") != null && fm.findFragmentByTag("language").isVisible())
                fm.popBackStack("language",
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            mHasLanguageDownloadCompleted = false;
        }
    }

    /**
     * No dialog shown here needs a response; both buttons only close the dialog.
     */
    @Override
    public void onPositiveButtonClicked(int dialogId, Bundle bundle) {
        // do nothing

    }

    @Override
    public void onNegativeButtonClicked(int dialogId, Bundle bundle) {
        // do nothing

    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        // Screen-active analytics are not reported for this activity.
        return false;
    }

    @Override
    public QMStyleSheet getStyleSheet() {
        QMStyleSheet styleSheet;
        QMMultiEventManager multiEventManager = getMultiEventManager();
        QMQuickEvent event = multiEventManager.getContainerQuickEvent();
        // Without a container event, a new style sheet is initialized with its defaults so the
        // views can still be styled.
        if (event == null) {
            styleSheet = new QMStyleSheet();
            styleSheet.init();
        } else {
            styleSheet = event.getStyleSheet();
        }
        return styleSheet;
    }

    private void bindBottomNavigationBar(Context context, QMContext qmContext, QMStyleSheet styleSheet) {
        ViewGroup bottomNavigationBar = (ViewGroup) ((Activity) context).findViewById(R.id.horizontalListLayout);
        mButtonWidgetList = new ArrayList<QMContainerNavigationButtonWidget>();
        // The widgets start with labels from the app resources; the data mappers below set the
        // localized text from localer.
        myEventsButtonWidget = new QMContainerNavigationButtonWidget(context, qmContext, styleSheet, context.getString(R.string.SNAP_MY_EVENTS), R.drawable.icon_container_my_events);
        searchButtonWidget = new QMContainerNavigationButtonWidget(context, qmContext, styleSheet, context.getString(R.string.SNAP_SEARCH), R.drawable.icon_container_search);
        settingButtonWidget = new QMContainerNavigationButtonWidget(context, qmContext, styleSheet, context.getString(R.string.SNAP_SETTINGS), R.drawable.icon_container_setting);
        QMButtonWidgetDataMapper myEventDataMapper = new QMButtonWidgetDataMapper(localer.getString(L.BUTTON_MY_EVENTS));
        QMButtonWidgetDataMapper searchDataMapper = new QMButtonWidgetDataMapper(localer.getString(L.BUTTON_SEARCH));
        QMButtonWidgetDataMapper settingDataMapper = new QMButtonWidgetDataMapper(localer.getString(L.LABEL_SETTINGS));
        myEventsButtonWidget.setDataMapper(myEventDataMapper);
        searchButtonWidget.setDataMapper(searchDataMapper);
        settingButtonWidget.setDataMapper(settingDataMapper);
        myEventsButtonWidget.setItemClick(getMyEventButtonAction(context, myEventsButtonWidget));
        searchButtonWidget.setItemClick(getSearchButtonAction(context, searchButtonWidget));
        settingButtonWidget.setItemClick(getSettingButtonAction(context, settingButtonWidget));

        // Exactly one tab starts selected, matching the fragment that showFirstLoadFragment put on
        // screen.
        if (mFirstLoadContainerMyQuickEventsFragment) {
            myEventsButtonWidget.setIsSelected(true);
        } else {
            searchButtonWidget.setIsSelected(true);
        }

        mButtonWidgetList.add(myEventsButtonWidget);
        mButtonWidgetList.add(searchButtonWidget);
        mButtonWidgetList.add(settingButtonWidget);
        // The bar is cleared first, so binding again does not add a second set of buttons.
        bottomNavigationBar.removeAllViews();
        for (QMContainerNavigationButtonWidget widget : mButtonWidgetList) {
            // Each widget is created, set up, styled and bound in that order before its view is
            // added to the bar.
            widget.createView(bottomNavigationBar, ((Activity) context).getLayoutInflater());
            View convertView = widget.getView();
            widget.setupView(convertView);
            widget.styleView();
            widget.bindView(convertView);
            bottomNavigationBar.addView(convertView);
        }
    }

    private void unSelectNavigationItems() {
        for (QMContainerNavigationButtonWidget buttonWidget : mButtonWidgetList) {
            buttonWidget.selectNavigationItem(false);
        }
    }

    private QMWidgetAction<QMWidget> getMyEventButtonAction(Context context, QMWidget qmWidget) {
        return new QMWidgetAction<QMWidget>(context, qmWidget) {
            @Override
            public void click(View view, QMWidget obj) throws Exception {
                // A click on the tab already shown does nothing. Otherwise every highlight is
                // cleared, this tab is highlighted, My Events replaces event_fragment with a back
                // stack entry, and the container update check runs.
                if (mPreviousSelectedFragmentTAG == null || !mPreviousSelectedFragmentTAG.equals(ContainerMyQuickEventsFragment.TAG)) {
                    mPreviousSelectedFragmentTAG = ContainerMyQuickEventsFragment.TAG;
                    unSelectNavigationItems();
                    ((QMContainerNavigationButtonWidget) qmWidget).selectNavigationItem(true);
                    Fragment fragment = ContainerMyQuickEventsFragment.getInstance();
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.event_fragment, fragment, ContainerMyQuickEventsFragment.TAG)
                            .addToBackStack(null)
                            .commit();
                    checkContainerDataUpdate();
                }
            }
        };
    }

    private QMWidgetAction<QMWidget> getSearchButtonAction(Context context, QMWidget qmWidget) {
        return new QMWidgetAction<QMWidget>(context, qmWidget) {
            @Override
            public void click(View view, QMWidget obj) throws Exception {
                // Same steps as the My Events tab, with the Search fragment and its tag.
                if (mPreviousSelectedFragmentTAG == null || !mPreviousSelectedFragmentTAG.equals(ContainerSearchEventsFragment.TAG)) {
                    mPreviousSelectedFragmentTAG = ContainerSearchEventsFragment.TAG;
                    unSelectNavigationItems();
                    ((QMContainerNavigationButtonWidget) qmWidget).selectNavigationItem(true);
                    Fragment fragment = ContainerSearchEventsFragment.getInstance();
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.event_fragment, fragment, ContainerSearchEventsFragment.TAG)
                            .addToBackStack(null)
                            .commit();
                    checkContainerDataUpdate();
                }
            }
        };
    }

    private QMWidgetAction<QMWidget> getSettingButtonAction(Context context, QMWidget qmWidget) {
        return new QMWidgetAction<QMWidget>(context, qmWidget) {
            @Override
            public void click(View view, QMWidget obj) throws Exception {
                // Same steps as the My Events tab, with the Settings fragment and its tag.
                if (mPreviousSelectedFragmentTAG == null || !mPreviousSelectedFragmentTAG.equals(ContainerSettingDetailsFragment.TAG)) {
                    mPreviousSelectedFragmentTAG = ContainerSettingDetailsFragment.TAG;
                    unSelectNavigationItems();
                    ((QMContainerNavigationButtonWidget) qmWidget).selectNavigationItem(true);
                    Fragment fragment = ContainerSettingDetailsFragment.getInstance();
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.event_fragment, fragment, ContainerSettingDetailsFragment.TAG)
                            .addToBackStack(null)
                            .commit();
                    checkContainerDataUpdate();
                }
            }
        };
    }

    public void showContainerMyEventsFragment(FragmentActivity activity) {
        // Does the same as the My Events tab click but skips the container data update check;
        // called after a download starts or is reused.
        if (mPreviousSelectedFragmentTAG == null || !mPreviousSelectedFragmentTAG.equals(ContainerMyQuickEventsFragment.TAG)) {
            mPreviousSelectedFragmentTAG = ContainerMyQuickEventsFragment.TAG;
            unSelectNavigationItems();
            myEventsButtonWidget.selectNavigationItem(true);
            Fragment fragment = ContainerMyQuickEventsFragment.getInstance();
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.event_fragment, fragment, ContainerMyQuickEventsFragment.TAG)
                    .addToBackStack(null)
                    .commit();
        }
    }


    private void checkContainerDataUpdate() {
        boolean triggerDataUpdateNeeded;
        // Example: with a poll interval of 300 seconds, a stored time T and now T+200000 ms, the
        // difference of 200000 is below 300000 and nothing runs; at T+300000 the update triggers
        // and now is stored.
        Long lastUpdateTime = mContainerSettingsDAO.getLongValue(LAST_CONTAINER_DATA_UPDATE, -1L);
        // The interval is widened to long before multiplying by 1000; an int product would
        // overflow for intervals above 2147483 seconds.
        triggerDataUpdateNeeded = (System.currentTimeMillis() - lastUpdateTime >= ((long) getQMQuickEvent().getDatabasePollInterval() * 1000));
        // The -1 check makes the first tab switch always trigger an update; a poll interval of 0
        // triggers one on every tab switch.
        if (lastUpdateTime == -1 || triggerDataUpdateNeeded) {
            getQMQuickEvent().getDataUpdateManager().triggerUpdate();
            mContainerSettingsDAO.setLongValue(LAST_CONTAINER_DATA_UPDATE, System.currentTimeMillis());
        }
    }

    /**
     * Starts on Search when the attendee has no current, future or past events, and on My Events
     * otherwise. The fragment replaces any fragment restored from saved state, without a back
     * stack entry. This must run before bindBottomNavigationBar, which reads the flag set here.
     * The cursors are closed before the commit.
     */
    public void showFirstLoadFragment(Context context) {
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        MyContainerQuickEventDAOImpl dao = (MyContainerQuickEventDAOImpl) mMyContainerQuickEventDAO;
        String attendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
        Cursor currentEventCursor = dao.getCurrentEventsData(attendeeId);
        Cursor futureEventCursor = dao.getFutureEventsData(attendeeId);
        Cursor pastEventCursor = dao.getPastEventsData(attendeeId);

        Fragment fragment;
        // Search is chosen only when all three counts are zero; for example 0 current, 0 future
        // and 2 past events still open My Events.
        if (currentEventCursor.getCount() <= 0 && futureEventCursor.getCount() <= 0 && pastEventCursor.getCount() <= 0) {
            mFirstLoadContainerMyQuickEventsFragment = false;
            fragment = ContainerSearchEventsFragment.getInstance();
            mPreviousSelectedFragmentTAG = ContainerSearchEventsFragment.TAG;
        } else {
            mFirstLoadContainerMyQuickEventsFragment = true;
            fragment = ContainerMyQuickEventsFragment.getInstance();
            mPreviousSelectedFragmentTAG = ContainerMyQuickEventsFragment.TAG;
        }
        currentEventCursor.close();
        futureEventCursor.close();
        pastEventCursor.close();
        // The fragment's tag matches mPreviousSelectedFragmentTAG, so a later click on the same
        // tab is ignored.
        transaction.replace(R.id.event_fragment, fragment, mPreviousSelectedFragmentTAG).commit();
    }

    /**
     * Reloads the three tab labels from localer after a language change, using the same keys
     * bindBottomNavigationBar passed to the data mappers.
     */
    private void updateNavigationBarTextAfterLanguageChange() {
        myEventsButtonWidget.updateText(localer.getString(L.BUTTON_MY_EVENTS));
        searchButtonWidget.updateText(localer.getString(L.BUTTON_SEARCH));
        settingButtonWidget.updateText(localer.getString(L.LABEL_SETTINGS));
    }
}
