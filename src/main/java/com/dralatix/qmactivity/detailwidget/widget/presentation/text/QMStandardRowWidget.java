/*
 * Provides the shared list row for one typed data object. createWidgetViewHolder looks up each
 * child view of the row layout once, and setupView reads them back from the ViewHolder stored as
 * the view's tag. styleView colours the four text rows. bindView asks the subclass to build a
 * mapper for mQMObject and copies its texts, styles, descriptions, badge and menu image onto those
 * views. The object comes from the constructor or from attachData, so attachData must run before
 * bindView for a reused row to show new data.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMPresentationWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * List row: a left image, up to four text rows, a right badge text, an overflow menu image, a
 * top-right indicator and a right action area (layout qm_standard_row_widget). bindView asks the
 * subclass to build the data mapper for mQMObject (setDataMapper()) and shows it.
 */
public abstract class QMStandardRowWidget<T extends QMObject> extends QMPresentationWidget implements QMRowWidgetInterface<T> {

    /**
     * The object shown by the row; subclasses read it in setDataMapper(), and attachData replaces
     * it when the row is reused.
     */
    protected T mQMObject;
    /**
     * textView1 is inherited; these are the second to fourth text rows, and all view fields stay
     * null until setupView finds a ViewHolder.
     */
    protected TextView textView2;
    protected TextView textView3;
    protected TextView textView4;
    protected TextView rightTextView;
    /**
     * Overflow menu image, filled and made visible by bindView only when the mapper reports a
     * second image.
     */
    protected ImageView rightMenuView;
    protected ImageView rightTopCornerIndicator;
    /**
     * Right-side container that showRightView hides when neither the badge nor the menu is
     * visible.
     */
    protected View mRightActionView;
    protected ViewGroup textViewsLayout;
    protected ImageView imageView1;

