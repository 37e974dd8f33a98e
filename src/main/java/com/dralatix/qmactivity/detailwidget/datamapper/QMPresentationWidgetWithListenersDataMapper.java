package com.dralatix.qmactivity.detailwidget.datamapper;

import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * Presentation data of widgets that show a profile image (QMProfileImageWidget).
 */
public class QMPresentationWidgetWithListenersDataMapper<T> extends QMPresentationWidgetDataMapper<T> {

    public QMPresentationWidgetWithListenersDataMapper(QMStyleSheet styleSheet) {
        super(styleSheet);
    }
}
