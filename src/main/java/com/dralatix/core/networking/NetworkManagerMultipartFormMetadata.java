/*
 * Holds the mutable settings for one multipart upload: the file part's field name, file name and
 * MIME type (starting as "file", "file" and application/octet-stream), plus a boundary and extra
 * text fields, all read back through getters.
 */
package com.dralatix.core.networking;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes the file part and the extra text parts of a multipart/form-data upload.
 */
public class NetworkManagerMultipartFormMetadata {

    /**
     * Stays null until setBoundaryMessage is called; none of the setters reject null.
     */
    private String mBoundaryMessage;
    private String mFileFieldName = "file";
    private String mFileName = "file";
    private String mFileMimeType = "application/octet-stream";
    /**
     * LinkedHashMap keeps the extra fields in the order they were put, and final means
     * getExtraParams always hands out this same map.
     */
    private final Map<String, String> mExtraParams = new LinkedHashMap<>();

    public NetworkManagerMultipartFormMetadata() {
    }

    public void setBoundaryMessage(String boundaryMessage) {
        mBoundaryMessage = boundaryMessage;
    }

    public String getBoundaryMessage() {
        return mBoundaryMessage;
    }

    public void setFileFieldName(String fileFieldName) {
        mFileFieldName = fileFieldName;
    }

    public String getFileFieldName() {
        return mFileFieldName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileMimeType(String fileMimeType) {
        mFileMimeType = fileMimeType;
    }

    public String getFileMimeType() {
        return mFileMimeType;
    }

    /** The text fields sent with the file; mutable and never null. */
    public Map<String, String> getExtraParams() {
        return mExtraParams;
    }
}
