package com.dralatix.core.database;

import android.content.Context;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.IOUtility;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

/**
 * Gives a readable copy of an event's database in the event's folder (for the developer export)
 * and removes it again. This build stores its databases unencrypted, so the readable copy is a
 * plain copy of the database file.
 */
public class QMDatabaseEncryptionHelper {

    @Inject
    public QMDatabaseEncryptionHelper() {
    }

    /**
     * Copies the database dbName of the context's event and locale to &lt;event folder&gt;/&lt;dbName&gt;.sqlite.
     * Returns false when there is no such database or the copy fails.
     */
    public boolean decryptDatabase(Context context, QMDBContext dbContext, String dbName) {
        File source = QMDatabaseManagerImpl.getDatabaseFile(context, dbContext, dbName);
        if (!source.exists()) {
            return false;
        }
        File target = getDecryptedFile(context, dbContext, dbName);
        try {
            IOUtility.copyFileOrDirectory(source, target);
            return true;
        } catch (IOException e) {
            QL.with(dbContext, this).e("Could not copy database " + dbName, e);
            target.delete();
            return false;
        }
    }

    /**
     * Deletes the copy made by decryptDatabase.
     */
    public boolean deleteDecryptedDatabase(Context context, QMDBContext dbContext, String dbName) {
        File target = getDecryptedFile(context, dbContext, dbName);
        return !target.exists() || target.delete();
    }

    private File getDecryptedFile(Context context, QMDBContext dbContext, String dbName) {
        QMFileManager fileManager = new QMFileManagerCore(context);
        File folder = fileManager.getFile(dbContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
        return new File(folder, dbName + ".sqlite");
    }
}
