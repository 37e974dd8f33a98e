/*
 * One tab of a bottom bar: the label comes from the constructor, a data mapper's text or
 * updateText, and the selected flag decides its colours. styleView recomputes the tab's
 * background, label and icon colours from that flag on every call. selectNavigationItem restyles
 * the tab at once, while setIsSelected only records the flag for the next styleView. createView
 * gives each tab an equal share of the bar's width.
 */
package com.dralatix.qmactivity.detailwidget.widget.button;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

/**
 * One tab of the container home's bottom bar (layout qm_container_navigation_button_widget): an
 * icon over a label, sharing the bar's width equally. The selected tab is drawn in the
 * navigation text colour, the others dimmed; a tap runs the item action.
 */
public class QMContainerNavigationButtonWidget extends QMWidget {

    private String mLabel;
    private final int mIconRes;
    private QMButtonWidgetDataMapper mDataMapper;
    private boolean mIsSelected;
    private ImageView mIconView;
    private TextView mLabelView;

    public QMContainerNavigationButtonWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String label, int iconRes) {
        // The label is also the content descriptor, and that descriptor stays fixed even when
        // setDataMapper or updateText later change the shown label.
        super(context, qmContext, styleSheet, label);
        mLabel = label;
        mIconRes = iconRes;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_container_navigation_button_widget;
    }

    public void setDataMapper(QMButtonWidgetDataMapper dataMapper) {
        mDataMapper = dataMapper;
        // A mapper whose text is null keeps the current label.
        if (dataMapper != null && dataMapper.getText() != null) {
            mLabel = dataMapper.getText();
        }
    }

    /**
     * Only stores the flag; nothing is redrawn until the next styleView.
     */
    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    /**
     * Marks this tab (un)selected and redraws it.
     */
    public void selectNavigationItem(boolean isSelected) {
        mIsSelected = isSelected;
        // Before the view exists there is nothing to restyle, and the first styleView picks up the
        // flag.
        if (mView != null) {
            styleView();
        }
    }

    public void updateText(String text) {
        mLabel = text;
        // Label field and mapper are both updated, so a later bindView shows the same text.
        if (mDataMapper != null) {
            mDataMapper.setText(text);
        }
        TextUtility.setText(mLabelView, text);
    }

    @Override
    public View createView(ViewGroup parentView, LayoutInflater inflater) {
        View view = super.createView(parentView, inflater);
        // Zero width with weight 1 makes the parent LinearLayout split the bar equally; for
        // example, three tabs on a 360 px bar get 120 px each, and each fills the bar's height.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return view;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        mIconView = (ImageView) getView().findViewById(R.id.rowIcon);
        mLabelView = (TextView) getView().findViewById(R.id.rowTitle);
    }

    @Override
    public void styleView() {
        super.styleView();
        int color = mStyleSheet.getNavigationTextColor();
        // An unselected tab uses the navigation text colour at 50 percent opacity.
        if (!mIsSelected) {
            color = BitmapDrawableUtility.calculateOpacityByPercentage(color, 50);
        }
        // This background colour replaces any background resource that super.styleView set just
        // before.
        mView.setBackgroundColor(mStyleSheet.getNavigationBackgroundColor());
        TextUtility.setTextColor(mLabelView, color);
        // The icon is tinted with the same colour as the label, so both dim together.
        BitmapDrawableUtility.styleImageView(mIconView, color);
        // Lets state-list drawables in the layout follow the selection.
        mView.setSelected(mIsSelected);
    }

    @Override
    public void bindView(View view) {
        // An icon resource of 0 keeps whatever image the layout already has.
        if (mIconRes != 0) {
            mIconView.setImageResource(mIconRes);
        }
        TextUtility.setText(mLabelView, mLabel);
        super.bindView(view);
    }
}
