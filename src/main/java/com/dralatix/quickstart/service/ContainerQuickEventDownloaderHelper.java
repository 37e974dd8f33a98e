/*
 * Starts downloads of quick events and tracks them so they can be cancelled. The constructor
 * builds a Dagger object graph from MultiEventManagerModule and injects multiEventManager, which
 * every later method reads. Both public startDownload overloads turn their event object into an
 * app id, a download locale and a URL, then hand off to the private overload. That overload sets
 * up the event's context, locale and storage path, marks it in progress, and starts a downloader
 * (only when online). It then records the event in the user's "my events" table. Each started
 * downloader is kept in map under its app id for cancelDownload.
 */
package com.dralatix.quickstart.service;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.dagger.modules.MultiEventManagerModule;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.snap.ContainerLocaleManager;
import com.dralatix.snap.QuickEventDownloadStateManager;
import com.dralatix.snap.SnapUrlHelper;
import com.dralatix.utility.ActivityUtility;

import dagger.ObjectGraph;

import java.util.HashMap;

import javax.inject.Inject;

public class ContainerQuickEventDownloaderHelper {

    public static final String SNAP_DOWNLOAD_PROGRESS = "com.dralatix.snap.snapEventDownloadProgress";
    public static final String SNAP_DOWNLOAD_FINISHED = "com.dralatix.snap.snapEventDownloadCompleted";
    public static final String SNAP_DOWNLOAD_STARTED = "com.dralatix.snap.snapEventDownloadStarted";
    public static final String SNAP_DOWNLOAD_FAILED = "com.dralatix.snap.snapEventDownloadFailed";
    public static final String SNAP_DOWNLOAD_CANCELED = "com.dralatix.snap.snapEventDownloadCanceled";

    /**
     * Passed, together with eventPath, to every downloader this helper creates.
     */
    private static final String filename = "test.zip";
    @Inject
    QMMultiEventManager multiEventManager;

    private QMDatabaseManager databaseManager;

    /**
     * Keyed by event app id. download() overwrites the entry for an id, and only cancelDownload
     * removes entries.
     */
    public HashMap<String, ContainerQuickEventDownloader> map = new HashMap<String, ContainerQuickEventDownloader>();

    /**
     * Injection has to finish here, because startDownload, download and getDatabaseManager all
     * dereference multiEventManager.
     */
    public ContainerQuickEventDownloaderHelper() {
        ObjectGraph multiEventInjector = ObjectGraph.create(new MultiEventManagerModule());
        multiEventInjector.inject(this);
    }

    /**
     * The caller's locale is passed through unchanged. If it is null, the private overload falls
     * back to the event's stored locale. No attendee id is passed, so null goes to markInProgress
     * and saveToMySnapEvent.
     */
    public void startDownload(Context context, ContainerQuickEventDAO containerQuickEventDAO, MyContainerQuickEventDAO myContainerQuickEventDAO, QMMyContainerQuickEvent snapEvent, String selectedLocale, String password) {
        SnapUrlHelper snapUrlHelper = SnapUrlHelper.getInstance();
        startDownload(context,
                containerQuickEventDAO,
                myContainerQuickEventDAO,
                snapEvent.getAppId(),
                selectedLocale,
                snapUrlHelper.getSnapEventDownloadUrl(snapEvent, false, selectedLocale, multiEventManager),
                snapEvent.getId(),
                snapEvent.getName(),
                password,
                null);
    }

    /**
     * The download locale comes from ContainerLocaleManager, which is given the event's available
     * locales, its default locale and the container's currently selected locale. The URL is then
     * built for that locale.
     */
    public void startDownload(Context context, QMContainerQuickEvent snapEvent, ContainerQuickEventDAO containerQuickEventDAO, MyContainerQuickEventDAO myContainerQuickEventDAO, String password, String attendeeId) {

        SnapUrlHelper snapUrlHelper = SnapUrlHelper.getInstance();
        QMQuickEvent containerQuickEvent = multiEventManager.getContainerQuickEvent();
        String selectedLocale = containerQuickEvent.getQMEventLocaleManager().getSelectedLocale();
        String selectedDownloadLocale = ContainerLocaleManager.getInstance().getSnapEventAvailableDownLoadLocale(snapEvent.getLocales(), snapEvent.getDefaultLocale(), selectedLocale);
        startDownload(context,
                containerQuickEventDAO,
                myContainerQuickEventDAO,
                snapEvent.getAppId(),
                selectedDownloadLocale,
                snapUrlHelper.getSnapEventDownloadUrl(snapEvent, false, selectedDownloadLocale, multiEventManager),
                snapEvent.getId(),
                snapEvent.getName(),
                password,
                attendeeId);
    }

