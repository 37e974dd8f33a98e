/*
 * Declares the classes whose fields are injected from a graph holding TrustedDomainBaseModule's
 * bindings; the module provides nothing of its own.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.events.view.details.EventDetailsDescriptionWebFragment;
import com.dralatix.conference.htmlpageview.view.details.HtmlPageDetailsWebFragment;
import com.dralatix.conference.infobooths.view.details.InfoBoothDetailsWebFragment;
import com.dralatix.core.networking.QMNetworkHelper;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.qmactivity.QMWebSSOFragment;
import com.dralatix.qmactivity.QMWebSectionFragment;
import com.dralatix.utility.picasso.SecureOkHttpDownloader;

import dagger.Module;

/**
 * addsTo MultiEventManagerModule means this module extends a graph built from that module, so that
 * graph's bindings also serve the listed classes.
 */
@Module(
    includes = TrustedDomainBaseModule.class,
    injects = {
            EventDetailsDescriptionWebFragment.class,
            InfoBoothDetailsWebFragment.class,
            HtmlPageDetailsWebFragment.class,
        
            QMNetworkHelper.class,
            QMWebFragment.class,
            QMWebSSOFragment.class,
            QMWebSectionFragment.class,
            SecureOkHttpDownloader.class
            },
    addsTo = MultiEventManagerModule.class
)
public class TrustedDomainModule {
}
