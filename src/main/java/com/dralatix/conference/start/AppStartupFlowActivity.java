/*
 * Runs app startup as an ordered list of startup steps that share one step index. onCreate builds
 * the list and picks the starting index, from saved state or from a step name in the launching
 * intent. onResume walks the list from that index: each step is skipped, run and passed, or run
 * and left waiting on another activity. A waiting step gets its result through onActivityResult,
 * matched by the step's id, and steps move the index through goToNextStep or
 * backtrackStartupEventToPosition. The index is saved with instance state so the walk resumes
 * where it stopped.
 */
package com.dralatix.conference.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.start.startupevents.AppContainerStartupEvent;
import com.dralatix.conference.start.startupevents.ArchivedCheckEvent;
import com.dralatix.conference.start.startupevents.CheckOnlineContainerStartupEvent;
import com.dralatix.conference.start.startupevents.ContainerDisclaimerStartupEvent;
import com.dralatix.conference.start.startupevents.ContainerDisclaimerUpdateStartupEvent;
import com.dralatix.conference.start.startupevents.ContainerLanguageSelectionStartupEvent;
import com.dralatix.conference.start.startupevents.ContainerLoginStartupEvent;
import com.dralatix.conference.start.startupevents.PurgeIncompleteQuickEventsStartupEvent;
import com.dralatix.conference.start.startupevents.QMStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventDisclaimerStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventLoginStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventMainScreenStartupEvent;
import com.dralatix.conference.start.startupevents.QuickEventSplashStartupEvent;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

import javax.inject.Inject;

public class AppStartupFlowActivity extends AppCompatActivity implements StartupRunner {
	static final String TAG = AppStartupFlowActivity.class.getName();
	/**
	 * Key under which mCurrentStep is saved and restored across activity recreation.
	 */
	static final String BUNDLE_CURRENT_STEP = "currentStartupSequenceStep";
	
