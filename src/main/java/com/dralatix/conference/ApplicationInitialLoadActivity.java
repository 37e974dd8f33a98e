/*
 * Runs the app's first screen: it starts crash reporting, checks Google Play Services and injects
 * its dependencies, then drives a two-step startup chain before handing over to
 * AppStartupFlowActivity. bindContents creates a Handler on the main thread and starts
 * DocumentMigrationTask. That task's message (what 2) makes the handler start EncryptDBAsyncTask,
 * whose message (what 1) makes the handler hold the splash until five seconds have passed and then
 * launch the next activity. Both inner tasks use the injected mAppUpgrade and multiEventManager,
 * so setupActivity must run before bindContents. startTime and endTime are shared by the handler
 * and goToApplicationStart.
 */
package com.dralatix.conference;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.upgrade.AppUpgradeInfoManager;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.RuntimePermissionUtility;
import com.dralatix.utility.TextUtility;

import io.fabric.sdk.android.Fabric;

import javax.inject.Inject;

/**
 * 
 * @ClassName: ApplicationInitialLoadActivity 
 * @Description:  Initial activity created and called on app load.
 *
 */
public class ApplicationInitialLoadActivity extends AppCompatActivity {
    /**
     * Request code handed to the Play Services error dialog, so its outcome can be matched in an
     * activity result.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    protected ProgressBar mSplashLoadingProgressBar;
    Injector mAppInjector;
    /**
     * Wall-clock milliseconds taken just before the migration starts. endTime is taken when the
     * chain finishes, before any padding sleep.
     */
    private long startTime;
    private long endTime;
    /**
     * Both injected fields are filled by mAppInjector.inject(this) in setupActivity and are null
     * before that call.
     */
    @Inject
    AppUpgradeInfoManager mAppUpgrade;
    @Inject
    QMMultiEventManager multiEventManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashlyticsCore crashlyticsCore = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();
        Crashlytics crashlytics = new Crashlytics.Builder()
                .core(crashlyticsCore)
                .build();

        // Crash reporting is set up first, so it is in place for the rest of onCreate.
        Fabric.with(new Fabric.Builder(this)
                        .kits(crashlytics)
                        .appIdentifier("com.dralatix.3X")
                        .build()
        );
        setContentView(R.layout.splashscreen);

        // Check if Play Services is available
        checkPlayServices();

        setupActivity();

