/*
 * Abstract row with a large image above two texts, using the layout qm_large_image_row_widget.
 * createWidgetViewHolder collects the image, text and action views, and setupView reads them back
 * from the ViewHolder stored as the root view's tag. bindView builds the mapper through the
 * subclass's setDataMapper() when none is set. It then binds the texts, image 1, the action area's
 * visibility and the content descriptor. attachData swaps the row's object so the widget can be
 * reused for another row.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMPresentationWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Row with a large image above two texts (layout qm_large_image_row_widget). In a list (isList)
 * the action area is shown.
 */
public abstract class QMLargeImageRowWidget<T> extends QMPresentationWidget implements QMRowWidgetInterface<T> {

    /**
     * The object the subclass's setDataMapper() reads; attachData replaces it.
     */
    protected T mQMObject;
    protected Drawable mPlaceholderDrawable;
    protected Localer mLocaler;
    protected ImageView imageView1;
    protected TextView textView2;
    protected View actionView;
    /**
     * The action area is visible only when this is true.
     */
    protected boolean mIsList;

    public QMLargeImageRowWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext,
                                 Localer localer, T data, Drawable placeholderDrawable, boolean isList, String contentDescription) {
        super(context, qmContext, styleSheet, qPicContext, contentDescription);
        mLocaler = localer;
        mQMObject = data;
        mPlaceholderDrawable = placeholderDrawable;
        mIsList = isList;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_large_image_row_widget;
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
        // setupView expects this holder to be the root view's tag.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.imageView);
        viewHolder.putViewFromParent(getView(), R.id.textView1);
        viewHolder.putViewFromParent(getView(), R.id.textView2);
        viewHolder.putViewFromParent(getView(), R.id.actionView);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        ViewHolder viewHolder = (ViewHolder) getView().getTag();
        // With no tag, the view fields keep their earlier values, possibly null. The helpers then
        // skip the null ones.
        if (viewHolder != null) {
            imageView1 = (ImageView) viewHolder.get(R.id.imageView);
            textView1 = (TextView) viewHolder.get(R.id.textView1);
            textView2 = (TextView) viewHolder.get(R.id.textView2);
            actionView = viewHolder.get(R.id.actionView);
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
        TextUtility.setTextColor(textView2, mStyleSheet.getSubtitleColor());
    }

    @Override
    public void bindView(View view) {
        // The mapper is built only while none is set, so once built it stays until
        // setDataMapper(mapper) replaces it.
        if (dataMapper == null) {
            setDataMapper();
        }
        if (dataMapper != null) {
            setTextData(textView1, dataMapper.getTextView1Data());
            setTextData(textView2, dataMapper.getTextView2Data());
        }
        // Called even without a mapper; bindImageView1 then hides the image view.
        bindImageView1(imageView1);
        TextUtility.setViewVisibility(actionView, mIsList ? View.VISIBLE : View.GONE);
        bindContentDescriptor();
    }
}
