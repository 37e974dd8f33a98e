/*
 * Profile header with a round photo and the first and last name, built on the layout
 * qm_large_image_row_widget. It extends QMWidget directly, so it keeps its own mapper and view
 * references instead of using the presentation helpers. setupView finds the image and the two
 * texts and hides the action area. styleView gives both texts the title colour. bindView fills the
 * names and the photo from the mapper and then calls super.bindView, so setupView must have run
 * before it.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;
import com.squareup.picasso.RequestCreator;

/**
 * Profile header: round photo with the first and last name (texts 1 and 2 of the mapper).
 */
public class QMProfileImageWidget extends QMWidget {

    private final QPicQMContext mQPicContext;
    /**
     * When false, both text views are given an empty string rather than being hidden.
     */
    private final boolean mShowName;
    /**
     * While null, bindView only runs the base binding.
     */
    private QMPresentationWidgetWithListenersDataMapper mDataMapper;
    private ImageView mImageView;
    private TextView mTextView1;
    private TextView mTextView2;

    public QMProfileImageWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext,
                                boolean showName, String contentDescriptor) {
        super(context, qmContext, styleSheet, contentDescriptor);
        mQPicContext = qPicContext;
        mShowName = showName;
    }

    public void setDataMapper(QMPresentationWidgetWithListenersDataMapper dataMapper) {
        mDataMapper = dataMapper;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_large_image_row_widget;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        mImageView = (ImageView) getView().findViewById(R.id.imageView);
        mTextView1 = (TextView) getView().findViewById(R.id.textView1);
        mTextView2 = (TextView) getView().findViewById(R.id.textView2);
        // The action area of the shared layout is always hidden in this header.
        TextUtility.setViewVisibility(getView().findViewById(R.id.actionView), View.GONE);
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextColor(mTextView1, mStyleSheet.getTitleColor());
        TextUtility.setTextColor(mTextView2, mStyleSheet.getTitleColor());
    }

    @Override
    public void bindView(View view) {
        if (mDataMapper != null) {
            TextUtility.setText(mTextView1, mShowName ? mDataMapper.getTextView1Data() : "");
            TextUtility.setText(mTextView2, mShowName ? mDataMapper.getTextView2Data() : "");
            String url = mDataMapper.getImageView1Url();
            // With an empty URL or no Picasso context, the placeholder resource is shown if it is
            // non-zero. Otherwise the image view is left unchanged, and unlike bindImageView1 it
            // is not hidden.
            if (!TextUtility.isEmpty(url) && mQPicContext != null) {
                RequestCreator request = mQPicContext.with(mContext).load(url);
                // Only the resource placeholder is used here; a placeholder Drawable on the mapper
                // is not consulted.
                if (mDataMapper.getImageView1Placeholder() != 0) {
                    request = request.placeholder(mDataMapper.getImageView1Placeholder());
                }
                if (mDataMapper.getImageView1Transformation() != null) {
                    request = request.transform(mDataMapper.getImageView1Transformation());
                }
                request.into(mImageView);
            } else if (mDataMapper.getImageView1Placeholder() != 0) {
                mImageView.setImageResource(mDataMapper.getImageView1Placeholder());
            }
        }
        // The base binding runs after the content is filled.
        super.bindView(view);
    }
}
