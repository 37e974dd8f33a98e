package com.dralatix.conference.htmlpageview.view.details;

import com.dralatix.qmactivity.QMWebFragment;

/**
 * The component's web page. TrustedDomainModule injects it.
 */
public class HtmlPageDetailsWebFragment extends QMWebFragment {
}
