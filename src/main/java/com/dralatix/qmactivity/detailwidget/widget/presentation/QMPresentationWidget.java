/*
 * Abstract base for widgets whose texts and images come from a data mapper set with setDataMapper.
 * Subclasses find their views in setupView and call the helpers here from bindView. setTextStyle
 * applies only the style parts that are set. setTextData hides a view whose text is empty.
 * bindImageView1 picks an image source by a fixed order of priority. textView1 is shared with
 * subclasses; bindContentDescriptor gives it the mapper's accessibility description.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;
import com.squareup.picasso.RequestCreator;

/**
 * Widget that shows the texts and images of a QMPresentationWidgetDataMapper.
 */
public abstract class QMPresentationWidget extends QMWidget {

    /**
     * Null until setDataMapper is called, and every helper here checks for that.
     */
    protected QMPresentationWidgetDataMapper dataMapper;
    /**
     * Assigned by subclasses. While it is null, the text content-description step is skipped.
     */
    protected TextView textView1;
    /**
     * When null, image URLs are ignored and only local placeholders or resources are shown.
     */
    protected QPicQMContext mQPicContext;

    public QMPresentationWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicContext, String contentDescriptor) {
        super(context, qmContext, styleSheet, contentDescriptor);
        mQPicContext = qPicContext;
    }

    /**
     * Does not rebind; the new mapper takes effect at the next bindView.
     */
    public void setDataMapper(QMPresentationWidgetDataMapper dataMapper) {
        this.dataMapper = dataMapper;
    }

    /**
     * Applies the set parts of style (size, colour, gravity, typeface, caps, max lines, layout
     * params) to the text view.
     */
    protected void setTextStyle(TextView textView, QMWidgetStyle style) {
        if (textView == null || style == null) {
            return;
        }
        if (style.getTextSize() != null) {
            TextUtility.setTextSize(textView, style.getTextSize());
        }
        if (style.getTextColor() != null) {
            TextUtility.setTextColor(textView, style.getTextColor());
        }
        if (style.getTextAlignment() != null) {
            textView.setGravity(style.getTextAlignment());
        }
        if (style.getTextTypeface() != null) {
            // Typeface.create starts from the view's current typeface and applies the style
            // constant, so the font family is kept and only the style changes.
            textView.setTypeface(Typeface.create(textView.getTypeface(), style.getTextTypeface()));
        }
        if (style.getTextAllCaps() != null) {
            textView.setAllCaps(style.getTextAllCaps());
        }
        if (style.getMaxLines() != null) {
            textView.setMaxLines(style.getMaxLines());
        }
        if (style.getLayoutParams() != null) {
            textView.setLayoutParams(style.getLayoutParams());
        }
    }

    /**
     * Sets the text; an empty text hides the view.
     */
    protected void setTextData(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        // An empty text clears the old text and sets GONE so the view takes no space. A later
        // non-empty text sets VISIBLE again, which matters when the view is reused.
        if (TextUtility.isEmpty(text)) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads image 1 of the mapper (url through Picasso, else the placeholder, else the drawable
     * resource) into imageView; no image hides the view.
     */
    protected void bindImageView1(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // With no mapper, or a mapper that reports no image 1, the view is hidden and nothing is
        // loaded.
        if (dataMapper == null || !dataMapper.hasImageView1()) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        // The content description is set before the image source is chosen, so it applies to every
        // branch below.
        imageView.setContentDescription(dataMapper.getImageView1ContentDescription());
        String url = dataMapper.getImageView1Url();
        // A URL is loaded only when it is non-empty and there is a Picasso context. For example, a
        // URL plus both kinds of placeholder loads the URL and shows the drawable placeholder
        // while it loads.
        if (!TextUtility.isEmpty(url) && mQPicContext != null) {
            RequestCreator request = mQPicContext.with(mContext).load(url);
            // A placeholder Drawable takes priority over a placeholder resource id; 0 means no
            // resource.
            if (dataMapper.getImageView1PlaceholderDrawable() != null) {
                request = request.placeholder(dataMapper.getImageView1PlaceholderDrawable());
            } else if (dataMapper.getImageView1Placeholder() != 0) {
                request = request.placeholder(dataMapper.getImageView1Placeholder());
            }
            if (dataMapper.getImageView1Transformation() != null) {
                request = request.transform(dataMapper.getImageView1Transformation());
            }
            // Picasso loads asynchronously into the view, showing the placeholder until the image
            // arrives.
            request.into(imageView);
        } else if (dataMapper.getImageView1PlaceholderDrawable() != null) {
            imageView.setImageDrawable(dataMapper.getImageView1PlaceholderDrawable());
        } else if (dataMapper.getImageView1Placeholder() != 0) {
            imageView.setImageResource(dataMapper.getImageView1Placeholder());
        } else if (dataMapper.getImageView1ResourceStringDrawable() != 0) {
            imageView.setImageResource(dataMapper.getImageView1ResourceStringDrawable());
        } else {
            // Reached when the mapper reports an image 1 but every source is empty, so the view is
            // hidden even though hasImageView1 returned true.
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindContentDescriptor() {
        // The base descriptor is applied first. textView1 then gets its own description only if
        // both the view and the mapper's description exist.
        super.bindContentDescriptor();
        if (textView1 != null && dataMapper != null && dataMapper.getTextView1ContentDescription() != null) {
            textView1.setContentDescription(dataMapper.getTextView1ContentDescription());
        }
    }
}
