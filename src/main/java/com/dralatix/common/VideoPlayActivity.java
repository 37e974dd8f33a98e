/*
 * Plays one video full screen and closes when it ends or when the user taps the added Skip button,
 * in both cases returning RESULT_OK with the launching intent. onCreate reads the orientation
 * flag, a resume position and the source from the intent extras. Only when
 * ActivityUtility.isOnlineForAction passes does it wire the controller and the prepare and
 * completion listeners to the VideoView. onPause writes the playback position back into that same
 * intent under "videoCurrentPosition", the key onCreate reads, and the prepare listener seeks to
 * that position.
 */
package com.dralatix.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

/**
 * 
 * @ClassName: VideoPlayActivity
 * 
 * @Description: Play Video defined by ?videoAllowRotation=boolean 
 * &videoCurrentPosition=int
 * 
 */
public class VideoPlayActivity extends QMToolbarFragmentActivity {
	
    /**
     * Resume position in milliseconds. -1 means start from the beginning, because the prepare
     * listener seeks only for values of zero or more.
     */
    private int mCurrentPosition = -1;
    private VideoView mVideoView;
    private String mUri;
    private boolean showControls;
	static public String VIDEO_INTRO_NAME = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_play);
        mVideoView = (VideoView) findViewById(R.id.VideoView);
        
        // allow rotation if there's an extra, otherwise don't
        boolean allowRotation = getIntent().getBooleanExtra("videoAllowRotation", false);
        if(allowRotation) {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
        	// Without the extra the screen is locked to landscape; with it, the sensor picks the
        	// orientation.
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        
        // now we're accounting for paused activities, let's get our current pauseposition
        mCurrentPosition = getIntent().getIntExtra("videoCurrentPosition", -1);

        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        Bundle bundle = getIntent().getExtras();
        mUri = bundle.getString(QMBundleKeys.VIDEOS_URI);
        showControls = bundle.getBoolean(QMBundleKeys.VIDEOS_SHOW_CONTROLS, true);

        // An empty string means the source was not given as a string, so the key is read as an int
        // and turned into its decimal text. For example, a raw resource id 2131230720 becomes
        // "2131230720", and a missing key yields 0, which becomes "0".
        if (TextUtils.isEmpty(mUri)) {
            mUri = bundle.getInt(QMBundleKeys.VIDEOS_URI) + "";
        }
        Uri videoURI;
        if (TextUtils.isDigitsOnly(mUri)) {
            videoURI = Uri.parse("android.resource://" + getApplication().getPackageName() + "/" + mUri);
        } else {
            videoURI = Uri.parse(mUri);
        }

        // When this check fails the activity finishes without setting a result, so the caller sees
        // RESULT_CANCELED and nothing is played.
        if (ActivityUtility.isOnlineForAction(this)) {
            MediaController mc = null;
            // With controls turned off a null controller is passed, so no playback controls and no
            // Skip button appear.
            if (showControls) {
                mc = new VideoController(this);
            }
            mVideoView.setMediaController(mc);
            mVideoView.setVideoURI(videoURI);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Seeking before start lets a resumed video continue instead of restarting; 0
                    // is a valid position too.
                    if (mCurrentPosition >= 0) {
                        mp.seekTo(mCurrentPosition);
                    }
                    mp.start();
                }
            });
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
            });
        } else {
            finish();
        }
    }
    
    @Override
    protected void styleViews() {

    }
    
    @Override
    protected void bindContents() {

    }

    /**
     * A standard media controller with a Skip button on its right edge. Each call to setAnchorView
     * builds and adds a new button.
     */
    private class VideoController extends MediaController {
        public VideoController(Context context) {
            super(context);
        }

        @Override
        public void setAnchorView(View view) {
            super.setAnchorView(view);
            Button closeButton = new Button(getContext());
            closeButton.setBackgroundResource(R.drawable.button_template_selector);
            closeButton.setPadding(10, 0, 0, 10);
            closeButton.setText(R.string.LABEL_SKIP);
            // close button color
            TextUtility.setTextStyle(closeButton, styleSheet.getDefaultTextSize(), styleSheet.getButtonTextColor(), Typeface.BOLD);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping returns the same result as natural completion, so the caller cannot
                    // tell the two apart.
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            addView(closeButton, params);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved into the intent so that a later pass through onCreate with this intent resumes
        // here instead of at the start.
        mCurrentPosition = mVideoView.getCurrentPosition();
        this.getIntent().putExtra("videoCurrentPosition", mCurrentPosition);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press event and Search are consumed. Back repeats and all other keys
        // return false without reaching the superclass handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) || keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}
