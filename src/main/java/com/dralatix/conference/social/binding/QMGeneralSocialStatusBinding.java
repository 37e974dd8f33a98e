/*
 * Keeps the like and comment controls of a social status row in step with a status object, a
 * widget that handles taps, and display settings such as colors, visibility switches and
 * accessibility text. Each setter stores its value, marks a dirty bit and asks for a rebind.
 * Changes inside the observed status object arrive through onFieldChange and mark narrower bits.
 * executeBindings later takes the whole bit set, computes only the values whose inputs changed,
 * and writes them to the seven views captured at construction. Four small listener classes forward
 * clicks to the widget, and the static inflate and bind helpers create the binding from its
 * layout.
 */
package com.dralatix.conference.social.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget;
import com.dralatix.quickstart.localization.L;

public class QMGeneralSocialStatusBinding extends ViewDataBinding  {

    /**
     * Both stay null because the layout has no included layouts and no id-only views, so
     * mapBindings finds all seven views by tag.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    
    // views
    public final ImageView commentButton;
    public final TextView commentCountLabel;
    public final LinearLayout commentsLayout;
    public final ImageView likeButton;
    public final TextView likeCountLabel;
    public final LinearLayout likesLayout;
    public final LinearLayout photoSocialActions;
    // variables
    private OnClickListenerImpl commentCountClickListenerImpl;
    private OnClickListenerImpl1 likeCountClickListenerImpl;
    private OnClickListenerImpl2 likeButtonClickListenerImpl;
    private OnClickListenerImpl3 commentButtonClickListenerImpl;
    /**
     * Boxed display inputs stay null until their setters run; executeBindings copies them into
     * locals before use.
     */
    private Integer mBackgroundColor;
    private String mCommentButtonContentDescription;
    private Boolean mIsAbleToSeeComments;
    private Boolean mIsAbleToSeeWhoLikes;
    private Boolean mIsCommentsEnabled;
    private Boolean mIsLikesEnabled;
    private String mLikeButtonContentDescription;
    private QMSocialStatusObject mSocialStatus;
    private QMSocialWidget mSocialWidget;
    private Integer mTextColor;
    /*
     * Dirty bits: 0x1 socialStatus, 0x2 backgroundColor, 0x4 isAbleToSeeComments,
     * 0x8 likeButtonContentDescription, 0x10 isLikesEnabled, 0x20 isCommentsEnabled,
     * 0x40 commentButtonContentDescription, 0x80 textColor, 0x100 isAbleToSeeWhoLikes,
     * 0x200 socialWidget, 0x400 socialStatus.likeStatus, 0x800 socialStatus.likeCount,
     * 0x1000 socialStatus.commentCount, 0x2000 everything; higher bits mark branch results.
     */
    private long mDirtyFlags = -1L;

