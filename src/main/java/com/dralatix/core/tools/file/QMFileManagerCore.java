/*
 * Resolves an event's files under DralaTix/<appId> inside the folder IOUtility.getExternalFilesDir
 * gives. getCompleteFilePath and getFilePath both go through getFile, which builds the path with
 * getFolder and creates the folder on every lookup.
 */
package com.dralatix.core.tools.file;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.utility.IOUtility;

import java.io.File;

/**
 * Files of an event under {@code <external files dir or files dir>/DralaTix/<appId>/<folder>}.
 */
public class QMFileManagerCore implements QMFileManager {

    static final String ROOT_FOLDER = "DralaTix";

    private final Context mContext;

    public QMFileManagerCore(Context context) {
        // The application context is kept when there is one, so this object does not hold on to an
        // activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public File getFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName) {
        File folder = getFolder(qmContext, folderType);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (TextUtils.isEmpty(fileName)) {
            return folder;
        }
        return new File(folder, fileName);
    }

    @Override
    public File getFile(String path) {
        return new File(path);
    }

    @Override
    public String getCompleteFilePath(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // getFile is called only after the empty-name check, so a null result creates no folder,
        // while a URI lookup does create it.
        return Uri.fromFile(getFile(qmContext, folderType, fileName)).toString();
    }

    @Override
    public String getFilePath(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName) {
        return getFile(qmContext, folderType, fileName).getAbsolutePath();
    }

    private File getFolder(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType) {
        // A null context or app id gives an empty segment instead of the NullPointerException that
        // new File would throw for a null child name.
        String appId = qmContext == null || qmContext.getAppId() == null ? "" : qmContext.getAppId();
        File appRoot = new File(new File(IOUtility.getExternalFilesDir(mContext), ROOT_FOLDER), appId);
        String folderName = folderType == null ? "" : folderType.getFolderName();
        // AppRoot's empty folder name resolves to the event folder itself; Artifacts gives
        // DralaTix/<appId>/Artifacts.
        return TextUtils.isEmpty(folderName) ? appRoot : new File(appRoot, folderName);
    }
}
