/*
 * Drives a one-shot language switch for an event. The list fragment reports a chosen locale, or
 * the only one, through the listener callbacks. selectLocale marks it as the candidate, registers
 * a LanguageDownloadReceiver keyed by the app id and that locale, shows the blocker and triggers
 * the data update. The receiver's outcome events lead to onLanguageReady or onLanguageFailed.
 * mDownloading and mDownloadReceiver are state shared by the activity and its inner receiver; the
 * receiver is dropped in done() or in onDestroy.
 */
package com.dralatix.conference.languages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventBusReceiverBase;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.QMSPManagerImpl;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Language picker of an event (extra "snapEventAppId": the container or a downloaded event). It
 * lists the event's languages (AvailableLanguagesListFragment); the chosen locale becomes the
 * candidate, its data is downloaded (data update of that locale, UI blocked meanwhile) and, once
 * stored or found unchanged, it becomes the selected locale and the screen finishes with
 * RESULT_OK and the result extra "quickEventID" (the app id). For the container the app-wide flag
 * "applicationHasShownEnterpriseLocale" is set too. A failed download shows an alert and finishes
 * with RESULT_CANCELED (same extra). With "containerLanguageSelectCannotSkip" Back is ignored
 * until a language is chosen; with only one language it is chosen at once.
 */
