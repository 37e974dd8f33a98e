/*
 * Shows a block of plain or HTML text that collapses to a set number of lines and expands on
 * demand. The constructor packs the text and its body style into a presentation data mapper,
 * setupView wires the container, text view and expander button, and styleView colours the button
 * by theme. Each bindView fills the text and then applies one of three states: hidden when the
 * line limit is zero, fully expanded, or clipped to the limit with a layout listener deciding
 * whether the expander is needed. Clicking the expander flips the state and binds again.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMExpandableTextBlockWidget extends QMPresentationWidget {

    private ViewGroup mContainer;

    private Button mShowMoreTextView;
    /**
     * Current expanded state; flipped by the expander and settable before binding through
     * setIsDefaultExpanded.
     */
    private boolean mShowMore = false;
    /**
     * Line limit while collapsed; zero hides both the text and the expander in bindView.
     */
    private int mMaxNumLines = 5;
    /**
     * Chooses HTML rendering over plain text in bindView.
     */
    private boolean mIsHTML = false;

    private Localer mLocaler;
    private String mShowMoreContentDescription;

    public QMExpandableTextBlockWidget(Context context, QMContext qmContext, QMStyleSheet mStyleSheet, String data, boolean isHTML, QPicQMContext mQPic, Localer localer, String contentDescriptor, String showMoreContentDescription) {
        super(context, qmContext, mStyleSheet, mQPic, contentDescriptor);
        // The text, its size, left alignment, body colour and content description all go into the
        // data mapper, where bindView later reads them back.
        QMPresentationWidgetDataMapper<QMWidgetStyle> dataMapper = new QMPresentationWidgetDataMapper<QMWidgetStyle>(mStyleSheet);
        dataMapper.setTextView1Data(data);
        dataMapper.setTextView1Style(
                new QMWidgetStyle()
                        .setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size))
                        .setTextAlignment(Gravity.LEFT)
                        .setTextColor(mStyleSheet.getBodyTextColor()));
        dataMapper.setTextView1ContentDescription(contentDescriptor);
        this.setDataMapper(dataMapper);
        mIsHTML = isHTML;
        mLocaler = localer;
        mShowMoreContentDescription = showMoreContentDescription;
    }

    public QMExpandableTextBlockWidget(Context context, QMContext qmContext, QMStyleSheet mStyleSheet, String data, QPicQMContext mQPic, Localer localer, String contentDescriptor, String showMoreContentDescription) {
        // Same as the full constructor with HTML rendering turned off.
        this(context, qmContext, mStyleSheet, data, false, mQPic, localer, contentDescriptor, showMoreContentDescription);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_expandable_text_block;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(this.getView(), R.id.textBlockBackground);
        viewHolder.putViewFromParent(this.getView(), R.id.textBlock);
        viewHolder.putViewFromParent(this.getView(), R.id.textBlockExpander);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);

        View thisView = this.getView();
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();

        if (viewHolder != null) {
            mContainer = (ViewGroup) viewHolder.get(R.id.textBlockBackground);
            textView1 = (TextView) viewHolder.get(R.id.textBlock);
            mShowMoreTextView = (Button) viewHolder.get(R.id.textBlockExpander);
            // The click listener and the expander's content description are attached once here,
            // not on each bind.
            mShowMoreTextView.setOnClickListener(getShowMoreOnClickListener());
            mShowMoreTextView.setContentDescription(mShowMoreContentDescription);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this " +
                    "point. Please verify createWidgetViewHolder() is " +
                    "implemented and correctly fills the viewHolder " +
                    "in this widget");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void styleView() {
        // On a transparent theme the button is white with header-coloured text; otherwise the two
        // colours swap, so the label always contrasts with its fill.
        mContainer.setBackgroundColor(mStyleSheet.getBackgroundColor());
        TextUtility.setTextSize(mShowMoreTextView, mStyleSheet.getDefaultTextSize());
        BitmapDrawableUtility.styleButton(mShowMoreTextView,
                mStyleSheet.isThemeTransparent() ? Color.WHITE : mStyleSheet.getHeaderBarColor());
        TextUtility.setTextColor(mShowMoreTextView,
                mStyleSheet.isThemeTransparent() ? mStyleSheet.getHeaderBarColor() : Color.WHITE);
    }

    @Override
    public void bindView(View v) {
        setTextStyle(textView1, dataMapper.getTextView1Style());
        final String field = dataMapper.getTextView1Data();
        if (!mIsHTML) {
            setTextData(textView1, field);
        } else {
            TextUtility.setHtmlTextInTextView(textView1, field);
        }
        // All three branches below depend on the limit read here and on mShowMore, so changing
        // either takes effect at the next bindView.
        final int amountToShow = getMaxNumberOfLinesToShow();

        // A zero limit is checked first, so it hides the text even when the block is marked
        // expanded.
        if (amountToShow == 0) {
            //hide the text and the expander
            TextUtility.setTextVisibility(textView1, View.GONE);
            TextUtility.setViewVisibility(mShowMoreTextView,View.GONE);
        } else if (mShowMore) {
            //Show more
            textView1.setMaxLines(Integer.MAX_VALUE);
            // While expanded, the expander stays visible with the show-less label so the user can
            // collapse the block again.
            TextUtility.setText(mShowMoreTextView, mLocaler.getString(L.BUTTON_SHOW_LESS));
            TextUtility.setViewVisibility(mShowMoreTextView, View.VISIBLE);
        } else {
            //Show amountToShow
            textView1.setMaxLines(amountToShow);
            // The expander is shown first and may be hidden once the layout listener has measured
            // the text.
            TextUtility.setText(mShowMoreTextView, mLocaler.getString(L.BUTTON_SHOW_MORE));
            TextUtility.setViewVisibility(mShowMoreTextView, View.VISIBLE);

            ViewTreeObserver observer = textView1.getViewTreeObserver();
            if (observer != null) {
                // Measuring needs the view's real width, which exists only after layout, so the
                // check runs in a global layout callback rather than here.
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect bounds = new Rect();
                        Paint textPaint = new Paint();
                        // Waits until the view has a width, then is removed so it runs once for
                        // this bind. Each collapsed bind registers a fresh listener.
                        if (textView1.getWidth() == 0) {
                            return;
                        }
                        textView1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        textPaint.setTextSize(textView1.getTextSize());
                        // Estimates the line count by measuring the whole string as one line. For
                        // example, 2000 px of text in a 400 px view gives 2000/400 = 5 lines, and
                        // 1999 px truncates to 4. For HTML the measured string still includes the
                        // markup. The laid-out line count is taken instead when it is larger, so
                        // line breaks count.
                        textPaint.getTextBounds(field, 0, field.length(), bounds);
                        int textWidth = (int) Math.ceil(bounds.width());
                        int numLines = Math.max(textWidth / textView1.getWidth(), textView1.getLineCount());
                        // At exactly the limit the expander still shows: with a limit of 5, an
                        // estimate of 5 lines keeps it visible and 4 hides it.
                        if (numLines >= amountToShow) {
                            TextUtility.setViewVisibility(mShowMoreTextView, View.VISIBLE);
                        } else {
                            TextUtility.setViewVisibility(mShowMoreTextView, View.GONE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Toggles the state and re-runs bindView with a null view, which bindView ignores, so the
     * text, line limit and button label are reapplied together.
     */
    private View.OnClickListener getShowMoreOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowMore = !mShowMore;
                bindView(null);
            }
        };
    }

    /**
     * Configures the number of lines that are to be displayed while collapsed.
     * @param maxNumberOfLines the maximum number of lines to display when this element is unexpanded
     */
    public void setMaxNumberOfLines(int maxNumberOfLines) {
        // Takes effect on the next bindView; zero hides the block.
        mMaxNumLines = maxNumberOfLines;
    }

    /**
     * Returns the number of max lines the view is supposed to display
     * @return the number of lines to display when collapsed
     */
    private int getMaxNumberOfLinesToShow() {
        return mMaxNumLines;
    }

    /**
     * Configures the 'Show Less/Show More' state of the expandy text block.
     * @param defaultState boolean representing the default state of the show more control.
     */
    public void setIsDefaultExpanded(boolean defaultState) {
        // Like the line limit, the state is read on the next bindView and is later flipped by each
        // expander click.
        mShowMore = defaultState;
    }
}
