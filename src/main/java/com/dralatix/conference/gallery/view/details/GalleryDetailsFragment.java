/*
 * Shows one gallery photo full screen, chosen by the photo id passed in the fragment arguments,
 * along with its caption and optional like and comment controls. initData resolves that id, the
 * gallery component and, if present, the social component with its status object. initUI then
 * finds the views, sets the background and calls bindContents, which loads the large image URL or,
 * failing that, the medium one. The hosting GalleryDetailsFragmentActivity is told when a large
 * image has loaded, and it toggles its header bar on photo taps. Save and share requests arrive
 * through handleObserverMessage, which takes the bitmap currently on screen.
 */
package com.dralatix.conference.gallery.view.details;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.binding.QMGalleryDetailsSocialStatusBinding;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.core.pattern.observer.QMObservableContainer;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;
import com.squareup.picasso.Callback;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryDetailsFragment extends QMFragment implements QMObservableContainer{
    
    /**
     * Argument key written by newInstance and read back in initData; the fragment has no other
     * source for its photo id.
     */
    public static final String BUNDLE_KEY_PHOTO_ID = "photoID";
    /**
     * Request code for the share chooser, matched in onActivityResult so only that result triggers
     * deletion of the temporary copy.
     */
    static final int INTENT_SHARE_PHOTO = 12345;

    private TextView qPhotoUnavailableTextView;
    private TextView mCaptionTextView;
    private QPicQMContext mQPicContext;
    private ProgressBar qProgressBar;

    private PhotoView photoImageView;

    private String mPhotoId;

    private QMGalleryComponent qmGalleryComponent;
    private QMSocialComponent qmSocialComponent;

    private QMGalleryDetailsSocialStatusBinding socialStatusBinding;
    private QMSocialStatusObject mDetailsObject;
    
    /**
     * Uri of the temporary copy most recently handed to the share chooser, kept so
     * onActivityResult can delete it once sharing returns.
     */
    private Uri lastSharedPhotoUri;

    public GalleryDetailsFragment() {
    }

    public static GalleryDetailsFragment newInstance(String photoId) {
        GalleryDetailsFragment frag = new GalleryDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_PHOTO_ID, photoId);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;

        // The data-binding root becomes mView, so later lookups in setupFragment and styleViews
        // run against this inflated tree.
        socialStatusBinding =  QMGalleryDetailsSocialStatusBinding.inflate(inflater, container, false);
        mView = socialStatusBinding.getRoot();

        // The header bar inside this layout is hidden.
        TextUtility.setViewVisibility(mView.findViewById(R.id.headerBarLayout), View.GONE);

        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        mPhotoId = getArguments().getString(BUNDLE_KEY_PHOTO_ID);
        qmGalleryComponent = (QMGalleryComponent) qmComponent;
        // The social component is looked up by key and may be absent, in which case mDetailsObject
        // stays null and the social bindings below are skipped.
        qmSocialComponent = (QMSocialComponent) qmQuickEvent.getQMComponentsByKey().get(QMSocialComponent.getComponentKey());

        //init SocialObject
        if(qmSocialComponent != null) {
            mDetailsObject = qmSocialComponent.getSocialStatusForResource("Gallery", mPhotoId);
        }

        mQPicContext = getQMQuickEvent().getQPicContext();
    }

    @SuppressWarnings("InflateParams")
    @Override
    protected void initUI() {
        super.initUI();
        // setupFragment must run before bindContents, because bindContents writes into the
        // progress bar, text views and PhotoView found here.
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    protected void setupFragment(View view) {
        qProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        qPhotoUnavailableTextView = (TextView) view.findViewById(R.id.photoUnavailableTextView);
        mCaptionTextView = (TextView) view.findViewById(R.id.photoCaptionTextView);
        
        photoImageView = (PhotoView) view.findViewById(R.id.picture);

    }

    @Override
    protected void bindContents() {
        super.bindContents();
        // The photo is initialised from the DAO by id; when it does not exist, only the activity
        // title is cleared and no image or caption is bound.
        QMPhoto qPhoto = qmGalleryComponent.getPhotoDAO().init(mPhotoId);

        if(qPhoto.exists()) {
            qProgressBar.setVisibility(View.GONE);
            qPhotoUnavailableTextView.setVisibility(View.INVISIBLE);

            // The large URL wins when both are set, and only that load passes the callback, so
            // markPhotoAsLoaded runs for large images only; the medium fallback loads without it.
            if(!TextUtils.isEmpty(qPhoto.getLargeImageUrl())){
                String val = qPhoto.getLargeImageUrl();
                mQPicContext.with(mContext).load(val).placeholder(R.drawable.image_photo_placeholder).into(photoImageView, getLoadedCallback());
            } else if(!TextUtils.isEmpty(qPhoto.getMediumImageUrl())) {
                String val = qPhoto.getMediumImageUrl();
                mQPicContext.with(mContext).load(val).placeholder(R.drawable.image_photo_placeholder).into(photoImageView);
            } else {
                // With neither URL set, the unavailable label hidden just above is shown again.
                qPhotoUnavailableTextView.setVisibility(View.VISIBLE);
            }

            TextUtility.setText(mCaptionTextView, qPhoto.getComment());
            photoImageView.setOnPhotoTapListener(getFragmentOnClickListener());
        } else {
            ((GalleryDetailsFragmentActivity)getActivity()).setActivityTitle("");
        }


        // Bind Social module data
        if (qmSocialComponent != null && qmGalleryComponent.isSocialEnabled() && !isKillSwitchOn()) {
            socialStatusBinding.setGalleryDetailsFragment(this);
            socialStatusBinding.setSocialStatus(mDetailsObject);
            socialStatusBinding.setGalleryComponent(qmGalleryComponent);
            socialStatusBinding.notifyChange();
        }

        socialStatusBinding.setStyleSheet(styleSheet);

        // The photo is invalidated only after all of its fields have been read for binding.
        qPhoto.invalidate();
    }

    public void onClickLikeButton(View v) {
        if(ActivityUtility.isOnlineForAction(getContext())) {
            // Toggles the current state: a liked photo sends UnLike, otherwise Like, and nothing
            // is sent while offline.
            qmSocialComponent.whatDoYouThinkOfThisResource("Gallery", mDetailsObject.getObjectId(), (mDetailsObject.getLikeStatus() ? QMSocialNetworkHelper.SocialAction.UnLike : QMSocialNetworkHelper.SocialAction.Like), null);
        }
    }

    public void onClickLikeLabel(View v) {
        // Do nothing when the user's own like is the only one;
        // otherwise start the liker list activity
        if((mDetailsObject.getLikeStatus() && mDetailsObject.getLikeCount() > 1) || !mDetailsObject.getLikeStatus()) {
            Intent intent = qmSocialComponent.getWhoLikesIntent(mContext, "Gallery", mPhotoId);
            if (intent != null) {startActivity(intent);}
        }
    }

    public void onClickCommentButton(View v) {
        // Opens the comment composer with two empty strings for its last two arguments; a null
        // intent is ignored.
        Intent intent = qmSocialComponent.getCommentPostIntent(mContext, "Gallery", mPhotoId, "", "");
        if (intent != null) {startActivity(intent);}
    }

    public void onClickCommentLabel(View v) {
        Intent intent = qmSocialComponent.getCommentsListViewIntent(mContext, "Gallery", mPhotoId);
        if (intent != null) {startActivity(intent);}
    }

    private Callback getLoadedCallback() {
        return new Callback() {
            @Override
            public void onSuccess(){
                // getActivity() can be null if the load finishes after the fragment is detached,
                // so both callbacks check before touching the activity.
                GalleryDetailsFragmentActivity activity = (GalleryDetailsFragmentActivity) getActivity();
                if (activity != null) {
                    activity.markPhotoAsLoaded(mPhotoId);
                    // The options menu is rebuilt after both success and failure so the activity
                    // can refresh its menu for the new load state.
                    activity.invalidateOptionsMenu();
                }
            }

            @Override
            public void onError(){
                GalleryDetailsFragmentActivity activity = (GalleryDetailsFragmentActivity) getActivity();
                if (activity != null) {
                    activity.invalidateOptionsMenu();
                }
            }
        };
    }

    @Override
    protected void styleViews() {
        mView.setBackgroundColor(styleSheet.getPhotoViewBackgroundColor());
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.gallery_photo;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private PhotoViewAttacher.OnPhotoTapListener
    getFragmentOnClickListener() {
        return new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                ((GalleryDetailsFragmentActivity) getActivity()).showHideHeaderBar();
            }
        };
    }

    @Override
    public boolean handleObserverMessage(int eventCode, String photoId) {
        // Returns false without handling the message when the gallery component or its DAO is not
        // yet available.
        if(qmGalleryComponent == null || qmGalleryComponent.getPhotoDAO() == null){
            return false;
        }
        QMPhoto photo = qmGalleryComponent.getPhotoDAO().init(photoId);
        if(photo.exists()){
            // The drawing cache must be built before getDrawingCache is read; that bitmap is only
            // a fallback for when the view's drawable is not a BitmapDrawable.
            photoImageView.buildDrawingCache();
            String photoTitle = photo.getComment();
            Bitmap photoBitmap = photoImageView.getDrawingCache();
            Drawable drawable = photoImageView.getDrawable();

            if (drawable instanceof BitmapDrawable) {
                photoBitmap = ((BitmapDrawable) drawable).getBitmap();
            }

            // 11: save photo to device, 12: share photo
            if (eventCode == GalleryDetailsFragmentActivity.MESSAGE_SAVE_PHOTO) {
                // The save path returns true without checking what the save produced.
                qmGalleryComponent.savePhotoToDefaultDeviceGalleryDirectory(mContext, photoTitle, photoBitmap);
                photo.invalidate();
                return true;
            }else if (eventCode == GalleryDetailsFragmentActivity.MESSAGE_SHARE_PHOTO) {
                // If the temporary save yields a null Uri, no chooser is started and control falls
                // through to invalidate the photo and return false.
                lastSharedPhotoUri = qmGalleryComponent.savePhotoToTempGalleryDirectory(mContext, photoTitle, photoBitmap);

                if (lastSharedPhotoUri != null) {
                    photo.invalidate();
                    Intent shareIntent = qmGalleryComponent.getShareIntent(mContext, lastSharedPhotoUri, photoTitle);
                    String shareLabel = localer.getString(L.LABEL_PHOTO_SHARE);
                    Intent createdShareIntent = Intent.createChooser(shareIntent, shareLabel);
                    // Started for a result with INTENT_SHARE_PHOTO so that onActivityResult can
                    // delete the temporary file once the chooser returns.
                    startActivityForResult(createdShareIntent, INTENT_SHARE_PHOTO);
                    return true;
                }
            }
        }
        // Reached when the photo does not exist, when the event code is neither save nor share, or
        // when the share copy could not be written.
        photo.invalidate();
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Deletion runs on any result code, including a cancelled chooser, as long as a shared Uri
        // was recorded.
        if(requestCode == INTENT_SHARE_PHOTO && lastSharedPhotoUri != null){
            // The Uri is the FileProvider's, which deletes the file behind it.
            mContext.getContentResolver().delete(lastSharedPhotoUri, null, null);
        }
    }

    @SuppressWarnings("SimplifiableIfStatement")
    private Boolean isKillSwitchOn() {
        // TextUtils.equals returns false when the literal is missing, so the kill switch is on
        // only for the exact string "1".
        return TextUtils.equals(qmQuickEvent.getLiteralDAO().getLiteralStringByKey("QMGalleryLikeKillSwitchKey"), "1");
    }
}
