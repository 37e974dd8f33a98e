/*
 * Renders one selectable row made of a label and a check image that is shown only while the row is
 * checked. createWidgetViewHolder registers both views, and setupView pulls them from the holder
 * stored as the view's tag. styleView applies the title colour, a fixed size of 20 and the row
 * text, and bindView applies the checked state.
 */
package com.dralatix.qmactivity.detailwidget.widget.multiplechoice;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMMultipleChoiceRowWidget extends QMWidget {
    /**
     * Assigned in setupView; they remain null when the view holder is missing.
     */
    TextView rowTextView;
    ImageView checkImageView;
    String rowText;
    int rowPosition;
    boolean rowChecked = false;

    public QMMultipleChoiceRowWidget(Context context, QMContext qmContext, QMStyleSheet mStyleSheet, String contentDescription) {
        super(context, qmContext, mStyleSheet, contentDescription);
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.label);
        viewHolder.putViewFromParent(getView(), R.id.checkBoxImage);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);

        View thisView = this.getView();
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        if (viewHolder != null) {
            rowTextView = (TextView) viewHolder.get(R.id.label);
            checkImageView = (ImageView) viewHolder.get(R.id.checkBoxImage);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this " +
                    "point. Please verify createWidgetViewHolder() is " +
                    "implemented and correctly fills the viewHolder " +
                    "in this widget");
        }
    }

    @Override
    public void styleView() {
        TextUtility.setTextColor(rowTextView, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(rowTextView, 20f);
        TextUtility.setText(rowTextView, rowText);
    }

    @Override
    public void bindView(View v) {
        updateCheckStatus(rowChecked);
    }

    /**
     * Stores the state and updates the check image at once, so it suits a row that is already on
     * screen.
     */
    public void updateCheckStatus(boolean checked) {
        rowChecked = checked;
        TextUtility.setViewVisibility(checkImageView, rowChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_multi_choice_row;
    }

    /**
     * Read only in styleView, so a change appears after the next styling pass.
     */
    public void setRowText(String text){
        rowText = text;
    }

    /**
     * Only stores the state; the check image follows on the next bindView, which passes it through
     * updateCheckStatus.
     */
    public void setRowChecked(boolean isChecked){
        rowChecked = isChecked;
    }

}
