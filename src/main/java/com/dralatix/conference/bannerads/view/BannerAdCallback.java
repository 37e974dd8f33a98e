package com.dralatix.conference.bannerads.view;

/**
 * The screen showing rotating banner ads.
 */
public interface BannerAdCallback {

    /** A new banner ad is on screen. */
    void onBannerAdChange(String bannerId);

    /** Analytics origin reported with a banner click (for example "HomeView"). */
    String getOnBannerAdClickAnalyticsEvent();
}
