/*
 * getWidgetSections builds the screen each time it is called. It adds a section describing the
 * meeting and a section listing the invitees from the active links. Then it adds either a cancel
 * button for the owner or an answer form for an invitee, and neither when the meeting is
 * Cancelled. It stores the context and style sheet in fields for the private builders, so those
 * only work after it has run. Each button calls the network helper; on success, getChangeCallback
 * resyncs the meetings and refreshes the fragment, which rebuilds these sections.
 */
package com.dralatix.conference.quickmeetings.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMTwoButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTitleBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * A meeting: what, when, where and its status. Its owner sees each invitee's answer (an answer
 * not seen before is reported read) and may cancel it; an invitee answers it, with a message.
 */
public class MeetingDetailViewFragmentHelper extends MeetingFragmentViewHelper {

    public MeetingDetailViewFragmentHelper(QMQuickEvent quickEvent, QMQuickMeetingsComponent component) {
        super(quickEvent, component);
    }

    @Override
    public QMObject getQMObject(long objectId) {
        // objectId is the local row id from the "ID" extra, so the long overload of init is used.
        return mComponent.getMeetingDAO().init(objectId);
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject,
                                                                  FragmentManager manager) {
        // addText and the section builders read these fields rather than taking parameters.
        mContext = context;
        mStyleSheet = styleSheet;
        QMMeeting meeting = (QMMeeting) detailObject;
        // A sync may have changed the stored meeting since the screen read it.
        meeting.invalidate();
        // The user's attendee id is dereferenced, so it must not be null. owner is true only when
        // it equals the meeting's attendeeId.
        String me = mQuickEvent.getQMUserManager().getUserAttendeeId();
        boolean owner = me.equals(meeting.getAttendeeId());
        boolean cancelled = QMMeeting.MEETING_STATUS.Cancelled.name().equals(meeting.getStatus());

        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();
        QMWidgetSection about = new QMWidgetSection(context);
        about.addWidget(new QMTitleBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, meeting.getTitle(), ""));
        // addText skips empty values, so a meeting with no location or description simply shows
        // fewer lines.
        addText(about, QMMeetingWidget.formatTimeRange(meeting, mQuickEvent.getQMEventLocaleManager().getSelectedLanguage()));
        addText(about, meeting.getLocation());
        addText(about, meeting.getDescription());
        addText(about, meeting.getStatus());
        if (!owner) {
            addText(about, mLocaler.getString(L.LABEL_MEETING_ORGANIZER, nameOf(meeting.getAttendeeId())));
        }
        sections.add(about);

        QMWidgetSection invitees = new QMWidgetSectionWithBuiltInHeader(context, styleSheet, mLocaler.getString(L.LABEL_MEETING_INVITEES), "");
        // Stays null when the user has no active link to this meeting, and in that case no answer
        // form is offered.
        QMAttendeeMeetingsLink myLink = null;
        Cursor cursor = mComponent.getAttendeeMeetingsLinkDAO().getMeetingLinks(meeting.getMeetingId());
        try {
            // Rows are read by index through init(cursor, i); the finally block closes the cursor
            // even if a row fails to load.
            for (int i = 0; i < cursor.getCount(); i++) {
                QMAttendeeMeetingsLink link = mComponent.getAttendeeMeetingsLinkDAO().init(cursor, i);
                // With status "Accepted" and message "See you" the line reads "Name: Accepted -
                // See you"; an empty message gives "Name: Accepted".
                String message = TextUtility.isEmpty(link.getMessage()) ? "" : " - " + link.getMessage();
                addText(invitees, nameOf(link.getAttendeeId()) + ": " + link.getStatus() + message);
                if (me.equals(link.getAttendeeId())) {
                    myLink = link;
                }
                // An unseen non-empty response is reported every time the owner's screen is built,
                // until the callback saves "1". If the server call fails, the flag stays unset and
                // the next build reports it again.
                if (owner && !TextUtility.isEmpty(link.getResponse()) && !"1".equals(link.getOwnerHasViewedResponse())) {
                    reportResponseRead(meeting, link);
                }
            }
        } finally {
            cursor.close();
        }
        sections.add(invitees);

