/*
 * Shows one button through the QMWidget calls: setupView finds the Button and installs the tap
 * handler, styleView paints it from the style sheet and then from the data mapper's style, and
 * bindView sets the text, enabled state and content description. The data mapper and enabled flag
 * may be set before the view exists, since they are read only when styleView and bindView run.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dralatix.core.QMContext;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

/**
 * A full-width button (layout qm_button_widget) whose text and style come from a
 * QMButtonWidgetDataMapper; a tap runs the item action.
 */
public class QMButtonWidget<T> extends QMWidget {

    protected QMButtonWidgetDataMapper mDataMapper;
    protected Button mButton;
    /**
     * Remembered so that a value set before setupView still reaches the button when bindView
     * applies it.
     */
    private boolean mEnabled = true;

    public QMButtonWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String contentDescriptor) {
        super(context, qmContext, styleSheet, contentDescriptor);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_button_widget;
    }

    public void setDataMapper(QMButtonWidgetDataMapper dataMapper) {
        mDataMapper = dataMapper;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        // Before setupView mButton is null, so only the flag changes until bindView runs.
        if (mButton != null) {
            mButton.setEnabled(enabled);
        }
    }

    @Override
    public void setItemClick(QMWidgetAction itemClick) {
        mItemClick = itemClick;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        mButton = (Button) getView().findViewById(R.id.button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so an action set after setupView still takes effect; with no
                // action set, the tap does nothing.
                if (mItemClick != null) {
                    mItemClick.performClick(v);
                }
            }
        });
    }

    @Override
    public void styleView() {
        super.styleView();
        // The style-sheet background and colour are applied first so that the data mapper's style
        // below can override them.
        BitmapDrawableUtility.styleButton(mButton, mStyleSheet.getLogonButtonBackgroundColor());
        TextUtility.setTextColor(mButton, mStyleSheet.getLogonButtonTextColor());
        QMWidgetStyle style = mDataMapper != null ? mDataMapper.getWidgetStyle() : null;
        if (style != null) {
            if (style.getTextColor() != null) {
                // A text colour of the caller's own (the SSO screen's body text) is dark: the
                // button turns light for it.
                mButton.setBackgroundResource(R.drawable.bg_button_outlined);
                TextUtility.setTextColor(mButton, style.getTextColor());
            }
            // Each style field is applied only when it is non-null; for example, a style with just
            // a text size keeps the style-sheet background and colour.
            if (style.getTextSize() != null) {
                TextUtility.setTextSize(mButton, style.getTextSize());
            }
            if (style.getTextAllCaps() != null) {
                mButton.setAllCaps(style.getTextAllCaps());
            }
            if (style.getLayoutParams() != null) {
                mButton.setLayoutParams(style.getLayoutParams());
            }
        }
    }

    @Override
    public void bindView(View view) {
        // Without a data mapper the button gets empty text rather than keeping whatever text the
        // layout defined.
        TextUtility.setText(mButton, mDataMapper != null ? mDataMapper.getText() : "");
        // Applied again on every bind so the view matches the flag even if setEnabled ran before
        // the button existed.
        mButton.setEnabled(mEnabled);
        mButton.setContentDescription(getContentDescriptor());
    }
}