    /**
     * eventId is the event's app id. It keys the QMContext, the map entry and the DAO lookup. id
     * is the event's numeric id and is only passed to the downloader.
     */
    private void startDownload(Context context, ContainerQuickEventDAO containerQuickEventDAO, MyContainerQuickEventDAO myContainerQuickEventDAO, String eventId, String selectedLocale, String url, long id, String eventName, String password, String attendeeId) {
        QMContext qmContext = new QMContext(eventId);
        QMLocaleManager eventSelectedLocale = new QMLocaleManagerCore(qmContext);
        QMFileManager fileManager = new QMFileManagerCore(context);
        QuickEventDownloadStateManager snapFileManager = new QuickEventDownloadStateManager(context);

        // This is the event's AppRoot folder, resolved per app id, so each event downloads into
        // its own directory.
        String eventPath = fileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null).getAbsolutePath();

        // There are three cases. A non-null locale becomes the candidate locale. A null locale
        // with no stored selection stores en_US but sends "" to the downloader. A null locale with
        // a stored selection, for example fr_FR, sends fr_FR.
        if (selectedLocale != null) {
            eventSelectedLocale.setCandidateLocale(selectedLocale);
        } else {
            if (TextUtils.isEmpty(eventSelectedLocale.getSelectedLocale())) {
                selectedLocale = "";
                eventSelectedLocale.setSelectedLocale("en_US");
            } else {
                selectedLocale = eventSelectedLocale.getSelectedLocale();
            }
        }

        //Mark the event as in progress before its download starts
        snapFileManager.markInProgress(qmContext, attendeeId);
        // The DAO steps below run whether or not download() actually started a downloader.
        download(context, eventId, url, eventPath, id, eventName, password, selectedLocale);
        // This reloads the container event by app id and saves it as the user's event under
        // attendeeId. The loaded object is invalidated afterwards.
        QMContainerQuickEvent snapEvent = containerQuickEventDAO.init(eventId);
        myContainerQuickEventDAO.saveToMySnapEvent(snapEvent, attendeeId);
        snapEvent.invalidate();
    }

    /**
     * Unknown ids are ignored. Removing the entry means a second call for the same id does
     * nothing.
     */
    public void cancelDownload(String eventId) {
        if (map.containsKey(eventId)) {
            map.get(eventId).cancel(true);
            map.remove(eventId);
        }
    }

    /**
     * The downloader is created and started only when ActivityUtility reports the device online
     * for an action. Otherwise the method returns without recording anything in map.
     */
    private void download(Context context, String eventId, String url, String eventPath, long id, String eventName, String password, String selectedLocale) {
        QMQuickEvent qpContainerQuickEvent = multiEventManager.getContainerQuickEvent();
        if (ActivityUtility.isOnlineForAction(context)) {
            ContainerQuickEventDownloader snapDownloader = new ContainerQuickEventDownloader(context,
                    qpContainerQuickEvent.getFileDownloader(),
                    url,
                    eventPath,
                    filename,
                    password,
                    eventId,
                    eventName,
                    id,
                    selectedLocale,
                    getDatabaseManager());

            // The newest downloader of an id is the one cancelDownload reaches.
            map.put(eventId, snapDownloader);
            snapDownloader.execute();
        }
    }

    /**
     * The database manager is created lazily from the container quick event on first use. It is
     * then cached, so every downloader from this helper gets the same instance.
     */
    private QMDatabaseManager getDatabaseManager() {
        if (databaseManager == null) {
            Injector qpContainerQuickEvent = multiEventManager.getContainerQuickEvent();
            DatabaseManagerAccessor dbAccessor = new DatabaseManagerAccessor(qpContainerQuickEvent);
            databaseManager = dbAccessor.getDBManager();
        }
        return databaseManager;
    }
}
