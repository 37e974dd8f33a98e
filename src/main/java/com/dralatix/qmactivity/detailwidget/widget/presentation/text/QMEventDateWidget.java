/*
 * Simple text widget showing an event date formatted for the selected language.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.widget.QMSimpleTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.DateTimeExtensions;

/**
 * The date of an event, in the selected language.
 */
public class QMEventDateWidget extends QMSimpleTextWidget {

    public QMEventDateWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String selectedLanguage, String eventDate, String contentDescriptor) {
        // The date is formatted once, when the widget is built, so a later change of language does
        // not change the text.
        super(context, qmContext, styleSheet, DateTimeExtensions.formatLocaleDate(eventDate, 0, selectedLanguage), 0, contentDescriptor);
    }
}
