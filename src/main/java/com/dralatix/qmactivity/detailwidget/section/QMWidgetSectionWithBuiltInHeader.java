/*
 * Adds a title TextView above the section's widgets by overriding addHeaderView, which
 * QMWidgetSection.createView calls before any widget view is added. The title first takes the
 * style sheet's subtitle colour, section-header text size and a bold face. Then any non-null
 * colour, size or alignment in the optional header style overrides those defaults. The
 * four-argument constructor passes no caps and no header style.
 */
package com.dralatix.qmactivity.detailwidget.section;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

/**
 * A QMWidgetSection with a title row (layout qm_section_title) above its widgets.
 */
public class QMWidgetSectionWithBuiltInHeader extends QMWidgetSection {

    protected final QMStyleSheet mStyleSheet;
    protected final String mHeader;
    protected final String mContentDescription;
    private final boolean mAllCaps;
    private final QMWidgetStyle mHeaderStyle;

    public QMWidgetSectionWithBuiltInHeader(Context context, QMStyleSheet styleSheet, String header, String contentDescription) {
        this(context, styleSheet, header, false, null, contentDescription);
    }

    public QMWidgetSectionWithBuiltInHeader(Context context, QMStyleSheet styleSheet, String header, boolean allCaps,
                                            QMWidgetStyle headerStyle, String contentDescription) {
        super(context);
        mStyleSheet = styleSheet;
        mHeader = header;
        mAllCaps = allCaps;
        mHeaderStyle = headerStyle;
        mContentDescription = contentDescription;
    }

    @Override
    protected void addHeaderView(LinearLayout container) {
        // Inflated with attachToRoot false so it gets layout params suited to the container
        // without being attached; it is added at the end, once styled.
        TextView title = (TextView) LayoutInflater.from(mContext).inflate(R.layout.qm_section_title, container, false);
        TextUtility.setText(title, mHeader);
        title.setAllCaps(mAllCaps);
        title.setContentDescription(mContentDescription);
        TextUtility.setTextColor(title, mStyleSheet.getSubtitleColor());
        TextUtility.setTextSize(title, mStyleSheet.getDefaultSectionHeaderTextSize());
        // Keeps the inflated typeface family and only adds bold.
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        // A null header style, or a null field within it, leaves the style-sheet default in place;
        // for example, a style that sets only a colour keeps the default size and gravity.
        if (mHeaderStyle != null) {
            if (mHeaderStyle.getTextColor() != null) {
                TextUtility.setTextColor(title, mHeaderStyle.getTextColor());
            }
            if (mHeaderStyle.getTextSize() != null) {
                TextUtility.setTextSize(title, mHeaderStyle.getTextSize());
            }
            if (mHeaderStyle.getTextAlignment() != null) {
                // The style's alignment value is applied as the title's gravity.
                title.setGravity(mHeaderStyle.getTextAlignment());
            }
        }
        container.addView(title);
    }
}
