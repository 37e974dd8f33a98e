/*
 * Shows the photos of one gallery as a thumbnail grid, or of every gallery when no "ID" extra is
 * given. onCreate registers on the event bus and resolves the gallery and social components.
 * setupActivity then picks the gallery and prepares the empty view, and bindContents queries the
 * photo DAO, switches between the grid and the empty view and attaches the adapter. When photo
 * likes or comments are enabled, it shows a progress bar and posts an init event; a later status
 * update event hides the bar and refreshes the grid.
 */
package com.dralatix.conference.gallery.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.adapter.GalleryThumbnailCursorAdapter;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.event.QMSocialStatusUpdateEvent;
import com.dralatix.conference.social.service.QMSocialNetworkScheduler;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

public class GalleryThumbnailsActivity extends QMToolbarFragmentActivity {

	private Context mContext;
    private Cursor mCursor;
    private QMGallery mGallery;
    private GridView mGridView;
    protected View mEmptyDetailsView;
    private QMGalleryComponent mQPGalleryComponent;
    private Parcelable mState;
    private QMSocialComponent qmSocialComponent;
    private GalleryThumbnailCursorAdapter qmGalleryThumbnailCursorAdapter;
    private QMSocialNetworkScheduler qmSocialNetworkScheduler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before bindContents posts the init event, so update events that follow it can
        // reach onGalleryLikeUpdateEvent.
        QMEventBus.getInstance().register(this);
        mQPGalleryComponent = (QMGalleryComponent) qmComponent;
        // The social component is looked up by key and may be absent; bindContents checks for null
        // before using it.
        qmSocialComponent = (QMSocialComponent) qmQuickEvent.getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
        qmSocialNetworkScheduler = new QMSocialNetworkScheduler(qmSocialComponent);
        setContentView(R.layout.photo_thumbnail);
        // Assigned before bindContents, which passes it to the adapter.
        mContext = this;
        setupActivity();
        bindContents();
	}

	@Override
    protected void setupActivity() {
        super.setupActivity();
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mGridView = (GridView) findViewById(R.id.myGrid);
        // Must run before bindContents, because mGallery decides which photo query is used.
        setUpGallery();
        setUpEmptyLayout();
    }

    @Override
    protected void bindContents() {

        // With no gallery the full photo listing is queried; otherwise only the photos of that
        // gallery's id.
        if(mGallery == null) {
            mCursor = mQPGalleryComponent.getPhotoDAO().getListingData();
        }else{
            mCursor = mQPGalleryComponent.getPhotoDAO().getListingData(mGallery.getGalleryId());
        }
        updateLayout(mCursor);
        // The adapter is created on the first call only; later calls reattach the same instance.
        if(qmGalleryThumbnailCursorAdapter == null){
            qmGalleryThumbnailCursorAdapter = new GalleryThumbnailCursorAdapter(mContext, mCursor, qmQuickEvent, mQPGalleryComponent, mGallery);
        }
        mGridView.setAdapter(qmGalleryThumbnailCursorAdapter);

        // Social status is requested only when likes or comments are enabled; the progress bar
        // stays visible until an update event arrives.
        if(qmSocialComponent != null && (qmSocialComponent.isPhotoLikesEnabled() || qmSocialComponent.isPhotoCommentsEnabled())){
            setLoadingProgressBarVisible(true);
            QMEventBus.getInstance().post(new QMSocialStatusInitEvent(mQPGalleryComponent.getName()));
        }
    }

    private void setUpGallery(){
        Bundle bundle = getIntent().getExtras();
        // Without an "ID" extra mGallery stays null, which selects the unfiltered query in
        // bindContents.
        if(bundle != null && bundle.containsKey("ID")) {
            long _id = bundle.getLong("ID");
            mGallery = mQPGalleryComponent.getGalleryDAO().init(_id);
        }
    }

    private void setUpEmptyLayout(){
        mEmptyDetailsView = findViewById(R.id.emptyDetailsView);
        // Styling runs only if the layout contains the empty view; the icon falls back to a
        // bundled drawable when there is no gallery component.
        if(mEmptyDetailsView != null){
            mEmptyDetailsView.setBackgroundColor(styleSheet.getBackgroundColor());
            ImageView iconImageView = (ImageView)mEmptyDetailsView.findViewById(com.lumi.sdkui.R.id.background_icon_imageView);
            TextView titleTextView = (TextView)mEmptyDetailsView.findViewById(R.id.title_textView);
            TextView subtitleTextView = (TextView)mEmptyDetailsView.findViewById(R.id.subtitle_textView);
            if(mQPGalleryComponent != null){
                iconImageView.setImageDrawable(mQPGalleryComponent.getPlaceholderDrawable(this));
            }else{
                iconImageView.setImageResource(R.drawable.bg_gallery_no_photos);
            }
            TextUtility.setTextStylePrimary(titleTextView, styleSheet);
            TextUtility.setTextStylePrimary(subtitleTextView, styleSheet);
            // The title is hidden, so only the subtitle shows the localized empty-gallery message.
            titleTextView.setVisibility(View.GONE);
            TextUtility.setText(subtitleTextView, localer.getString(L.LABEL_EMPTY_GALLERY_MESSAGE));
        }
    }

    private void updateLayout(Cursor data){
        // A cursor with zero rows shows the empty view in place of the grid; any rows show the
        // grid and hide the empty view.
        if(data.getCount()==0){
            mGridView.setVisibility(View.GONE);
            mEmptyDetailsView.setVisibility(View.VISIBLE);
        }else{
            mGridView.setVisibility(View.VISIBLE);
            mEmptyDetailsView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void styleViews() {
        //Not in use
    }

    @Override
    protected void onPause() {
        // The grid's scroll state is captured here and reapplied in onResume; the scheduler is
        // stopped while the screen is not in front.
        this.mState = this.mGridView.onSaveInstanceState();
        qmSocialNetworkScheduler.stopScheduler();
        super.onPause();
    }


    @Override
    protected void onResume() {
        if(this.mState != null){
            this.mGridView.onRestoreInstanceState(mState);
        }
        // The scheduler runs under the gallery component's name, the same name the init event
        // carries.
        qmSocialNetworkScheduler.startScheduler(mQPGalleryComponent.getName());
        super.onResume();
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
        QMEventBus.getInstance().unregister(this);
        // The activity owns the query cursor, so it is closed here along with releasing the
        // gallery and stopping the scheduler.
        if(mCursor != null){
            mCursor.close();
        }
        if(mGallery != null) {
            mGallery.invalidate();
        }
        if(qmSocialNetworkScheduler != null) {
            qmSocialNetworkScheduler.stopScheduler();
        }
    }

    @Subscribe
    public void onGalleryLikeUpdateEvent(QMSocialStatusUpdateEvent event) {
        QL.tag(qmContext, "OnGalleryLikeUpdateEvent").d("Gallery Thumbnail View receives OnGalleryLikeUpdate Event");
        // The event may be delivered on the posting thread, so the progress bar and adapter
        // updates are moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoadingProgressBarVisible(false);
                qmGalleryThumbnailCursorAdapter.notifyDataSetChanged();
            }
        });
    }
}
