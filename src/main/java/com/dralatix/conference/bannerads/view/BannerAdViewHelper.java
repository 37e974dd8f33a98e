package com.dralatix.conference.bannerads.view;

import android.content.Context;
import android.widget.ImageView;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The banner of a screen: rotates the event's banner ads in the screen's image view while the
 * screen is in front (start in onResume, stop in onPause); a tap opens the ad's link, reported with
 * the screen's analytics origin.
 */
public class BannerAdViewHelper implements BannerAdCallback {

    /** Analytics origin of the event's main screen. */
    public static final String HOME_VIEW = "HomeView";

    private final String mOrigin;
    private BannerAdController mController;

    private BannerAdViewHelper(String origin) {
        mOrigin = origin;
    }

    /**
     * The banner of the image view, or null when the event has no banner-ads component.
     */
    public static BannerAdViewHelper create(Context context, QMQuickEvent quickEvent, ImageView imageView, String origin) {
        QMBannerAdsComponent component = (QMBannerAdsComponent) quickEvent.getQMComponentsByKey().get(QMBannerAdsComponent.getComponentKey());
        if (component == null) {
            return null;
        }
        BannerAdViewHelper helper = new BannerAdViewHelper(origin);
        helper.mController = component.createBannerAdController(context, imageView, helper);
        return helper;
    }

    public void start() {
        mController.startRotate();
    }

    public void stop() {
        mController.stopRotate();
    }

    @Override
    public void onBannerAdChange(String bannerId) {
    }

    @Override
    public String getOnBannerAdClickAnalyticsEvent() {
        return mOrigin;
    }
}
