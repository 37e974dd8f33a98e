/*
 * Wires the documents feature into the app: setup builds the DAOs, and the class supplies intents
 * and fragments for the list, detail, search, viewer and PDF annotation screens while acting as
 * the list provider. Download-all puts the ids of uncached documents in a queue and downloads them
 * one at a time, with each completion callback starting the next. A non-empty queue marks a run in
 * progress, which withholds detail intents and turns the menu item into cancel. Cached files sit
 * in a DralaTix folder under the external files dir, named from the app name and URL hash.
 * Download progress and completion post refresh events on the bus so the list reloads.
 */
package com.dralatix.conference.documents;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.application.QMApplication;
import com.dralatix.common.DocumentViewer;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.dao.AttendeeDAOImpl;
import com.dralatix.conference.beacons.BeaconsComponent;
import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.beacons.service.BeaconEvent;
import com.dralatix.conference.documents.adapter.DocumentWidgetCursorAdapter;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.dao.DocumentDAOImpl;
import com.dralatix.conference.documents.event.QMDocumentRefreshEvent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.documents.view.details.DocumentDetailsHelper;
import com.dralatix.conference.documents.view.search.DocumentSearchActivity;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.pdfannotation.view.details.PDFAnnotationActivity;
import com.dralatix.conference.pdfannotation.view.details.PDFAnnotationListFragment;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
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
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QMDocumentsComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor>, BeaconsComponent{

    public static final String COMPONENT_NAME = "Documents";
    private static final String COMPONENT_KEY = "documents";
    
	/**
	 * Config field keys read through getField; each flag counts as on only when its value equals
	 * "true" ignoring case, so a null field is off.
	 */
	private static final String ENABLE_PDF_ANNOTATION = "enablePDFAnnotation";
	private static final String AGENT_ENABLE_PDF_ANNOTATION = "agentEnablePDFAnnotation";
	private static final String ENABLE_DOWNLOAD_ALL= "enableDownloadAll";
	private static final String ENABLE_PDF_WATERMARK= "enablePDFWatermark";

	private AttendeeDAO attendeeDAO;
	private DocumentDAO documentDAO;
	private DocumentDetailsHelper documentDetailHelper;
	/**
	 * Download-all menu item kept from getOnCreateOptionsMenu so cancelDownloadAll can reset its
	 * icon and title; it stays null until the options menu has been created.
	 */
	private  MenuItem mDownloadAll;
	/**
	 * Percentage of the last progress event that posted a refresh; set to -1 before each download
	 * so that a first event reporting 0 or more still differs and posts one.
	 */
	private int mLastPercent;
    private Localer mLocaler;

    public QMDocumentsComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

	public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public DocumentDAO getDocumentDAO(){
        return this.documentDAO;
    }

    @Override
	public void setup(Context context){
    	this.documentDAO = new DocumentDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    	this.attendeeDAO = new AttendeeDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent().getQMUserManager());
		this.mLocaler =	getQMQuickEvent().getLocaler();
		QMEventBus.getInstance().register(this);
        mDownloadAllList = getDownloadAllList();
    }
    
    /**
     * Lazily creates the queue of document row ids for download-all; its head is the document
     * currently downloading.
     */
    public ConcurrentLinkedQueue<Long> getDownloadAllList(){
        if(mDownloadAllList == null){
            mDownloadAllList = new ConcurrentLinkedQueue<>();
        }

        return mDownloadAllList;
    }
    
    @Override
    public void onPostSetup(Context context){
    	super.onPostSetup(context);
    }

    @Override
    protected Set<String> getDependentComponentKeys(){
        // My Documents is declared as a component this one depends on.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMMyDocumentsComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
    public void tearDown(){
        // The helper exists only if getDetailFragmentInterface has been called.
        if(documentDetailHelper != null){
            documentDetailHelper.teardown();
        }
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void refresh(){

    }

	@Override
	public void refresh(QMCallback callback) {

	}

	@Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface(){
        // Created on the first request and reused after that.
        if(documentDetailHelper == null){
            documentDetailHelper = new DocumentDetailsHelper(getQMQuickEvent());
        }
        return documentDetailHelper;
    }

	@Override
	public Intent getDetailIntent(Context context, QMObject object) {
		Intent detailsIntent = null;

		//The if statement below is to track the downloadAll Service, if downloadAllList is not empty stop Detail Fragment from pushing View
		if(getDownloadAllList().isEmpty()) {
			detailsIntent = new Intent(context, WidgetDetailsFragmentActivity.class);
			// These extras reach WidgetDetailsFragment through getDetailFragment, which copies the
			// activity intent's extras.
			detailsIntent.putExtra("component_id", getComponentId());
			detailsIntent.putExtra("activity_title", mLocaler.getString(L.LABEL_DETAILS));
			detailsIntent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		}

		return detailsIntent;
	}

    @Override
    public QMFragment getDetailFragment(Context ctx, QMObject qmDetailObject) {
        WidgetDetailsFragment frag = new WidgetDetailsFragment();
        if(ctx != null){
            // Assumes ctx is an Activity; the fragment takes the extras that getDetailIntent
            // placed on that activity's intent.
            frag.setArguments(((Activity)ctx).getIntent().getExtras());
        }
        return frag;
    }

	@Override
	public Intent getMainViewIntent(Context context) {
		Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return intent;
	}

    @Override
    public QMFragment getMainFragment(Bundle args) {
        // A bundle that is passed in is modified in place with the component id and app id.
        if(args == null){
            args = new Bundle();
        }
        args.putString("component_id", getComponentId());
        args.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMDocumentListFragment frag=new QMDocumentListFragment();
        frag.setArguments(args);
        return frag;
    }

	@Override
	public Intent getSearchIntent(Context ctx) {
		Intent searchIntent = new Intent(ctx, DocumentSearchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("component_id", getComponentId());
		bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
		searchIntent.putExtras(bundle);
		searchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		return searchIntent;
	}

	public Intent getDocumentViewerIntent(Context ctx, String docUrl){
		Intent documentViewerIntent = new Intent(ctx, DocumentViewer.class);
		Bundle bundle = new Bundle();		
		bundle.putString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL, docUrl);
		bundle.putString("component_id", getComponentId());
		bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
		documentViewerIntent.putExtras(bundle);
		return documentViewerIntent;
	}

    public Intent getPDFAnnotationIntent(Context ctx, String docUrl, long id){
        Intent pdfAnnotationIntent = new Intent(ctx, PDFAnnotationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL, docUrl);
		bundle.putString("component_id", getComponentId());
		bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        // The annotation screen gets the document row id under the key ID.
        bundle.putLong("ID",id);
        pdfAnnotationIntent.putExtras(bundle);
        return pdfAnnotationIntent;
    }

	public PDFAnnotationListFragment getPDFAnnotationListFragment(long id, ArrayList<String> annotationList){
		Bundle bundle = new Bundle();
		bundle.putString("component_id", getComponentId());
		bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
		bundle.putLong("ID", id);
		bundle.putStringArrayList("activityArgument",annotationList);
		PDFAnnotationListFragment frag=new PDFAnnotationListFragment();
		frag.setArguments(bundle);
		return frag;
	}

    public AttendeeDAO getAttendeeDAO(){
        return this.attendeeDAO;
    }

    public void setDocumentDAO(DocumentDAO documentDAO){
        this.documentDAO = documentDAO;
    }

	public void addToFavourite(Context ctx, QMObject qmDetailObject) {
		
	}

	public void addNote(Context ctx, QMObject qmDetailObject) {}

	@Override
	public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		// A new helper is created on each call.
		return new CursorListLoaderHelperImpl2();
	}

	@Override
	public Cursor getListData(Context ctx) {
		// Each call runs a fresh listing query through the DAO, so every caller below gets its own
		// cursor.
		return documentDAO.getListingData();
	}

	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor list) {
		QMStyleSheet styleSheet = getQMQuickEvent().getStyleSheet();
		return new DocumentWidgetCursorAdapter(ctx, list, getQMQuickEvent(), styleSheet, documentDAO);
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int mPosition, long mId, Cursor data) {
		QL.with(getQMQuickEvent().getQMContext(), "not being used, document widget calls getDetailIntent");
		return null;
	}

	@Override
	public String getListHeaderMessage(Context ctx) {
		String title = mLocaler.getString(L.LABEL_EMPTY_DOCUMENTS_MESSAGE, getTitle());
		return title;
	}

	@Override
	public String getListTitle(Context ctx) {
		String title = mLocaler.getString(L.LABEL_EMPTY_DOCUMENTS_TITLE, getTitle());
		return title;
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_documents;
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return true;
	}

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor data) {
        boolean handled = false;
        // The menu info carries the row position of the long-pressed item.
        AdapterView.AdapterContextMenuInfo contextMenu = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case R.id.delete_downloaded:
                // Loads the document at that position from a fresh listing cursor, deletes every
                // cached file matching its name, then releases it and posts a refresh so the list
                // redraws without the downloaded state.
                QMDocument document = documentDAO.init(getListData(ctx), contextMenu.position);
                deleteCachedDocument(ctx, document);
                document.invalidate();
				QMEventBus.getInstance().post(new QMDocumentRefreshEvent());
                handled = true;
                break;
        }
        return handled;
    }

	@Override
	public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v,	ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
		AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The delete option is offered only when the row's document exists and a cached file is
		// found for it; the document is invalidated in either case.
		QMDocument document = documentDAO.init(getListData(ctx), contextMenuInfo.position);
		if(document.exists()){
		    File localFile = getCachedDocument(ctx, document);
		    if(localFile != null){
		        menu.add(0, R.id.delete_downloaded, 0, mLocaler.getString(L.BUTTON_DELETE_DOWNLOADED));
		    }
		}
		document.invalidate();
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor arg2) {
		inflater.inflate(R.menu.menu_documents, menu);
		// Kept so cancelDownloadAll can restore the item later.
		mDownloadAll = menu.findItem(R.id.download_all);

		//Put download all button state to cancel if a download is already in progress
		if(!getDownloadAllList().isEmpty()) {
			// Search is hidden during a run, leaving the cancel item.
			menu.removeItem(R.id.search);
			mDownloadAll.setIcon(R.drawable.button_download_cancel);
			mDownloadAll.setTitle(mLocaler.getString(L.BUTTON_CANCEL));
		}
		else if(!isDownloadAllEnabled() || isAllDocumentCached(QMApplication.context)){
			menu.removeItem(R.id.download_all);
		}
	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor cursor) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.search:
				break;
			case R.id.download_all:
				// The same item toggles: it cancels while the queue has entries, otherwise it
				// starts a run, after a wifi prompt when needed.
				if(!getDownloadAllList().isEmpty()){
					cancelDownloadAll(ctx);
				}
				else{
					downloadAllDocuments(ctx);
				}

				break;
			default:
				handled = false;
		}
		return handled;
	}   
	
	@Override
	public QMStandardListProvider getListFragmentInterface(){
	    return this;
	}

	/**
	 * Document row ids for the current download-all run, in download order; a non-empty queue
	 * means a run is in progress.
	 */
	private ConcurrentLinkedQueue<Long> mDownloadAllList;


	public String getDocumentNotificationTag(QMDocument document){
		return getDocumentNotificationTag(document.getId());
	}

	/**
	 * Tag shared by the downloader and its progress events; id 42 gives "Documents42".
	 * cancelDownloadAll and the progress filter rebuild it from the queue head.
	 */
	public String getDocumentNotificationTag(long id){
		return getComponentName()+id;
	}

	void startDownloadAll(Context ctx){
		// Starting a run clears any earlier queue.
		getDownloadAllList().clear();
		Cursor cursor = getListData(ctx);
		QMDocument itemDocument = null, queuedDocument = null;
		String firstDocumentId = null;
		// Every listing row is checked; only rows with no cached file are queued, in cursor order,
		// and the document id of the first such row is remembered.
		for(int i = 0;i < cursor.getCount();i++){
			itemDocument = documentDAO.init(cursor, i);
			if(getCachedDocument(ctx, itemDocument) == null) {
				if(firstDocumentId == null) {
					firstDocumentId = itemDocument.getDocumentId();
				}
				getDownloadAllList().add(itemDocument.getId());
			}
		}
		// Releases the last document loaded in the loop.
		if(itemDocument != null){
			itemDocument.invalidate();
		}
		
		//takes the first document off the queue, starts the download process and returns
		//when it is done downloading that document, this recursively moves to the next document in the queue, ad nauseum
		if(firstDocumentId != null){
			// The first queued document is reloaded by its document id to get its URL; it is the
			// same document as the queue head.
			queuedDocument = this.documentDAO.init(firstDocumentId);
			String docUrl = queuedDocument.getDocumentUrl();
			
			if(ActivityUtility.isOnlineForAction(ctx)){
				// Reset so the first progress event of this download posts a refresh.
				mLastPercent = -1;
		    	// The download gets a completion callback that pops this id and starts the next
		    	// queued one.
		    	getQMQuickEvent().getFileDownloader().downloadFile(ctx, getOnFileDownloadCompleteCallback(ctx), 
                        docUrl, getCachedDocumentPath(ctx, docUrl), getDocumentNotificationTag(queuedDocument.getId()));
			}
			queuedDocument.invalidate();
		}
	}

	/**
	 * Send user a warning that downloading all files is a large download and that it is recommended
	 * that it be done over wifi. The user can choose to try anyway, or cancel this action.
	 */
	void downloadAllDocuments(final Context ctx){
		// Nothing happens when offline.
		if(ActivityUtility.isOnlineForAction(ctx)){
			//Warning should only be given if user is not connected over Wifi
			if(!ActivityUtility.isOnlineWithWIFI(ctx)){
				ActivityUtility.getAlertDialogBuilder(ctx)
				.setTitle(mLocaler.getString(L.ALERT_WIFI_RECOMMENDED))
				.setMessage(mLocaler.getString(L.ALERT_DOWNLOAD_ALL))
				.setPositiveButton(mLocaler.getString(L.BUTTON_OK), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The run starts only after the user confirms; the cancel button just
						// closes the dialog.
						startDownloadAll(ctx);
					}
				})
				.setNegativeButton(mLocaler.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
			else{
				startDownloadAll(ctx);
			}
		}
	}


	QMCallback<File> getOnFileDownloadCompleteCallback(final Context ctx){
		return new QMCallback<File>() {
			@Override
			public void done(File result, Exception e) {
				// On completion the finished head is removed, then queued ids are peeked in order:
				// the first one without a cached file is downloaded with a fresh callback and
				// stays at the head, and any already cached are dropped. Example: with queue [5,
				// 8, 9] and 8 cached, 5 is removed, 8 is dropped and 9 starts downloading.
				if(ActivityUtility.isOnlineForAction(ctx)){
					getDownloadAllList().remove();
					QMDocument queuedDocument = null;
					while(!getDownloadAllList().isEmpty()) {
						long id = getDownloadAllList().peek();
						queuedDocument = (QMDocument) documentDAO.init(id);
						if(getCachedDocument(ctx, queuedDocument) == null) {
							mLastPercent = -1;
							getQMQuickEvent().getFileDownloader().downloadFile(ctx, getOnFileDownloadCompleteCallback(ctx),
									queuedDocument.getDocumentUrl(), getCachedDocumentPath(ctx, queuedDocument.getDocumentUrl()),
									getDocumentNotificationTag(queuedDocument.getId()));
							break;
						}
						getDownloadAllList().remove();
					}
					if(queuedDocument != null){
						queuedDocument.invalidate();
					}
				}
				else{
					// If the device is offline at completion, the rest of the run is cancelled.
					cancelDownloadAll(ctx);
				}
				// Posted in both branches so the list shows the new cached state.
				QMEventBus.getInstance().post(new QMDocumentRefreshEvent());
			}
		};
	}

	/**
	 * Must be called with a non-empty queue. peek on an empty queue returns null, and unboxing
	 * that into long throws.
	 */
	void cancelDownloadAll(Context ctx){
		long id = getDownloadAllList().peek();
		getDownloadAllList().clear();
		// Cancels the active download by rebuilding its tag from the head id read before clearing.
		getQMQuickEvent().getFileDownloader().cancelDownloadFile(getDocumentNotificationTag(id));
		// Restores the menu item from cancel to download-all, so the options menu must have been
		// created first.
		mDownloadAll.setIcon(R.drawable.button_download_all);
		mDownloadAll.setTitle(R.string.features_menu_download_all);
		QMEventBus.getInstance().post(new QMDocumentRefreshEvent());
	}

	@Subscribe
	public void onFileDownloadProgressUpdateEvent(QMOnFileDownloadProgressUpdateEvent event){
		// Only a change in percentage for the queue head's tag posts a refresh; for events 10, 10,
		// 11 a refresh is posted for the first 10 and for 11. Events arriving when no run is
		// queued are ignored.
		Long id = getDownloadAllList().peek();
		if(id != null) {
			if(mLastPercent != event.percentage && event.tag.equals(getDocumentNotificationTag(id))) {
				mLastPercent = event.percentage;
				QMEventBus.getInstance().post(new QMDocumentRefreshEvent());
			}
		}

	}

    public String getCachedDocumentFileName(Context context, String docUrl){
        // The name is the app name with punctuation stripped and spaces turned into underscores,
        // followed by the URL's hashCode: "My App 2.0" becomes "My App 20", then "My_App_20", and
        // a hash of -12345 gives "My_App_20_-12345".
        String docFileName = context.getString(R.string.AppName).replaceAll("[^\\w\\s]", "");
        String docHash = String.valueOf(docUrl.hashCode());

		docFileName = docFileName.replaceAll(" |\\.", "_");
        docFileName = docFileName + "_" + docHash;
		// With PDF annotation on and a user logged in, the hash of the attendee id is appended, so
		// each user gets a separate cached copy.
		if(isPDFAnnotationEnabled() && getQMQuickEvent().getQMUserManager().getUserLoggedIn()){
			docFileName = docFileName + "_" + getQMQuickEvent().getQMUserManager().getUserAttendeeId().hashCode();
		}
        return docFileName;
    }

    public String getCachedDocumentPath(Context ctx, String docUrl){
        File externalDir = IOUtility.getExternalFilesDir(ctx);
        String docFileName = getCachedDocumentFileName(ctx, docUrl);
        // The downloader writes to this path, and the cache lookups below list files in the same
        // folder.
        return externalDir.getPath() + "/DralaTix/" + docFileName;
    }

	private boolean isAllDocumentCached(Context ctx){
		boolean downloadedAll = true;
		Cursor cursor = getListData(ctx);
		QMDocument itemDocument = null;

		// A null or empty cursor counts as everything cached, which hides the download-all item.
		// Iteration starts at the first row and stops at the first uncached document.
		if (cursor != null) {
			cursor.moveToFirst();
		}
		while(cursor != null && !cursor.isAfterLast()) {
			itemDocument = documentDAO.init(cursor);
			if(getCachedDocument(ctx, itemDocument) == null){
				downloadedAll = false;
				break;
			}
			cursor.moveToNext();
		}

		if(itemDocument != null){
			itemDocument.invalidate();
		}

		return downloadedAll;
	}
    
    public File getCachedDocument(Context ctx, QMDocument document){
        File externalDir = IOUtility.getExternalFilesDir(ctx);
        File localFile = null;
        String docFileName = getCachedDocumentFileName(ctx, document.getDocumentUrl());
                
        //Match cached files by name prefix and return the first one found
        String path = externalDir.getPath() + "/DralaTix/"; 
        // Matches files whose names start with the computed name; the first match in listFiles
        // order is returned, and null when the folder is missing or nothing matches.
        File[] fileList = new File(path).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
                 return IOUtility.pathMatches(filename, docFileName + "*");
            }
        });
        if(fileList != null && fileList.length > 0){
            localFile = fileList[0];
        }
        return localFile;
    }
    
    public void deleteCachedDocument(Context ctx, QMDocument document){
        File externalDir = IOUtility.getExternalFilesDir(ctx);
        String docFileName = getCachedDocumentFileName(ctx, document.getDocumentUrl());
        String path = externalDir.getPath() + "/DralaTix/"; 
        // Every file whose name starts with the computed name is deleted; a missing folder makes
        // listFiles return null, so nothing is deleted.
        File[] fileList = new File(path).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
                 return IOUtility.pathMatches(filename, docFileName + "*");
            }
        });
        if(fileList != null && fileList.length > 0){
            for(File file : fileList){
                file.delete();
            }
        }
    }
    
	public boolean isPDFAnnotationEnabled(){
		// Both the event flag and the agent flag must be "true".
		return ("true".equalsIgnoreCase(getField(ENABLE_PDF_ANNOTATION)) &&
				"true".equalsIgnoreCase(getField(AGENT_ENABLE_PDF_ANNOTATION)));
	}

	public boolean isWatermarkRequired(){
		return ("true".equalsIgnoreCase(getField(ENABLE_PDF_WATERMARK)));
	}

	public boolean isDownloadAllEnabled(){
		return "true".equalsIgnoreCase(getField(ENABLE_DOWNLOAD_ALL));
	}


	@Override
	public BeaconEvent getBeaconEvent(Context context, QMBeaconsComponent component, String targetObjectID, QMComponentNavigator QMComponentNavigator) {
		QMDocument document = null;
		try {
			// A notification is built only when messaging is enabled on the beacon component and
			// the target document exists and is active; otherwise the method returns null. The
			// deep link opens this document, and the finally block releases the first document on
			// every path, including exceptions.
			if (component!= null && component.isMessagingEnabled()) {
				document = getDocumentDAO().init(targetObjectID);

				if(document.exists() && document.isActive()){

					Uri deeplink = QMComponentNavigator.createDeepLinkUri(this,"", document.getDocumentId());
					Intent intent = new Intent(Intent.ACTION_VIEW, deeplink);
					intent.addCategory(context.getPackageName());
					BeaconEvent beaconEvent = new BeaconEvent(intent, "",
							getQMQuickEvent().getLocaler().
							getString(L.ALERT_DOCUMENT_MESSAGE, document.getTitle()));
					beaconEvent.setTargetObjectId(document.getDocumentId());

					// A second load of the same target id supplies the title for the follow-up
					// text naming this component, and it is released right after.
					QMDocument associatedDocument = getDocumentDAO().init(targetObjectID);
                    if (associatedDocument.exists()) {
                        String str = getLocaler().getString(L.LABEL_DOCUMENT_FOLLOW_UP_MESSAGE, associatedDocument.getTitle(), getName());
                        beaconEvent.setFollowUpMessage(str);
                    }
					associatedDocument.invalidate();

					return beaconEvent;
				}
			}
		}finally {
			if(document != null) {
				document.invalidate();
			}
		}
		return null;
	}

	@Override
	public QMObject getDetailObject(String mObjectID) {
		// Loads a document by its document id string; elsewhere in this class such objects are
		// released with invalidate after use.
		return documentDAO.init(mObjectID);
	}
}
