/*
 * Shows HTML content in a WebView whose height is capped until the user expands it. setupView
 * wires the web view, its layout listener and the expander button, and bindView loads the content
 * with the body text colour and a minimum font size, then sets content descriptions. The layout
 * listener watches the rendered height: once it passes the pixel cap, the listener unregisters
 * itself, shows the expander and schedules a refresh that clips the view. Each expander click
 * flips the expanded flag and schedules the same refresh, which switches between a wrap-content
 * height and the cap and relabels the button.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMWebViewClient;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * QMExpandableWebViewWidget is a generic widget
 * which allows for text block to be expandable/collapsable
 *
 * Use:
 * 1) if content is larger than a max height, the view will be cut and offer the option to expand
 */
public class QMExpandableWebViewWidget extends QMPresentationWidget {

    private ViewGroup mContainer;
    private WebView mWebView;
    private Button mShowMoreTextView;
    /**
     * Starts collapsed, so the first refresh after the content grows past the cap clips it.
     */
    private boolean mShowMore = false;
    /**
     * Collapsed height in raw pixels, used both as the threshold in the layout listener and as the
     * clipped layout height.
     */
    private int maxHeightPixels = 250;

    private Localer mLocaler;
    private String mShowMoreContentDescription;

    public QMExpandableWebViewWidget(Context context, QMContext qmContext, QMStyleSheet mStyleSheet, String data, QPicQMContext mQPic, Localer localer, String contentDescriptor, String showMoreContentDescription) {
        super(context, qmContext, mStyleSheet, mQPic, contentDescriptor);
        QMPresentationWidgetDataMapper<QMWidgetStyle> dataMapper = new QMPresentationWidgetDataMapper<QMWidgetStyle>(mStyleSheet);
        dataMapper.setTextView1Data(data);
        dataMapper.setTextView1ContentDescription(contentDescriptor);
        this.setDataMapper(dataMapper);
        mLocaler = localer;
        mShowMoreContentDescription = showMoreContentDescription;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_expandable_webview_block;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(this.getView(), R.id.textBlock);
        viewHolder.putViewFromParent(this.getView(), R.id.textBlockExpander);
        viewHolder.putViewFromParent(this.getView(), R.id.textBlockBackground);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);

        View thisView = this.getView();
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();

        if (viewHolder != null) {
            mContainer = (ViewGroup) viewHolder.get(R.id.textBlockBackground);
            mWebView = (WebView) viewHolder.get(R.id.textBlock);
            mWebView.setWebViewClient(new QMWebViewClient());
            // The listener is added here, once per setup; after it removes itself, later height
            // changes no longer affect the expander.
            mWebView.addOnLayoutChangeListener(webViewLayoutListener);
            mShowMoreTextView = (Button) viewHolder.get(R.id.textBlockExpander);
            mShowMoreTextView.setOnClickListener(getShowMoreOnClickListener());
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
        mContainer.setBackgroundColor(mStyleSheet.getBackgroundColor());
        BitmapDrawableUtility.styleButton(mShowMoreTextView,
                mStyleSheet.isThemeTransparent() ? Color.WHITE : mStyleSheet.getHeaderBarColor());
        TextUtility.setTextColor(mShowMoreTextView,
                mStyleSheet.isThemeTransparent() ? mStyleSheet.getHeaderBarColor() : Color.WHITE);
        TextUtility.setTextSize(mShowMoreTextView, mStyleSheet.getDefaultTextSize());
    }

    @Override
    public void bindView(View v) {
        final String field = dataMapper.getTextView1Data();

        // The body text colour is converted to a hex string for the web content.
        TextUtility.setTextInWebView(mWebView, field, mStyleSheet.toHexString(mStyleSheet.getBodyTextColor()));
        WebSettings ws = mWebView.getSettings();
        ws.setMinimumFontSize(mContext.getResources().getInteger(R.integer.normal_text_size));

        bindContentDescriptor();
    }

    /**
     * Sets the web view's description from the widget and the expander's from the string passed at
     * construction; bindView calls it after loading content.
     */
    @Override
    public void bindContentDescriptor() {
        mWebView.setContentDescription(getContentDescriptor());
        mShowMoreTextView.setContentDescription(mShowMoreContentDescription);
    }

    private View.OnClickListener getShowMoreOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowMore = !mShowMore;
                // The flag flips now, while the height and label change in refreshLayout on a
                // later pass through the web view's message queue.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout();
                    }
                });
            }
        };
    }

    //Listens for web view height and determines if button should appear
    private View.OnLayoutChangeListener webViewLayoutListener = new View.OnLayoutChangeListener() {
        // Fires on every layout of the web view until the height first exceeds the cap. For
        // example, with the default cap of 250, content 600 pixels tall removes the listener,
        // shows the expander and gets clipped to 250. Content exactly 250 pixels tall keeps the
        // expander hidden.
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int newHeight = v.getHeight();
            //Height how it materializes on a screen. Needs to be pixel.
            if (newHeight > maxHeightPixels) {
                //Taller than the collapsed height: collapse once and show the expander
                mWebView.removeOnLayoutChangeListener(webViewLayoutListener);
                // The change of layout params is deferred to a posted runnable instead of being
                // made during this layout callback.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout();
                    }
                });
                TextUtility.setViewVisibility(mShowMoreTextView, View.VISIBLE);
            } else {
                TextUtility.setViewVisibility(mShowMoreTextView, View.GONE);
            }
        }
    };

    /**
     * Collapsed gives a fixed height of maxHeightPixels and the show-more label, and expanded
     * gives a wrap-content height and the show-less label. The width always matches the parent.
     */
    private void refreshLayout() {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mShowMore ? LinearLayout.LayoutParams.WRAP_CONTENT : maxHeightPixels);
        TextUtility.setText(mShowMoreTextView, mLocaler.getString(mShowMore ? L.BUTTON_SHOW_LESS : L.BUTTON_SHOW_MORE));
        mWebView.setLayoutParams(params);
    }
}