	/**
	 * Built once in onCreate; its order is the order the steps run in, and mCurrentStep and the
	 * name lookup both refer to positions in it.
	 */
	protected ArrayList<QMStartupEvent> listOfStartupEvents;
	/**
	 * Steps already started, keyed by getId(); onActivityResult looks up its requestCode here, so
	 * a step that opens an activity for result must use its own id as the request code. Entries
	 * are only added, and a later step with the same id replaces the earlier one.
	 */
	protected SparseArray<QMStartupEvent> mapOfStartupEventsEncountered;
	/**
	 * Index of the next step to run; it passes the end of the list once every step has been
	 * handled.
	 */
	protected int mCurrentStep = 0;
	@Inject QMMultiEventManager mMultiEventManager;
	private StartupEventRegistrar mStartupEventRegistrar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((QMApplication)getApplication()).inject(this);
		setContentView(R.layout.splashscreen);
		listOfStartupEvents = initStartupEventSequence();
		mapOfStartupEventsEncountered = new SparseArray<>();
		// The saved step is read first, and a step name from the intent that is found in the list
		// then overrides it; for example, saved 3 and an intent naming the step at 7 start at 7,
		// while an unknown name gives -1 and leaves 3.
		if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_CURRENT_STEP)) {
			mCurrentStep = savedInstanceState.getInt(BUNDLE_CURRENT_STEP);
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME)) {
			String stepName = bundle.getString(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME);
			int stepPosition = getStartupEventPositionByName(stepName);
			if (stepPosition >= 0 && stepPosition < listOfStartupEvents.size()) {
				mCurrentStep = stepPosition;
			}
		}

		// Only a flow starting from the first step resets the current event; a restored or
		// redirected flow keeps it.
		if (mCurrentStep == 0) {
			resetCurrentQuickEvent();
		}
	}

	/*
	 * If user has not logged in to the container, reset the current event
	 */
	private void resetCurrentQuickEvent() {
		QMContainerQuickEvent containerQuickEvent = mMultiEventManager.getContainerQuickEvent();
		// The reset applies only when the container is enabled, requires login and the user is not
		// logged in to it; a failing reset is logged and startup goes on.
		if (containerQuickEvent.isContainerEnabled()
				&& containerQuickEvent.isContainerLoginEnable()
				&& !containerQuickEvent.getQMUserManager().getUserContainerLoggedIn()
				) {
			QMQuickEvent currentQuickEvent = mMultiEventManager.getCurrentQuickEvent();
			if (currentQuickEvent != null) {
				try {
					currentQuickEvent.reset();
				} catch (Exception e) {
					Log.i(TAG, "Error encountered while resetting the QuickEvent on the container.");
				}
			}
		}
	}

	/**
	 * Returns the ordered list of startup events, from the container checks
	 * through to entering the QuickEvent.
	 */
	protected final ArrayList<QMStartupEvent> initStartupEventSequence() {
		ArrayList<QMStartupEvent> eventsToStart = new ArrayList<>();

		/*
		 * Set up the core startup events
		 */
		mStartupEventRegistrar = new StartupEventRegistrarImpl(this, mMultiEventManager, this);

		// Each step receives this activity and the shared event manager, and through the
		// StartupRunner methods here a step can move the step index or start activities.
		QMStartupEvent purgeQuickEventsEvent = new PurgeIncompleteQuickEventsStartupEvent(this, mMultiEventManager, this);
		QMStartupEvent checkArchivedStatusEvent = new ArchivedCheckEvent(this, mMultiEventManager, this);
		QMStartupEvent checkConnectivityStatusEvent = new CheckOnlineContainerStartupEvent(this, mMultiEventManager, this);
		QMStartupEvent checkLanguageStatusEvent = new ContainerLanguageSelectionStartupEvent(this, mMultiEventManager, this);
		QMStartupEvent containerDisclaimerUpdateEvent = new ContainerDisclaimerUpdateStartupEvent(this, mMultiEventManager, this);
		QMStartupEvent showContainerDisclaimerEvent = new ContainerDisclaimerStartupEvent(this, mMultiEventManager, this);
		QMStartupEvent showContainerLoginEvent = new ContainerLoginStartupEvent(this, mMultiEventManager, this);
		QMStartupEvent goToContainerEvent = new AppContainerStartupEvent(this, mMultiEventManager, this);
		QMStartupEvent showEventSplashEvent = new QuickEventSplashStartupEvent(this, mMultiEventManager, this);
		QMStartupEvent showEventLoginEvent = new QuickEventLoginStartupEvent(this, mMultiEventManager, this);
		QMStartupEvent showDisclaimerEvent = new QuickEventDisclaimerStartupEvent(this, mMultiEventManager, this);
		QMStartupEvent enterQuickEventEvent = new QuickEventMainScreenStartupEvent(this, mMultiEventManager, this);

		// The purge step runs first and the registrar's container steps come before the archive
		// check; note the event disclaimer is queued before the event login.
		eventsToStart.add(purgeQuickEventsEvent);
		// Relies on mStartupEventRegistrar having been assigned just above.
		eventsToStart.addAll(initPreContainerStartup());
		eventsToStart.add(checkArchivedStatusEvent);
		eventsToStart.add(checkConnectivityStatusEvent);
		eventsToStart.add(checkLanguageStatusEvent);
		eventsToStart.add(containerDisclaimerUpdateEvent);
		eventsToStart.add(showContainerDisclaimerEvent);
		eventsToStart.add(showContainerLoginEvent);
		eventsToStart.add(goToContainerEvent);
		eventsToStart.add(showEventSplashEvent);
		eventsToStart.add(showDisclaimerEvent);
		eventsToStart.add(showEventLoginEvent);
		eventsToStart.addAll(initPreEnterQuickEventStartup());
		eventsToStart.add(enterQuickEventEvent);

		return eventsToStart;
	}

	protected ArrayList<QMStartupEvent> initPreContainerStartup() {
		ArrayList<QMStartupEvent> eventsToStart = mStartupEventRegistrar.registerStartupEventsPreContainer(mMultiEventManager.getContainerQuickEvent());
		return eventsToStart;
	}

	protected ArrayList<QMStartupEvent> initPreEnterQuickEventStartup() {
		// The current event is read while the list is built, so the steps returned are chosen for
		// whichever event is current during onCreate.
		ArrayList<QMStartupEvent> eventsToStart = mStartupEventRegistrar.registerStartupEventsPreConference(mMultiEventManager.getCurrentQuickEvent());
		return eventsToStart;
	}

	@Override
	protected void onResume() {
		super.onResume();
		runStartupFlow();
	}

	protected void runStartupFlow() {
		// An index past the end means the flow already finished, for example when the user comes
		// back from the event's main screen; the current event is reset and the walk restarts at
		// the step named "goToContainer".
		if (mCurrentStep >= listOfStartupEvents.size()) {
			Log.i(TAG, "Returned back to the StartupFlow but out of bounds. Starting from the container.");

			QMQuickEvent currentQuickEvent = mMultiEventManager.getCurrentQuickEvent();
			if (currentQuickEvent != null) {
				try {
					currentQuickEvent.reset();
				} catch (Exception e) {
					Log.i(TAG, "Error encountered while resetting the QuickEvent on the container.");
				}
			}

			mCurrentStep = getStartupEventPositionByName("goToContainer");
		}

		// A step that runs and waits for a result stops the loop with the index still on it, so
		// its result callback can move the index before onResume runs the loop again.
		while (mCurrentStep < listOfStartupEvents.size()) {
			QMStartupEvent startupEvent = listOfStartupEvents.get(mCurrentStep);

			if (!startupEvent.shouldStart()) {
				goToNextStep();
				continue;
			}

			boolean didRun = false;
			try {
				// A thrown exception is logged and leaves didRun false, so the flow moves past the
				// failed step.
				didRun = startupEvent.start();
			} catch (Exception e) {
				Log.w(TAG, "Could not go to startup flow event " + startupEvent.getName(), e);
			}

            // Recorded even when start threw, so a later result with this id still reaches the
            // step.
            mapOfStartupEventsEncountered.put(startupEvent.getId(), startupEvent);

			// Both must hold: a waiting step whose start returned false is passed over like any
			// other.
			if (startupEvent.shouldWaitForResult() && didRun) {
				break;
			} else {
				goToNextStep();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Android delivers this before onResume, so the callback's moves on the index take effect
		// when runStartupFlow runs again; results with no matching step go to the superclass.
		QMStartupEvent startupEvent = mapOfStartupEventsEncountered.get(requestCode);
		if (startupEvent != null) {
			// Any result code other than RESULT_OK, including cancel, is reported as false, and
			// the bundle stays null when no data intent came back.
			boolean resultOk = (resultCode == RESULT_OK);
			
			Bundle bundle = null;
			if (data != null) {
				bundle = data.getExtras();
			}
			
			startupEvent.getWaitForResultCallback().onComplete(resultOk, bundle);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void startStartupActivity(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void startStartupActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the whole task to the background instead of finishing, so the flow is not
		// torn down midway; keys other than back and search are reported as unhandled.
		boolean handled = true;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
		    moveTaskToBack(true);
		} else if(keyCode != KeyEvent.KEYCODE_SEARCH) {
			// the search key is consumed without action
			handled = false;
		}
		return handled;
	}
	
	@Override
	protected void onDestroy() {
		// Analytics sessions are sent only when this activity is the task root, once for the
		// container and once for the current event, each only if present.
		if (isTaskRoot()) {
			QMQuickEvent containerQuickEvent = mMultiEventManager.getContainerQuickEvent();
			if (containerQuickEvent != null) {
				QMAnalyticsHelper analyticsHelper = containerQuickEvent.getQMAnalyticsHelper();
				analyticsHelper.sendAnalyticsSession();
			}

			QMQuickEvent currentQuickEvent = mMultiEventManager.getCurrentQuickEvent();
			if (currentQuickEvent != null) {
				QMAnalyticsHelper analyticsHelper = currentQuickEvent.getQMAnalyticsHelper();
				analyticsHelper.sendAnalyticsSession();
			}
		}

		super.onDestroy();
	}

	@Override
	public int getStartupEventPositionByName(String name) {
		// Exact-match linear search returning the first matching position; a null or empty name,
		// or one not found, gives -1.
		if (!TextUtils.isEmpty(name)) {
			for (int i = 0; i < listOfStartupEvents.size(); i++) {
				QMStartupEvent startupEvent = listOfStartupEvents.get(i);
				if (name.equals(startupEvent.getName())) {
					return i;
				}
			}
		}

		return -1;
	}

	@Override
	public void backtrackStartupEventToPosition(int position) {
		// Only a move back or to the same position is allowed; with the index at 5, position 3 is
		// accepted while 7 throws.
		if (position < 0 || position >= listOfStartupEvents.size()) {
			throw new IllegalArgumentException(String.format("Tried to backtrack to a position that doesn't exist. Position = %d", position));
		}
		
		if (mCurrentStep < position) {
			throw new IllegalArgumentException(String.format("Tried skip from position %s to %s", mCurrentStep, position));
		}

		mCurrentStep = position;
	}

	@Override
	public void goToNextStep() {
		// No bound check here: runStartupFlow stops at the end of the list and handles an index
		// past it on the next resume.
		mCurrentStep++;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if (outState == null) {
			outState = new Bundle();
		}

		outState.putInt(BUNDLE_CURRENT_STEP, mCurrentStep);
	}
}