    public QMStandardRowWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext, T data, String contentDescription) {
        super(context, qmContext, styleSheet, qPicContext, contentDescription);
        mQMObject = data;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_standard_row_widget;
    }

    @Override
    public void attachData(T data) {
        mQMObject = data;
    }

    /**
     * Builds the data mapper for mQMObject and hands it to setDataMapper(mapper).
     */
    public abstract void setDataMapper();

    @Override
    public ViewHolder createWidgetViewHolder() {
        // setupView reads each child view back by these ids, so an id left out here leaves the
        // matching field null.
        ViewHolder viewHolder = new ViewHolder();
        View view = getView();
        viewHolder.putViewFromParent(view, R.id.widgetBackground);
        viewHolder.putViewFromParent(view, R.id.textViewsLayout);
        viewHolder.putViewFromParent(view, R.id.multiTextRow1);
        viewHolder.putViewFromParent(view, R.id.multiTextRow2);
        viewHolder.putViewFromParent(view, R.id.multiTextRow3);
        viewHolder.putViewFromParent(view, R.id.multiTextRow4);
        viewHolder.putViewFromParent(view, R.id.rightBadge);
        viewHolder.putViewFromParent(view, R.id.leftImage);
        viewHolder.putViewFromParent(view, R.id.rightOverflowMenu);
        viewHolder.putViewFromParent(view, R.id.topRightImage);
        viewHolder.putViewFromParent(view, R.id.rowRightAction);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        // Without a holder the method returns early, and every view field keeps its previous value
        // (null on first setup).
        ViewHolder viewHolder = (ViewHolder) getView().getTag();
        if (viewHolder == null) {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
            return;
        }
        textViewsLayout = (ViewGroup) viewHolder.get(R.id.textViewsLayout);
        textView1 = (TextView) viewHolder.get(R.id.multiTextRow1);
        textView2 = (TextView) viewHolder.get(R.id.multiTextRow2);
        textView3 = (TextView) viewHolder.get(R.id.multiTextRow3);
        textView4 = (TextView) viewHolder.get(R.id.multiTextRow4);
        rightTextView = (TextView) viewHolder.get(R.id.rightBadge);
        imageView1 = (ImageView) viewHolder.get(R.id.leftImage);
        rightMenuView = (ImageView) viewHolder.get(R.id.rightOverflowMenu);
        rightTopCornerIndicator = (ImageView) viewHolder.get(R.id.topRightImage);
        mRightActionView = viewHolder.get(R.id.rowRightAction);
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
        TextUtility.setTextColor(textView2, mStyleSheet.getSubtitleColor());
        TextUtility.setTextColor(textView3, mStyleSheet.getBodyTextColor());
        TextUtility.setTextColor(textView4, mStyleSheet.getBodyTextColor());
    }

    @Override
    public void bindView(View view) {
        // A recycled row's menu drops the last row's description (and so its word).
        if (rightMenuView != null) {
            rightMenuView.setContentDescription(null);
        }
        // This must come before dataMapper is read, because it builds the mapper from the current
        // mQMObject.
        setDataMapper();
        // With no mapper, the text rows, badge and menu keep what they showed, but the left image,
        // right area and content description are still bound below.
        if (dataMapper != null) {
            setTextData(textView1, dataMapper.getTextView1Data());
            setTextStyle(textView1, dataMapper.getTextView1Style());
            setTextData(textView2, dataMapper.getTextView2Data());
            setTextStyle(textView2, dataMapper.getTextView2Style());
            setTextData(textView3, dataMapper.getTextView3Data());
            setTextStyle(textView3, dataMapper.getTextView3Style());
            setTextData(textView4, dataMapper.getTextView4Data());
            setTextStyle(textView4, dataMapper.getTextView4Style());
            // A null description leaves the view's current one untouched.
            if (textView2 != null && dataMapper.getTextView2ContentDescription() != null) {
                textView2.setContentDescription(dataMapper.getTextView2ContentDescription());
            }
            if (textView4 != null && dataMapper.getTextView4ContentDescription() != null) {
                textView4.setContentDescription(dataMapper.getTextView4ContentDescription());
            }
            if (rightTextView != null && dataMapper.getBadgeText() != null) {
                setTextData(rightTextView, dataMapper.getBadgeText());
                setTextStyle(rightTextView, dataMapper.getBadgeTextStyle());
                rightTextView.setContentDescription(dataMapper.getBadgeContentDescription());
            }
            if (rightMenuView != null && dataMapper.hasImageView2()) {
                // The mapper's drawable resource is used when it is non-zero, else its placeholder
                // when non-zero. When both are 0, the menu is shown with whatever image it already
                // held.
                if (dataMapper.getImageView2ResourceStringDrawable() != 0) {
                    rightMenuView.setImageResource(dataMapper.getImageView2ResourceStringDrawable());
                } else if (dataMapper.getImageView2Placeholder() != 0) {
                    rightMenuView.setImageResource(dataMapper.getImageView2Placeholder());
                }
                rightMenuView.setContentDescription(dataMapper.getImageView2ContentDescription());
                rightMenuView.setVisibility(View.VISIBLE);
            }
        }
        bindImageView1(imageView1);
        // This runs after the badge and menu are bound, because it decides from their current
        // visibility.
        showRightView();
        bindContentDescriptor();
    }

    /**
     * Shows the right action area when it has something visible in it.
     */
    public void showRightView() {
        if (mRightActionView == null) {
            return;
        }
        // Example: a GONE badge and a VISIBLE menu give true, so the area shows. If neither is
        // VISIBLE (INVISIBLE counts like GONE), the area becomes GONE and takes no space.
        boolean hasContent = (rightTextView != null && rightTextView.getVisibility() == View.VISIBLE)
                || (rightMenuView != null && rightMenuView.getVisibility() == View.VISIBLE);
        mRightActionView.setVisibility(hasContent ? View.VISIBLE : View.GONE);
    }
}
