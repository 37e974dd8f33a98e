package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * Speak-out rows. prepareSocialMenu keeps what the rows' report (flag) menu needs; the subclass
 * that builds the rows uses it.
 */
public abstract class SpeakOutWidgetCursorAdapter extends QMWidgetCursorAdapter {

    protected Localer mLocaler;
    protected QMSpeakoutsComponent mSpeakoutsComponent;
    protected QMCallback<String> mReportCallback;

    public SpeakOutWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet) {
        super(context, cursor, quickEvent, styleSheet);
    }

    public void prepareSocialMenu(Context context, Localer localer, QMSpeakoutsComponent speakoutsComponent, QMCallback<String> reportCallback) {
        mLocaler = localer;
        mSpeakoutsComponent = speakoutsComponent;
        mReportCallback = reportCallback;
    }
}
