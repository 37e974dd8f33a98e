package com.dralatix.core.networking;

/**
 * Progress of a download or upload.
 */
public interface NetworkProgressCallback {

    void processing(int percent);

    void finishedProcessing();
}