        // The owner branch comes first, so an owner who also has a link sees only the cancel
        // button.
        if (owner && !cancelled) {
            sections.add(getCancelSection(meeting));
        } else if (myLink != null && !cancelled) {
            sections.add(getAnswerSection(meeting));
        }
        return sections;
    }

    private void addText(QMWidgetSection section, String text) {
        // Null or empty text adds no widget.
        if (!TextUtility.isEmpty(text)) {
            section.addWidget(new QMTextBlockWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, text, mQuickEvent.getQPicContext(), null, ""));
        }
    }

    private String nameOf(String attendeeId) {
        QMAttendee attendee = mComponent.getAttendee(attendeeId);
        // Falls back to the raw id when the attendee is not stored or the attendees component is
        // absent.
        return attendee != null ? attendee.getFullName() : attendeeId;
    }

    /**
     * The owner has now seen the invitee's answer: the server is told, then the link is marked.
     */
    private void reportResponseRead(QMMeeting meeting, final QMAttendeeMeetingsLink link) {
        mComponent.getNetworkHelper().ownerHasReadMeetingResponse(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean read, Exception e) {
                // The link is marked only when the call reports no exception. If the save fails,
                // it is logged and the stored flag stays unset.
                if (e == null) {
                    link.setOwnerHasViewedResponse("1");
                    try {
                        link.save();
                    } catch (Exception saveFailure) {
                        QL.with(mQuickEvent.getQMContext(), this).e("Could not mark the response read " + link.getAttendeeMeetingLinkId());
                    }
                }
            }
        }, meeting.getMeetingId(), link.getAttendeeId(), "1");
    }

    private QMWidgetSectionInterface getCancelSection(final QMMeeting meeting) {
        QMWidgetSection section = new QMWidgetSection(mContext);
        QMButtonWidget cancelWidget = new QMButtonWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, "");
        cancelWidget.setDataMapper(new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_CANCEL_MEETING)));
        cancelWidget.setItemClick(new QMWidgetAction<QMWidget>(mContext, cancelWidget) {
            @Override
            public void click(View view, QMWidget widget) {
                // Sends "Cancelled" with the meeting's owner id. The null message means no toast
                // on success, only the resync and refresh.
                mComponent.getNetworkHelper().editMeeting(getChangeCallback(null), meeting.getMeetingId(),
                        QMMeeting.MEETING_STATUS.Cancelled.name(), meeting.getAttendeeId());
            }
        });
        section.addWidget(cancelWidget);
        return section;
    }

    private QMWidgetSectionInterface getAnswerSection(final QMMeeting meeting) {
        QMWidgetSection section = new QMWidgetSection(mContext);
        String hint = mLocaler.getString(L.LABEL_MEETING_MESSAGE);
        // The text is read when a button is clicked, not when the form is built, so whatever the
        // user typed last is sent.
        final QMEditTextWidget messageWidget = new QMEditTextWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, 0, hint);
        messageWidget.setDataMapper(new QMEditTextDataMapper(hint, "", hint, true));
        section.addWidget(messageWidget);
        // Both buttons are shown, and each gets its own action fixed to Accepted or Declined.
        QMTwoButtonWidget answerWidget = new QMTwoButtonWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, mLocaler,
                new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_ACCEPT)), new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_DECLINE)),
                QMTwoButtonWidget.ButtonMode.BOTH,
                getAnswerAction(meeting, messageWidget, QMMeeting.MEETING_STATUS.Accepted),
                getAnswerAction(meeting, messageWidget, QMMeeting.MEETING_STATUS.Declined), "");
        section.addWidget(answerWidget);
        return section;
    }

    private QMWidgetAction<QMMeeting> getAnswerAction(final QMMeeting meeting, final QMEditTextWidget messageWidget,
                                                     final QMMeeting.MEETING_STATUS answer) {
        return new QMWidgetAction<QMMeeting>(mContext, meeting) {
            @Override
            public void click(View view, QMMeeting object) {
                // Sends the answer's name, such as "Declined", with the typed message and the
                // current user's attendee id, then confirms with the response-sent label.
                mComponent.getNetworkHelper().sendMeetingResponse(getChangeCallback(mLocaler.getString(L.LABEL_MEETING_RESPONSE_SENT)),
                        answer.name(), messageWidget.getText(), meeting.getMeetingId(), mQuickEvent.getQMUserManager().getUserAttendeeId());
            }
        };
    }

    /**
     * Once the server took the change: the message (if any), then the meetings are synced and the
     * screen shows them again. A refusal shows the server's message.
     */
    private QMCallback<Boolean> getChangeCallback(final String doneMessage) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean changed, Exception e) {
                // A failure shows the exception's message and stops there, with no resync, so the
                // screen keeps its old state.
                if (e != null) {
                    ActivityUtility.showShortToastMessage(mContext, e.getMessage());
                    return;
                }
                if (doneMessage != null) {
                    ActivityUtility.showShortToastMessage(mContext, doneMessage);
                }
                // refresh runs whatever the sync returns, even an error, so the screen is rebuilt
                // from whatever the local tables then hold.
                mComponent.syncMyMeetings(new QMCallback<Integer>() {
                    @Override
                    public void done(Integer stored, Exception syncError) {
                        mFragment.refresh();
                    }
                });
            }
        };
    }
}
