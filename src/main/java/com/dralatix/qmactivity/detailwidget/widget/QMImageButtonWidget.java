/*
 * Builds an ImageButton with a text label beside it, and setupView wires both to the same click
 * handler. The setters only store their values: styleView applies background, tint, width and
 * gravity to the button, and bindView sets the image and content description. The setters must
 * therefore run before styleView for their values to show, since nothing here applies them later.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * An image button (layout qm_image_button_widget) with an optional background, tint, width and
 * gravity, and its word beside it (Back: the log-on screens' back button is its one use; a width
 * of MATCH_PARENT leaves the word no room); a tap on either runs the item action.
 */
public class QMImageButtonWidget extends QMWidget {

    private final int mDrawableRes;
    /**
     * 0 keeps the button's background from the layout.
     */
    private int mButtonBackgroundRes;
    /**
     * Null means no tint is applied.
     */
    private Integer mTintColor;
    /**
     * MATCH_PARENT unless setWidth is called; styleView builds new layout params from it.
     */
    private int mWidth = LinearLayout.LayoutParams.MATCH_PARENT;
    /**
     * Null leaves the new layout params at their default gravity.
     */
    private Integer mGravity;
    private ImageButton mButton;
    private TextView mWord;

    public QMImageButtonWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, int drawableRes, String contentDescriptor) {
        super(context, qmContext, styleSheet, contentDescriptor);
        mDrawableRes = drawableRes;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_image_button_widget;
    }

    /**
     * The button's own background (not the row's).
     */
    @Override
    public void setBackgroundResource(int resId) {
        mButtonBackgroundRes = resId;
    }

    public void setButtonBackgroundTintColor(int color) {
        mTintColor = color;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    @Override
    public void setItemClick(QMWidgetAction itemClick) {
        mItemClick = itemClick;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        mButton = (ImageButton) getView().findViewById(R.id.imageButton);
        mWord = (TextView) getView().findViewById(R.id.imageButtonWord);
        // One listener serves both the image and the label, so a tap on either behaves the same;
        // it reads mItemClick at tap time.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClick != null) {
                    mItemClick.performClick(v);
                }
            }
        };
        mButton.setOnClickListener(click);
        mWord.setOnClickListener(click);
    }

    @Override
    public void styleView() {
        if (mButtonBackgroundRes != 0) {
            mButton.setBackgroundResource(mButtonBackgroundRes);
        }
        if (mTintColor != null) {
            // Goes through ViewCompat so the tint also works on platform versions older than the
            // View method.
            ViewCompat.setBackgroundTintList(mButton, ColorStateList.valueOf(mTintColor));
        }
        // Height is always WRAP_CONTENT, and these params replace the button's existing ones
        // rather than merging with them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (mGravity != null) {
            params.gravity = mGravity;
        }
        mButton.setLayoutParams(params);
        // The label takes the body text colour; nothing here sets its text.
        mWord.setTextColor(mStyleSheet.getBodyTextColor());
    }

    @Override
    public void bindView(View view) {
        // A zero drawable leaves whatever image the layout declares.
        if (mDrawableRes != 0) {
            mButton.setImageResource(mDrawableRes);
        }
        mButton.setContentDescription(getContentDescriptor());
    }
}
