/*
 * Shows a like and comment bar for one social status object through a data-binding layout. The
 * constructor keeps the colors, the permission and enable flags, and the status object read from
 * the widget interface. createView inflates the binding and tags its root with a view holder.
 * setupView reads the like and comment buttons back from that holder, and styleView tints them, so
 * styleView depends on setupView having filled them. bindView pushes all state into the binding.
 * The action methods send like requests or open social screens through the social component, and a
 * successful like or unlike asks the widget interface to refresh.
 */
package com.dralatix.qmactivity.detailwidget.widget.social;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.binding.QMGeneralSocialStatusBinding;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference.social.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.core.QMContext;
import com.dralatix.core.pattern.observer.QMObservableContainer;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.BindingViewHolder;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;

public class QMSocialWidget extends QMWidget implements QMObservableContainer {

	protected QMGeneralSocialStatusBinding qmSocialStatusBinding;

	private ImageView mLikeBtn;
	private ImageView mCommentBtn;
	private QMSocialComponent qmSocialComponent;
	private QMSocialWidgetInterface widgetInterface;
	private QMSocialStatusObject mSocialStatusObject;
	/**
	 * These flags start false, but the constructor always overwrites them with the Boolean
	 * arguments it is given.
	 */
	private Boolean isAbleToSeeWhoLikes = false;
	private Boolean isAbleToSeeComments = false;
	private boolean mIsLikesEnabled;
	private boolean mIsCommentsEnabled;
	private int mTextColor;
	private int mBackgroundColor;

