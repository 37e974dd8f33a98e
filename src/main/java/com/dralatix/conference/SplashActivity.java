/*
 * Shows a splash image and hands the rotation of splash banner ads to SplashBannerAds, which
 * reports back through a Handler that finishes the activity. Callers build the launch extras with
 * getIntentBundle. The snap-app flag it sets makes bindContents leave the event splash image off
 * the button. setupActivity must run before bindContents because it finds the button and the
 * picture context that the banner rotator receives.
 */
package com.dralatix.conference;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageButton;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.core.conference.splash.SplashBannerAds;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * 
 * @ClassName: SplashActivity 
 * @Description:  Splash screen activity; shows the event splash image and rotates 
 * the splash banner ads, finishing once the banners are done.
 * 
 */
public class SplashActivity extends QMToolbarFragmentActivity {
    protected ImageButton splashScreenButton = null;
    protected SplashBannerAds mSplashBanners;
    private QPicQMContext mQPicContext;
    private int nbSplash = 1;
    private boolean mForSnapApp = false;

    /**
     * Extra key shared by getIntentBundle and onCreate; the flag arrives only because both use it.
     */
    private static final String SHOW_SNAP_APP_SPLASH = "com.dralatix.conference.splashactivity.snapapp";

    public static Bundle getIntentBundle(boolean isSnapAppSplash) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_SNAP_APP_SPLASH, isSnapAppSplash);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.splashscreen);

        Bundle b = getIntent().getExtras();
        // Without extras the flag stays false and the normal event splash image is shown.
        if (b != null) {
            mForSnapApp = b.getBoolean(SHOW_SNAP_APP_SPLASH, false);
        }

        setupActivity();

        styleViews();

        bindContents();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        splashScreenButton = (ImageButton) this.findViewById(R.id.splashscreenButton);
        mQPicContext = getQMQuickEvent().getQPicContext();
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {
        // The banner component is looked up by its key in the quick event's component map and
        // supplies the ad data source for the rotator.
        QMBannerAdsComponent component = (QMBannerAdsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMBannerAdsComponent.getComponentKey());
        mSplashBanners = new SplashBannerAds(this, this.qmContext, component.getBannerAdDAO(), mQPicContext, createFinishSplashAdHandler(), splashScreenButton, nbSplash, "");
        // Snap-app splashes keep the image the layout gives the button.
        if (!mForSnapApp) {
            Drawable drawable = qmQuickEvent.getSplash();
            if (drawable != null) {
                splashScreenButton.setImageDrawable(drawable);
            }
        }
        mSplashBanners.startRotate();
    }

    private Handler createFinishSplashAdHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message code 4 finishes with RESULT_OK; any other code finishes with
                // RESULT_CANCELED. Both finish without a transition animation.
                switch (msg.what) {
                    case 4:
                        overridePendingTransition(0, 0);
                        setResult(RESULT_OK);
                        finish();
                        break;
                    default:
                        overridePendingTransition(0, 0);
                        setResult(RESULT_CANCELED);
                        finish();
                        break;
                }
            }
        };
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        // Returns false, so this screen opts out of the base class's active-screen reporting.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press event and Search are consumed. All other keys return false without
        // reaching the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) || keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}
