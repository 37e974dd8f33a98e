/*
 * Shows an event's time range. The constructor builds a mapper whose only text is the formatted
 * start and end times, and passes it to the text-block widget.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.DateTimeExtensions;

/**
 * "start - end" time of an event.
 */
public class QMEventTimeWidget extends QMSmartTextBlockWidget {

    public QMEventTimeWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String startTime, String endTime, String contentDescriptor) {
        // No Picasso context is passed, so this widget loads no remote images.
        super(context, qmContext, styleSheet, null, contentDescriptor);
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(styleSheet);
        // The two times are formatted separately and joined with " - ".
        mapper.setTextView1Data(DateTimeExtensions.formatTime(startTime) + " - " + DateTimeExtensions.formatTime(endTime));
        setDataMapper(mapper);
    }
}