	public QMSocialWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, int textColor, int backgroundColor, QMSocialComponent qmSocialComponent, QMSocialWidgetInterface qmSocialWidgetInterface,
			String contentDescription, Boolean toSeeWhoLikes, Boolean toSeeComments, boolean isLikesEnabled, boolean isCommentsEnabled) {
		super(context, qmContext, styleSheet, contentDescription);
		this.qmSocialComponent = qmSocialComponent;
		widgetInterface = qmSocialWidgetInterface;
		mTextColor = textColor;
		mBackgroundColor = backgroundColor;
		isAbleToSeeWhoLikes = toSeeWhoLikes;
		isAbleToSeeComments = toSeeComments;
		mIsLikesEnabled = isLikesEnabled;
		mIsCommentsEnabled = isCommentsEnabled;
		// The status object is read once, here; every later method, including the like toggle and
		// the like text, works on this same reference.
		mSocialStatusObject = widgetInterface.getSocialStatusObject();
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_social_widget;
	}

	@Override
	public View createView(ViewGroup parentView, LayoutInflater layoutInflater) {
		// The binding is inflated without attaching it to parentView, and its root is returned for
		// the caller to place.
		qmSocialStatusBinding = QMGeneralSocialStatusBinding.inflate(layoutInflater, parentView, false);
		updateView(qmSocialStatusBinding.getRoot());
		// When no context was supplied, the inflated view's context is used, because the action
		// methods start activities through mContext.
		if (mContext == null) {
			mContext = mView.getContext();
		}
		ViewHolder widgetViewHolder = createWidgetViewHolder();
		widgetViewHolder.putParent(mView);
		if (widgetViewHolder != null) {
			// setupView reads the holder back from this tag, so setupView finds no buttons if this
			// tag is missing.
			mView.setTag(widgetViewHolder);
		}

		return qmSocialStatusBinding.getRoot();
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		BindingViewHolder<QMGeneralSocialStatusBinding> viewHolder = new BindingViewHolder<>(qmSocialStatusBinding);

		// Each call registers a child of the widget view by its id, so that get(id) can return it
		// later; setupView fetches only the like and comment buttons.
		viewHolder.putViewFromParent(getView(), R.id.likeButton);
		viewHolder.putViewFromParent(getView(), R.id.likeCountLabel);

		viewHolder.putViewFromParent(getView(), R.id.commentButton);
		viewHolder.putViewFromParent(getView(), R.id.commentCountLabel);

		viewHolder.putViewFromParent(getView(), R.id.photoSocialActions);

		viewHolder.putViewFromParent(getView(), R.id.likesLayout);
		viewHolder.putViewFromParent(getView(), R.id.commentsLayout);

		return viewHolder;
	}

	@Override
	public void setupView(View view) {
		super.setupView(view);
		View thisView = getView();
		ViewHolder viewHolder = (ViewHolder) thisView.getTag();
		if (viewHolder == null) {
			// Only a log is written here, so mLikeBtn and mCommentBtn stay unset for styleView.
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		} else {
			mLikeBtn = (ImageView) viewHolder.get(R.id.likeButton);
			mCommentBtn = (ImageView) viewHolder.get(R.id.commentButton);
		}
	}

	@Override
	public void styleView() {
		super.styleView();
		// Both button icons take the text color, so they match the labels.
		BitmapDrawableUtility.styleImageView(mLikeBtn, mTextColor);
		BitmapDrawableUtility.styleImageView(mCommentBtn, mTextColor);
	}

	@Override
	public void bindView(View view) {

		// Passing the widget itself gives the binding access to its public methods, such as the
		// actions and updateLikeText.
		qmSocialStatusBinding.setSocialWidget(this);
		qmSocialStatusBinding.setSocialStatus(mSocialStatusObject);
		qmSocialStatusBinding.setTextColor(mTextColor);
		qmSocialStatusBinding.setBackgroundColor(mBackgroundColor);
		qmSocialStatusBinding.setIsAbleToSeeWhoLikes(isAbleToSeeWhoLikes);
		qmSocialStatusBinding.setIsAbleToSeeComments(isAbleToSeeComments);
		qmSocialStatusBinding.setIsLikesEnabled(mIsLikesEnabled);
		// An "Exhibitors" target always turns comments off, whatever was passed to the
		// constructor, and the field stays false for any later bind.
		if (widgetInterface.getTargetComponentName().equals("Exhibitors")) {
			mIsCommentsEnabled = false;
		}
		qmSocialStatusBinding.setIsCommentsEnabled(mIsCommentsEnabled);
		qmSocialStatusBinding.setLikeButtonContentDescription(qmSocialComponent.getQMQuickEvent().getLocaler().getString(L.BUTTON_LIKE));
		qmSocialStatusBinding.setCommentButtonContentDescription(qmSocialComponent.getQMQuickEvent().getLocaler().getString(L.LABEL_TITLE_COMMENT));
		// One notifyChange refreshes every value set above at once.
		qmSocialStatusBinding.notifyChange();
	}

	/**
	 * Able to like or unlike depending on status
	 *
	 */
	public void likeAction(View view) {
		// Nothing is sent unless the online check passes.
		if (ActivityUtility.isOnlineForAction(mContext)) {
			// The action follows the current status: an already liked object sends UnLike and any
			// other sends Like, and the callback refreshes on success.
			qmSocialComponent.whatDoYouThinkOfThisResource(widgetInterface.getTargetComponentName(), mSocialStatusObject.getObjectId(), mSocialStatusObject.getLikeStatus() ? QMSocialNetworkHelper.SocialAction.UnLike : QMSocialNetworkHelper.SocialAction.Like,
							getQMCallback());
		}
	}

	/**
	 * Display who likes list depending on likes status allowed
	 * 
	 * @param view
	 */
	public void whoLikesAction(View view) {
		// The list opens unless the user is the only liker. If the object is liked with a count of
		// 1, nothing happens. If it is liked with a count of 3, the list opens. If it is not
		// liked, the list opens at any count, including 0.
		if ((mSocialStatusObject.getLikeStatus() && mSocialStatusObject.getLikeCount() > 1) || !mSocialStatusObject.getLikeStatus()) {
			Intent intent = qmSocialComponent.getWhoLikesIntent(mContext, widgetInterface.getTargetComponentName(), mSocialStatusObject.getObjectId());
			if (intent != null) {
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * Display social comment screen to allow user to input their comment
	 * 
	 * @param view
	 */
	public void commentAction(View view) {
		Intent intent = qmSocialComponent.getCommentPostIntent(mContext, widgetInterface.getTargetComponentName(), mSocialStatusObject.getObjectId(), "", "");
		// A null intent means the component offers no screen, so nothing is started.
		if (intent != null) {
			mContext.startActivity(intent);
		}
	}

	/**
	 * Display list of comments on selected content
	 *
	 * @param view
	 */
	public void commentsListAction(View view) {
		Intent intent = qmSocialComponent.getCommentsListViewIntent(mContext, widgetInterface.getTargetComponentName(), mSocialStatusObject.getObjectId());
		if (intent != null) {
			mContext.startActivity(intent);
		}
	}

	/**
	 * The view is refreshed only when the result is true; the exception argument is not looked at.
	 */
	private QMCallback<Boolean> getQMCallback() {
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean result, Exception e) {
				if (result) {
					widgetInterface.updateView();
				}
			}
		};
	}

	@Override
	public boolean handleObserverMessage(int observableId, String observeObject) {
		// Every observer message is left unhandled.
		return false;
	}

	/**
	 * When the user may not see who likes, the user's own like is split out. For a liked object
	 * with a count of 3, temp is 2, giving the LABEL_GAME_YOU text, then " + ", then LABEL_LIKES
	 * with "2". With a count of 2, temp is 1 and LABEL_LIKE is used. With a count of 1, only the
	 * LABEL_GAME_YOU text is returned. In every other case, a count of exactly 1 uses LABEL_LIKE
	 * and any other count, 0 included, uses LABEL_LIKES.
	 */
	public String updateLikeText(){
		int likeCount = mSocialStatusObject.getLikeCount();
		if (!isAbleToSeeWhoLikes) {
			boolean isLiked = mSocialStatusObject.getLikeStatus();
			if (isLiked && likeCount > 1) {
				int temp = likeCount - 1;
				return L.getString(L.LABEL_GAME_YOU, mContext.getString(R.string.LABEL_GAME_YOU)) + " + "
						+ (temp == 1 ? L.getString(L.LABEL_LIKE, String.valueOf(temp)) : L.getString(L.LABEL_LIKES, String.valueOf(temp)));
			} else if (isLiked && likeCount == 1) {
				return L.getString(L.LABEL_GAME_YOU, mContext.getString(R.string.LABEL_GAME_YOU));
			}
		}
		return likeCount == 1 ? L.getString(L.LABEL_LIKE, String.valueOf(likeCount)) : L.getString(L.LABEL_LIKES, String.valueOf(likeCount));
	}

}
