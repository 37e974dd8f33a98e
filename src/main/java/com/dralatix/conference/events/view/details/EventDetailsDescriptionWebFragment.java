package com.dralatix.conference.events.view.details;

import com.dralatix.qmactivity.QMWebFragment;

/**
 * Web page of a session's description; members-injected like the other web fragments
 * (TrustedDomainModule).
 */
public class EventDetailsDescriptionWebFragment extends QMWebFragment {

    public EventDetailsDescriptionWebFragment() {
    }
}
