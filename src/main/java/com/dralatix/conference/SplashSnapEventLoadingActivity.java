/*
 * Shows a splash screen for a snap event while a background task requests the event's ConferenceDB
 * and UserInfoDB databases and builds a blurred background, then starts the splash banner rotation
 * and refreshes the disclaimer component. The activity finishes through a two-step latch in
 * checkWorkDone: one call comes from the splash-ad handler and one from the update path (the
 * disclaimer refresh callback, or directly when there is no disclaimer component). onCreate must
 * run setupActivity before bindContents, because injection fills multiEventManager, which the
 * task's constructor reads. After the task, the event's locale is checked against the container
 * event's locale.
 */
package com.dralatix.conference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.splash.SplashBannerAds;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.snap.ContainerLocaleManager;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import javax.inject.Inject;

public class SplashSnapEventLoadingActivity extends QMToolbarFragmentActivity {

    /**
     * Key of the boolean extra that decides whether the quick event's own splash drawable replaces
     * the button image.
     */
    private static final String SHOW_QUICK_EVENT_DEFAULT_SPLASH = "com.dralatix.conference.splashactivity.snapapp";
    @Inject
    QMMultiEventManager multiEventManager;
    protected ImageButton splashScreenButton = null;
    protected SplashBannerAds mSplashBanners;
    protected ProgressBar mSplashLoadingProgressBar;
    /**
     * Latch shared by both completion paths: false means neither path has reported yet, true means
     * one has.
     */
    private boolean workDoneFlag;
    /**
     * Number of splashes passed to SplashBannerAds.
     */
    private int nbSplash = 1;
    private boolean mForQuickEvent = false;
    private QPicQMContext mQPicContext;
    private Context mContext;

