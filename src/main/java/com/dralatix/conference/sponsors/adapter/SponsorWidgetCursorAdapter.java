package com.dralatix.conference.sponsors.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.sponsors.dao.SponsorDAO;
import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMStandardRowWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Rows of the sponsors list: logo and name of each sponsor.
 */
public class SponsorWidgetCursorAdapter extends QMCursorBaseAdapter2 {

    private final QMQuickEvent mQuickEvent;
    private final QMStyleSheet mStyleSheet;
    private final SponsorDAO mSponsorDAO;
    private final Drawable mPlaceholder;

    public SponsorWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet, SponsorDAO sponsorDAO, Drawable placeholder) {
        super(context, cursor);
        mQuickEvent = quickEvent;
        mStyleSheet = styleSheet;
        mSponsorDAO = sponsorDAO;
        mPlaceholder = placeholder;
    }

    private QMStandardRowWidget<QMSponsor> createWidget(Context context, Cursor cursor) {
        QMSponsor sponsor = mSponsorDAO.init(cursor, cursor.getPosition());
        return new QMStandardRowWidget<QMSponsor>(context, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(), sponsor, "") {
            @Override
            public void setDataMapper() {
                QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
                if (mQMObject != null) {
                    dataMapper.setTextView1Data(mQMObject.getName());
                    dataMapper.setImageView1(mQMObject.getImageUrl(), mPlaceholder, "", null);
                }
                setDataMapper(dataMapper);
            }
        };
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return createWidget(context, cursor).createView(parent, LayoutInflater.from(context));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        QMStandardRowWidget<QMSponsor> widget = createWidget(context, cursor);
        widget.setupView(view);
        widget.styleView();
        widget.bindView(view);
    }
}
