/*
 * Rotates banner ads in one ImageView. startRotate reads the ad rows from the DAO and hides the
 * view when there are none; otherwise it posts a Runnable to a Handler that shows one ad and then
 * reposts itself after that ad's interval. The id of the last shown ad is saved in shared
 * preferences, so a new rotation resumes with the ad after it. Each shown ad gets a click listener
 * that opens its link and reports an analytics event. stopRotate and every new startRotate go
 * through resetState, which cancels the pending task, sets the stop flag and closes the cursor.
 */
package com.dralatix.conference.bannerads.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.bannerads.dao.BannerAdDAO;
import com.dralatix.conference.bannerads.model.QMBannerAd;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;
import java.util.Iterator;

public class BannerAdControllerCore implements BannerAdController {

    private Context mContext;
    private QMSharedPreferenceManager mSharedPref;

    private ImageView mBannerAdImageView;
    /**
     * Static, so the delay is shared by every controller; an ad whose rotate interval is 0 or less
     * keeps whatever value the last positive interval set, starting at 2000 ms.
     */
    private static long mDelayMillis = 2000;

    private boolean isStopped = false;
    /**
     * Created in the constructor, so it posts to the Looper of the thread that built the
     * controller.
     */
    private Handler mHandler;
    private Cursor mCursor;
    private LoadNewAdTask mTask;
    private BannerAdCallback mCallback;
    private QMQuickEvent mQuickEvent;
    private BannerAdDAO mBannerAdDAO;
    private QPicQMContext mQPicContext;
    QMContext mQMContext;

    public BannerAdControllerCore(Context c, QMContext qmContext, QMBannerAdsComponent component, ImageView bannerAdImageView, BannerAdCallback callback, QMQuickEvent quickEvent) {
        mContext = c;
        mQMContext = qmContext;
        mHandler = new Handler();
        mBannerAdImageView = bannerAdImageView;
        mCallback = callback;
        mQuickEvent = quickEvent;
        mSharedPref = new QMSPManagerImpl(c);
        mBannerAdDAO = component.getBannerAdDAO();
        mQPicContext = quickEvent.getQPicContext();
    }

    @Override
    public boolean hasBannersToLoad() {
        // Opens a separate cursor only to count rows and closes it, leaving the rotation's cursor
        // untouched.
        Cursor tempCursor = mBannerAdDAO.getListingData();
        boolean hasBanners = tempCursor.getCount() > 0;
        tempCursor.close();
        return hasBanners;
    }

