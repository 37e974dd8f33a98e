/*
 * Builds the password-request screen as three stacked widget sections: an email input, a send
 * button and an instruction text. getWidgetSections stores the context and stylesheet in fields
 * before calling the section builders, which read them, so it must run before any of them. Typing
 * in the email field enables the send button once the field is non-empty. A click then checks the
 * address format and either passes it to the owning PasswordRequestFragment or shows a toast. The
 * instruction text depends on the fragment's "passwordRequestType" argument.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class PasswordRequestFragmentHelper extends QMDetailViewFragmentHelper {

    private QMButtonWidget mSubmitButtonWidget;
    private QMEditTextWidget mEmailWidget;
    /**
     * Set by getWidgetSections and read by every section builder and by the click action; null
     * until getWidgetSections has run.
     */
    private Context mContext;
    private QMStyleSheet mStyleSheet;
    private ArrayList<QMWidgetSectionInterface> mSections;
    private QMQuickEvent mQuickEvent;
    private QMContext mQMContext;
    private Localer mLocaler;

    /**
     * Caches the QMContext and Localer from the event, so the builders don't fetch them again on
     * each call.
     */
    public PasswordRequestFragmentHelper(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
        mQMContext = mQuickEvent.getQMContext();
        mLocaler = quickEvent.getLocaler();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager childFragmentManager) {
        mContext = context;
        mStyleSheet = styleSheet;

        // A fresh list is built on each call, and the email and button widget fields are replaced
        // with the new instances.
        mSections = new ArrayList<QMWidgetSectionInterface>();
        // The email section is built before the button, but its text watcher only reads
        // mSubmitButtonWidget when the text changes, which relies on addSubmitButton having run by
        // then.
        mSections.add(addEmailField());
        mSections.add(addSubmitButton());
        mSections.add(addInstruction());
        return mSections;
    }

    /**
     * Adds the email field
     *
     * @return The section containing the email field
     */
    protected QMWidgetSectionInterface addEmailField() {
        QMWidgetSectionInterface emailSection = new QMWidgetSection(mContext);

        mEmailWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0, "");
        QMEditTextDataMapper dataMapperField = new QMEditTextDataMapper(mContext.getString(R.string.PASSWORD_REQUEST_EMAIL_TEXT_BOX), "", mLocaler.getString(L.LABEL_EMAIL_ADDRESS_WATERMARK), true);
        dataMapperField.setTextShouldRequestFocus(true);
        // Combines the text class with the email-address variation and turns off suggestions, so
        // the keyboard offers an email layout without autocorrect.
        dataMapperField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        dataMapperField.setTextChangeListener(getTextChangeListener());

        mEmailWidget.setDataMapper(dataMapperField);
        emailSection.addWidget(mEmailWidget);

        return emailSection;
    }

    protected QMWidgetSectionInterface addSubmitButton() {
        QMWidgetSectionInterface submitSection = new QMWidgetSection(mContext);

        // Window width is scaled by a percentage resource; multiplying before the integer division
        // keeps precision, e.g. 1080 px at 80 gives 1080 * 80 / 100 = 864 px.
        int width = (ActivityUtility.getWindowWidth(mContext) * mContext.getResources().getInteger(R.integer.percentage_width_of_screen)) / 100;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        QMWidgetStyle widgetStyle = new QMWidgetStyle()
                .setIsNarrowWidget(true)
                .setLayoutParams(params);

        QMButtonWidgetDataMapper acceptButtonData = new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_SEND));
        acceptButtonData.setWidgetStyle(widgetStyle);

        mSubmitButtonWidget = new QMButtonWidget(mContext, mQMContext, mStyleSheet, "");
        mSubmitButtonWidget.setDataMapper(acceptButtonData);
        // Starts disabled; only the email field's text watcher enables it, once the field holds
        // any text.
        mSubmitButtonWidget.setEnabled(false);

        mSubmitButtonWidget.setItemClick(getSubmitButtonWidgetAction(mSubmitButtonWidget));

        submitSection.addWidget(mSubmitButtonWidget);

        return submitSection;
    }

    protected QMWidgetAction<QMWidget> getSubmitButtonWidgetAction(QMWidget widget) {
        QMWidgetAction<QMWidget> widgetAction = new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(View v, QMWidget obj) throws Exception {
                // Format is checked only here, on click; the text watcher only checks for
                // non-empty text. The cast requires the helper's fragment to be a
                // PasswordRequestFragment.
                if (TextUtility.isEmailValid(mEmailWidget.getText())) {
                    ((PasswordRequestFragment) mFragment).submitEmailAddress(mEmailWidget.getText());
                } else {
                    ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.LABEL_INVALID_EMAIL));
                }
            }
        };

        return widgetAction;
    }

    /**
     * Produces the instructions based on the type of request
     */
    protected QMWidgetSectionInterface addInstruction() {
        L mensaje;
        // Falls back to the update message when no fragment is attached or the argument is
        // anything other than CREATE_PASSWORD; Bundle.getInt returns 0 for a missing key.
        if(mFragment != null && mFragment.getArguments().getInt("passwordRequestType") == QMLogonComponent.CREATE_PASSWORD){
            mensaje = L.LABEL_CREATE_PASSWORD_MESSAGE;
        } else{
            mensaje = L.LABEL_UPDATE_PASSWORD_MESSAGE;
        }

        QMWidgetSectionInterface instructionSection = new QMWidgetSection(mContext);
        String instruction = mLocaler.getString(mensaje);

        // Centered subtitle-sized text in the stylesheet's body color.
        QMWidgetStyle style = new QMWidgetStyle()
                .setTextSize(mContext.getResources().getInteger(R.integer.subtitle_text_size))
                .setTextAlignment(Gravity.CENTER_HORIZONTAL)
                .setTextColor(mStyleSheet.getBodyTextColor());
        QMTextBlockWidget fieldWidget = new QMTextBlockWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, instruction,
                mQuickEvent.getQPicContext(), style, "");

        instructionSection.addWidget(fieldWidget);
        return instructionSection;
    }

    /**
     * Listener for text changing in the email field
     */
    private TextWatcher getTextChangeListener() {
        return new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, so deleting the last character disables the button
                // again.
                mSubmitButtonWidget.setEnabled(!TextUtility.isEmpty(mEmailWidget.getText()));
            }
        };
    }
}