    /**
     * The 1 passed to super reserves one observable slot, which setSocialStatus uses as local
     * field id 0. The bindings array follows tag order: 0 is the root row, 1 to 3 the likes group,
     * and 4 to 6 the comments group.
     */
    public QMGeneralSocialStatusBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.commentButton = (ImageView) bindings[5];
        // Each captured view has its tag cleared once it is stored in its field.
        this.commentButton.setTag(null);
        this.commentCountLabel = (TextView) bindings[6];
        this.commentCountLabel.setTag(null);
        this.commentsLayout = (LinearLayout) bindings[4];
        this.commentsLayout.setTag(null);
        this.likeButton = (ImageView) bindings[2];
        this.likeButton.setTag(null);
        this.likeCountLabel = (TextView) bindings[3];
        this.likeCountLabel.setTag(null);
        this.likesLayout = (LinearLayout) bindings[1];
        this.likesLayout.setTag(null);
        this.photoSocialActions = (LinearLayout) bindings[0];
        this.photoSocialActions.setTag(null);
        setRootTag(root);
        // Sets the everything bit so the first executeBindings writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because every input mask in executeBindings contains
                // 0x2000, so this bit alone forces a full pass and the branch bits follow from it.
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including a branch bit, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches a variable id to the matching typed setter; the cast throws ClassCastException if
     * the value has the wrong type. An unknown id changes no state and returns false.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setBackgroundColor((Integer) variable);
        }
        else if (3 == variableId) {
            setCommentButtonContentDescription((String) variable);
        }
        else if (7 == variableId) {
            setIsAbleToSeeComments((Boolean) variable);
        }
        else if (8 == variableId) {
            setIsAbleToSeeWhoLikes((Boolean) variable);
        }
        else if (9 == variableId) {
            setIsCommentsEnabled((Boolean) variable);
        }
        else if (11 == variableId) {
            setIsLikesEnabled((Boolean) variable);
        }
        else if (12 == variableId) {
            setLikeButtonContentDescription((String) variable);
        }
        else if (17 == variableId) {
            setSocialStatus((QMSocialStatusObject) variable);
        }
        else if (18 == variableId) {
            setSocialWidget((QMSocialWidget) variable);
        }
        else if (22 == variableId) {
            setTextColor((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same order: store the field, set its dirty bit under the lock that
     * executeBindings uses, notify observers of this binding's property, then schedule a rebind.
     * The views change only when executeBindings runs.
     */
    public void setBackgroundColor(Integer BackgroundColor) {
        this.mBackgroundColor = BackgroundColor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public Integer getBackgroundColor() {
        return mBackgroundColor;
    }
    public void setIsAbleToSeeComments(Boolean IsAbleToSeeComments) {
        this.mIsAbleToSeeComments = IsAbleToSeeComments;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public Boolean getIsAbleToSeeComments() {
        return mIsAbleToSeeComments;
    }
    public void setSocialStatus(QMSocialStatusObject SocialStatus) {
        // updateRegistration moves the observer from any previous status object to this one, or
        // drops it on null, so property changes on the object reach onFieldChange under slot 0.
        updateRegistration(0, SocialStatus);
        this.mSocialStatus = SocialStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
    }
    public void setLikeButtonContentDescription(String LikeButtonContentDescription) {
        this.mLikeButtonContentDescription = LikeButtonContentDescription;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    public String getLikeButtonContentDescription() {
        return mLikeButtonContentDescription;
    }
    public void setIsLikesEnabled(Boolean IsLikesEnabled) {
        this.mIsLikesEnabled = IsLikesEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    public Boolean getIsLikesEnabled() {
        return mIsLikesEnabled;
    }
    public void setIsCommentsEnabled(Boolean IsCommentsEnabled) {
        this.mIsCommentsEnabled = IsCommentsEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    public Boolean getIsCommentsEnabled() {
        return mIsCommentsEnabled;
    }
    public void setCommentButtonContentDescription(String CommentButtonContentDescription) {
        this.mCommentButtonContentDescription = CommentButtonContentDescription;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public String getCommentButtonContentDescription() {
        return mCommentButtonContentDescription;
    }
    public void setTextColor(Integer TextColor) {
        this.mTextColor = TextColor;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    public Integer getTextColor() {
        return mTextColor;
    }
    public void setIsAbleToSeeWhoLikes(Boolean IsAbleToSeeWhoLikes) {
        this.mIsAbleToSeeWhoLikes = IsAbleToSeeWhoLikes;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public Boolean getIsAbleToSeeWhoLikes() {
        return mIsAbleToSeeWhoLikes;
    }
    public void setSocialWidget(QMSocialWidget SocialWidget) {
        // The widget is not observed. Setting it marks 0x200, which rebuilds all four click
        // listeners and refreshes the like text.
        this.mSocialWidget = SocialWidget;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public QMSocialWidget getSocialWidget() {
        return mSocialWidget;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed object. Returning true tells the base class that the change
        // needs a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeSocialStatus((QMSocialStatusObject) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a status property id to its own dirty bit. For example, a like count change marks 0x800
     * and recomputes the like text and visibility without redoing the comment label. Any other
     * property id returns false and causes no rebind.
     */
    private boolean onChangeSocialStatus(QMSocialStatusObject SocialStatus, int fieldId) {
        switch (fieldId) {
            // whole object
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // commentCount
            case 4: {
                synchronized(this) {
                        mDirtyFlags |= 0x1000L;
                }
                return true;
            }
            // likeCount
            case 13: {
                synchronized(this) {
                        mDirtyFlags |= 0x800L;
                }
                return true;
            }
            // likeStatus
            case 14: {
                synchronized(this) {
                        mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock, so a setter that runs
        // during this pass sets fresh bits and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Zero equals View.VISIBLE, so any visibility not computed below leaves its view visible.
        int commentsLayoutVisibility = 0;
        Drawable likeButtonDrawable = null;
        View.OnClickListener commentsListClickListener = null;
        Integer backgroundColor = mBackgroundColor;
        Boolean isAbleToSeeComments = mIsAbleToSeeComments;
        QMSocialStatusObject socialStatus = mSocialStatus;
        int commentCountVisibility = 0;
        String commentsCountText = null;
        String commentCountText = null;
        String likeButtonContentDescription = mLikeButtonContentDescription;
        int socialStatusLikeCount = 0;
        View.OnClickListener whoLikesClickListener = null;
        Boolean isLikesEnabled = mIsLikesEnabled;
        boolean isSingleComment = false;
        boolean hasLikes = false;
        int likesLayoutVisibility = 0;
        View.OnClickListener likeClickListener = null;
        Boolean isCommentsEnabled = mIsCommentsEnabled;
        boolean socialStatusLikeStatus = false;
        int socialStatusCommentCount = 0;
        View.OnClickListener commentClickListener = null;
        String commentButtonContentDescription = mCommentButtonContentDescription;
        String singleCommentText = null;
        Integer textColor = mTextColor;
        String likeCountText = null;
        Boolean isAbleToSeeWhoLikes = mIsAbleToSeeWhoLikes;
        String updateLikeText = null;
        QMSocialWidget socialWidget = mSocialWidget;
        int likeCountVisibility = 0;

        // 0x3e01 covers the status object, its three observed properties, the widget and the
        // everything bit: all work that reads the status.
        if ((dirtyFlags & 0x3e01L) != 0) {
            if ((dirtyFlags & 0x2a01L) != 0) {

                // With a null status the counts stay 0 and the like state stays false, so both
                // count labels hide and the plain like icon shows.
                if (socialStatus != null) {
                    // read socialStatus.likeCount
                    socialStatusLikeCount = socialStatus.getLikeCount();
                }

                // read socialStatus.likeCount > 0
                hasLikes = socialStatusLikeCount > 0;
                if ((dirtyFlags & 0x2a01L) != 0) {
                    if (hasLikes) {
                        dirtyFlags |= 0x2000000L;
                    }
                    else {
                        dirtyFlags |= 0x1000000L;
                    }
                }
                if ((dirtyFlags & 0x2801L) != 0) {
                    if (hasLikes) {
                        dirtyFlags |= 0x8000000L;
                    }
                    else {
                        dirtyFlags |= 0x4000000L;
                    }
                }
                // A like count of 3 gives VISIBLE; a count of 0 gives GONE.
                if ((dirtyFlags & 0x2801L) != 0) {
                    // read socialStatus.likeCount > 0 ? View.VISIBLE : View.GONE
                    likeCountVisibility = hasLikes ? View.VISIBLE : View.GONE;
                }
            }
            if ((dirtyFlags & 0x2401L) != 0) {

                if (socialStatus != null) {
                    // read socialStatus.likeStatus
                    socialStatusLikeStatus = socialStatus.getLikeStatus();
                }
                // These branch bits record the like state taken, but only the drawable choice
                // below feeds a view.
                if ((dirtyFlags & 0x2401L) != 0) {
                    if (socialStatusLikeStatus) {
                        dirtyFlags |= 0x20000L;
                    }
                    else {
                        dirtyFlags |= 0x10000L;
                    }
                }

                // read socialStatus.likeStatus ? @drawable/icon_like_selected : @drawable/icon_like
                if (socialStatusLikeStatus) {
                    // The drawable is resolved through the like button itself.
                    likeButtonDrawable = getDrawableFromResource(this.likeButton, R.drawable.icon_like_selected);
                }
                else {
                    likeButtonDrawable = getDrawableFromResource(this.likeButton, R.drawable.icon_like);
                }
            }
            // 0x3001 is the comment count bit plus the status object and everything bits.
            if ((dirtyFlags & 0x3001L) != 0) {

                if (socialStatus != null) {
                    // read socialStatus.commentCount
                    socialStatusCommentCount = socialStatus.getCommentCount();
                }

                // read socialStatus.commentCount == 1
                isSingleComment = socialStatusCommentCount == 1;
                // read socialStatus.commentCount > 0
                boolean hasComments = socialStatusCommentCount > 0;
                if ((dirtyFlags & 0x3001L) != 0) {
                    if (isSingleComment) {
                        dirtyFlags |= 0x200000L;
                    }
                    else {
                        dirtyFlags |= 0x100000L;
                    }
                }
                if ((dirtyFlags & 0x3001L) != 0) {
                    if (hasComments) {
                        dirtyFlags |= 0x80000L;
                    }
                    else {
                        dirtyFlags |= 0x40000L;
                    }
                }

                // read socialStatus.commentCount > 0 ? View.VISIBLE : View.GONE
                commentCountVisibility = hasComments ? View.VISIBLE : View.GONE;
            }
        }
        // A null isLikesEnabled takes the false branch bit here but keeps the default visibility
        // of 0, which is VISIBLE.
        if ((dirtyFlags & 0x2010L) != 0) {
            if ((dirtyFlags & 0x2010L) != 0) {
                if (isLikesEnabled != null && isLikesEnabled) {
                    dirtyFlags |= 0x800000L;
                }
                else {
                    dirtyFlags |= 0x400000L;
                }
            }
            // Guards the unboxing below; null skips it and keeps the layout visible.
            if (isLikesEnabled != null) {
                // read isLikesEnabled ? View.VISIBLE : View.GONE
                likesLayoutVisibility = isLikesEnabled ? View.VISIBLE : View.GONE;
            }
        }
        // Same handling as likes: a null isCommentsEnabled keeps the comments group visible.
        if ((dirtyFlags & 0x2020L) != 0) {
            if ((dirtyFlags & 0x2020L) != 0) {
                if (isCommentsEnabled != null && isCommentsEnabled) {
                    dirtyFlags |= 0x8000L;
                }
                else {
                    dirtyFlags |= 0x4000L;
                }
            }
            if (isCommentsEnabled != null) {
                // read isCommentsEnabled ? View.VISIBLE : View.GONE
                commentsLayoutVisibility = isCommentsEnabled ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 0x2304L) != 0) {
            if ((dirtyFlags & 0x2204L) != 0 && socialWidget != null) {
                // read socialWidget::commentsListAction
                commentsListClickListener = ((commentCountClickListenerImpl == null) ? (commentCountClickListenerImpl = new OnClickListenerImpl()) : commentCountClickListenerImpl).setValue(socialWidget);
            }
            if ((dirtyFlags & 0x2300L) != 0 && socialWidget != null) {
                // read socialWidget::whoLikesAction
                whoLikesClickListener = ((likeCountClickListenerImpl == null) ? (likeCountClickListenerImpl = new OnClickListenerImpl1()) : likeCountClickListenerImpl).setValue(socialWidget);
            }
            // Like and comment button listeners depend only on the widget, so they share the 0x200
            // bit.
            if ((dirtyFlags & 0x2200L) != 0 && socialWidget != null) {
                // read socialWidget::likeAction
                likeClickListener = ((likeButtonClickListenerImpl == null) ? (likeButtonClickListenerImpl = new OnClickListenerImpl2()) : likeButtonClickListenerImpl).setValue(socialWidget);

                // read socialWidget::commentAction
                commentClickListener = ((commentButtonClickListenerImpl == null) ? (commentButtonClickListenerImpl = new OnClickListenerImpl3()) : commentButtonClickListenerImpl).setValue(socialWidget);
            }
        }
        // Only the label picked by the branch bits is fetched. For a count of 5, bit 0x100000 is
        // set and the plural label gets "5"; for a count of 1, the singular label gets "1".
        if ((dirtyFlags & 0x300000L) != 0) {
            String commentCountString = String.valueOf(socialStatusCommentCount);
            if ((dirtyFlags & 0x100000L) != 0) {
                // read L.getString(LABEL_COUNT_COMMENTS, String.valueOf(socialStatus.commentCount))
                commentsCountText = L.getString(L.LABEL_COUNT_COMMENTS, commentCountString);
            }
            if ((dirtyFlags & 0x200000L) != 0) {
                // read L.getString(LABEL_COUNT_COMMENT, String.valueOf(socialStatus.commentCount))
                singleCommentText = L.getString(L.LABEL_COUNT_COMMENT, commentCountString);
            }
        }
        // The like text comes from the widget, not from the count directly, and stays null when
        // there is no widget.
        if ((dirtyFlags & 0x3000000L) != 0 && socialWidget != null) {
            // read socialWidget.updateLikeText()
            updateLikeText = socialWidget.updateLikeText();
        }
        // Selects the label computed above; the other one stays null.
        if ((dirtyFlags & 0x3001L) != 0) {
            // read socialStatus.commentCount == 1 ? singular label : plural label
            commentCountText = isSingleComment ? singleCommentText : commentsCountText;
        }
        if ((dirtyFlags & 0x2a01L) != 0) {
            likeCountText = hasLikes ? updateLikeText : updateLikeText;
        }

        // A new widget replaces both button listeners, and a null widget clears them.
        if ((dirtyFlags & 0x2200L) != 0) {
            this.commentButton.setOnClickListener(commentClickListener);
            this.likeButton.setOnClickListener(likeClickListener);
        }
        if ((dirtyFlags & 0x2040L) != 0) {
                // setContentDescription exists from API level 4, hence the check.
                if (getBuildSdkInt() >= 4) {
            this.commentButton.setContentDescription(commentButtonContentDescription);
                }
        }
        // Text and visibility update together, so a count of 0 sets the plural label on a label
        // that is hidden.
        if ((dirtyFlags & 0x3001L) != 0) {
            TextViewBindingAdapter.setText(this.commentCountLabel, commentCountText);
            this.commentCountLabel.setVisibility(commentCountVisibility);
        }
        if ((dirtyFlags & 0x2080L) != 0) {
            // setTextColor takes an int, so textColor is unboxed and must be non-null whenever
            // this branch runs, including the first full pass.
            this.commentCountLabel.setTextColor(textColor);
            this.likeCountLabel.setTextColor(textColor);
        }
        if ((dirtyFlags & 0x2204L) != 0) {
            // Attaches the comments list listener and sets clickability from isAbleToSeeComments,
            // so the count label can ignore taps while still holding a listener.
            ViewBindingAdapter.setOnClick(this.commentCountLabel, commentsListClickListener, isAbleToSeeComments);
        }
        if ((dirtyFlags & 0x2020L) != 0) {
            this.commentsLayout.setVisibility(commentsLayoutVisibility);
        }
        // Runs on like state, status object or everything bits, and never on the like count alone.
        if ((dirtyFlags & 0x2401L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.likeButton, likeButtonDrawable);
        }
        if ((dirtyFlags & 0x2008L) != 0) {
                if (getBuildSdkInt() >= 4) {
            this.likeButton.setContentDescription(likeButtonContentDescription);
                }
        }
        // Updates on the same mask as the like text computation, so a widget change alone also
        // refreshes the label.
        if ((dirtyFlags & 0x2a01L) != 0) {
            TextViewBindingAdapter.setText(this.likeCountLabel, likeCountText);
        }
        if ((dirtyFlags & 0x2801L) != 0) {
            this.likeCountLabel.setVisibility(likeCountVisibility);
        }
        if ((dirtyFlags & 0x2300L) != 0) {
            // Same pairing as the comments label: the who-likes listener plus isAbleToSeeWhoLikes
            // for clickability.
            ViewBindingAdapter.setOnClick(this.likeCountLabel, whoLikesClickListener, isAbleToSeeWhoLikes);
        }
        if ((dirtyFlags & 0x2010L) != 0) {
            this.likesLayout.setVisibility(likesLayoutVisibility);
        }
        if ((dirtyFlags & 0x2002L) != 0) {
            // The color is converted to a drawable; convertColorToDrawable takes an int, so
            // backgroundColor must be non-null when this branch runs.
            ViewBindingAdapter.setBackground(this.photoSocialActions, Converters.convertColorToDrawable(backgroundColor));
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.widget.TextView.OnClickListener{
        private QMSocialWidget value;
        /**
         * Returns null for a null widget, so executeBindings gives the view no listener instead of
         * one whose onClick would dereference a null value.
         */
        public OnClickListenerImpl setValue(QMSocialWidget value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards the tapped view to the widget's comments list action.
            this.value.commentsListAction(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.widget.TextView.OnClickListener{
        private QMSocialWidget value;
        /**
         * Same contract as OnClickListenerImpl, but for the who-likes action on the like count
         * label.
         */
        public OnClickListenerImpl1 setValue(QMSocialWidget value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.whoLikesAction(arg0);
        }
    }
    public static class OnClickListenerImpl2 implements android.widget.TextView.OnClickListener{
        private QMSocialWidget value;
        /**
         * Same contract, but for the like button's action.
         */
        public OnClickListenerImpl2 setValue(QMSocialWidget value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.likeAction(arg0);
        }
    }
    public static class OnClickListenerImpl3 implements android.widget.TextView.OnClickListener{
        private QMSocialWidget value;
        /**
         * Same contract, but for the comment button's action.
         */
        public OnClickListenerImpl3 setValue(QMSocialWidget value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.commentAction(arg0);
        }
    }
    public static QMGeneralSocialStatusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static QMGeneralSocialStatusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout into the parent and builds this binding from it.
        return DataBindingUtil.<QMGeneralSocialStatusBinding>inflate(inflater, R.layout.qm_social_widget, root, attachToRoot, bindingComponent);
    }
    public static QMGeneralSocialStatusBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static QMGeneralSocialStatusBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and unattached, then routes through bind, which checks the
        // root tag.
        return bind(inflater.inflate(R.layout.qm_social_widget, null, false), bindingComponent);
    }
    public static QMGeneralSocialStatusBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static QMGeneralSocialStatusBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose root tag does not name this layout, and includes the tag found in
        // the exception message.
        if (!"layout/qm_social_widget_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QMGeneralSocialStatusBinding(bindingComponent, view);
    }
}
