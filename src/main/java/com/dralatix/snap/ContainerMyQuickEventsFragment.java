/*
 * Shows the user's saved quick events as a detail-view list, tracks their download progress and
 * launches a chosen event. initData takes the DAOs and the list helper from the container
 * component and throws if no helper was supplied. onStart refreshes the list, and onLoaderFinish
 * installs the adapter together with a localized empty-state message. Download progress lives in
 * the static mDownloading map: updateMyEventProgress writes to it and onCheckProgressStatus reads
 * it. Launching an event stops the container's scheduler, then finishes the host activity with
 * RESULT_OK and a flag in its intent.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.model.QuickEventDownloadingStatusObject;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class ContainerMyQuickEventsFragment extends QMDetailsViewFragment implements View.OnTouchListener, ContainerQuickEventAdapter.SnapEventStatusListener, ContainerQuickEventAdapter.SnapActionClickCallback {

	/**
	 * Prefix for the list view's tag; joined with the counter it gives "DONEDOWNLOADING 1" after
	 * the first finished download, then "DONEDOWNLOADING 2", and so on.
	 */
	private String AUTOMATION_PROGRESS_BAR_TAG = "DONEDOWNLOADING";
	/**
	 * Starts at 1 and goes up by one after each download reaches 100.
	 */
	private int quickEventCompleteCounter = 1;

    /**
     * Created once when the class loads; getInstance hands out this same object.
     */
    private static final ContainerMyQuickEventsFragment fragment = new ContainerMyQuickEventsFragment();
    private ContainerQuickEventDAO mQuickEventDAO;
    private MyContainerQuickEventDAO mMyQuickEventDAO;
    public static final String TAG = ContainerMyQuickEventsFragment.class.getName();

    /**
     * Maps appId to the last reported percentage for downloads that are still running. It is
     * static, so all instances share it.
     */
    public static HashMap<String, Integer> mDownloading = new HashMap<String, Integer> ();
    /**
     * Callbacks to launch a saved event by appId and to cancel the download of a given saved
     * event.
     */
    public static interface QuickEventActionListener {
        public void onMyQuickEventLaunch(String appId);
        public void onShouldCancelQuickEventDownload(QMMyContainerQuickEvent myQuickEvent);
    }

    /**
     * Returns the shared static instance; it never creates a new fragment.
     */
    public static ContainerMyQuickEventsFragment getInstance() {
        return fragment;
    }


	private QMContainerComponent mQPContainerComponent;
	ContainerMyEventsDetailsFragmentHelper mDetailsFragmentHelper;
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment#onCreate
     * (android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the component name used for analytics with a fixed value.
        qComponentAnalyticsNameOverride = "SnapApp";
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reloads the list on every start, so changes made while the fragment was stopped show up.
        refresh();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dralatix.qmactivity.QMFragment#initData()
     */
    @Override
    protected void initData() {
        super.initData();

        // The cast requires qmComponent to be a QMContainerComponent; any other type throws
        // ClassCastException.
        mQPContainerComponent = (QMContainerComponent) qmComponent;
        mQuickEventDAO = mQPContainerComponent.getSnapEventDAO();
        mMyQuickEventDAO = mQPContainerComponent.getMySnapEventDAO();
        // Failures while fetching, attaching or casting the helper are only logged. If the cast
        // fails, mDetailViewFragmentHelper is already set, so the check below passes but
        // mDetailsFragmentHelper stays null.
        try {
            mDetailViewFragmentHelper = mQPContainerComponent.getMyEventsDetailFragmentInterface();
            mDetailViewFragmentHelper.attachFragment(this);
            mDetailsFragmentHelper = (ContainerMyEventsDetailsFragmentHelper) mDetailViewFragmentHelper;
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }
        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(
                    QMDetailViewFragmentHelper.class.getSimpleName()
                            + " must be provided by the "
                            + QMComponent.class.getSimpleName());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dralatix.qmactivity.QMFragment#initUI()
     */
    @Override
    protected void initUI() {
        super.initUI();
        setupFragment(mView);
        bindContents();
        styleViews();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.dralatix.qmactivity.QMFragment#bindContents()
     */
    @Override
    protected void bindContents() {
        super.bindContents();
    	mListView.setLongClickable(true);
        // onTouch returns false, so touches are not consumed and the list keeps its normal
        // scrolling and clicks.
        mListView.setOnTouchListener(this);
    }
	/* (non-Javadoc)
	 * @see com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment#onLoaderFinish(java.util.ArrayList)
	 */
	@Override
	protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> sections) {
        // Shown with the background drawable when the adapter has no rows; the placeholder is an
        // empty string.
        String noQuickEventsText = localer.getString(L.LABEL_EMPTY_CONTAINER_MY_EVENTS_MESSAGE);

        setListAdapter(
                mLoaderHelper.getAdapter(),
                com.dralatix.dowjones16.R.drawable.bg_container_my_events,
                null, "", noQuickEventsText);
	}

	@Override
	protected int getFragmentLayout() {
		return com.dralatix.dowjones16.R.layout.container_my_events;
	}


    public void launchEvent(QMMyContainerQuickEvent myQuickEvent) {
        // Looks up the chosen event's configuration by appId, and the container's own event, which
        // is used for logging and for its scheduler.
        QMQuickEvent myQuickEventData = getMultiEventManager().getQuickEvent(myQuickEvent.getAppId());
        QMQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
        // run post-setup of the event's components, only on the main thread
        for(QMComponent component : myQuickEventData.getQMComponents()) {
            // Compares the main looper with the current thread's looper; off the main thread,
            // onPostSetup is skipped for every component.
            if(Looper.getMainLooper() == Looper.myLooper()){
                component.onPostSetup(mContext);
            }
        }

        // A missing record is only logged. The method still goes on to invalidate the event and
        // try to launch it.
        if(!myQuickEvent.exists()) {
            QL.with(containerQuickEvent.getQMContext(), this).d("MyQuickEvent with appId " + myQuickEvent.getId() + " doesn't exist");
        }

        myQuickEvent.invalidate();

        QMLogonComponent logonComponent = (QMLogonComponent) myQuickEventData.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        // The launch is blocked with a toast when the logon type is Invalid or logon is not
        // configured; the lookup assumes the logon component is present.
        if(logonComponent.getLogonType().equals(QMLogonComponent.LOGON_TYPE.Invalid) || !logonComponent.isConfigured()) {
            ActivityUtility.showShortToastMessage(mContext, getString(com.dralatix.dowjones16.R.string.LABEL_LOGIN_NOT_CONFIGURED));
        }
        else {
            if(mCursor != null){
                // Closed here because the activity is about to finish.
                mCursor.close();
            }
            // Stops the container's periodic data updates before control passes to the chosen
            // event.
            containerQuickEvent.getDataUpdateScheduler().stopScheduler();

            Bundle qBundle = new Bundle();
            qBundle.putBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
            Activity activity = getActivity();
            if (activity != null) {
                // The flag is added to the activity's own intent, which is returned as the result.
                // If the fragment is detached, nothing happens after the scheduler stops.
                activity.getIntent().putExtras(qBundle);
                activity.setResult(Activity.RESULT_OK, activity.getIntent());
                activity.finish();
            }
        }
    }

    public void launchEvent(String appId) {
        // Builds the saved-event model for appId through the DAO and launches it.
        launchEvent(mMyQuickEventDAO.init(appId));
    }

    @Override
    public void onDestroy() {
        if (mDetailViewFragmentHelper != null) {
            ((ContainerMyEventsDetailsFragmentHelper) mDetailViewFragmentHelper).resetInProgressDownloads();
        }
        if(mCursor != null){
            mCursor.close();
        }
        super.onDestroy();
    }


    public void updateMyEventProgress(int progressPercentage,String appId, QMContainerComponent mQPContainerComponent){
		// An empty appId is only logged; it is still used as the key below.
		if(TextUtils.isEmpty(appId)){
			QMQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
			QL.with(containerQuickEvent.getQMContext(), this).d("--------appId is empty");
		}
    	// Gets this appId's status object from the component's map, or creates one when it is
    	// absent.
    	QuickEventDownloadingStatusObject quickEventObject = (QuickEventDownloadingStatusObject) mQPContainerComponent.getQuickEventStatusHashMap().get(appId);
        if (quickEventObject == null) {
        	quickEventObject = new QuickEventDownloadingStatusObject(appId);
        }
	    quickEventObject.setProgressPercentage(progressPercentage);
	    // 100 means the download is complete: the entry leaves mDownloading, so
	    // onCheckProgressStatus returns -2 again, and the object is marked downloaded. Any other
	    // value is stored; for example 40 makes onCheckProgressStatus return 40.
	    if(progressPercentage == 100){
	    	mListView.setTag(AUTOMATION_PROGRESS_BAR_TAG + " " + quickEventCompleteCounter );
	    	quickEventCompleteCounter++;
            mDownloading.remove(appId);
	    	quickEventObject.setDownloaded(true);
	    }
	    else {
            mDownloading.put(appId, progressPercentage);
        }
	}
    
    private void downloadQuickEvent(String appId) {
        ((ContainerMainFragmentActivity)getActivity()).downloadSnapEvent(appId, "");
    }

    @Override
    protected void styleViews() {
    	Drawable backgroundDrawable;
		// Transparent themes get a blurred container background; other themes get a fixed
		// drawable.
		if(getStyleSheet().isThemeTransparent()){
			backgroundDrawable = BitmapDrawableUtility.getBlurredContainerBackground(mContext, qmContext);
	    	mView.setBackgroundDrawable(backgroundDrawable);
		}
		else{
			backgroundDrawable = getResources().getDrawable(com.dralatix.dowjones16.R.drawable.bg_master_app);
			mView.setBackgroundDrawable(backgroundDrawable);
		}
    }

    /* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
        return false;
	}

	@Override
	protected void setListHeaderMessage(int drawableResId, Drawable d, String message, String placeholder, boolean includeUntouchableList) {
		// Always passes false for includeUntouchableList, whatever the caller gave. It then tints
		// the title, subtitle and icon with the stylesheet's title color.
		super.setListHeaderMessage(drawableResId, d, message, placeholder, false);
		ImageView imageView = (ImageView) mEmptyDetailsView.findViewById(com.lumi.sdkui.R.id.background_icon_imageView);
		TextView messageText = (TextView) mEmptyDetailsView.findViewById(R.id.title_textView);
		TextView messageLine2 = (TextView) mEmptyDetailsView.findViewById(R.id.subtitle_textView);
        TextUtility.setTextColor(messageText, getStyleSheet().getTitleColor());
        TextUtility.setTextColor(messageLine2, getStyleSheet().getTitleColor());
        BitmapDrawableUtility.styleImageView(imageView, getStyleSheet().getTitleColor());
		if(getStyleSheet().isThemeTransparent()){
            // Black at 50% opacity for transparent themes; otherwise the stylesheet's background
            // color.
            mEmptyDetailsView.setBackgroundColor(BitmapDrawableUtility.calculateOpacityByPercentage(Color.BLACK, 50));
		}
		else{
            mEmptyDetailsView.setBackgroundColor(getStyleSheet().getBackgroundColor());
		}
	}

    @Override
    public int onCheckProgressStatus(String appId) {
        // -2 means no running download is recorded for appId, as after a download reaches 100 and
        // its entry is removed.
        int progress = -2;
        if (mDownloading.get(appId) != null){
            progress = mDownloading.get(appId);
        }
        return progress;
    }

	/* (non-Javadoc)
	 * @see com.dralatix.snap.ContainerQuickEventAdapter.SnapActionClickCallback#onActionButtonClick(long)
	 */
	@Override
	public void onActionButtonClick(long id) {
        //add to my events
        QMContainerQuickEvent quickEvent = mQuickEventDAO.init(id);
        // Loads the event by row id, starts the download of its appId, then refreshes so the list
        // shows the change.
        downloadQuickEvent(quickEvent.getAppId());
        quickEvent.invalidate();
        refresh();
    }
    @Override
    protected String getAnalyticsViewKey() {
        return "listing:secondary";
    }
    
    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        // Always reports the fragment as active for analytics.
        return true;
    }
}
