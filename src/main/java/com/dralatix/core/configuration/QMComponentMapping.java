/*
 * Resolves component classes in two ways. One is a fixed key-to-class table filled when each
 * instance is constructed; the other is a naming convention that turns a display name into a
 * package and class name loaded by reflection. QMComponentBaseRegistryFactory builds a fresh
 * instance on every lookup, trying getClassFromKey first and getClassFromName last, with its own
 * override registry in between. Neither method checks that the class it returns is a component; a
 * mismatch only shows up when the factory looks for the expected constructor.
 */
package com.dralatix.core.configuration;

import com.dralatix.conference.abouttheapp.QMAboutTheAppComponent;
import com.dralatix.conference.activityfeed.QMActivityFeedComponent;
import com.dralatix.conference.announcements.QMAnnouncementsComponent;
import com.dralatix.conference.articles.QMArticlesComponent;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.cityguide.QMCityGuideComponent;
import com.dralatix.conference.community.QMCommunityComponent;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.category.QMCategorizedExhibitorsComponent;
import com.dralatix.conference.facebook.QMFacebookComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.htmlpageview.QMHTMLPageViewComponent;
import com.dralatix.conference.infobooths.QMInfoBoothsComponent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.liveinsights.QMLiveInsightsComponent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logoutmanagement.QMLogoutManagementComponent;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.search.QMSearchComponent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.tellafriend.QMTellAFriendComponent;
import com.dralatix.conference.tracks.QMTracksComponent;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.videos.QMVideosComponent;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.conference.welcomevideo.QMWelcomeVideoComponent;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 *
 * QMComponentMapping tool that maps unique component keys to components, and resolves component classes from component names. Names starting
 * with "Web Link" are resolved to the QMWebViewComponent.
 *
 */
public class QMComponentMapping {
    /**
     * The map is an anonymous HashMap subclass filled by an instance initializer, which makes it
     * Serializable without a serialVersionUID, hence the suppressed warning; every
     * QMComponentMapping rebuilds all entries.
     */
    @SuppressWarnings("serial")
    private Map<String, Class> componentMapping = new HashMap<String, Class>() {
        {
            // Keys come from each class's static getComponentKey(). If two return the same key,
            // the later put replaces the earlier class, and a null key is stored like any other.
            put(QMAboutTheAppComponent.getComponentKey(), QMAboutTheAppComponent.class);
            put(QMActivityFeedComponent.getComponentKey(), QMActivityFeedComponent.class);
            put(QMAnnouncementsComponent.getComponentKey(), QMAnnouncementsComponent.class);
            put(QMArticlesComponent.getComponentKey(), QMArticlesComponent.class);
            // The attendees key maps to the like-minded attendees class, not QMAttendeesComponent,
            // so key lookups for attendees create that class.
            put(QMAttendeesComponent.getComponentKey(), QMLikeMindedAttendeesComponent.class);
            put(QMBannerAdsComponent.getComponentKey(), QMBannerAdsComponent.class);
            put(QMCityGuideComponent.getComponentKey(), QMCityGuideComponent.class);
            put(QMCommunityComponent.getComponentKey(), QMCommunityComponent.class);
            put(QMContactExchangeComponent.getComponentKey(), QMContactExchangeComponent.class);
            put(QMDisclaimerComponent.getComponentKey(), QMDisclaimerComponent.class);
            put(QMDocumentsComponent.getComponentKey(), QMDocumentsComponent.class);
            put(QMEventsComponent.getComponentKey(), QMEventsComponent.class);
            // Same pattern: the exhibitors key yields the categorized exhibitors class.
            put(QMExhibitorsComponent.getComponentKey(), QMCategorizedExhibitorsComponent.class);
            put(QMFacebookComponent.getComponentKey(), QMFacebookComponent.class);
            put(QMSocialComponent.getComponentKey(), QMSocialComponent.class);
            put(QMGalleryComponent.getComponentKey(), QMGalleryComponent.class);
            put(QMGamificationComponent.getComponentKey(), QMGamificationComponent.class);
            put(QMHTMLPageViewComponent.getComponentKey(), QMHTMLPageViewComponent.class);
            put(QMInfoBoothsComponent.getComponentKey(), QMInfoBoothsComponent.class);
            put(QMInteractiveMapsComponent.getComponentKey(), QMInteractiveMapsComponent.class);
            put(QMLeadGenerationComponent.getComponentKey(), QMLeadGenerationComponent.class);
            put(QMLikeMindedComponent.getComponentKey(), QMLikeMindedComponent.class);
            put(QMLiveInsightsComponent.getComponentKey(), QMLiveInsightsComponent.class);
            put(QMLogonComponent.getComponentKey(), QMLogonComponent.class);
            put(QMLogoutManagementComponent.getComponentKey(), QMLogoutManagementComponent.class);
            put(QMMessagingComponent.getComponentKey(), QMMessagingComponent.class);
            put(QMMyDocumentsComponent.getComponentKey(), QMMyDocumentsComponent.class);
            put(QMMyExhibitorsComponent.getComponentKey(), QMMyExhibitorsComponent.class);
            put(QMMyNotesComponent.getComponentKey(), QMMyNotesComponent.class);
            put(QMMyScheduleComponent.getComponentKey(), QMMyScheduleComponent.class);
            put(QMOptInComponent.getComponentKey(), QMOptInComponent.class);
            put(QMPushMessagingComponent.getComponentKey(), QMPushMessagingComponent.class);
            put(QMQuickMeetingsComponent.getComponentKey(), QMQuickMeetingsComponent.class);
            put(QMSearchComponent.getComponentKey(), QMSearchComponent.class);
            put(QMSessionCheckInComponent.getComponentKey(), QMSessionCheckInComponent.class);
            put(QMSessionQAComponent.getComponentKey(), QMSessionQAComponent.class);
            put(QMSettingsComponent.getComponentKey(), QMSettingsComponent.class);
            put(QMSpeakersComponent.getComponentKey(), QMSpeakersComponent.class);
            put(QMSpeakoutsComponent.getComponentKey(), QMSpeakoutsComponent.class);
            put(QMSponsorsComponent.getComponentKey(), QMSponsorsComponent.class);
            put(QMSingleSignOnComponent.getComponentKey(), QMSingleSignOnComponent.class);
            put(QMSurveysComponent.getComponentKey(), QMSurveysComponent.class);
            // This entry uses a literal key instead of QMTellAFriendComponent.getComponentKey(),
            // so it only matches a caller passing exactly "tell-a-friend".
            put("tell-a-friend", QMTellAFriendComponent.class);
            put(QMTracksComponent.getComponentKey(), QMTracksComponent.class);
            put(QMTwitterComponent.getComponentKey(), QMTwitterComponent.class);
            put(QMVenuesComponent.getComponentKey(), QMVenuesComponent.class);
            put(QMVideosComponent.getComponentKey(), QMVideosComponent.class);
            // Web view also has a key entry; names starting with "weblink" reach it through
            // getClassFromName instead.
            put(QMWebViewComponent.getComponentKey(), QMWebViewComponent.class);
            put(QMWelcomeVideoComponent.getComponentKey(), QMWelcomeVideoComponent.class);
            // A new component needs a line here to be found by key, though the name convention may
            // still find it.
            put(QMWhatsOnNowComponent.getComponentKey(), QMWhatsOnNowComponent.class);
        }
    };

