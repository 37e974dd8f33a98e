/*
 * Binds a photo detail view to a social status object, a gallery details fragment, a style sheet
 * and a gallery component, and refreshes only the views whose inputs changed. Setters and change
 * callbacks from the observed social status OR bits into mDirtyFlags and ask for a rebind.
 * executeBindings then takes and clears those bits under the lock, computes derived values,
 * records which text and click branches it needs as higher bits, and writes to the views. Small
 * reusable listener objects forward taps on the like and comment buttons and labels to the
 * fragment, and static inflate and bind helpers build instances from the gallery_photo layout.
 */
package com.dralatix.conference.social.binding;

import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.view.View;

import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.localization.L;

public class QMGalleryDetailsSocialStatusBinding extends android.databinding.ViewDataBinding  {

    /**
     * The layout includes no other binding layouts, so there is nothing to map for includes.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that carry no binding expression to their slots in the bindings array,
     * 7 to 10, after the bound views in slots 0 to 6.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.dralatix.dowjones16.R.id.progressBar, 7);
        sViewsWithIds.put(com.dralatix.dowjones16.R.id.picture, 8);
        sViewsWithIds.put(com.dralatix.dowjones16.R.id.captionSeparator, 9);
        sViewsWithIds.put(com.dralatix.dowjones16.R.id.photoSocialActions, 10);
    }
    // views
    public final android.view.View captionSeparator;
    private final android.widget.RelativeLayout mboundView0;
    public final android.widget.TextView photoCaptionTextView;
    public final android.widget.ImageView photoCommentBtn;
    public final android.widget.TextView photoCommentLabel;
    public final android.widget.ImageView photoLikeBtn;
    public final android.widget.TextView photoLikeLabel;
    public final android.widget.RelativeLayout photoSocialActions;
    public final android.widget.TextView photoUnavailableTextView;
    public final uk.co.senab.photoview.PhotoView picture;
    public final android.widget.ProgressBar progressBar;
    // variables
    private com.dralatix.conference.social.model.QMSocialStatusObject mSocialStatus;
    private com.dralatix.conference.gallery.view.details.GalleryDetailsFragment mGalleryDetailsFragment;
    private com.dralatix.qmstylesheet.QMStyleSheet mStyleSheet;
    private com.dralatix.conference.gallery.QMGalleryComponent mGalleryComponent;
    /**
     * Each listener is created once and pointed at the current fragment on later rebinds, so a
     * view keeps the same listener object across passes.
     */
    private OnClickListenerImpl mLikeLabelOnClick;
    private OnClickListenerImpl1 mCommentButtonOnClick;
    private OnClickListenerImpl2 mLikeButtonOnClick;
    private OnClickListenerImpl3 mCommentLabelOnClick;
    // dirty flags: 0x1 socialStatus, 0x2 galleryDetailsFragment, 0x4 styleSheet, 0x8 galleryComponent,
    // 0x10 likeStatus, 0x20 likeCount, 0x40 commentCount, 0x80 everything; higher bits select branches
    private long mDirtyFlags = -1L;

    public QMGalleryDetailsSocialStatusBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 tells the base class there is one observable local field to track: the social
        // status, which setSocialStatus registers at slot 0.
        super(bindingComponent, root, 1);
        // mapBindings walks the root and fills 11 slots, placing tagged bound views by their tag
        // index and id-only views through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.captionSeparator = (android.view.View) bindings[9];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clearing the tag removes the marker that mapBindings used to locate this view.
        this.mboundView0.setTag(null);
        this.photoCaptionTextView = (android.widget.TextView) bindings[2];
        this.photoCaptionTextView.setTag(null);
        this.photoCommentBtn = (android.widget.ImageView) bindings[5];
        this.photoCommentBtn.setTag(null);
        this.photoCommentLabel = (android.widget.TextView) bindings[6];
        this.photoCommentLabel.setTag(null);
        this.photoLikeBtn = (android.widget.ImageView) bindings[3];
        this.photoLikeBtn.setTag(null);
        this.photoLikeLabel = (android.widget.TextView) bindings[4];
        this.photoLikeLabel.setTag(null);
        this.photoSocialActions = (android.widget.RelativeLayout) bindings[10];
        this.photoUnavailableTextView = (android.widget.TextView) bindings[1];
        this.photoUnavailableTextView.setTag(null);
        this.picture = (uk.co.senab.photoview.PhotoView) bindings[8];
        this.progressBar = (android.widget.ProgressBar) bindings[7];
        // Stores this binding on the root view.
        setRootTag(root);
        // Forces the first executeBindings pass to write every view, even if no setter is ever
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is part of every mask that executeBindings tests, so this single bit drives
                // all branches; the value is assigned rather than ORed because everything is
                // rebound anyway.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is set, including bits from setters whose rebind has not
            // run yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Maps numeric variable ids to setters: 17 is the social status, 6 the fragment, 20 the
        // style sheet and 5 the gallery component. An unknown id returns false and ignores the
        // value, and a value of the wrong type makes the cast throw ClassCastException.
        boolean variableSet = true;
        if (17 == variableId) {
            setSocialStatus((com.dralatix.conference.social.model.QMSocialStatusObject) variable);
        }
        else if (6 == variableId) {
            setGalleryDetailsFragment((com.dralatix.conference.gallery.view.details.GalleryDetailsFragment) variable);
        }
        else if (20 == variableId) {
            setStyleSheet((com.dralatix.qmstylesheet.QMStyleSheet) variable);
        }
        else if (5 == variableId) {
            setGalleryComponent((com.dralatix.conference.gallery.QMGalleryComponent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSocialStatus(com.dralatix.conference.social.model.QMSocialStatusObject SocialStatus) {
        // Moves observation to the new object, so its property changes arrive in onFieldChange
        // with local field id 0; passing null just stops observing.
        updateRegistration(0, SocialStatus);
        this.mSocialStatus = SocialStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the variable changed, then requestRebind schedules
        // executeBindings.
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public com.dralatix.conference.social.model.QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
    }
    public void setGalleryDetailsFragment(com.dralatix.conference.gallery.view.details.GalleryDetailsFragment GalleryDetailsFragment) {
        // The fragment is held as a plain reference and is not observed, so only a call to this
        // setter triggers a rebind for it. The style sheet and gallery component work the same
        // way.
        this.mGalleryDetailsFragment = GalleryDetailsFragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public com.dralatix.conference.gallery.view.details.GalleryDetailsFragment getGalleryDetailsFragment() {
        return mGalleryDetailsFragment;
    }
    public void setStyleSheet(com.dralatix.qmstylesheet.QMStyleSheet StyleSheet) {
        this.mStyleSheet = StyleSheet;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public com.dralatix.qmstylesheet.QMStyleSheet getStyleSheet() {
        return mStyleSheet;
    }
    public void setGalleryComponent(com.dralatix.conference.gallery.QMGalleryComponent GalleryComponent) {
        this.mGalleryComponent = GalleryComponent;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public com.dralatix.conference.gallery.QMGalleryComponent getGalleryComponent() {
        return mGalleryComponent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so any other local field id returns false and causes no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeSocialStatus((com.dralatix.conference.social.model.QMSocialStatusObject) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSocialStatus(com.dralatix.conference.social.model.QMSocialStatusObject SocialStatus, int fieldId) {
        // Field id 0 means the whole object changed and sets 0x1, which pulls in every branch that
        // depends on the social status. Ids 4, 13 and 14 set only the comment count, like count
        // and like status bits. Returning true makes the base class request a rebind, and any
        // other field id returns false.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 4: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 13: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 14: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a change that arrives during this pass
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable likeDrawable = null;
        boolean photoLikesEnabled = false;
        int unavailableTextColor = 0;
        // The fields are read into locals once, so the whole pass works on one set of inputs even
        // if a setter runs meanwhile.
        com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;
        boolean photoCommentsEnabled = false;
        boolean singleLike = false;
        java.lang.String pluralCommentsText = null;
        java.lang.String commentCountText = null;
        int likeCount = 0;
        boolean commentLabelEnabled = false;
        int commentBtnVisibility = 0;
        int likeLabelVisibility = 0;
        android.view.View.OnClickListener likeLabelOnClick = null;
        boolean singleComment = false;
        boolean hasLikes = false;
        boolean likeStatus = false;
        com.dralatix.conference.social.QMSocialComponent socialComponent = null;
        int commentCount = 0;
        android.view.View.OnClickListener commentButtonOnClick = null;
        com.dralatix.conference.gallery.view.details.GalleryDetailsFragment galleryDetailsFragment = mGalleryDetailsFragment;
        java.lang.String singleCommentText = null;
        com.dralatix.qmstylesheet.QMStyleSheet styleSheet = mStyleSheet;
        boolean hasComments = false;
        int commentLabelVisibility = 0;
        java.lang.String likeCountText = null;
        int captionColor = 0;
        java.lang.String pluralLikesText = null;
        int likeBtnVisibility = 0;
        boolean likeLabelEnabled = false;
        com.dralatix.conference.gallery.QMGalleryComponent galleryComponent = mGalleryComponent;
        android.view.View.OnClickListener likeButtonOnClick = null;
        android.view.View.OnClickListener commentLabelOnClick = null;
        java.lang.String singleLikeText = null;

        // 0xf1 covers the social status, like status, like count, comment count and the all bit.
        if ((dirtyFlags & 0xf1L) != 0) {
            if ((dirtyFlags & 0xa1L) != 0) {
                // A null status leaves likeCount at 0, which is later shown through the plural
                // text with "0".
                if (socialStatus != null) {
                    // read socialStatus.likeCount
                    likeCount = socialStatus.getLikeCount();
                }

                // read socialStatus.likeCount == 1
                singleLike = likeCount == 1;
                // Records which text variant the second phase must fetch: 0x200000 for a single
                // like and 0x100000 otherwise. For example, likeCount 1 sets 0x200000, and only
                // L.LABEL_LIKE is then looked up, with "1".
                if((dirtyFlags & 0xa1L) != 0) {
                    if(singleLike) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
            }
            if ((dirtyFlags & 0x91L) != 0) {
                if (socialStatus != null) {
                    // read socialStatus.likeStatus
                    likeStatus = socialStatus.getLikeStatus();
                }
                if((dirtyFlags & 0x91L) != 0) {
                    if(likeStatus) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

                // Uses the selected icon when the user has liked the photo; a null status counts
                // as not liked.
                likeDrawable = likeStatus ? getDrawableFromResource(this.photoLikeBtn, R.drawable.icon_like_selected) : getDrawableFromResource(this.photoLikeBtn, R.drawable.icon_like);
            }
            if ((dirtyFlags & 0xc1L) != 0) {
                if (socialStatus != null) {
                    // read socialStatus.commentCount
                    commentCount = socialStatus.getCommentCount();
                }

                // read socialStatus.commentCount == 1
                singleComment = commentCount == 1;
                // Same branch recording for comments: 0x800 for exactly one comment, 0x400 for any
                // other count, including 0.
                if((dirtyFlags & 0xc1L) != 0) {
                    if(singleComment) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
            }
        }
        if ((dirtyFlags & 0xebL) != 0) {
            // When the fragment is null this block is skipped, the listener stays null, and the
            // later setOnClick call removes any previous listener.
            if (((dirtyFlags & 0xabL) != 0) && (galleryDetailsFragment != null)) {
                // Reuses the existing listener and points it at the current fragment; setValue
                // returns the listener itself because the fragment is non-null here.
                mLikeLabelOnClick = ((mLikeLabelOnClick == null) ? new OnClickListenerImpl() : mLikeLabelOnClick).setValue(galleryDetailsFragment);
                likeLabelOnClick = mLikeLabelOnClick;
            }
            if (((dirtyFlags & 0x8aL) != 0) && (galleryDetailsFragment != null)) {
                mCommentButtonOnClick = ((mCommentButtonOnClick == null) ? new OnClickListenerImpl1() : mCommentButtonOnClick).setValue(galleryDetailsFragment);
                commentButtonOnClick = mCommentButtonOnClick;
                mLikeButtonOnClick = ((mLikeButtonOnClick == null) ? new OnClickListenerImpl2() : mLikeButtonOnClick).setValue(galleryDetailsFragment);
                likeButtonOnClick = mLikeButtonOnClick;
            }
            if (((dirtyFlags & 0xcbL) != 0) && (galleryDetailsFragment != null)) {
                mCommentLabelOnClick = ((mCommentLabelOnClick == null) ? new OnClickListenerImpl3() : mCommentLabelOnClick).setValue(galleryDetailsFragment);
                commentLabelOnClick = mCommentLabelOnClick;
            }

            // A null gallery component leaves socialComponent null, so likes and comments are
            // treated as disabled, with their buttons invisible and not clickable.
            if (galleryComponent != null) {
                // read galleryComponent.socialComponent
                socialComponent = galleryComponent.getSocialComponent();
            }

            if ((dirtyFlags & 0xabL) != 0) {
                if (socialComponent != null) {
                    // read galleryComponent.socialComponent.photoLikesEnabled
                    photoLikesEnabled = socialComponent.isPhotoLikesEnabled();
                }
                if((dirtyFlags & 0x88L) != 0) {
                    if(photoLikesEnabled) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
                // 0x2000000 asks the second phase to compute hasLikes; when likes are disabled the
                // label stays disabled whatever the count, so the count test is skipped.
                if((dirtyFlags & 0xabL) != 0) {
                    if(photoLikesEnabled) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }
                if((dirtyFlags & 0x88L) != 0) {
                        // INVISIBLE keeps the button's space in the layout, so the surrounding
                        // views do not shift.
                        likeBtnVisibility = photoLikesEnabled ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
                }
            }
            if ((dirtyFlags & 0xcbL) != 0) {
                if (socialComponent != null) {
                    // read galleryComponent.socialComponent.photoCommentsEnabled
                    photoCommentsEnabled = socialComponent.isPhotoCommentsEnabled();
                }
                if((dirtyFlags & 0xcbL) != 0) {
                    // 0x2000 asks the second phase to compute hasComments; when comments are
                    // disabled it is not needed.
                    if(photoCommentsEnabled) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                if((dirtyFlags & 0x88L) != 0) {
                    if(photoCommentsEnabled) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if((dirtyFlags & 0x88L) != 0) {
                        commentBtnVisibility = photoCommentsEnabled ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
                }
            }
        }
        // With a null style sheet both colors stay 0, which is a fully transparent color, and they
        // are still applied below.
        if (((dirtyFlags & 0x84L) != 0) && (styleSheet != null)) {
                unavailableTextColor = styleSheet.getPhotoGalleryUnavailablePhotoTextColor();
                captionColor = styleSheet.getPhotoGalleryCaptionColor();
        }
        // Second phase: it fetches only the strings and count tests that the branch bits recorded
        // above ask for; 0x2302c00 is the union of those bits.
        if ((dirtyFlags & 0x2302c00L) != 0) {

                if (((dirtyFlags & 0x2300000L) != 0)) {
                        // likeCount is read again because 0x2000000 can be set by a gallery
                        // component change alone, when the first block skipped reading the count.
                        // For example, flags of only 0x8 reach here with likeCount still 0.
                        if (socialStatus != null) {
                            // read socialStatus.likeCount
                            likeCount = socialStatus.getLikeCount();
                        }

                        if (((dirtyFlags & 0x2000000L) != 0)) {
                            // read socialStatus.likeCount > 0
                            hasLikes = likeCount > 0;
                        }

                        if (((dirtyFlags & 0x300000L) != 0)) {
                                // Example: likeCount 3 with likes enabled sets 0x100000 and
                                // 0x2000000, so hasLikes is true and the label text is
                                // L.getString(L.LABEL_LIKES, "3").
                                java.lang.String likeCountString = String.valueOf(likeCount);
                                if (((dirtyFlags & 0x100000L) != 0)) {
                                    pluralLikesText = L.getString(L.LABEL_LIKES, likeCountString);
                                }
                                if (((dirtyFlags & 0x200000L) != 0)) {
                                    singleLikeText = L.getString(L.LABEL_LIKE, likeCountString);
                                }
                        }
                }
                if (((dirtyFlags & 0x2c00L) != 0)) {
                        // commentCount is read again for the same reason as likeCount: 0x2000 can
                        // come from a gallery component change alone.
                        if (socialStatus != null) {
                            // read socialStatus.commentCount
                            commentCount = socialStatus.getCommentCount();
                        }

                        if (((dirtyFlags & 0xc00L) != 0)) {
                                java.lang.String commentCountString = String.valueOf(commentCount);
                                if (((dirtyFlags & 0x400L) != 0)) {
                                    pluralCommentsText = L.getString(L.LABEL_COUNT_COMMENTS, commentCountString);
                                }
                                if (((dirtyFlags & 0x800L) != 0)) {
                                    singleCommentText = L.getString(L.LABEL_COUNT_COMMENT, commentCountString);
                                }
                        }
                        if (((dirtyFlags & 0x2000L) != 0)) {
                            // read socialStatus.commentCount > 0
                            hasComments = commentCount > 0;
                        }
                }
        }
        if ((dirtyFlags & 0xc1L) != 0) {
                // Only the chosen variant was fetched, so the other string is null and never
                // shown.
                commentCountText = singleComment ? singleCommentText : pluralCommentsText;
        }
        if ((dirtyFlags & 0xcbL) != 0) {
                // comment label is shown and clickable only when comments are enabled and there are some
                commentLabelEnabled = photoCommentsEnabled ? hasComments : false;
                if((dirtyFlags & 0xc9L) != 0) {
                    if(commentLabelEnabled) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                if((dirtyFlags & 0xc9L) != 0) {
                        commentLabelVisibility = commentLabelEnabled ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
                }
        }
        if ((dirtyFlags & 0xa1L) != 0) {
                // Example: likeCount 1 gives singleLike true and selects singleLikeText, the
                // L.LABEL_LIKE string filled with "1".
                likeCountText = singleLike ? singleLikeText : pluralLikesText;
        }
        if ((dirtyFlags & 0xabL) != 0) {
                // like label is shown and clickable only when likes are enabled and there are some
                likeLabelEnabled = photoLikesEnabled ? hasLikes : false;
                if((dirtyFlags & 0xa9L) != 0) {
                    if(likeLabelEnabled) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                if((dirtyFlags & 0xa9L) != 0) {
                        // Example: likes enabled with 0 likes gives likeLabelEnabled false, so the
                        // label is INVISIBLE and not clickable.
                        likeLabelVisibility = likeLabelEnabled ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
                }
        }
        // Apply phase: each group of view writes runs only when one of the inputs it depends on is
        // dirty, and 0x80 makes every group run.
        if ((dirtyFlags & 0x84L) != 0) {
            this.photoCaptionTextView.setTextColor(captionColor);
            this.photoCommentLabel.setTextColor(captionColor);
            this.photoLikeLabel.setTextColor(captionColor);
            this.photoUnavailableTextView.setTextColor(unavailableTextColor);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            this.photoCommentBtn.setVisibility(commentBtnVisibility);
            this.photoLikeBtn.setVisibility(likeBtnVisibility);
        }
        if ((dirtyFlags & 0x8aL) != 0) {
            // setOnClick sets both the listener and the clickable state, so each button responds
            // only when its feature is enabled, even if a listener is attached.
            ViewBindingAdapter.setOnClick(this.photoCommentBtn, commentButtonOnClick, photoCommentsEnabled);
            ViewBindingAdapter.setOnClick(this.photoLikeBtn, likeButtonOnClick, photoLikesEnabled);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            TextViewBindingAdapter.setText(this.photoCommentLabel, commentCountText);
        }
        if ((dirtyFlags & 0xc9L) != 0) {
            this.photoCommentLabel.setVisibility(commentLabelVisibility);
        }
        if ((dirtyFlags & 0xcbL) != 0) {
            // The comment label responds to taps only when comments are enabled and the count is
            // above 0.
            ViewBindingAdapter.setOnClick(this.photoCommentLabel, commentLabelOnClick, commentLabelEnabled);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            // Re-applied on a like status change, so the icon flips as soon as the observed status
            // reports a change.
            ImageViewBindingAdapter.setImageDrawable(this.photoLikeBtn, likeDrawable);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            TextViewBindingAdapter.setText(this.photoLikeLabel, likeCountText);
        }
        if ((dirtyFlags & 0xa9L) != 0) {
            this.photoLikeLabel.setVisibility(likeLabelVisibility);
        }
        if ((dirtyFlags & 0xabL) != 0) {
            // Same rule for the like label: it responds only when likes are enabled and the count
            // is above 0.
            ViewBindingAdapter.setOnClick(this.photoLikeLabel, likeLabelOnClick, likeLabelEnabled);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.dralatix.conference.gallery.view.details.GalleryDetailsFragment value;
        /**
         * Returns null for a null fragment, so a caller that assigns the result ends up with no
         * listener.
         */
        public OnClickListenerImpl3 setValue(com.dralatix.conference.gallery.view.details.GalleryDetailsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the tapped view to the fragment; setValue must have been given a non-null
            // fragment before any click arrives.
            this.value.onClickCommentLabel(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.dralatix.conference.gallery.view.details.GalleryDetailsFragment value;
        public OnClickListenerImpl2 setValue(com.dralatix.conference.gallery.view.details.GalleryDetailsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards a tap on the like button to the fragment.
            this.value.onClickLikeButton(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.dralatix.conference.gallery.view.details.GalleryDetailsFragment value;
        public OnClickListenerImpl1 setValue(com.dralatix.conference.gallery.view.details.GalleryDetailsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards a tap on the comment button to the fragment.
            this.value.onClickCommentButton(arg0); 
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.dralatix.conference.gallery.view.details.GalleryDetailsFragment value;
        public OnClickListenerImpl setValue(com.dralatix.conference.gallery.view.details.GalleryDetailsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards a tap on the like label to the fragment.
            this.value.onClickLikeLabel(arg0); 
        }
    }
    public static QMGalleryDetailsSocialStatusBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component that DataBindingUtil holds.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static QMGalleryDetailsSocialStatusBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates gallery_photo, optionally attaches it to root, and returns the
        // binding for the new view.
        return android.databinding.DataBindingUtil.<QMGalleryDetailsSocialStatusBinding>inflate(inflater, com.dralatix.dowjones16.R.layout.gallery_photo, root, attachToRoot, bindingComponent);
    }
    public static QMGalleryDetailsSocialStatusBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static QMGalleryDetailsSocialStatusBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root is not attached, and then validates and binds it
        // through bind.
        return bind(inflater.inflate(com.dralatix.dowjones16.R.layout.gallery_photo, null, false), bindingComponent);
    }
    public static QMGalleryDetailsSocialStatusBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static QMGalleryDetailsSocialStatusBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root view must carry exactly this tag; any other tag, including null, throws a
        // RuntimeException that shows the tag actually found.
        if (!"layout/gallery_photo_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QMGalleryDetailsSocialStatusBinding(bindingComponent, view);
    }
}
