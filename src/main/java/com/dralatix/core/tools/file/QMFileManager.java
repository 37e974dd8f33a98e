package com.dralatix.core.tools.file;

import com.dralatix.core.QMContext;

import java.io.File;

/**
 * Where an event keeps its files: {@code <external files dir or files dir>/DralaTix/<appId>/<folder>}.
 */
public interface QMFileManager {

    /**
     * The folders of an event. AppRoot is the event's own folder (the event package unpacks into
     * it); the others lie inside it.
     */
    enum LOCAL_STORAGE_FOLDER_TYPE {
        AppRoot(""),
        Artifacts("Artifacts");

        private final String mFolderName;

        LOCAL_STORAGE_FOLDER_TYPE(String folderName) {
            mFolderName = folderName;
        }

        public String getFolderName() {
            return mFolderName;
        }
    }

    /**
     * The file {@code fileName} in the event's folder (the folder itself when fileName is empty).
     * The folder is created when missing.
     */
    File getFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName);

    File getFile(String path);

    /**
     * A {@code file://} URI of the file, for image loaders; null when fileName is empty.
     */
    String getCompleteFilePath(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName);

    /**
     * The absolute path of the file.
     */
    String getFilePath(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName);
}
