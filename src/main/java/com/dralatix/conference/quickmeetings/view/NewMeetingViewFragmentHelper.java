/*
 * Builds the form for a new meeting with one attendee and sends it through the component's network
 * helper. getQMObject loads the invitee from the attendees component. getWidgetSections shows that
 * invitee, builds six text entries and a Submit button, and keeps the entries in fields.
 * createMeeting reads those fields, so it can run only after the sections are built. Input is
 * checked locally before anything is sent, and a successful create closes the activity.
 */
package com.dralatix.conference.quickmeetings.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A new meeting with the attendee (the screen's detail object): title, day, start and end
 * times, location and description; Submit sends it, and the screen closes once it is stored.
 */
public class NewMeetingViewFragmentHelper extends MeetingFragmentViewHelper {

    /** The owner of a meeting made here is an attendee (the user). */
    private static final String OWNER_TYPE = "Attendee";

    /**
     * These six fields are set only in getWidgetSections and read in createMeeting. They stay null
     * until the sections have been built.
     */
    private QMEditTextWidget mTitleWidget;
    private QMEditTextWidget mDateWidget;
    private QMEditTextWidget mStartWidget;
    private QMEditTextWidget mEndWidget;
    private QMEditTextWidget mLocationWidget;
    private QMEditTextWidget mDescriptionWidget;

    public NewMeetingViewFragmentHelper(QMQuickEvent quickEvent, QMQuickMeetingsComponent component) {
        super(quickEvent, component);
    }

    /**
     * The detail object of this screen is an attendee. It is found through the attendees
     * component, which is looked up by its key, and loaded by objectId.
     */
    @Override
    public QMObject getQMObject(long objectId) {
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) mQuickEvent.getQMComponentsByKey()
                .get(QMAttendeesComponent.getComponentKey());
        return attendeesComponent.getQPAttendeeDAO().init(objectId);
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject,
                                                                  FragmentManager manager) {
        // addTextEntry reads mContext and mStyleSheet, so both must be stored before the first
        // entry is built.
        mContext = context;
        mStyleSheet = styleSheet;
        // The cast relies on getQMObject above having produced the detail object, which is always
        // a QMAttendee.
        final QMAttendee invitee = (QMAttendee) detailObject;
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();

        QMWidgetSection invitees = new QMWidgetSectionWithBuiltInHeader(context, styleSheet, mLocaler.getString(L.LABEL_MEETING_INVITEES), "");
        invitees.addWidget(new QMAttendeeWidget(context, mQuickEvent.getQMContext(), mQuickEvent, styleSheet, mQuickEvent.getQPicContext(),
                invitee, ""));
        sections.add(invitees);

        QMWidgetSection entry = new QMWidgetSection(context);
        // The order of these calls sets the order of the fields on screen: title, day, start, end,
        // location, description.
        mTitleWidget = addTextEntry(entry, L.LABEL_MEETING_TITLE);
        mDateWidget = addTextEntry(entry, L.LABEL_MEETING_DATE);
        mStartWidget = addTextEntry(entry, L.LABEL_MEETING_START_TIME);
        mEndWidget = addTextEntry(entry, L.LABEL_MEETING_END_TIME);
        mLocationWidget = addTextEntry(entry, L.LABEL_MEETING_LOCATION);
        mDescriptionWidget = addTextEntry(entry, L.LABEL_MEETING_DESCRIPTION);
        QMButtonWidget submitWidget = new QMButtonWidget(context, mQuickEvent.getQMContext(), styleSheet, "");
        submitWidget.setDataMapper(new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_SUBMIT)));
        submitWidget.setItemClick(new QMWidgetAction<QMWidget>(context, submitWidget) {
            @Override
            public void click(View view, QMWidget widget) {
                // The invitee is captured from this build of the sections, so Submit always
                // invites the attendee shown above it.
                createMeeting(invitee);
            }
        });
        entry.addWidget(submitWidget);
        sections.add(entry);
        return sections;
    }

    private QMEditTextWidget addTextEntry(QMWidgetSection section, L hintKey) {
        // The localized label serves both as the widget's hint and as the data mapper's text.
        String hint = mLocaler.getString(hintKey);
        QMEditTextWidget widget = new QMEditTextWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, 0, hint);
        widget.setDataMapper(new QMEditTextDataMapper(hint, "", hint, true));
        section.addWidget(widget);
        return widget;
    }

    private void createMeeting(final QMAttendee invitee) {
        // Title, day and times are trimmed before they are checked; location and description are
        // sent as typed and may be empty.
        String title = mTitleWidget.getText().trim();
        String day = mDateWidget.getText().trim();
        String start = mStartWidget.getText().trim();
        String end = mEndWidget.getText().trim();
        // Times are compared as strings. Because HH:mm is zero-padded and of fixed width, text
        // order matches clock order: "09:30" is less than "14:00", so that pair passes. An end
        // time equal to or before the start is rejected.
        if (title.isEmpty() || !matches(day, "yyyy-MM-dd") || !matches(start, "HH:mm") || !matches(end, "HH:mm")
                || start.compareTo(end) >= 0) {
            ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.LABEL_MEETING_INVALID));
            return;
        }
        // The list always holds exactly one id, the invitee's.
        ArrayList<String> inviteeIds = new ArrayList<String>();
        inviteeIds.add(invitee.getAttendeeId());
        mComponent.getNetworkHelper().createMeeting(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean created, Exception e) {
                // A failure shows the exception's message and leaves the form open, so the user
                // can correct and resubmit.
                if (e != null) {
                    ActivityUtility.showShortToastMessage(mContext, e.getMessage());
                } else {
                    ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.LABEL_MEETING_CREATED, invitee.getFullName()));
                    // Closing the activity ends the screen after a successful create, as the class
                    // comment describes.
                    mFragment.getActivity().finish();
                }
            }
        }, title, day + " " + start + ":00", day + " " + end + ":00", mDescriptionWidget.getText(), mLocationWidget.getText(),
                QMMeeting.MEETING_STATUS.Pending.name(), inviteeIds, mQuickEvent.getQMUserManager().getUserAttendeeId(), OWNER_TYPE);
    }

    /**
     * True when the text is a date or time of exactly that pattern (e.g. "09:30", not "9:30").
     */
    private static boolean matches(String text, String pattern) {
        // Locale.US keeps the digits and separators independent of the device locale.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // With strict parsing, out-of-range values such as "25:00" throw ParseException and return
        // false.
        format.setLenient(false);
        try {
            // The round trip also rejects text that parse(String) would otherwise accept: "09:30x"
            // parses as 09:30, but it formats back to "09:30", which does not equal the input.
            return format.format(format.parse(text)).equals(text);
        } catch (ParseException e) {
            return false;
        }
    }
}