        bindContents();
    }

    protected void setupActivity() {
        mSplashLoadingProgressBar = (ProgressBar) findViewById(R.id.splashLoadingProgressBar);
        // The Application object itself serves as the injector. The cast throws ClassCastException
        // if it does not implement Injector.
        mAppInjector = (Injector) getApplication();
        mAppInjector.inject(this);
    }

    protected void bindContents() {
        Handler resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Step one is done, whether the migration ran or was skipped. The database
                    // setup starts next and is given this handler so it reports back here.
                    case DocumentMigrationTask.RESULT_SUCCESS:
                        // Launch async task for resource intensive database initialization
                        EncryptDBAsyncTask encryptAsyncTask = new EncryptDBAsyncTask(ApplicationInitialLoadActivity.this, this, (Injector) getApplication());
                        encryptAsyncTask.execute();
                        break;
                    case EncryptDBAsyncTask.RESULT_SUCCESS:
                    // Any other code, including step two's result, ends the chain. For example, if
                    // finishing took 1200 ms the thread sleeps 3800 ms; if it took 6000 ms,
                    // sleeptime is -1000 and no sleep happens.
                    default:
                        // keep the splash screen up for at least five seconds in total
                        endTime = System.currentTimeMillis();
                        long sleeptime = 5000L - (endTime - startTime);
                        if (sleeptime > 0) {
                            try {
                                Thread.sleep(sleeptime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        goToApplicationStart();
                        break;
                }
            }
        };
        // The timer starts before the migration so the five-second minimum covers both tasks.
        startTime = System.currentTimeMillis();
        new DocumentMigrationTask(resultHandler).migrateIfNeeded();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press event and Search are consumed so Back does not leave the splash.
        // All other keys return false without reaching the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) || keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }

    private void goToApplicationStart() {
        // Logs only the work time, since endTime is read before the padding sleep; a 1200 ms
        // startup logs "1200ms".
        long diff = endTime - startTime;
        Log.d("Start", "Initialize Time = " + String.format("%dms", diff));

        overridePendingTransition(0, 0);
        Intent intent = new Intent(this, AppStartupFlowActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);

        startActivity(intent);
        // finish removes this screen from the back stack, so returning from the next activity does
        // not land on the splash.
        finish();
    }

    /**
     * Step two: does upgrade work and opens the app databases off the main thread, with the
     * progress bar shown meanwhile.
     */
    class EncryptDBAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        public static final int RESULT_SUCCESS = 1;
        private Context mContext;
        private Handler resultHandler;
        private QMDatabaseManager qmDatabaseManager;
        private Injector mInjector;

        public EncryptDBAsyncTask(Context context, Handler handler, Injector injector) {
            this.mContext = context;
            this.resultHandler = handler;
            // The database manager is fetched when the task is built, on the thread that
            // constructs it, not in the background.
            this.qmDatabaseManager = new DatabaseManagerAccessor(injector).getDBManager();
            mInjector = injector;
        }

        @Override
        protected Boolean doInBackground(Void... unused) {

                // Order matters here. The container event is loaded first and upgrades and version
                // info are handled; only then is the current event id read and the databases
                // opened for the container app id and its selected locale.
                multiEventManager.loadContainerQuickEvent(ApplicationInitialLoadActivity.this);

                AppUpgradeStatus appUpgradeStatus = mAppUpgrade.getAppUpgradeStatus();
                // Upgrade scripts run only when the stored status reports a type other than none.
                // The version info is updated in either case.
                if (!AppUpgradeType.none.equals(appUpgradeStatus.getUpgradeType())) {
                    // Run migration scripts to move databases for upgrades
                    mAppUpgrade.upgrade();
                }
                mAppUpgrade.updateVersionInfo();

                // DB Initialization should proceed from here
                String quickEventId = multiEventManager.getCurrentQuickEventId();
                QMContext quickEventManager = new QMContext(quickEventId);

                multiEventManager.loadQuickEvent(mContext, quickEventManager);

                QMSharedPreferenceManager sharedPreferenceUtility = new QMSPManagerImpl(mContext);

                // initialize db
                String appId = multiEventManager.getContainerAppId();
                String locale = multiEventManager.getQMLocaleManager(appId).getSelectedLocale();
                QMDBContext qmDBContext = new QMDBContext(appId, locale);

                // initialize UserInfo encrypted database
                qmDatabaseManager.getQMDatabase(qmDBContext, "UserInfoDB");

                // initialize conference DB
                qmDatabaseManager.getQMDatabase(qmDBContext, "ConferenceDB");

                // initialize SnapApp DB
                qmDatabaseManager.getQMDatabase(qmDBContext, "SnapAppDB");

                // The flag is written only after all three databases were requested; an exception
                // above skips it.
                sharedPreferenceUtility.putBooleanSharedPreferences(null, "applicationHasDoneInitialDBEncryption", true);

            // Always returns true, and onPostExecute sends the same result code whatever the
            // value.
            return true;
        }

        @Override
        protected void onPreExecute() {
            // Show the spinner
            TextUtility.setViewVisibility(mSplashLoadingProgressBar, View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean initSuccessful) {
            // Hide the spinner
            TextUtility.setViewVisibility(mSplashLoadingProgressBar, View.GONE);

            // Runs on the main thread, so the handler receives what 1 and moves to the final step.
            Message m = resultHandler.obtainMessage();
            m.what = RESULT_SUCCESS;
            m.sendToTarget();
        }
    }

    /**
     * Step one: migrates stored documents in the background when the upgrade manager says it is
     * needed.
     */
    class DocumentMigrationTask extends AsyncTask<Void, Void, Void> {
        /**
         * The value 2 keeps this result distinct from EncryptDBAsyncTask's 1 in the shared handler
         * switch.
         */
        public static final int RESULT_SUCCESS = 2;
        private Handler resultHandler;

        public DocumentMigrationTask(Handler resHandler) {
            this.resultHandler = resHandler;
        }

        /**
         * Check if a document migration is needed and perform it if so
         */
        public void migrateIfNeeded() {
            // Check if migration is needed
            if (mAppUpgrade.isDocumentMigrationNeeded()) {
                // The permission result arrives in the callback. Only true starts the background
                // task; a refusal still lets startup continue.
                RuntimePermissionUtility.requestIfNeeded(ApplicationInitialLoadActivity.this, null, Manifest.permission.WRITE_EXTERNAL_STORAGE, new QMCallback<Boolean>() {
                    @Override
                    public void done(Boolean object, Exception exception) {
                        // Calling onPostExecute directly skips the background work but still sends
                        // what 2, so the chain continues without the migration.
                        if (object) {
                            // If we have write permission perform the migration
                            execute();
                        } else {
                            // Skip migration if we don't have write permission
                            onPostExecute(null);
                        }
                    }
                });
            } else {
                // If migration isn't needed, just call our post execute method to notify that it's done
                onPostExecute(null);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Perform document migration
            mAppUpgrade.migrateDocumentFiles();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Reached either after the background migration or by the direct calls in
            // migrateIfNeeded; in both cases the handler gets what 2.
            Message msg = resultHandler.obtainMessage();
            msg.what = RESULT_SUCCESS;
            msg.sendToTarget();
        }

    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If it doesn't, display a dialog that allows users to download the APK from the Google Play Store or enable it in the
     * device's system settings.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        boolean isAvailable;
        // Returns true only for SUCCESS. For a user-recoverable error code a dialog is also shown;
        // other failures return false with no UI.
        if (resultCode != ConnectionResult.SUCCESS) {
            isAvailable = false;
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
        } else {
            isAvailable = true;
        }
        return isAvailable;
    }
}
