package com.dralatix.developer;

import android.content.Context;
import android.os.AsyncTask;

import com.dralatix.core.dagger.modules.DatabaseEncryptionDaggerModule;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.IOUtility;

import dagger.ObjectGraph;

import java.io.File;

import javax.inject.Inject;

/**
 * Copies the event's configuration, files and databases to external storage and reports the
 * outcome on the UI thread. A null result counts as failure.
 */
public class DeveloperExportSnapContentsAsynTask extends AsyncTask<Void, Void, Boolean> {

	public static final String TAG = DeveloperExportSnapContentsAsynTask.class.getName();
	
	public interface DevExportEventListener {
		public void onExportContentsSuccess();
		
		public void onExportContentsFail();
	}

	private Context mContext;

	private DevExportEventListener exportListener;

	private QMLocaleManager QMLocaleManager;

	private QMQuickEvent qmQuickEvent;

	@Inject
	protected QMDatabaseEncryptionHelper encryptionHelper;
	
	private ObjectGraph objectGraph;

	public DeveloperExportSnapContentsAsynTask(Context ctx,QMQuickEvent qmQuickEvent, QMLocaleManager localeManager, DevExportEventListener listener) {
		this.mContext = ctx;
		this.exportListener = listener;
		this.QMLocaleManager = localeManager;
		this.qmQuickEvent = qmQuickEvent;
		initInjectable();
	}

	private void initInjectable() {
		// The constructor calls this exactly once, so encryptionHelper is injected before
		// doInBackground runs.
		if (objectGraph == null) {
			objectGraph = ObjectGraph.create(DatabaseEncryptionDaggerModule.class);
			objectGraph.inject(this);
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (null != exportListener) {
			if (Boolean.TRUE.equals(result)) {
				exportListener.onExportContentsSuccess();
			} else {
				exportListener.onExportContentsFail();
			}
		}
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
	
		/*** Decrypting DB ***/
		String currentLocale = QMLocaleManager.getSelectedLocale();
		QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), currentLocale);
		// The databases live in the system's database folder: readable copies of them go to the
		// event's folder, and exist only while the copy runs. The finally block below deletes them,
		// also when a step before the copy throws.
		try {
			encryptionHelper.decryptDatabase(mContext, dbContext, "ConferenceDB");
			encryptionHelper.decryptDatabase(mContext, dbContext, "UserInfoDB");
			encryptionHelper.decryptDatabase(mContext, dbContext, "SnapAppDB");
		
			/*** Getting Import Folder location ***/
			QMGlobalsXMLParser globalsXMLParser = new QMGlobalsXMLParser(mContext, qmQuickEvent.getQMContext(), qmQuickEvent);
			String eventLocation = globalsXMLParser.getQuickEventXMLPathOrDefault().getAbsolutePath();
			// Spaces are removed after joining. For example, app id "123" and short name "My Event"
			// give "123MyEvent".
			String eventFoler = (qmQuickEvent.getAppId() + qmQuickEvent.getAppShortName()).replace(" ", "");
		
			// Example target: <external files dir>/DralaTix/123MyEvent.
			String targetLocation = IOUtility.getExternalFilesDir(mContext).getPath() + "/DralaTix/" + eventFoler;
		
			/*** Copying data from Import folder ***/
			QMFileManagerCore fileManager = new QMFileManagerCore(mContext);
			File eventLoationFile = fileManager.getFile(eventLocation);
			File targetLoationFile = fileManager.getFile(targetLocation);
			/*** Delete existing target or create a new folder ***/
			if (targetLoationFile.exists()) {
				targetLoationFile.delete();
			} else {
				targetLoationFile.mkdirs();
			}
			try {
				IOUtility.copyFileOrDirectory(eventLoationFile, targetLoationFile);
				// The event's own folder: its files and the copies of its databases.
				IOUtility.copyFileOrDirectory(fileManager.getFile(dbContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null),
						targetLoationFile);
				File configuration = new File(targetLoationFile, QMGlobalsXMLParser.CONFIGURATION_FILE_NAME);
				if (!configuration.exists()) {
					// The container's configuration ships in the app's assets.
					try (java.io.InputStream in = mContext.getAssets().open(QMGlobalsXMLParser.CONTAINER_ASSET_FOLDER + "/"
							+ QMGlobalsXMLParser.CONFIGURATION_FILE_NAME)) {
						java.nio.file.Files.copy(in, configuration.toPath());
					}
				}
			} catch (Exception e) {
				String devMessage = "Could not copy out contents at " + eventLocation + " to " + targetLocation;
				QL.with(qmQuickEvent.getQMContext(), this).e(devMessage,e);
				// On failure this returns false, but the finally block still deletes the decrypted
				// databases first.
				return false;
			}
		} finally {
			/*** We need to delete all decrypted version of DB's for security reasons ***/
			encryptionHelper.deleteDecryptedDatabase(mContext, dbContext, "ConferenceDB");
			encryptionHelper.deleteDecryptedDatabase(mContext, dbContext, "UserInfoDB");
			encryptionHelper.deleteDecryptedDatabase(mContext, dbContext, "SnapAppDB");
		}
		return true;
	}

}
