/*
 * Builds the widgets of one message's screen for the detail fragment. getQMObject loads the
 * message by its local id from the component's DAO and keeps it in mObjectList. getWidgetSections
 * turns it into one section: the sender as title, the sent time formatted by DateTimeExtensions,
 * then the body when it is non-empty. A missing object, or one that is not a QMMessage, yields no
 * sections, so the screen stays empty.
 */
package com.dralatix.conference.messaging.view.details;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper2;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTitleBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.ArrayList;

/**
 * Message screen: the sender, when it was sent, and the text.
 */
public class MessageDetailViewFragmentHelper extends QMDetailViewFragmentHelper2 {

    private final QMMessagingComponent mMessagingComponent;
    private final QMQuickEvent mQuickEvent;

    public MessageDetailViewFragmentHelper(QMMessagingComponent messagingComponent, QMQuickEvent quickEvent) {
        mMessagingComponent = messagingComponent;
        mQuickEvent = quickEvent;
    }

    @Override
    public QMObject getQMObject(long objectId) {
        QMMessage message = mMessagingComponent.getMessageDAO().init(objectId);
        // Each loaded message is added to the base helper's mObjectList, so the helper keeps a
        // reference to every message it loads.
        mObjectList.add(message);
        return message;
    }

    @Override
    public boolean hasOptionsMenu() {
        return false;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager manager) {
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();
        // exists() rules out a local id that has no stored row.
        if (!(detailObject instanceof QMMessage) || !detailObject.exists()) {
            return sections;
        }
        QMMessage message = (QMMessage) detailObject;
        QMWidgetSection section = new QMWidgetSection(context);
        section.addWidget(new QMTitleBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, message.getSenderName(), ""));
        section.addWidget(new QMTextBlockWidget(context, mQuickEvent.getQMContext(), styleSheet,
                DateTimeExtensions.showDelayedTimeFromDateTime(message.getSentTime()), mQuickEvent.getQPicContext(), null, ""));
        // An empty body adds no widget, so the section then holds only the sender and the time.
        if (!TextUtils.isEmpty(message.getMessage())) {
            section.addWidget(new QMTextBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, message.getMessage(),
                    mQuickEvent.getQPicContext(), null, ""));
        }
        sections.add(section);
        return sections;
    }
}
