/*
 * Shows one social comment as a row: the author's name or an anonymous label, the comment text or
 * an emoji sticker image, a relative sent time as the badge, and an avatar, plus a corner button
 * whose action depends on who wrote the comment. The constructor and attachData load the author
 * from the attendee DAO, and setDataMapper fills a presentation mapper from that author and the
 * comment. bindView then applies the mapper, replaces the name with the bold-last-name form, and
 * loads the mapper's image resource into the comment image. The comment's owner gets a popup with
 * a remove action. Anyone else gets a confirm dialog that flags the comment. Both actions need a
 * network check to pass and go through the social component looked up from the quick event.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialCommentsListRefreshEvent;
import com.dralatix.conference.social.model.QMEmojiSticker;
import com.dralatix.conference.social.model.QMSocialCommentObject;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

import java.text.ParseException;
import java.util.Date;

/**
 * Row widget for one QMSocialCommentObject that adds a comment image view and an owner-dependent
 * right menu to the standard row.
 */
public class QMSocialCommentWidget extends QMStandardRowWidget<QMSocialCommentObject>{


    /**
     * Filled in setupView from the view holder and stays null if the holder is missing, so
     * bindView's image load needs setupView to have found it.
     */
    ImageView mCommentImage;
    QMQuickEvent mQuickEvent;
    /**
     * Author of the current comment, looked up by attendee id; when null, setDataMapper leaves the
     * mapper empty and bindView skips the name.
     */
    QMAttendee qmAttendee;
    AttendeeDAO mAttendeeDAO;
    /**
     * Held next to mQMObject and read by bindView and both menu listeners at click time, so a
     * rebound row acts on its current comment.
     */
    QMSocialCommentObject qmSocialCommentObject;


