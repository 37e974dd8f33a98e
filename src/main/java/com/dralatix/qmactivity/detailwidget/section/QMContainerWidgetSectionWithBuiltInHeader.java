package com.dralatix.qmactivity.detailwidget.section;

import android.content.Context;

import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * Container-home section (My Events, Search): a titled group whose title uses the container's
 * style (title colour, upper case).
 */
public class QMContainerWidgetSectionWithBuiltInHeader extends QMWidgetSectionWithBuiltInHeader {

    public QMContainerWidgetSectionWithBuiltInHeader(Context context, QMStyleSheet styleSheet, String title, String tag) {
        super(context, styleSheet, title, true,
                new com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle().setTextColor(styleSheet.getTitleColor()), tag);
    }
}