    /**
     * A key absent from the table gives null, which the factory takes as the signal to try its
     * override registry and then the name. A null key also gives null unless some
     * getComponentKey() returned null.
     */
    public Class getClassFromKey(String componentKey) {
        return componentMapping.get(componentKey);
    }


    /**
     * Derives a class name by convention. Spaces and hyphens are dropped, the package is the
     * lowercased result, and the class keeps its case between "QM" and "Component". For example,
     * "My Schedule" gives com.dralatix.conference.myschedule.QMMyScheduleComponent, and
     * "Tell-A-Friend" gives com.dralatix.conference.tellafriend.QMTellAFriendComponent. A null
     * name throws NullPointerException.
     */
    public Class getClassFromName(String componentName) throws ClassNotFoundException {
        // The prefix test ignores spaces, so both "WebLink 3" and "Web Link 3" match.
        if (componentName.toLowerCase(Locale.ROOT).replace(" ", "").startsWith("weblink")) {
            // The replacement name then goes through the same derivation below, so it must itself
            // map by convention to the web view class; the text after the prefix, such as a
            // number, is dropped.
            componentName = QMWebViewComponent.getComponentName();
        }
        // Only spaces and hyphens are removed. Other characters survive into the package name, so
        // "What's On Now" becomes "What'sOnNow" and the lookup ends in ClassNotFoundException.
        componentName = componentName.replace(" ", "").replace("-", "");
        // Locale.ROOT keeps lowercasing the same on every device and avoids locale rules such as
        // the Turkish dotless i.
        String packageName = "com.dralatix.conference." + componentName.toLowerCase(Locale.ROOT);
        // The class part keeps the caller's case, so "my schedule" gives package myschedule but
        // class QMmyscheduleComponent, which is not found; the name must be capitalized like the
        // class.
        String className = packageName + ".QM" + componentName + "Component";
        // A missing class throws ClassNotFoundException, which the factory catches and logs as a
        // warning before returning null.
        return Class.forName(className);
    }
}
