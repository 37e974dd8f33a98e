/*
 * Binds a social-status overlay on a gallery thumbnail: a banner shown when the gallery component
 * has social features on, a like row with a count and a liked or not-liked icon, a comment row
 * with a count, and labels in the caption color. Three inputs arrive through setters or
 * setVariable; each setter ORs its bit into mDirtyFlags and asks for a rebind, and changes inside
 * the social status object also reach onFieldChange because setSocialStatus registers it.
 * executeBindings later takes and clears the flags, recomputes only the values whose bits are set
 * and writes them to the views. Instances come from the static inflate and bind factories, which
 * require the gallery_thumbnail layout.
 */
package com.dralatix.conference.social.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.view.details.GridViewItem;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.dowjones16.R;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class QMGalleryThumbnailSocialStatusBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the two views found by resource id to binding slots 7 and 8; mapBindings locates the
     * other views by their layout tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.thumbnail, 7);
        sViewsWithIds.put(R.id.commentsCountImageView, 8);
    }
    // views
    public final RelativeLayout commentStatusView;
    public final ImageView commentsCountImageView;
    public final TextView commentsCountLabel;
    public final RelativeLayout likeStatusView;
    public final ImageView likesCountImageView;
    public final TextView likesCountLabel;
    private final RelativeLayout mboundView0;
    public final RelativeLayout socialStatusBanner;
    public final GridViewItem thumbnail;
    // variables
    private QMSocialStatusObject mSocialStatus;
    private QMStyleSheet mStyleSheet;
    private QMGalleryComponent mGalleryComponent;
    /**
     * Bit set of pending changes, named in the flag mapping at the end of the class; it starts as
     * all ones, and the constructor's invalidateAll replaces it with 0x40. Each read and write
     * happens inside synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public QMGalleryThumbnailSocialStatusBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observer slot, used by socialStatus as local field 0.
        super(bindingComponent, root, 1);
        // Collects nine views under root into an array indexed by slot; slot 0 is the root
        // RelativeLayout itself.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.commentStatusView = (RelativeLayout) bindings[5];
        // Clears the tag once it has been used to locate the view; thumbnail and
        // commentsCountImageView are found by id and keep their tags.
        this.commentStatusView.setTag(null);
        this.commentsCountImageView = (ImageView) bindings[8];
        this.commentsCountLabel = (TextView) bindings[6];
        this.commentsCountLabel.setTag(null);
        this.likeStatusView = (RelativeLayout) bindings[2];
        this.likeStatusView.setTag(null);
        this.likesCountImageView = (ImageView) bindings[3];
        this.likesCountImageView.setTag(null);
        this.likesCountLabel = (TextView) bindings[4];
        this.likesCountLabel.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.socialStatusBanner = (RelativeLayout) bindings[1];
        this.socialStatusBanner.setTag(null);
        this.thumbnail = (GridViewItem) bindings[7];
        setRootTag(root);
        // Marks everything dirty so the first pass sets every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is contained in every mask that executeBindings tests against the stored
                // flags, so all views are recomputed; assigning it also discards any earlier bits.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // variable ids: 5 = galleryComponent, 17 = socialStatus, 20 = styleSheet
        if (17 == variableId) {
            setSocialStatus((QMSocialStatusObject) variable);
        }
        else if (20 == variableId) {
            setStyleSheet((QMStyleSheet) variable);
        }
        else if (5 == variableId) {
            setGalleryComponent((QMGalleryComponent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSocialStatus(QMSocialStatusObject SocialStatus) {
        // Moves the observer registration in slot 0 to the new object so its property changes
        // reach onFieldChange. styleSheet and galleryComponent get no such registration, so
        // changes inside them show only after their setter is called again.
        updateRegistration(0, SocialStatus);
        this.mSocialStatus = SocialStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners of this binding that the socialStatus variable changed, using the same
        // id that setVariable checks.
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
    }

    public void setStyleSheet(QMStyleSheet StyleSheet) {
        this.mStyleSheet = StyleSheet;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public QMStyleSheet getStyleSheet() {
        return mStyleSheet;
    }

    public void setGalleryComponent(QMGalleryComponent GalleryComponent) {
        this.mGalleryComponent = GalleryComponent;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public QMGalleryComponent getGalleryComponent() {
        return mGalleryComponent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the socialStatus registration, exists; any other id reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeSocialStatus((QMSocialStatusObject) object, fieldId);
        }
        return false;
    }
    /**
     * Maps the changed property id to a narrower dirty bit so only dependent views rebind: 0 marks
     * the whole object, 4 marks 0x20 (commentCount), 13 marks 0x8 (likeCount), 14 marks 0x10
     * (likeStatus). Returning true tells the caller a rebind is needed; unknown ids return false.
     */
    private boolean onChangeSocialStatus(QMSocialStatusObject SocialStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock keeps bits set by a setter during this pass for the
        // next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views get when an input is null: counts 0, not liked,
        // features off, caption color 0.
        boolean socialStatusLikeStatus = false;
        java.lang.String socialStatusLikeCountJavaLangString = null;
        com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;
        java.lang.String socialStatusCommentCountJavaLangString = null;
        boolean galleryComponentSocialEnabled = false;
        com.dralatix.qmstylesheet.QMStyleSheet styleSheet = mStyleSheet;
        boolean galleryComponentSocialComponentIsPhotoLikesEnabled = false;
        com.dralatix.conference.social.QMSocialComponent galleryComponentSocialComponent = null;
        boolean galleryComponentSocialComponentIsPhotoCommentsEnabled = false;
        android.graphics.drawable.Drawable socialStatusLikeStatusBooleanLikeSelectedGalleryLikeGallery = null;
        int socialStatusLikeCount = 0;
        int styleSheetPhotoGalleryCaptionColor = 0;
        com.dralatix.conference.gallery.QMGalleryComponent galleryComponent = mGalleryComponent;
        int galleryComponentSocialEnabledViewVISIBLEViewGONE = 0;
        int socialStatusCommentCount = 0;
        boolean socialStatusLikeCountGreaterThanZero = false;
        boolean socialStatusCommentCountGreaterThanZero = false;
        int commentStatusViewVisibility = 0;
        int likeStatusViewVisibility = 0;

        // 0x79 combines the socialStatus bits with the full-invalidate bit 0x40.
        if ((dirtyFlags & 0x79L) != 0) {
            if ((dirtyFlags & 0x49L) != 0) {
                if (socialStatus != null) {
                    // read socialStatus.likeCount
                    socialStatusLikeCount = socialStatus.getLikeCount();
                }
                // With a null socialStatus the label shows "0".
                socialStatusLikeCountJavaLangString = String.valueOf(socialStatusLikeCount);
            }
            if ((dirtyFlags & 0x51L) != 0) {
                if (socialStatus != null) {
                    // read socialStatus.likeStatus
                    socialStatusLikeStatus = socialStatus.getLikeStatus();
                }
                if((dirtyFlags & 0x51L) != 0) {
                    if(socialStatusLikeStatus) {
                            // Bits above 0x40 live only in this local copy and record which branch
                            // of a condition was taken during this pass.
                            dirtyFlags |= 0x40000L;
                    } else {
                            dirtyFlags |= 0x20000L;
                    }
                }

                // Example: getLikeStatus() true picks like_selected_gallery; false, or a null
                // status, picks like_gallery.
                if (socialStatusLikeStatus) {
                        socialStatusLikeStatusBooleanLikeSelectedGalleryLikeGallery = getDrawableFromResource(this.likesCountImageView, R.drawable.like_selected_gallery);
                } else {
                        socialStatusLikeStatusBooleanLikeSelectedGalleryLikeGallery = getDrawableFromResource(this.likesCountImageView, R.drawable.like_gallery);
                }
            }
            if ((dirtyFlags & 0x61L) != 0) {
                if (socialStatus != null) {
                    // read socialStatus.commentCount
                    socialStatusCommentCount = socialStatus.getCommentCount();
                }
                socialStatusCommentCountJavaLangString = String.valueOf(socialStatusCommentCount);
            }
        }

        // 0x42 means the style sheet changed or everything was invalidated.
        if ((dirtyFlags & 0x42L) != 0) {

                if (styleSheet != null) {
                    // read styleSheet.getPhotoGalleryCaptionColor()
                    styleSheetPhotoGalleryCaptionColor = styleSheet.getPhotoGalleryCaptionColor();
                }
        }

        // 0x6d covers galleryComponent (0x4), socialStatus and its two counts, and 0x40, since the
        // like and comment visibilities depend on both objects.
        if ((dirtyFlags & 0x6dL) != 0) {

            if ((dirtyFlags & 0x44L) != 0) {
                if (galleryComponent != null) {
                    // read galleryComponent.isSocialEnabled()
                    galleryComponentSocialEnabled = galleryComponent.isSocialEnabled();
                }
                if((dirtyFlags & 0x44L) != 0) {
                    if(galleryComponentSocialEnabled) {
                            dirtyFlags |= 0x4000L;
                    } else {
                            dirtyFlags |= 0x2000L;
                    }
                }

                    // read galleryComponent.isSocialEnabled() ? View.VISIBLE : View.GONE
                galleryComponentSocialEnabledViewVISIBLEViewGONE = galleryComponentSocialEnabled ? View.VISIBLE : View.GONE;
            }

            // Read whenever this block runs, because both the likes check and the comments check
            // below need it; a null result leaves both flags false.
            if (galleryComponent != null) {
                // read galleryComponent.getSocialComponent()
                galleryComponentSocialComponent = galleryComponent.getSocialComponent();
            }

            if ((dirtyFlags & 0x4dL) != 0) {
                if (galleryComponentSocialComponent != null) {
                    // read galleryComponent.getSocialComponent().isPhotoLikesEnabled()
                    galleryComponentSocialComponentIsPhotoLikesEnabled = galleryComponentSocialComponent.isPhotoLikesEnabled();
                }
                if((dirtyFlags & 0x4dL) != 0) {
                    if(galleryComponentSocialComponentIsPhotoLikesEnabled) {
                            // 0x10000 set here is what lets the like count be read below; with
                            // likes disabled the count is never consulted.
                            dirtyFlags |= 0x10000L;
                    } else {
                            dirtyFlags |= 0x8000L;
                    }
                }
            }

            if ((dirtyFlags & 0x65L) != 0) {
                if (galleryComponentSocialComponent != null) {
                    // read galleryComponent.getSocialComponent().isPhotoCommentsEnabled()
                    galleryComponentSocialComponentIsPhotoCommentsEnabled = galleryComponentSocialComponent.isPhotoCommentsEnabled();
                }
                if((dirtyFlags & 0x65L) != 0) {
                    if(galleryComponentSocialComponentIsPhotoCommentsEnabled) {
                            // 0x100 likewise gates reading the comment count below.
                            dirtyFlags |= 0x100L;
                    } else {
                            dirtyFlags |= 0x80L;
                    }
                }
            }
        }

        // counts are only read when the matching feature is enabled
        if ((dirtyFlags & 0x10100L) != 0) {

            // Example: likes enabled and likeCount 3 gives true; likeCount 0, or a null
            // socialStatus, gives false.
            if ((dirtyFlags & 0x10000L) != 0) {
                if (socialStatus != null) {
                    // read socialStatus.likeCount
                    socialStatusLikeCount = socialStatus.getLikeCount();
                }
                    // read (socialStatus.likeCount) > (0)
                socialStatusLikeCountGreaterThanZero = socialStatusLikeCount > 0;
            }
            if ((dirtyFlags & 0x100L) != 0) {
                if (socialStatus != null) {
                    // read socialStatus.commentCount
                    socialStatusCommentCount = socialStatus.getCommentCount();
                }
                    // read (socialStatus.commentCount) > (0)
                socialStatusCommentCountGreaterThanZero = socialStatusCommentCount > 0;
            }
        }

        if ((dirtyFlags & 0x65L) != 0) {
            // The comment row is shown only when comments are enabled and the count is positive:
            // enabled with count 2 gives VISIBLE, enabled with count 0 gives GONE, disabled with
            // count 5 gives GONE.
            boolean showCommentStatus = galleryComponentSocialComponentIsPhotoCommentsEnabled ? socialStatusCommentCountGreaterThanZero : false;
            if((dirtyFlags & 0x65L) != 0) {
                if(showCommentStatus) {
                        dirtyFlags |= 0x1000L;
                } else {
                        dirtyFlags |= 0x800L;
                }
            }

                // read isPhotoCommentsEnabled() && (socialStatus.commentCount) > (0) ? View.VISIBLE : View.GONE
            commentStatusViewVisibility = showCommentStatus ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x4dL) != 0) {
            // Unlike the comment row, a hidden like row becomes INVISIBLE and so still takes its
            // space in the layout; likes disabled or a count of 0 both hide it.
            boolean showLikeStatus = galleryComponentSocialComponentIsPhotoLikesEnabled ? socialStatusLikeCountGreaterThanZero : false;
            if((dirtyFlags & 0x4dL) != 0) {
                if(showLikeStatus) {
                        dirtyFlags |= 0x400L;
                } else {
                        dirtyFlags |= 0x200L;
                }
            }

                // read isPhotoLikesEnabled() && (socialStatus.likeCount) > (0) ? View.VISIBLE : View.INVISIBLE
            likeStatusViewVisibility = showLikeStatus ? View.VISIBLE : View.INVISIBLE;
        }

            if ((dirtyFlags & 0x65L) != 0) {
                // Each view is written only when one of the bits it depends on is set, so a change
                // to the style sheet alone touches just the two label colors.
                this.commentStatusView.setVisibility(commentStatusViewVisibility);
            }
            if ((dirtyFlags & 0x61L) != 0) {
                TextViewBindingAdapter.setText(this.commentsCountLabel, socialStatusCommentCountJavaLangString);
            }
            if ((dirtyFlags & 0x42L) != 0) {
                this.commentsCountLabel.setTextColor(styleSheetPhotoGalleryCaptionColor);
                // Both count labels share the style sheet's caption color; a null style sheet
                // passes 0.
                this.likesCountLabel.setTextColor(styleSheetPhotoGalleryCaptionColor);
            }
            if ((dirtyFlags & 0x4dL) != 0) {
                this.likeStatusView.setVisibility(likeStatusViewVisibility);
            }
            if ((dirtyFlags & 0x51L) != 0) {
                ImageViewBindingAdapter.setImageDrawable(this.likesCountImageView, socialStatusLikeStatusBooleanLikeSelectedGalleryLikeGallery);
            }
            if ((dirtyFlags & 0x49L) != 0) {
                TextViewBindingAdapter.setText(this.likesCountLabel, socialStatusLikeCountJavaLangString);
            }
            if ((dirtyFlags & 0x44L) != 0) {
                // The banner is GONE when the gallery component is null or its social features are
                // off.
                this.socialStatusBanner.setVisibility(galleryComponentSocialEnabledViewVISIBLEViewGONE);
            }
    }
    public static QMGalleryThumbnailSocialStatusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static QMGalleryThumbnailSocialStatusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout under root and returns this binding type;
        // attachToRoot decides whether the view is added to root.
        return (QMGalleryThumbnailSocialStatusBinding)DataBindingUtil.inflate(inflater, R.layout.gallery_thumbnail, root, attachToRoot, bindingComponent);
    }
    public static QMGalleryThumbnailSocialStatusBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static QMGalleryThumbnailSocialStatusBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then binds the resulting view through the tag
        // check below.
        return bind(inflater.inflate(R.layout.gallery_thumbnail, null, false), bindingComponent);
    }
    public static QMGalleryThumbnailSocialStatusBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static QMGalleryThumbnailSocialStatusBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry the tag that marks it as the gallery_thumbnail layout; any
        // other view, including one with a null tag, causes a RuntimeException.
        if (!"layout/gallery_thumbnail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Each call builds a new binding, which maps the views and schedules a full rebind.
        return new QMGalleryThumbnailSocialStatusBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): socialStatus
        flag 1 (0x2L): styleSheet
        flag 2 (0x4L): galleryComponent
        flag 3 (0x8L): socialStatus.likeCount
        flag 4 (0x10L): socialStatus.likeStatus
        flag 5 (0x20L): socialStatus.commentCount
        flag 6 (0x40L): null
    flag mapping end*/
}
