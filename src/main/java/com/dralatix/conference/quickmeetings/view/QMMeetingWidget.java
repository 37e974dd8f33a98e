/*
 * Displays one meeting as a four-line standard row: title, formatted day and time range, location
 * and status. setDataMapper builds the mapper from the row's meeting and the language given at
 * construction. formatTimeRange is static and public, so it needs only a meeting and a language.
 */
package com.dralatix.conference.quickmeetings.view;

import android.content.Context;

import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMStandardRowWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Meeting row: title, day and time range, location, status.
 */
public class QMMeetingWidget extends QMStandardRowWidget<QMMeeting> {

    /**
     * This is the language handed to the date formatter in formatTimeRange.
     */
    private final String mLanguage;

    public QMMeetingWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext,
                           String language, QMMeeting meeting, String contentDescription) {
        super(context, qmContext, styleSheet, qPicContext, meeting, contentDescription);
        mLanguage = language;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        // Without a meeting the mapper is still set, with no text lines filled.
        if (mQMObject != null) {
            mapper.setTextView1Data(mQMObject.getTitle());
            mapper.setTextView2Data(formatTimeRange(mQMObject, mLanguage));
            mapper.setTextView3Data(mQMObject.getLocation());
            mapper.setTextView4Data(mQMObject.getStatus());
        }
        setDataMapper(mapper);
    }

    /**
     * The meeting's day and time range, e.g. "December 17, 2026, 3:00 PM - 3:30 PM".
     */
    public static String formatTimeRange(QMMeeting meeting, String language) {
        // Null start and end times become empty strings, so the string operations below never see
        // null.
        String start = meeting.getStartTime() == null ? "" : meeting.getStartTime();
        String end = meeting.getEndTime() == null ? "" : meeting.getEndTime();
        int space = start.indexOf(' ');
        // A start time without a space, including an empty one, is returned unchanged, with no end
        // time.
        if (space < 0) {
            return start;
        }
        // The start is split at its first space into day and time. The end keeps only the text
        // after its first space; if the end has no space, indexOf gives -1, and -1 + 1 = 0 passes
        // the whole end string to formatTime.
        return DateTimeExtensions.formatLocaleDate(start.substring(0, space), 1, language) + ", "
                + DateTimeExtensions.formatTime(start.substring(space + 1)) + " - "
                + DateTimeExtensions.formatTime(end.substring(end.indexOf(' ') + 1));
    }
}
