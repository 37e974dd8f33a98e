package com.dralatix.snap;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.utility.IOUtility;

import java.io.File;
import java.util.List;

/**
 * The files of downloaded events (each event's folder, AppRoot).
 */
public class QuickEventFileManager {

    private final Context mContext;
    @SuppressWarnings("unused")
    private final Injector mInjector;

    public QuickEventFileManager(Context context, Injector injector) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mInjector = injector;
    }

    /**
     * Brings the downloaded events over an app upgrade. Event packages (configuration, texts,
     * artifacts) keep their format across app versions, so their folders stay as they are; the
     * call reports whether every event folder is still readable.
     */
    public boolean upgradeQuickEvents(AppUpgradeStatus upgradeStatus, QMContext containerContext, List<QMContext> quickEventContexts) {
        boolean readable = true;
        QMFileManager fileManager = new QMFileManagerCore(mContext);
        if (quickEventContexts != null) {
            for (QMContext quickEventContext : quickEventContexts) {
                File folder = fileManager.getFile(quickEventContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
                if (!folder.isDirectory() || !folder.canRead()) {
                    QL.with(containerContext, this).w("Event folder not readable after upgrade: " + folder);
                    readable = false;
                }
            }
        }
        return readable;
    }

    /**
     * Deletes the event's folder and everything in it.
     */
    public void deleteContents(String appId) {
        if (appId == null || appId.length() == 0) {
            return;
        }
        QMFileManager fileManager = new QMFileManagerCore(mContext);
        File folder = fileManager.getFile(new QMContext(appId), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
        IOUtility.deleteFileOrDirectory(folder);
    }
}