    /**
     * Builds the extras a caller attaches to the launching intent so onCreate can read the
     * quick-event flag.
     */
    public static Bundle getIntentBundle(boolean forQuickEvent){
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_QUICK_EVENT_DEFAULT_SPLASH, forQuickEvent);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.splashscreen);
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            // With extras present but no flag, the default is true; with no extras at all,
            // mForQuickEvent stays false.
            mForQuickEvent = extras.getBoolean(SHOW_QUICK_EVENT_DEFAULT_SPLASH, true);
        }
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void setupActivity() {
        splashScreenButton = (ImageButton) findViewById(R.id.splashscreenButton);
        mSplashLoadingProgressBar = (ProgressBar) findViewById(R.id.splashLoadingProgressBar);
        mQPicContext = getQMQuickEvent().getQPicContext();

        // Injection has to finish before bindContents, since the async task constructor calls
        // multiEventManager.
        inject(this);
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        TextUtility.setViewVisibility(mSplashLoadingProgressBar, View.VISIBLE);
        // Resets the latch so that exactly two later completions are needed to finish.
        workDoneFlag = false;
        // The constructor runs here on the UI thread, so the DAO setup and the init of the
        // container event record happen before the task is queued.
        InitializeSnapEventDBConnectionsAsyncTask asyncTask = new InitializeSnapEventDBConnectionsAsyncTask(qmQuickEvent.getAppId());
        asyncTask.execute();
        // mSplashBanners is assigned here, after execute; onPostExecute is posted to the main
        // thread and cannot run until bindContents returns, so the banners exist by the time
        // startRotate is called.
        displayCustomizedSplashes();
        splashScreenButton.setVisibility(View.VISIBLE);

        if(mForQuickEvent){
            Drawable drawable = qmQuickEvent.getSplash();
            if(drawable!=null){
                    splashScreenButton.setImageDrawable(drawable);
            }
        }
    }

    /**
     * The handler goes to SplashBannerAds. Any message it receives counts as one completion and
     * makes the splash button visible again.
     */
    private Handler createFinishSplashAdHandler(){
        return new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                checkWorkDone();
                splashScreenButton.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * The activity finishes on the second call, once both the splash ads and the update are done.
     */
    protected void checkWorkDone() {
        // First call sets the flag; the second finishes. For example, the ad handler fires and the
        // flag becomes true, then the disclaimer callback arrives and the activity finishes with
        // RESULT_OK.
        if (workDoneFlag) {
            // A zero animation for both enter and exit removes the transition when the splash
            // closes.
            overridePendingTransition(0,0);
            setResult(RESULT_OK);
            this.finish();
        } else {
            workDoneFlag = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first (non-repeated) back press and the search key are reported as handled, so neither
        // can leave the splash early.
        return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
                || keyCode == KeyEvent.KEYCODE_SEARCH; 
    }

   /**
    * Supplies the update half of the latch: it refreshes the disclaimer if that component exists,
    * and otherwise counts as done at once.
    */
   private void performUpdate() {
        QMComponent disclaimerComponent = qmQuickEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
        if(disclaimerComponent != null){
            disclaimerComponent.refresh(getDisclaimerRefreshCallback());
        }
        else{
            checkWorkDone();
        }
    }

    /**
     * The result and any exception are ignored, so a failed refresh still counts as a completion
     * and the splash can close.
     */
    private QMCallback getDisclaimerRefreshCallback(){
        return new QMCallback<Boolean>(){
            @Override
            public void done(Boolean result, Exception e) {
                checkWorkDone();
            }
        };
    }

    /**
     * Loads the container's record for this event when it is built, does the database and
     * background work off the UI thread, then continues the splash flow on the main thread.
     */
    private class InitializeSnapEventDBConnectionsAsyncTask extends AsyncTask<Void, Void, Void> {
        private QMDatabaseManager qmDatabaseManager;
        private MyContainerQuickEventDAO mMyContainerQuickEventDAO;
        private QMMyContainerQuickEvent myEvent;

        /**
         * The DAO is built in the container app's context, not the event's own, and myEvent is
         * loaded from it for the given event id.
         */
        public InitializeSnapEventDBConnectionsAsyncTask(String myQuickEventId) {
            String containerAppId = multiEventManager.getContainerAppId();
            qmDatabaseManager = new DatabaseManagerAccessor(SplashSnapEventLoadingActivity.this).getDBManager();
            QMContext qmContext = new QMContext(containerAppId);
            QMLocaleAccessor localeAccessor = new QMLocaleManagerCore(qmContext);
            mMyContainerQuickEventDAO = new MyContainerQuickEventDAOImpl(qmContext, localeAccessor, qmDatabaseManager);
            myEvent = mMyContainerQuickEventDAO.init(myQuickEventId);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Both database requests use the event's app id and its currently selected locale;
            // their return values are not used.
            String locale = qmQuickEvent.getQMEventLocaleManager().getSelectedLocale();
            QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(),locale);
            qmDatabaseManager.getQMDatabase(dbContext, "ConferenceDB");
            qmDatabaseManager.getQMDatabase(dbContext, "UserInfoDB");

            // qmContext here is the activity's field, not the local created in the constructor.
            BitmapDrawableUtility.getBlurredBackground(mContext,qmQuickEvent,qmContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Banner rotation starts only now, after the background work, and performUpdate begins
            // the second latch path.
            mSplashBanners.startRotate();
            performUpdate();

            String locale = qmQuickEvent.getQMEventLocaleManager().getSelectedLocale();
            String containerLocale = multiEventManager.getContainerQuickEvent().getQMEventLocaleManager().getSelectedLocale();
            // Works out a locale for the snap event from myEvent's locales and the container's
            // selected locale.
            String availableLocale = ContainerLocaleManager.getInstance().getSnapEventAvailableLocale(myEvent.getLocales(),containerLocale);

            // False only when the event has no selected locale and no available locale was found;
            // in every other case it is true.
            boolean myEventHasAvailableLocales = TextUtils.isEmpty(locale) && availableLocale == null ? false : true;

            if (myEventHasAvailableLocales) {
                qmQuickEvent.getQMEventLocaleManager().setSelectedLocale(locale);
            }

            // myEvent is invalidated after its locales have been read.
            myEvent.invalidate();
        }
    }

    /**
     * Keeps this splash screen out of the screen-active analytics report.
     */
    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    /**
     * Builds the splash banners from the banner-ads component's DAO, using the ad handler and the
     * splash button. Rotation waits for startRotate in onPostExecute.
     */
    private void displayCustomizedSplashes(){
        QMBannerAdsComponent bannerAdsComponent = (QMBannerAdsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMBannerAdsComponent.getComponentKey());
        mSplashBanners = new SplashBannerAds(this, qmContext, bannerAdsComponent.getBannerAdDAO(), mQPicContext, createFinishSplashAdHandler(), splashScreenButton, nbSplash, "");
    }

}
