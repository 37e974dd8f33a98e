package com.dralatix.conference.videos;

import android.content.Context;
import android.content.Intent;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.common.VideoPlayActivity;
import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMPlainComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component configured under the key "videos". Its screens come with its own feature;
 * here it only takes part in building the event from configuration.
 */
public class QMVideosComponent extends QMPlainComponent {
    private static final String COMPONENT_KEY = "videos";

    public QMVideosComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    /**
     * Plays the video full screen, with its controls.
     */
    public Intent getOnListItemClickedIntent(Context context, QMVideo video) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(QMBundleKeys.VIDEOS_URI, video.getVideoUrl());
        intent.putExtra(QMBundleKeys.VIDEOS_SHOW_CONTROLS, true);
        return intent;
    }
}
