package com.dralatix.conference.events.view.details;

import android.os.Bundle;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;

/**
 * Session detail screen: the events component's detail helper builds its sections for the session
 * given by the "ID" argument (local row id).
 */
public class EventDetailsFragment extends QMDetailsViewFragment {

    public EventDetailsFragment() {
    }

    @Override
    protected void initData() {
        super.initData();
        QMEventsComponent eventsComponent = (QMEventsComponent) qmComponent;
        EventDetailViewFragmentHelper helper = (EventDetailViewFragmentHelper) eventsComponent.getDetailFragmentInterface();
        helper.attachFragment(this);
        mDetailViewFragmentHelper = helper;
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("ID")) {
            mDetailObject = eventsComponent.getEventDAO().init(arguments.getLong("ID"));
        }
    }

    /**
     * Opens the session's live-insights discussion; the live-insights screens are not part of the
     * app yet, so nothing opens.
     */
    public void joinLumiDiscussionBoards() {
    }
}
