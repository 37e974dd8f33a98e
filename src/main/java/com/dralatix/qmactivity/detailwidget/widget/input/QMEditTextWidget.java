/*
 * Holds an editable text field whose settings and text live in a QMEditTextDataMapper. setupView
 * attaches one internal watcher per EditText, which copies typed text into the mapper and updates
 * the label. bindView then pushes the mapper's input type, hint, editability, text, listeners and
 * focus request into the field. A single outside watcher is tracked separately so that it can be
 * swapped without stacking up. Before setupView, getText, setText and setTextChangeListener work
 * on the mapper alone.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

/**
 * A text input (layout qm_edit_text_widget) configured by a QMEditTextDataMapper; the typed text
 * is kept in the mapper. Its hint names the field, above it while it holds text.
 */
public class QMEditTextWidget extends QMWidget {

    private final int mIconRes;
    private QMEditTextDataMapper mDataMapper;
    private EditText mEditText;
    private TextView mLabel;
    /**
     * The one outside watcher currently attached to the EditText, kept so that a replacement can
     * remove it first.
     */
    private TextWatcher mAddedWatcher;

    public QMEditTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, int iconRes, String contentDescriptor) {
        super(context, qmContext, styleSheet, contentDescriptor);
        mIconRes = iconRes;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_edit_text_widget;
    }

    public void setDataMapper(QMEditTextDataMapper dataMapper) {
        mDataMapper = dataMapper;
    }

    public String getText() {
        if (mEditText != null) {
            // Once the view is set up, the field is the source of truth; before that, the mapper
            // is.
            return mEditText.getText().toString();
        }
        return mDataMapper != null ? mDataMapper.getText() : null;
    }

    public void setText(String text) {
        if (mDataMapper != null) {
            mDataMapper.setText(text);
        }
        if (mEditText != null) {
            // Setting the field also fires the internal watcher, which writes the same text into
            // the mapper again.
            mEditText.setText(text);
        }
    }

    public void requestFocus() {
        if (mEditText != null) {
            mEditText.requestFocus();
        }
    }

    public void setTextChangeListener(TextWatcher watcher) {
        if (mDataMapper != null) {
            // Kept in the mapper so that bindView attaches it again.
            mDataMapper.setTextChangeListener(watcher);
        }
        if (mEditText != null) {
            // Before setupView only the mapper holds the watcher, and bindView attaches it later.
            attachWatcher(watcher);
        }
    }

    private void attachWatcher(TextWatcher watcher) {
        // Removes the earlier outside watcher, so at most one is attached; the internal watcher
        // from setupView is not tracked here and stays. Passing null only detaches.
        if (mAddedWatcher != null) {
            mEditText.removeTextChangedListener(mAddedWatcher);
        }
        mAddedWatcher = watcher;
        if (watcher != null) {
            mEditText.addTextChangedListener(watcher);
        }
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        mLabel = (TextView) getView().findViewById(R.id.editTextLabel);
        EditText editText = (EditText) getView().findViewById(R.id.editText);
        // A repeat setupView on the same EditText adds no second internal watcher; a different
        // EditText gets its own.
        if (editText != mEditText) {
            mEditText = editText;
            // What is typed goes into the mapper, so binding the row again keeps it.
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mDataMapper != null) {
                        mDataMapper.setText(s.toString());
                    }
                    // Deleting the last character, for example, hides the label again.
                    showLabel();
                }
            });
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextColor(mEditText, mStyleSheet.getTitleColor());
        TextUtility.setHintTextColor(mEditText, mStyleSheet.getSubtitleColor());
        TextUtility.setTextColor(mLabel, mStyleSheet.getSubtitleColor());
        if (mIconRes != 0) {
            // A nonzero icon goes at the start of the field at its natural size; 0 leaves the
            // layout's drawables.
            mEditText.setCompoundDrawablesWithIntrinsicBounds(mIconRes, 0, 0, 0);
        }
    }

    @Override
    public void bindView(View view) {
        if (mDataMapper != null) {
            int inputType = mDataMapper.getInputType();
            if (mDataMapper.isPasswordMasked()) {
                // A masked password overrides the mapper's input type with the plain-text password
                // variation.
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
            mEditText.setInputType(inputType);
            mEditText.setImeOptions(mDataMapper.getImeOptions());
            mEditText.setHint(mDataMapper.getHint());
            // The hint is both the placeholder and the label text, so an empty hint keeps the
            // label hidden.
            mLabel.setText(mDataMapper.getHint());
            mEditText.setEnabled(mDataMapper.isEditable());
            // A null mapper text counts as "", and setText runs only when the field differs. For
            // example, with the field at "abc" and the mapper at "abc", nothing is reset and no
            // watcher fires.
            if (!mEditText.getText().toString().equals(mDataMapper.getText() == null ? "" : mDataMapper.getText())) {
                mEditText.setText(mDataMapper.getText());
            }
            mEditText.setOnEditorActionListener(mDataMapper.getOnEditorActionListener());
            attachWatcher(mDataMapper.getTextChangeListener());
            // The mapper's id becomes the field's content description.
            mEditText.setContentDescription(mDataMapper.getId());
            // Focus is requested on every bind for as long as the mapper's flag stays set.
            if (mDataMapper.isTextShouldRequestFocus()) {
                mEditText.requestFocus();
            }
            // Recomputed after the text and hint above have been updated.
            showLabel();
        }
    }

    /** The name shows above the field while the field holds text (the hint shows while it is empty). */
    private void showLabel() {
        // Both lengths must be positive: text "a" with label "Email" shows the label, while empty
        // text or an empty label makes it GONE.
        mLabel.setVisibility(mEditText.length() > 0 && mLabel.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
