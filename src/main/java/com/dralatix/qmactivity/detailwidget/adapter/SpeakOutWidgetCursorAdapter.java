/*
 * Binds speak-out cursor rows to speak-out widgets and wires each row's flag button by author. A
 * row written by the signed-in attendee gets an overflow icon that opens a one-item Remove popup.
 * Any other row opens a report confirmation. Deletion goes through the speak-outs component's
 * callback: on success it swaps in a fresh listing cursor, otherwise it shows an error toast.
 * prepareSocialMenu must be called before any button is tapped, because both click paths read the
 * localer, component and callback it stores.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.conference.social.QMContentReportDialog;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.ActivityUtility;

/**
 * Speak-out rows (QMSpeakOutWidget). prepareSocialMenu keeps what the rows' right button needs: on
 * someone else's speak-out it reports it (after confirmation) with the report callback; on the
 * user's own one it offers Remove, which deletes it and shows the list without it.
 */
public class SpeakOutWidgetCursorAdapter extends QMWidgetCursorAdapter {

    /**
     * These three fields are null until prepareSocialMenu runs.
     */
    protected Localer mLocaler;
    protected QMSpeakoutsComponent mSpeakoutsComponent;
    protected QMCallback<String> mReportCallback;

    public SpeakOutWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet) {
        super(context, cursor, quickEvent, styleSheet);
    }

    public void prepareSocialMenu(Context context, Localer localer, QMSpeakoutsComponent speakoutsComponent, QMCallback<String> reportCallback) {
        // The click handlers read these fields only when tapped, so this call may come after
        // binding as long as it comes before a tap.
        mLocaler = localer;
        mSpeakoutsComponent = speakoutsComponent;
        mReportCallback = reportCallback;
    }

    @Override
    protected QMWidget createWidget(Context context, Cursor cursor) {
        // The speak-out is built from the cursor at its current position through the component's
        // DAO, so the speak-outs component must be configured.
        QMSpeakOut speakOut = ((QMSpeakoutsComponent) mQuickEvent.getQMComponentsByKey().get(QMSpeakoutsComponent.getComponentKey()))
                .getSpeakOutDAO().init(cursor, cursor.getPosition());
        return new QMSpeakOutWidget(context, mQuickEvent.getQMContext(), mQuickEvent, mStyleSheet, mQuickEvent.getQPicContext(), speakOut, "");
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // Overrides the base bind to reach the widget's flag view. The cast holds because
        // createWidget here always returns a QMSpeakOutWidget.
        QMSpeakOutWidget widget = (QMSpeakOutWidget) createWidget(context, cursor);
        widget.setupView(view);
        widget.styleView();
        widget.bindView(view);
        // The ids are read on each bind and captured by the listeners, so a recycled view's
        // listener points at the row last bound to it.
        final String speakOutId = cursor.getString(cursor.getColumnIndexOrThrow(QMSpeakOut.COL_SPEAKOUTID));
        String authorId = cursor.getString(cursor.getColumnIndexOrThrow(QMSpeakOut.COL_ATTENDEEID));
        ImageView button = widget.getReportFlagView();
        // A null author id counts as someone else's post.
        if (authorId != null && authorId.equals(mQuickEvent.getQMUserManager().getUserAttendeeId())) {
            button.setImageResource(android.support.design.R.drawable.abc_ic_menu_overflow_material);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRemoveMenu(v, speakOutId);
                }
            });
        } else {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QMContentReportDialog.confirmAndReport(context, mLocaler, mSpeakoutsComponent, speakOutId, mReportCallback);
                }
            });
        }
    }

    private void showRemoveMenu(View view, final String speakOutId) {
        // The popup holds a single Remove entry, so any item click means remove.
        PopupMenu popup = new PopupMenu(mContext, view);
        popup.getMenu().add(R.string.LABEL_REMOVE);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // When offline, nothing is deleted here.
                if (ActivityUtility.isOnlineForAction(mContext)) {
                    mSpeakoutsComponent.deleteSpeakOut(speakOutId, new QMCallback<Boolean>() {
                        @Override
                        public void done(Boolean deleted, Exception e) {
                            // Boolean.TRUE.equals treats a null result as a failure, the same as
                            // false.
                            if (Boolean.TRUE.equals(deleted)) {
                                // Swaps in the DAO's full listing, so the list is redrawn without
                                // the removed row.
                                changeCursor(mSpeakoutsComponent.getSpeakOutDAO().getListingData());
                            } else {
                                ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_ERROR_MESSAGE));
                            }
                        }
                    });
                }
                // Returns true to mark the click as handled, whether or not a deletion ran.
                return true;
            }
        });
        popup.show();
    }
}
