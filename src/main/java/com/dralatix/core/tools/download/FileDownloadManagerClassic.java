/*
 * Tracks download progress per tag in a concurrent map: createProgress starts a tag at 0,
 * updateProgress changes only tags already present, and removeProgress or onDownloadComplete drops
 * the tag. Whether a tag is in the map is what isDownloading reports.
 */
package com.dralatix.core.tools.download;

import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * Progress in percent per download tag. Each change of a download's percentage is posted as a
 * QMOnFileDownloadProgressUpdateEvent on the QMEventBus. A tag that is not (or no longer)
 * downloading reads as 0 percent.
 */
public class FileDownloadManagerClassic implements FileDownloadManager<Integer> {

    private final Map<String, Integer> mProgress = new ConcurrentHashMap<>();

    public FileDownloadManagerClassic() {
    }

    @Override
    public void createProgress(String key) {
        if (key != null) {
            mProgress.put(key, 0);
        }
    }

    @Override
    public void removeProgress(String key) {
        if (key != null) {
            mProgress.remove(key);
        }
    }

    @Override
    public boolean isDownloading(String key) {
        return key != null && mProgress.containsKey(key);
    }

    @Override
    public void updateProgress(String key, int percent) {
        // Reports for a tag never created, or already removed, are dropped, so a late update after
        // completion cannot bring the tag back.
        if (key == null || !mProgress.containsKey(key)) {
            return;
        }
        Integer previous = mProgress.put(key, percent);
        // Only a change is posted, compared by value after unboxing: reports of 40 and then 40
        // again post one event.
        if (previous == null || previous != percent) {
            QMOnFileDownloadProgressUpdateEvent event = new QMOnFileDownloadProgressUpdateEvent();
            event.tag = key;
            event.percentage = percent;
            QMEventBus.getInstance().post(event);
        }
    }

    @Override
    public Integer getProgress(String key) {
        Integer progress = key == null ? null : mProgress.get(key);
        return progress == null ? 0 : progress;
    }

    @Override
    public void onDownloadComplete(String key, boolean success, Exception exception) {
        // Success and exception are not used; the tag is dropped either way.
        removeProgress(key);
    }
}
