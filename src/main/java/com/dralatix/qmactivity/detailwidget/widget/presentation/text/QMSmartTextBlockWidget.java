/*
 * Text block that shows text 1 of its data mapper, using the layout qm_text_block_widget with its
 * image view hidden. styleView gives the text the stylesheet's body colour and default size.
 * bindView sets the mapper's text and then applies its text style, which changes only the style
 * parts the mapper has set.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMPresentationWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Text block showing text 1 of its data mapper with that text's style.
 */
public class QMSmartTextBlockWidget extends QMPresentationWidget {

    public QMSmartTextBlockWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext, String contentDescriptor) {
        super(context, qmContext, styleSheet, qPicContext, contentDescriptor);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_text_block_widget;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        textView1 = (TextView) getView().findViewById(R.id.textView1);
        // The layout's image view is hidden; this widget shows text only.
        TextUtility.setViewVisibility(getView().findViewById(R.id.imageView), View.GONE);
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextColor(textView1, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(textView1, mStyleSheet.getDefaultTextSize());
    }

    @Override
    public void bindView(View view) {
        // With no mapper, only the content descriptor is bound.
        if (dataMapper != null) {
            setTextData(textView1, dataMapper.getTextView1Data());
            // The style is applied after the text, on top of the styleView defaults, so the
            // mapper's size or colour replaces the stylesheet's when it is set.
            setTextStyle(textView1, dataMapper.getTextView1Style());
        }
        bindContentDescriptor();
    }
}
