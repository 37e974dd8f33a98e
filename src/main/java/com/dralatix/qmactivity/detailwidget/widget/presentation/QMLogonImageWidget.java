/*
 * Shows the logo on the log-on screens in an image view from the layout qm_logon_image_widget.
 * setupView must run before bindView because bindView uses the image view without a null check. If
 * the data mapper has an image 1, bindView shows it through the shared image helper; otherwise it
 * uses the default resource given at construction.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.core.QMContext;
import com.dralatix.dowjones16.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * The logo image of the log-on screens (image 1 of the data mapper; the given drawable resource
 * when the mapper has none).
 */
public class QMLogonImageWidget extends QMPresentationWidget {

    /**
     * A value of 0 means there is no fallback image.
     */
    private final int mDefaultImageRes;
    private ImageView mImageView;

    public QMLogonImageWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext,
                              int defaultImageRes, String contentDescriptor) {
        super(context, qmContext, styleSheet, qPicContext, contentDescriptor);
        mDefaultImageRes = defaultImageRes;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_logon_image_widget;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        mImageView = (ImageView) getView().findViewById(R.id.imageView);
    }

    @Override
    public void bindView(View view) {
        if (dataMapper != null && dataMapper.hasImageView1()) {
            bindImageView1(mImageView);
        } else if (mDefaultImageRes != 0) {
            mImageView.setImageResource(mDefaultImageRes);
        }
        bindContentDescriptor();
    }
}
