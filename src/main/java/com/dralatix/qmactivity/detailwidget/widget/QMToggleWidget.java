/*
 * Shows a title next to an on/off switch whose state is read from and written to a
 * QMBooleanDataMapper. The constructor seeds a mapper from the title and the initial value, and
 * setDataMapper can swap in another one. setupView must run before styleView and bindView, because
 * both use the title and switch views it looks up. bindView copies the mapper's value into the
 * switch, and the switch's listener writes each user change straight back into the mapper.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.datamapper.QMBooleanDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

/**
 * A titled on/off switch (layout qm_toggle_widget); its state lives in the QMBooleanDataMapper.
 */
public class QMToggleWidget extends QMWidget {

    private final String mTitle;
    private final boolean mEditable;
    private QMBooleanDataMapper mDataMapper;
    private TextView mTitleView;
    private CompoundButton mToggle;

    public QMToggleWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String title, String contentDescriptor,
                          boolean editable, boolean value) {
        super(context, qmContext, styleSheet, contentDescriptor);
        mTitle = title;
        mEditable = editable;
        // Default mapper seeded from the constructor's value; a mapper passed to setDataMapper
        // replaces it for all later reads and writes.
        mDataMapper = new QMBooleanDataMapper(title, value);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_toggle_widget;
    }

    public void setDataMapper(QMBooleanDataMapper dataMapper) {
        mDataMapper = dataMapper;
    }

    public QMBooleanDataMapper getDataMapper() {
        return mDataMapper;
    }

    public boolean getToggledStatus() {
        // With no mapper the switch reads as off; otherwise it reads the mapper's stored value.
        return mDataMapper != null && mDataMapper.getValue();
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        mTitleView = (TextView) getView().findViewById(R.id.title);
        mToggle = (CompoundButton) getView().findViewById(R.id.toggle);
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextColor(mTitleView, mStyleSheet.getTitleColor());
    }

    @Override
    public void bindView(View view) {
        TextUtility.setText(mTitleView, mTitle);
        // The old listener is cleared first because setChecked fires onCheckedChanged when the
        // state changes, which would write the value being shown back into a mapper.
        mToggle.setOnCheckedChangeListener(null);
        mToggle.setChecked(getToggledStatus());
        // A widget that is not editable still shows the stored value but takes no taps.
        mToggle.setEnabled(mEditable);
        mToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mDataMapper != null) {
                    // Each user flip is written into the mapper, so getToggledStatus and the next
                    // bindView see the new state.
                    mDataMapper.setValue(isChecked);
                }
            }
        });
        super.bindView(view);
    }
}
