package com.dralatix.conference.infobooths.view.details;

import com.dralatix.qmactivity.QMWebFragment;

/**
 * The component's web page. TrustedDomainModule injects it.
 */
public class InfoBoothDetailsWebFragment extends QMWebFragment {
}