    public QMSocialCommentWidget(Context context,
                                 QMContext QMContext,
                                 QMQuickEvent quickEvent,
                                 QMStyleSheet styleSheet,
                                 QPicQMContext QPic,
                                 QMSocialCommentObject qmSocialCommentObject,
                                 AttendeeDAO qmAttendeeDAO,
                                 String qmObjectType) {

        super(context, QMContext, styleSheet, QPic, qmSocialCommentObject, qmObjectType);
        mStyleSheet = styleSheet;
        this.mQuickEvent = quickEvent;
        this.mAttendeeDAO = qmAttendeeDAO;
        this.qmSocialCommentObject = qmSocialCommentObject;
        // The DAO is used here without a null check, so the constructor needs a non-null DAO even
        // though attachData tolerates a null one.
        this.qmAttendee = qmAttendeeDAO.init(this.qmSocialCommentObject.getAttendeeId());

    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        // The base holder is extended rather than replaced, so setupView can find this row's extra
        // view through the same tag.
        ViewHolder viewHolder = super.createWidgetViewHolder();
        viewHolder.putViewFromParent(this.getView(), R.id.commentImageView);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        View qmCommentView = this.getView();
        // setupView expects the tag to be the holder from createWidgetViewHolder; without it
        // mCommentImage stays null and only an error is logged.
        ViewHolder viewHolder = (ViewHolder)qmCommentView.getTag();
        if(viewHolder != null) {
            mCommentImage = (ImageView) viewHolder.get(R.id.commentImageView);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point." +
                    " Please verify createWidgetViewHolder() is implemented and" +
                    " correctly fills the viewHolder in this widget");
        }

    }

    /**
     * mQMObject, qmSocialCommentObject and qmAttendee follow the new data, so bindView and both
     * menus read the new comment. If the DAO or data is null, the previous attendee is kept.
     */
    @Override
    public void attachData(QMSocialCommentObject data) {
        mQMObject = data;
        qmSocialCommentObject = data;
        if (mAttendeeDAO != null && mQMObject != null) {
            qmAttendee = mAttendeeDAO.init(mQMObject.getAttendeeId());
        }
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        // With no author, every setter is skipped, but an empty mapper is still installed so the
        // row shows no stale values.
        if (qmAttendee != null) {

            setAttendeeName(dataMapper);
            setCommentText(dataMapper);
            setCommentTime(dataMapper);
            // setAttendeeImage runs after setCommentText, and both can call setImageView1 on the
            // same mapper for a sticker comment.
            setAttendeeImage(dataMapper);
        }
        setDataMapper(dataMapper);
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);

        // The guard keeps shouldDisplayUserInfo from reading a null attendee; it swaps the plain
        // name from the mapper for the bold-last-name form only when the name may be shown.
        if (qmAttendee != null && shouldDisplayUserInfo()) {
            textView1.setText(qmAttendee.getFullNameLastNameBold());
        }
        // The owner test compares the comment's attendee id with the signed-in user's: a match
        // gets the remove menu and any other value gets the flag button.
        if(qmSocialCommentObject.getAttendeeId().equals(mQuickEvent.getQMUserManager().getUserAttendeeId())){
            setUpRightMenuViewForOptions();
        } else {
            setupRightMenuViewForFlagging();
        }


        // A value of 0 is taken to mean no drawable resource was set, and then mCommentImage is
        // left untouched.
        if (dataMapper.getImageView1ResourceStringDrawable() != 0) {
          mQPicContext
                  .with(mContext)
                  .load(dataMapper.getImageView1ResourceStringDrawable())
                  .placeholder(dataMapper.getImageView1Placeholder())
                  .into(mCommentImage);
        }
    }

    @Override
    public void showRightView(){
        TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
    }

    /**
     * Callers must check that qmAttendee is non-null first. Info is shown when the attendee is
     * published or is the signed-in user, so users always see their own name and photo.
     */
    private boolean shouldDisplayUserInfo() {
        return qmAttendee.getPublish() || TextUtils.equals(qmAttendee.getAttendeeId(), mQuickEvent.getQMUserManager().getUserAttendeeId());
    }

    private void setAttendeeName(QMPresentationWidgetDataMapper dataMapper){
        dataMapper.setTextView1ContentDescription(mContext.getString(R.string.ATTENDEE_ROW_NAME));
        if (shouldDisplayUserInfo()){
            dataMapper.setTextView1Data(qmAttendee.getFullName());
        } else {

            // Unpublished authors other than the current user get the localized anonymous label in
            // place of a name.
            dataMapper.setTextView1Data(mQuickEvent.getLocaler().getString(L.LABEL_ANONYMOUS));
        }
    }

    private void setCommentText(QMPresentationWidgetDataMapper dataMapper) {
        String comment = mQMObject.getComment();
        // A sticker comment becomes an image from its enum's drawable, passed as both the resource
        // id and the drawable. Any other text goes to the second text view as it is.
        if(QMEmojiSticker.isTextASticker(comment)) {
            dataMapper.setImageView1(Integer.valueOf(QMEmojiSticker.getEnum(comment).getImageDrawable()), QMEmojiSticker.getEnum(comment).getImageDrawable(), "", null);
        } else {
            dataMapper.setTextView2Data(mQMObject.getComment());
            dataMapper.setTextView2ContentDescription(mContext.getString(R.string.SOCIAL_COMMENT_TEXTVIEW));
        }
    }

    private void setCommentTime(QMPresentationWidgetDataMapper dataMapper){
        try {
            // The pattern expects a numeric zone offset after the seconds. A time that fails to
            // parse is logged and the badge falls back to the localized "now" label, so the badge
            // is never left empty.
            Date date = DateTimeExtensions.parseFormattedDate(mQMObject.getTime(), "yyyy-MM-dd'T'HH:mm:ssZ");
            long sentTime = date.getTime();
            String delayTime = DateTimeExtensions.showDelayedTimeFromUnixTime(sentTime);
            dataMapper.setBadgeText(delayTime);
        } catch (ParseException e) {
            QL.with(qmContext, this).e(e.getMessage());
            dataMapper.setBadgeText(mQuickEvent.getLocaler().getString(L.LABEL_NOW));
        }

        dataMapper.setBadgeContentDescription( mContext.getString(R.string.SOCIAL_COMMENT_TIME_TEXTVIEW));

        // TextView Style
        QMWidgetStyle style = new QMWidgetStyle()
                .setTextSize(mContext.getResources().getInteger(R.integer.timestamp_text_size))
                .setTextAlignment(Gravity.LEFT)
                .setTextColor(mStyleSheet.getTitleColor());

        dataMapper.setBadgeTextStyle(style);
    }

    private void setAttendeeImage(QMPresentationWidgetDataMapper dataMapper) {

        // URL choice falls back from large to medium to small image, and stays empty if all three
        // are empty.
        String attendeeImageUrl = "";
        if (!TextUtils.isEmpty(qmAttendee.getLargeImageUrl())) {
            attendeeImageUrl = qmAttendee.getLargeImageUrl();
        } else if (!TextUtils.isEmpty(qmAttendee.getMediumImageUrl())) {
            attendeeImageUrl = qmAttendee.getMediumImageUrl();
        } else if (!TextUtils.isEmpty(qmAttendee.getSmallImageUrl())) {
            attendeeImageUrl = qmAttendee.getSmallImageUrl();
        }
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) mQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());

        // The photo is dropped when the attendees component hides the photo field, or when the
        // author is unpublished and is not the current user, so privacy rules win over any URL
        // found above.
        if (!attendeesComponent.isFieldVisible(AttendeeDetailsAttributeTitle.photo.name()) ||
                (! qmAttendee.getPublish() &&
                        !TextUtils.equals(qmAttendee.getAttendeeId(), mQuickEvent.getQMUserManager().getUserAttendeeId()))) {
            attendeeImageUrl = "";
        }

        // The initials circle is used only for a published author with no usable URL and a first
        // name that starts with a letter or digit. For example, a published author whose first
        // name starts with a letter and who has no photo gets a circle; an unpublished author
        // falls to the default image. Both branches crop to a circle.
        if (qmAttendee.getPublish() &&
                TextUtils.isEmpty(attendeeImageUrl)
                && TextUtility.isFirstCharAlphanumeric(qmAttendee.getFirstName())){

            QMCircleTextDrawable circleTextDrawable =
                    new QMCircleTextDrawable(
                            mContext,
                            qmAttendee.getInitials(),
                            mStyleSheet.getRowHeaderTextColor(),
                            mStyleSheet.getRowHeaderBackgroundColor());

            dataMapper.setImageView1(attendeeImageUrl,
                    circleTextDrawable,
                    mContext.getString(R.string.ATTENDEE_ROW_PROFILE_IMAGE),
                    new CropCircleTransformation());
        }  else {
            dataMapper.setImageView1(attendeeImageUrl,
                    R.drawable.image_attendee_default,
                    mContext.getString(R.string.ATTENDEE_ROW_PROFILE_IMAGE),
                    new CropCircleTransformation());
        }
    }

    private void setUpRightMenuViewForOptions(){
        TextUtility.setViewVisibility(rightMenuView, View.VISIBLE);
        // The overflow icon marks the owner's options menu, while the flag branch uses the flag
        // icon.
        rightMenuView.setImageResource(android.support.design.R.drawable.abc_ic_menu_overflow_material);

        // The cast needs rightMenuView's parent to be a FrameLayout. The top margin is 25
        // density-independent pixels, so at density 2.0 it is 50 pixels.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rightMenuView.getLayoutParams();
        params.gravity = Gravity.END|Gravity.BOTTOM;
        params.setMargins(0, (int) (mContext.getResources().getDisplayMetrics().density *25), 0, 0);

        rightMenuView.setLayoutParams(params);
        rightMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Posting defers the popup to a later pass of the UI message queue instead of
                // opening it inside the click callback.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        QMSocialCommentWidget.this.showRemoveCommentMenu(view);
                    }
                });
            }
        });
    }

    /**
     * Builds a one-item popup anchored to the tapped view.
     */
    private void showRemoveCommentMenu(View view) {
        PopupMenu popup = new PopupMenu(mContext, view);
        popup.getMenu().add(R.string.LABEL_REMOVE);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Offline, nothing is sent, yet the click is still reported as handled. Online,
                // the delete request goes out and a refresh event is posted straight away so the
                // comment list reloads.
                if (ActivityUtility.isOnlineForAction(mContext)) {
                    QMSocialComponent qmSocialComponent = (QMSocialComponent) mQuickEvent.getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
                    // The target component, target id and the comment's own id and text identify
                    // which comment to delete; no callback is passed.
                    qmSocialComponent.comment(
                            QMSocialCommentWidget.this.qmSocialCommentObject.getTargetComponent(),
                            QMSocialCommentWidget.this.qmSocialCommentObject.getTargetId(),
                            QMSocialCommentWidget.this.qmSocialCommentObject.getStringId(),
                            QMSocialCommentWidget.this.qmSocialCommentObject.getComment(),
                            QMSocialNetworkHelper.SocialAction.Delete,
                            null);
                    QMEventBus.getInstance().post(new QMSocialCommentsListRefreshEvent());
                }
                return true;
            }
        });
        popup.show();

    }

    private void setupRightMenuViewForFlagging() {
        TextUtility.setViewVisibility(rightMenuView, View.VISIBLE);
        rightMenuView.setImageResource(R.drawable.icon_flag);
        // The content description is set only in this branch, so the overflow button keeps
        // whatever description it had before.
        rightMenuView.setContentDescription(mContext.getString(R.string.SPEAKOUT_ROW_FLAG));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rightMenuView.getLayoutParams();
        params.gravity = Gravity.END|Gravity.BOTTOM;
        params.setMargins(0, (int) (mContext.getResources().getDisplayMetrics().density *25), 0, 0);

        rightMenuView.setLayoutParams(params);
        rightMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // The network check runs before the dialog, so an offline user never sees
                        // the confirmation.
                        if(ActivityUtility.isOnlineForAction(mContext)){
                            final Localer localer = mQuickEvent.getLocaler();
                            ActivityUtility.getAlertDialogBuilder(mContext)
                                    .setTitle( localer.getString(L.ALERT_FLAG_CONTENT_TITLE))
                                    .setMessage(localer.getString(L.ALERT_FLAG_CONTENT_MESSAGE))
                                    .setPositiveButton(localer.getString(L.BUTTON_OK),
                                            new DialogInterface.OnClickListener(){
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Only OK sends the moderator flag for this
                                                    // comment's target and id. Cancel just closes the
                                                    // dialog.
                                                    QMSocialComponent qmSocialComponent = (QMSocialComponent) mQuickEvent.getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
                                                    qmSocialComponent.flag(QMSocialCommentWidget.this.qmSocialCommentObject.getTargetComponent(),
                                                            QMSocialCommentWidget.this.qmSocialCommentObject.getTargetId(),
                                                            QMSocialCommentWidget.this.qmSocialCommentObject.getStringId(),
                                                            QMSocialNetworkHelper.SocialAction.modFlag,
                                                            null);
                                                }

                                            } )
                                    .setNegativeButton(localer.getString(L.BUTTON_CANCEL),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                    .show();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected int getLayout() {
        // Row layout that must contain commentImageView for createWidgetViewHolder to register it.
        return R.layout.qm_comment_row;
    }





}
