/*
 * Cycles banner ads through a splash ImageView on a Handler timer and tells the splash screen when
 * it is done. startRotate reads the ads from the DAO and posts a LoadNewAdTask after five seconds.
 * Each run shows the next ad, stores its id in preferences and reposts itself after the ad's
 * interval. When the ads run out, the nbSplash cap is passed or an ad has no image, stopRotate
 * closes the cursor, cancels the task and sends HANDLER_SPLASH_ADS_FINISHED to the finish handler.
 * The stored id lets the next rotation resume after the last ad taken.
 */
package com.dralatix.core.conference.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.conference.bannerads.dao.BannerAdDAO;
import com.dralatix.conference.bannerads.model.QMBannerAd;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;
import java.util.Iterator;

public class SplashBannerAds {

    /**
     * Default wait in milliseconds, used before the first ad and for ads whose interval is zero.
     */
    private static long mDelayMillis = 5*1000;
	
	final String LOG_KEY_SPLASH = "Splash";
	private boolean mFirstTime = true;
	/**
	 * Cap on ads shown per rotation; mNbSplashTemp counts the ads taken in the current one.
	 */
	private int mNbSplash = 1;
	private int mNbSplashTemp = 1;
	
	protected Handler mHandler;
	private Handler mFinishHandler;
	protected LoadNewAdTask mTask;
	
	protected ImageView mSplashAdImageView;
	
    protected String mBannerType;

	private Context mContext;

	private Cursor mCursor = null;
	
	protected BannerAdDAO mBannerAdDAO;
	QMContext mQMContext;

	private QPicQMContext mQPicContext;
	
	public static final int HANDLER_SPLASH_ADS_FINISHED = 4;

	public SplashBannerAds(Context context, QMContext mQMContext,
                           BannerAdDAO bannerAdDAO,
                           QPicQMContext qPicContext,
                           Handler finishSplashHandler,
                           ImageView splashAdImageView,
                           int nbSplash,
                           String BannerType)
	{
		super();
		mContext = context;
		this.mQMContext = mQMContext;
		// Created with no Looper argument, so it posts to the looper of the constructing thread,
		// where the task and its view updates then run.
		mHandler = new Handler();
		mFinishHandler = finishSplashHandler;
		mSplashAdImageView = splashAdImageView;
		mBannerType = BannerType;
		mFirstTime = true;
		mNbSplash = nbSplash;
		mNbSplashTemp = 0;
		mBannerAdDAO = bannerAdDAO;
		mQPicContext = qPicContext;
	}

	public void startRotate()
	{
        QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("splash startRotate()");
        // The cursor stays open after it is converted to a list, and is closed here or in
        // stopRotate.
        if(mCursor != null)
        {
            mCursor.close();
        }
        mCursor = mBannerAdDAO.getListingData();
		ArrayList<QMBannerAd> splashAdsArrayList = mBannerAdDAO.convertToList(mCursor);
		mSplashAdImageView.setVisibility(View.VISIBLE);
		// Dropping the earlier task keeps a restart from running two rotations at once, and a
		// restart counts its ads from zero again.
		if(mTask != null){
		    mHandler.removeCallbacks(mTask);
		}
		mNbSplashTemp = 0;
        mTask = createNewLoadAdTask(splashAdsArrayList);
        QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("starting splash banners task!");
		mHandler.postDelayed(mTask, mDelayMillis);
	}

    protected LoadNewAdTask createNewLoadAdTask(ArrayList<QMBannerAd> splashAdsArrayList){
        return new LoadNewAdTask(splashAdsArrayList);
    }

	public void stopRotate()
	{
		if(mCursor != null)
		{
			mCursor.close();
		}
        QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("splash stopRotate()");
        if(mTask != null){
            mHandler.removeCallbacks(mTask);
        }
		// Sent on every call, whether the task stopped itself or a caller cancelled it.
		mFinishHandler.sendEmptyMessage(HANDLER_SPLASH_ADS_FINISHED);
	}

	protected class LoadNewAdTask implements Runnable {
		
		private static final String SPLASH_PREF = "splash_pref";
		private static final String SPLASH_PREF_KEY_AD_ID = "key_ad_splash_id";

        private ArrayList<QMBannerAd> mSplashAdsArrayList;
        private Iterator<QMBannerAd> mIterator;

        /**
         * Moves the iterator just past the stored ad id so the rotation resumes after the last ad
         * taken. Example: with ads A, B, C and B stored, the first run shows C. With C stored, or
         * an id not in the list, the iterator ends up exhausted and is reset, so A comes first.
         */
        public LoadNewAdTask(ArrayList<QMBannerAd> splashAdsArrayList) {
            SharedPreferences settings = mContext.getSharedPreferences(SPLASH_PREF, Context.MODE_PRIVATE);
            String storedAdId = settings.getString(SPLASH_PREF_KEY_AD_ID, "");
            QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("last saved splash AdId is: " + storedAdId);
            mSplashAdsArrayList = splashAdsArrayList;
            if(mSplashAdsArrayList != null){
                mIterator = mSplashAdsArrayList.iterator();
                if(storedAdId != null && !TextUtils.isEmpty(storedAdId.trim())){
                    while (mIterator.hasNext()){
                        QMBannerAd next = mIterator.next();
                        if(next.getBannerAdId().equals(storedAdId)){
                            QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("has found splash "+storedAdId);
                            break;
                        }
                    }
                    if(!mIterator.hasNext()){
                        mIterator = mSplashAdsArrayList.iterator();
                    }
                }
            }
        }

        @Override
        public void run()
        {
            if (mSplashAdsArrayList.size() > 0) {
                if (mIterator.hasNext()) {
                    QMBannerAd next = mIterator.next();
                    String imageUrl = next.getImageUrl();
                    // The id is stored and counted before the cap is checked. With nbSplash 1 and
                    // ads A, B, C: A is shown, then the next run stores B, finds the count of 2
                    // over the cap and stops, so the next rotation begins at C.
                    storeBannerAdId(next.getBannerAdId());
                    mNbSplashTemp++;

                    if(imageUrl != null && !TextUtils.isEmpty(imageUrl.trim()) && mNbSplashTemp <= mNbSplash){
                        QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("display new splash ad: "+next.getBannerAdId());
                        mQPicContext.with(mContext).load(imageUrl).placeholder(R.drawable.splash).into(mSplashAdImageView);
                        long rotationTime = next.getRotateInterval();
                        if(rotationTime == 0){
                            mHandler.postDelayed(this, mDelayMillis);
                        } else {
                            // The rotate interval is in seconds.
                            mHandler.postDelayed(this, 1000 * rotationTime);
                        }
                    }else{
                        stopRotate();
                    }
                } else {
                    // Only this branch hides the image view, when the list runs out.
                    mSplashAdImageView.setVisibility(View.GONE);
                    stopRotate();
                }
            }else{
                stopRotate();
            }
        }

        private void storeBannerAdId(String bannerAdId){
            SharedPreferences settings = mContext.getSharedPreferences(SPLASH_PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            QL.with(mQMContext, this).key(LOG_KEY_SPLASH).d("saving splash: "+bannerAdId);
            editor.putString(SPLASH_PREF_KEY_AD_ID, bannerAdId);
            editor.commit();
        }
	}
	
}