    @Override
    public void startRotate() {
        QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("startRotate()");

        // resetState sets isStopped to true, so the flag must be cleared after it; reversing these
        // lines would make the new task exit on its first run.
        resetState();
        isStopped = false;

        mCursor = mBannerAdDAO.getListingData();
        ArrayList<QMBannerAd> bannerAdsArrayList = mBannerAdDAO.convertToList(mCursor);
        //For report analytics
        if (bannerAdsArrayList.size() == 1) { //we will report analytic only when there is only 1 banner
            QMBannerAd bannerAd = bannerAdsArrayList.get(0);
            mQuickEvent.getQMAnalyticsHelper().reportAnalyticsByKey(QMBannerAdsComponent.getComponentName(),
                    "details:primary",
                    bannerAd.getBannerAdId(),
                    "HomeView");
        }

        QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).d("# Ads to rotate and display: " + bannerAdsArrayList.size());
        if (bannerAdsArrayList.size() <= 0) {
            mBannerAdImageView.setVisibility(View.GONE);
        } else {
            mBannerAdImageView.setVisibility(View.VISIBLE);
            mTask = new LoadNewAdTask(bannerAdsArrayList);
            QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("starting new BannerAd task!");
            // A 1 ms delay shows the first ad almost at once, on the Handler's thread rather than
            // inside this call.
            mHandler.postDelayed(mTask, 1);
        }
    }

    @Override
    public void stopRotate() {
        QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("stopRotate()");
        resetState();
    }

    /**
     * Removes the queued task, marks the rotation stopped and closes the cursor left by the
     * previous startRotate, if any.
     */
    private void resetState() {
        if (mTask != null) {
            mHandler.removeCallbacks(mTask);
            QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).d("Previous Banner Ad reset.");
        }
        isStopped = true;
        mTask = null;
        if (mCursor != null) {
            mCursor.close();
        }
    }

    private class LoadNewAdTask implements Runnable {
        private final static String BANNER_PREF_KEY_AD_ID = "key_ad_id";
        private ArrayList<QMBannerAd> mBannerAdsArrayList;
        private Iterator<QMBannerAd> mIterator;

        /**
         * Moves the iterator just past the last saved ad so rotation resumes with the next one.
         * With ads A, B, C and saved id B, the loop stops after B and the first run shows C. With
         * saved id C, or an id not in the list, the iterator ends up exhausted and is reset to
         * start at A.
         */
        public LoadNewAdTask(ArrayList<QMBannerAd> bannerAdsArrayList) {
            String lastBannerId = mSharedPref.getStringSharedPreferences(BANNER_PREF_KEY_AD_ID, "");
            QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("last saved AdId is: " + lastBannerId);
            mBannerAdsArrayList = bannerAdsArrayList;
            if (mBannerAdsArrayList != null) {
                mIterator = mBannerAdsArrayList.iterator();

                if (lastBannerId != null && !TextUtils.isEmpty(lastBannerId.trim())) {
                    QMBannerAd bannerAd;
                    while (mIterator.hasNext()) {
                        bannerAd = mIterator.next();
                        if (bannerAd.getBannerAdId().equals(lastBannerId)) {
                            QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("has found banner " + lastBannerId);
                            break;
                        }
                    }
                    if (mIterator.hasNext() == false) { // no match, or the saved banner was the last one: start over
                        mIterator = mBannerAdsArrayList.iterator();
                    }

                }
            }
        }

        @Override
        public void run() {
            // Once stopped, or when the list is empty, the task neither shows an ad nor reposts,
            // which ends the loop.
            if (!isStopped && mBannerAdsArrayList.size() > 0) {
                if (mIterator.hasNext()) {
                    // The ad's rotate interval is read in seconds, so a value of 5 sets
                    // mDelayMillis to 5000 before the next ad appears.
                    final QMBannerAd bannerAd = mIterator.next();

                    //set rotate interval as long as it is > 0
                    if (bannerAd.getRotateInterval() > 0)
                        mDelayMillis = bannerAd.getRotateInterval() * 1000;

                    final String webUrl = bannerAd.getLink();
                    final String imageUrl = bannerAd.getImageUrl();
                    final String bannerId = bannerAd.getBannerAdId();

                    QL.with(mQMContext, this).key(QL.LOG_KEY.Banner).i("display new ad: " + bannerAd.getObjectId());
                    // Saved on each display so a later rotation starts with the ad after this one.
                    storeBannerAdId(bannerAd.getBannerAdId());

                    // The listener is replaced for each ad so a tap always acts on the ad
                    // currently shown.
                    mBannerAdImageView.setOnClickListener(new BannerClickListener(bannerId, webUrl));

                    // Ads with no image URL show the bundled placeholder; otherwise the image
                    // loader fetches the image and shows the placeholder until it arrives.
                    if ((imageUrl == null) || TextUtils.isEmpty(imageUrl.trim())) {
                        mBannerAdImageView.setImageResource(R.drawable.image_banner_placeholder);
                    } else {
                        mQPicContext.with(mContext)
                                .load(imageUrl)
                                .placeholder(R.drawable.image_banner_placeholder)
                                .into(mBannerAdImageView);
                    }

                    mCallback.onBannerAdChange(bannerId);

                    mHandler.postDelayed(this, mDelayMillis);
                } else {
                    // At the end of the list the iterator restarts and the task reposts with no
                    // delay, so the first ad follows the last without an extra pause.
                    mIterator = mBannerAdsArrayList.iterator();
                    mHandler.postDelayed(this, 0L);
                }
            }
        }

        private void storeBannerAdId(String bannerId) {
            mSharedPref.putStringSharedPreferences(BANNER_PREF_KEY_AD_ID, bannerId);
        }
    }

    private class BannerClickListener implements View.OnClickListener {

        private String mWebUrl;
        private String mBannerId;

        public BannerClickListener(String bannerAdId, String webUrl) {
            mWebUrl = webUrl;
            mBannerId = bannerAdId;
        }

        @Override
        public void onClick(View v) {
            // Taps on ads with no link, or a blank one, do nothing and report nothing.
            if ((mWebUrl != null) && !(TextUtils.isEmpty(mWebUrl.trim()))) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                if (!(mWebUrl.startsWith("http") || mWebUrl.startsWith("qmlink")))
                    mWebUrl = "http://" + mWebUrl;
                viewIntent.setData(Uri.parse(mWebUrl));

                // report "BannerAdClick" analytics
                String eventOriginId = "HomeView";
                // The callback supplies the origin id; HomeView is used only when there is no
                // callback.
                if (mCallback != null) {
                    eventOriginId = mCallback.getOnBannerAdClickAnalyticsEvent();
                }
                mQuickEvent.getQMAnalyticsHelper().reportAnalyticsByDescription("BannerAdClick", mBannerId, eventOriginId);

                mContext.startActivity(viewIntent);
            }
        }
    }
}