public class ContainerLanguagesFragmentActivity extends AppCompatActivity implements
        AvailableLanguagesListFragment.OnLocaleSelectedListener,
        AvailableLanguagesListFragment.OnContainerLangNameSelectedListener {

    /**
     * Result extra key; finishWithResult puts mAppId under it for RESULT_OK and RESULT_CANCELED
     * alike.
     */
    public static final String EXTRA_QUICK_EVENT_ID = "quickEventID";
    /**
     * When true, or when the startup-event key of QMBundleKeys is set, Back and Up do nothing, so
     * the user must pick a language.
     */
    static final String EXTRA_CANNOT_SKIP = "containerLanguageSelectCannotSkip";
    /**
     * Shared-preferences key, set to true only once a language of the container app itself is
     * ready.
     */
    static final String PREF_HAS_SHOWN_LOCALE = "applicationHasShownEnterpriseLocale";

    private String mAppId;
    private boolean mCannotSkip;
    /**
     * True from selectLocale until the receiver's done(); while it is set, further selections,
     * Back and Up are ignored.
     */
    private boolean mDownloading;
    /**
     * The event whose locale is switched; this is the container event when no event is known for
     * mAppId.
     */
    private QMQuickEvent mQuickEvent;
    private Localer mLocaler;
    private ProgressBar mProgressBar;
    private TextView mMessageView;
    private View mBlockerView;
    /**
     * Non-null only while a download is being followed; cleared in done() or onDestroy.
     */
    private LanguageDownloadReceiver mDownloadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_languages);

        Bundle extras = getIntent().getExtras();
        QMMultiEventManager multiEventManager = QMMultiEventManagerImpl.getInstance();
        // An absent or empty snapEventAppId means the container app.
        mAppId = extras != null ? extras.getString("snapEventAppId") : null;
        if (TextUtils.isEmpty(mAppId)) {
            mAppId = multiEventManager.getContainerAppId();
        }
        // Either key makes the choice mandatory; with no extras at all it can be skipped.
        mCannotSkip = extras != null && (extras.getBoolean(EXTRA_CANNOT_SKIP, false)
                || extras.getBoolean(QMBundleKeys.CONTAINER_LANGUAGE_SELECTION_STARTUP_EVENT, false));
        mQuickEvent = multiEventManager.getQuickEvent(mAppId);
        // Only mQuickEvent falls back here; mAppId keeps the requested id and is still what the
        // result carries.
        if (mQuickEvent == null) {
            mQuickEvent = multiEventManager.getContainerQuickEvent();
        }
        mLocaler = mQuickEvent.getLocaler();

        mBlockerView = findViewById(R.id.languagesBlocker);
        mProgressBar = (ProgressBar) findViewById(R.id.languagesProgressBar);
        mMessageView = (TextView) findViewById(R.id.languagesMessage);
        // The blocker stays hidden except while a download runs.
        mBlockerView.setVisibility(View.GONE);
        if (getSupportActionBar() != null) {
            // The Up arrow is offered only when the choice may be skipped.
            getSupportActionBar().setDisplayHomeAsUpEnabled(!mCannotSkip);
        }

        // On recreation the fragment manager restores the existing list fragment, so a new one is
        // created only on first start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.languagesContent, AvailableLanguagesListFragment.newInstance(mAppId), AvailableLanguagesListFragment.TAG)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        // A receiver still following a download is unregistered, so the bus no longer calls into
        // this finished activity.
        if (mDownloadReceiver != null) {
            mDownloadReceiver.unregisterToListenForEvents();
            mDownloadReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is consumed, returning true, even when it does nothing because the choice is
        // mandatory or a download runs.
        if (!mCannotSkip && !mDownloading) {
            finishWithResult(RESULT_CANCELED);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in every case; it closes the screen with RESULT_CANCELED only when
        // skipping is allowed and nothing is downloading.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mCannotSkip && !mDownloading) {
                finishWithResult(RESULT_CANCELED);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLocaleListLoaded(String appId, ArrayList<QMLocale> locales) {
        // A list of one locale starts its download at once; an empty or longer list waits for the
        // user.
        if (locales.size() == 1 && !mDownloading) {
            selectLocale(locales.get(0).getLocale());
        }
    }

    @Override
    public void onLocaleSelected(String appId, QMLocale locale) {
        selectLocale(locale.getLocale());
    }

    @Override
    public void onContainerLangNameSelected(String locale) {
        selectLocale(locale);
    }

    private void selectLocale(String locale) {
        // A second choice during a download and an empty locale code are both ignored.
        if (mDownloading || TextUtils.isEmpty(locale)) {
            return;
        }
        mDownloading = true;
        // The locale stays only a candidate until its data arrives; onLanguageReady then makes it
        // the selected one.
        mQuickEvent.getQMEventLocaleManager().setCandidateLocale(locale);
        // The receiver matches events against a QMDBContext of this event's app id and the chosen
        // locale, so updates of other events or locales are ignored. It is registered before
        // triggerUpdate so that the update's events reach it.
        mDownloadReceiver = new LanguageDownloadReceiver(new QMDBContext(mQuickEvent.getAppId(), locale));
        mDownloadReceiver.registerToListenForEvents();
        mBlockerView.setVisibility(View.VISIBLE);
        // Stays indeterminate until the first matching progress event switches the bar to a real
        // value.
        mProgressBar.setIndeterminate(true);
        // Localized container string, with the bundled resource string as fallback.
        mMessageView.setText(mLocaler.getContainerString(L.ALERT_SETTING_LANGUAGE, getString(R.string.ALERT_SETTING_LANGUAGE)));
        mQuickEvent.getDataUpdateManager().triggerUpdate(locale);
    }

    private void onLanguageReady(String locale) {
        mQuickEvent.getQMEventLocaleManager().setSelectedLocale(locale);
        // Compares the event actually used, which may be the container fallback, rather than
        // mAppId.
        if (TextUtils.equals(mQuickEvent.getAppId(), QMMultiEventManagerImpl.getInstance().getContainerAppId())) {
            new QMSPManagerImpl(this).putBooleanSharedPreferences(PREF_HAS_SHOWN_LOCALE, true);
        }
        finishWithResult(RESULT_OK);
    }

    private void onLanguageFailed() {
        mBlockerView.setVisibility(View.GONE);
        // No dialog is shown on an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        // The alert cannot be cancelled; its only button closes the screen with RESULT_CANCELED,
        // so the user does not return to the list.
        new AlertDialog.Builder(this)
                .setMessage(mLocaler.getContainerString(L.ALERT_LANGUAGE_SELECT_ERROR, getString(R.string.ALERT_LANGUAGE_SELECT_ERROR)))
                .setCancelable(false)
                .setPositiveButton(mLocaler.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK)), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        finishWithResult(RESULT_CANCELED);
                    }
                })
                .show();
    }

    private void finishWithResult(int resultCode) {
        Intent data = new Intent();
        data.putExtra(EXTRA_QUICK_EVENT_ID, mAppId);
        setResult(resultCode, data);
        finish();
    }

    /**
     * Follows the data update of the chosen locale.
     */
    class LanguageDownloadReceiver extends DataUpdateEventBusReceiverBase {

        LanguageDownloadReceiver(QMDBContext dbContext) {
            super(dbContext);
        }

        @Override
        @Subscribe
        public void onDataUpdateProgressEvent(OnDataUpdateProgressUpdateEvent event) {
            // Each handler first compares the event's context with this receiver's, because the
            // bus delivers updates of any event and locale.
            if (getDBContext().equals(event.qmContext)) {
                mProgressBar.setIndeterminate(false);
                mProgressBar.setProgress(event.progress);
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) {
            // Completion ends the download successfully.
            if (getDBContext().equals(event.qmContext)) {
                // done() runs before the outcome handler, so mDownloading is already false and the
                // receiver is unregistered by the time the activity finishes or shows its alert.
                done();
                onLanguageReady(getDBContext().getLocale());
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateNotFoundEvent(OnDataUpdateNotFoundEvent event) {
            // The not-found outcome is treated exactly like completion: the locale becomes
            // selected.
            if (getDBContext().equals(event.qmContext)) {
                done();
                onLanguageReady(getDBContext().getLocale());
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {
            // Failure and cancellation both end in the error alert.
            if (getDBContext().equals(event.qmContext)) {
                done();
                onLanguageFailed();
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateCancelledEvent(OnDataUpdateCancelledEvent event) {
            if (getDBContext().equals(event.qmContext)) {
                done();
                onLanguageFailed();
            }
        }

        private void done() {
            // Unregistering and clearing the field keeps onDestroy from unregistering a second
            // time, and resetting mDownloading lets a new selection through again.
            unregisterToListenForEvents();
            mDownloadReceiver = null;
            mDownloading = false;
        }
    }
}
