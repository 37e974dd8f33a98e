/*
 * Carries the state of one editable text field: the id, hint and editable flag are fixed at
 * construction, while text, input type, IME options, both listeners, masking and the focus request
 * can change through setters. Of the constructor values only the text can change later, and any
 * setting never touched keeps the default given below or null.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import android.text.InputType;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Data of a QMEditTextWidget: id, text, hint, whether it is editable, input type, IME options,
 * listeners, password masking and focus request.
 */
public class QMEditTextDataMapper {

    private final String mId;
    private String mText;
    private final String mHint;
    private final boolean mEditable;
    /**
     * Defaults to plain text input until setInputType replaces it.
     */
    private int mInputType = InputType.TYPE_CLASS_TEXT;
    /**
     * Defaults to no IME action until setImeOptions replaces it.
     */
    private int mImeOptions = EditorInfo.IME_ACTION_NONE;
    /**
     * Null until setTextChangeListener is called, as is the editor-action listener below.
     */
    private TextWatcher mTextChangeListener;
    private TextView.OnEditorActionListener mOnEditorActionListener;
    /**
     * Both this flag and the focus request start false.
     */
    private boolean mPasswordMasked;
    private boolean mTextShouldRequestFocus;

    public QMEditTextDataMapper(String id, String text, String hint, boolean editable) {
        mId = id;
        mText = text;
        mHint = hint;
        mEditable = editable;
    }

    public String getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getHint() {
        return mHint;
    }

    public boolean isEditable() {
        return mEditable;
    }

    public int getInputType() {
        return mInputType;
    }

    public void setInputType(int inputType) {
        mInputType = inputType;
    }

    public int getImeOptions() {
        return mImeOptions;
    }

    public void setImeOptions(int imeOptions) {
        mImeOptions = imeOptions;
    }

    public TextWatcher getTextChangeListener() {
        return mTextChangeListener;
    }

    public void setTextChangeListener(TextWatcher textChangeListener) {
        mTextChangeListener = textChangeListener;
    }

    public TextView.OnEditorActionListener getOnEditorActionListener() {
        return mOnEditorActionListener;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mOnEditorActionListener = listener;
    }

    public boolean isPasswordMasked() {
        return mPasswordMasked;
    }

    public void setPasswordMasked(boolean passwordMasked) {
        mPasswordMasked = passwordMasked;
    }

    public boolean isTextShouldRequestFocus() {
        return mTextShouldRequestFocus;
    }

    public void setTextShouldRequestFocus(boolean requestFocus) {
        mTextShouldRequestFocus = requestFocus;
    }
}
