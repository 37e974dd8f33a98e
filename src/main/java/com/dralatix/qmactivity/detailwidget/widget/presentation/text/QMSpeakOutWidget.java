/*
 * Shows one speak-out message as a row: a relative sent time, the author's name, the message text
 * and a flag icon. setDataMapper and bindView each load the author again from the attendees
 * component's DAO and call invalidate on that attendee once read. bindView shows the
 * bold-last-name form for published authors and hides the name view otherwise. styleView sets
 * padding, gravity, colors and sizes for the four text views.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.core.QMContext;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Row widget for a QMSpeakOut that keeps the quick event for attendee lookups.
 */
public class QMSpeakOutWidget extends QMStandardRowWidget<QMSpeakOut> {
    QMQuickEvent mQuickEvent;

    public QMSpeakOutWidget(Context context,
                            QMContext QMContext,
                            QMQuickEvent quickEvent,
                            QMStyleSheet styleSheet,
                            QPicQMContext QPic,
                            QMSpeakOut data,
                            String QMObjectType) {
        super(context, QMContext, styleSheet, QPic, data, QMObjectType);
        mQuickEvent = quickEvent;

    }

    @Override
    public void styleView() {
        super.styleView();

        // Padding values are raw pixels, not scaled by screen density.
        textViewsLayout.setPadding(3, 2, 2, 0);
        textView2.setPadding(2, 2, 0, 0);
        textView3.setPadding(2, 2, 0, 0);
        textView4.setPadding(2, 18, 0, 0);


        TextUtility.setTextGravity(textView1, Gravity.LEFT);
        TextUtility.setTextColor(textView1, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(textView1, mStyleSheet.getCardTimeTextSize());

        TextUtility.setTextGravity(textView2, Gravity.LEFT);
        TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
        TextUtility.setTextTypeFace(textView2, Typeface.NORMAL);
        TextUtility.setTextSize(textView2, mStyleSheet.getDefaultTextSize());

        TextUtility.setTextGravity(textView3, Gravity.LEFT);
        TextUtility.setTextColor(textView3, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView3, mStyleSheet.getAttendeeSecondaryTextSize());

        TextUtility.setTextGravity(textView4, Gravity.LEFT);
        TextUtility.setTextColor(textView4, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(textView4, mStyleSheet.getDefaultTextSize());


    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        if (mQMObject != null) {
            QMAttendee qmAttendee = getAttendeeBySpeakout(mQMObject);

            long sentTime = mQMObject.getSentTime();
            String delayTime = DateTimeExtensions.showDelayedTimeFromDateTime(sentTime);
            // The delayed-time text is trimmed so stray spaces from the formatter do not shift the
            // left-aligned date.
            dataMapper.setTextView1Data(delayTime.trim());
            dataMapper.setTextView1ContentDescription(mContext.getString(R.string.SPEAKOUT_ROW_DATE));

            // The name is put in the mapper for every author; hiding unpublished names is left to
            // bindView, which runs after the mapper is applied.
            dataMapper.setTextView2Data(qmAttendee.getFullName());
            dataMapper.setTextView2ContentDescription(mContext.getString(R.string.SPEAKOUT_ROW_AUTHOR));

            dataMapper.setTextView4Data(mQMObject.getContent());
            dataMapper.setTextView4ContentDescription(mContext.getString(R.string.SPEAKOUT_ROW_MESSAGE));

            // The flag icon is given as a drawable resource with an empty URL and no
            // transformation.
            dataMapper.setImageView2("", R.drawable.icon_flag, mContext.getString(R.string.SPEAKOUT_ROW_FLAG), null);
            qmAttendee.invalidate();
        }
        setDataMapper(dataMapper);
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        if (mQMObject != null) {
            QMAttendee qmAttendee = getAttendeeBySpeakout(mQMObject);
            // Published authors get the bold-last-name form. For others textView2 is set to GONE,
            // which also removes its space in the row.
            if(qmAttendee.getPublish()){

                textView2.setText(qmAttendee.getFullNameLastNameBold());
            }else{
                TextUtility.setViewVisibility(textView2, View.GONE);
            }
            qmAttendee.invalidate();
        }
    }
    /**
     * Resolves the author through the attendees component registered in the quick event, then its
     * DAO, keyed by the speak-out's attendee id.
     */
    protected QMAttendee getAttendeeBySpeakout(QMSpeakOut speakOut) {
        String attendeeId = speakOut.getAttendeeId();
        QMQuickEvent qMComponents = mQuickEvent;
        QMAttendeesComponent qmAttendees = (QMAttendeesComponent) qMComponents.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        AttendeeDAO mAttendeeDAO = qmAttendees.getQPAttendeeDAO();
        QMAttendee qAttendee = mAttendeeDAO.init(attendeeId);
        return qAttendee;
    }

    @Override
    public void showRightView() {
        TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
    }

    /**
     * Exposes rightMenuView so code outside the widget can attach the report action.
     */
    public ImageView getReportFlagView(){
        return rightMenuView;
    }
    @Override
    protected int getLayout() {
        return R.layout.qm_speakout_row_widget;
    }


}
