package com.dralatix.core.tools.download;

/**
 * Keeps the progress of the running downloads, by tag.
 *
 * @param <T> the progress value
 */
public interface FileDownloadManager<T> {

    void createProgress(String key);

    void removeProgress(String key);

    boolean isDownloading(String key);

    void updateProgress(String key, int percent);

    /** The progress of the download with this key. */
    T getProgress(String key);

    void onDownloadComplete(String key, boolean success, Exception exception);
}
