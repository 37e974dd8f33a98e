package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.dralatix.dowjones16.R;

/**
 * An image button with its word: the TextView app:wordView (in the same row or bar) shows this
 * view's content description, shows and hides with it, and a tap on the word taps this view.
 */
public class QMWordImageView extends AppCompatImageView {

    private final int mWordViewId;

    public QMWordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.QMWordImageView);
        mWordViewId = array.getResourceId(R.styleable.QMWordImageView_wordView, 0);
        array.recycle();
    }

    /**
     * The word of this view: found in the nearest view around it that holds one (a list row's own,
     * not another row's); null before the view is in its layout.
     */
    private TextView getWordView() {
        for (ViewParent parent = getParent(); mWordViewId != 0 && parent instanceof View; parent = parent.getParent()) {
            View word = ((View) parent).findViewById(mWordViewId);
            if (word instanceof TextView) {
                if (!word.hasOnClickListeners()) {
                    word.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performClick();
                        }
                    });
                }
                return (TextView) word;
            }
        }
        return null;
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        super.setContentDescription(contentDescription);
        TextView word = getWordView();
        if (word != null) {
            word.setText(contentDescription);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        TextView word = getWordView();
        if (word != null) {
            word.setVisibility(visibility);
        }
    }
}
