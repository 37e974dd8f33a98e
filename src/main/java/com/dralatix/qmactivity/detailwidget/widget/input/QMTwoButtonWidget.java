/*
 * Two buttons, each with its own data mapper for its text and its own action. ButtonMode decides
 * whether one or both of them show. setupView looks up both buttons and installs click listeners
 * that forward to the matching action if there is one. styleView colours the left button with the
 * log-on colours and the right one with the log-on cancel colours. bindView sets their texts and
 * visibility.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dralatix.core.QMContext;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

/**
 * Two buttons side by side (layout qm_two_button_widget), each with its own text and action.
 */
public class QMTwoButtonWidget extends QMWidget {

    /**
     * Which buttons show; a hidden button is GONE and takes no space.
     */
    public enum ButtonMode {
        BOTH,
        LEFT_ONLY,
        RIGHT_ONLY
    }

    private final QMButtonWidgetDataMapper mLeftData;
    private final QMButtonWidgetDataMapper mRightData;
    private final ButtonMode mMode;
    private final QMWidgetAction mLeftAction;
    private final QMWidgetAction mRightAction;
    private Button mLeftButton;
    private Button mRightButton;

    public QMTwoButtonWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, Localer localer,
                             QMButtonWidgetDataMapper leftData, QMButtonWidgetDataMapper rightData, ButtonMode mode,
                             QMWidgetAction leftAction, QMWidgetAction rightAction, String contentDescriptor) {
        super(context, qmContext, styleSheet, contentDescriptor);
        mLeftData = leftData;
        mRightData = rightData;
        mMode = mode;
        mLeftAction = leftAction;
        mRightAction = rightAction;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_two_button_widget;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        // Left is the accept_button view and right is the button view in this layout.
        mLeftButton = (Button) getView().findViewById(R.id.accept_button);
        mRightButton = (Button) getView().findViewById(R.id.button);
        // Listeners are installed on every setupView and replace any earlier ones; a null action
        // makes the tap do nothing.
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftAction != null) {
                    mLeftAction.performClick(v);
                }
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightAction != null) {
                    mRightAction.performClick(v);
                }
            }
        });
    }

    @Override
    public void styleView() {
        super.styleView();
        // The left button takes the primary log-on colours and the right one the log-on cancel
        // colours.
        BitmapDrawableUtility.styleButton(mLeftButton, mStyleSheet.getLogonButtonBackgroundColor());
        TextUtility.setTextColor(mLeftButton, mStyleSheet.getLogonButtonTextColor());
        BitmapDrawableUtility.styleButton(mRightButton, mStyleSheet.getLogonCancelButtonBackgroundColor());
        TextUtility.setTextColor(mRightButton, mStyleSheet.getLogonCancelButtonTextColor());
    }

    @Override
    public void bindView(View view) {
        // A null mapper gives an empty text, but the button stays visible unless the mode hides
        // it.
        TextUtility.setText(mLeftButton, mLeftData != null ? mLeftData.getText() : "");
        TextUtility.setText(mRightButton, mRightData != null ? mRightData.getText() : "");
        // RIGHT_ONLY hides the left button, LEFT_ONLY hides the right one, and BOTH shows both.
        mLeftButton.setVisibility(mMode == ButtonMode.RIGHT_ONLY ? View.GONE : View.VISIBLE);
        mRightButton.setVisibility(mMode == ButtonMode.LEFT_ONLY ? View.GONE : View.VISIBLE);
        // Called last so that the content description is set after the buttons are bound.
        super.bindView(view);
    }
}
