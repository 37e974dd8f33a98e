/*
 * Builds the SSO screen as a list of widget sections and wires its buttons back to the hosting
 * activity. getWidgetSections adds them in a fixed order: logo, an optional back button, a hidden
 * spacer, the in-app sign-in button in hybrid mode only, the SSO button, a second hidden spacer,
 * and instructions only when there is text. The fragment must be attached before getWidgetSections
 * runs, because that method reads it. The click actions also assume the fragment sits in a
 * SingleSignOnFragmentActivity. getWidgetSections stores its context, and the button actions reuse
 * it.
 */
package com.dralatix.conference.sso.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMImageButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLogonImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class SingleSignOnFragmentViewHelper extends QMDetailViewFragmentHelper {

    /**
     * This is set only by getWidgetSections, so actions built before that call would get a null
     * context.
     */
    private Context mContext;
    private SingleSignOnFragment mSSOFragment;
    private QMQuickEvent mQuickEvent;
    private QMSingleSignOnComponent mSSOComponent;
    private QMContext mQMContext;
    private Localer mLocaler;
    private QMStyleSheet mStyleSheet;

    /**
     * Event-wide objects are cached here at construction. The context and the fragment are filled
     * in later.
     */
    public SingleSignOnFragmentViewHelper(QMQuickEvent quickEvent, QMSingleSignOnComponent ssoComponent) {
        mQuickEvent = quickEvent;
        mSSOComponent = ssoComponent;
        mQMContext = quickEvent.getQMContext();
        mLocaler = quickEvent.getLocaler();
        mStyleSheet = quickEvent.getStyleSheet();
    }

    @Override
    public void attachFragment(QMFragment fragment) {
        super.attachFragment(fragment);
        // Attaching any fragment other than a SingleSignOnFragment throws ClassCastException here.
        mSSOFragment = (SingleSignOnFragment)fragment;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        mContext = context;
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();
        sections.add(addEventLogoImage(context));
        //+ Add BackButtonWidget
        if(mSSOFragment.isMultiEvent() || (!mSSOFragment.isMultiEvent() && mQuickEvent.isFeatureLogin()) )
            sections.add(getBackButton(context));
        sections.add(addEmptyWidget(context));
        //+ Check hybridEnabled
        if(mSSOComponent.isHybridModeEnabled()){
            //+ Add Internal Login Button
            sections.add(getInternalLoginButton(context));
        }
        //+ Add External Login Button
        sections.add(getExternalLoginButton(context));
        sections.add(addEmptyWidget(context));
        //+ Check hasInstructions
        String instructionText = mSSOComponent.getInstructionText();
        // The instruction text is read here to decide whether the section appears, and
        // getInstructionsSection reads it again for the widget itself.
        if (!TextUtility.isEmpty(instructionText)){
            //+ Add Instructions TextBlock
            sections.add(getInstructionsSection(context));
        }
        return sections;
    }

    protected QMWidgetSectionInterface addEmptyWidget(Context context) {
        QMWidgetSection section = new QMWidgetSection(context);
        QMWidgetStyle widgetStyle = new QMWidgetStyle();
        widgetStyle.setTextSize(context.getResources().getInteger(R.integer.subtitle_text_size));
        widgetStyle.setTextAlignment(1);

        QMTextBlockWidget textWidget = new QMTextBlockWidget(context, mQMContext, mStyleSheet, "",
                mQuickEvent.getQPicContext(), widgetStyle, "");
        section.addWidget(textWidget);
        // This section is built like a text section, but its text is empty and it is marked
        // invisible.
        section.setIsVisible(false);
        return section;
    }

    protected QMWidgetSectionInterface addEventLogoImage(Context context) {
        QMWidgetSection section = new QMWidgetSection(context);
        QMLogonImageWidget widget = new QMLogonImageWidget(context, mQMContext, mStyleSheet, mQuickEvent.getQPicContext(), 0, "");

        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);

        Drawable main_logo = DrawableUtility.getDrawable(context, "image_main_logo", mQuickEvent);

        String imageName = "image_main_logo.png";
        QMFileManager fileManager = new QMFileManagerCore(context);
        String imagePath = fileManager.getFilePath(mQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, imageName);

        // Both the artifacts file path and the bundled "image_main_logo" drawable go to the mapper
        // together with the image name.
        dataMapper.setImageView1(imagePath, main_logo, "", null);
        widget.setDataMapper(dataMapper);
        section.addWidget(widget);
        return section;
    }

    protected QMWidgetSectionInterface getInternalLoginButton(Context context) {
        QMWidgetSection section = new QMWidgetSection(context);
        // Multiplying before dividing keeps precision, and integer division truncates the result.
        // For example, a 1081 px window at 80 percent gives 86480 / 100 = 864 px.
        int width = (ActivityUtility.getWindowWidth(context) * context.getResources().getInteger(R.integer.percentage_width_of_screen)) / 100;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        QMWidgetStyle widgetStyle = new QMWidgetStyle()
                                    .setTextSize(context.getResources().getInteger(R.integer.subtitle_text_size))
                                    .setTextAlignment(1)
                                    .setTextColor(mStyleSheet.getBodyTextColor())
                                    .setIsNarrowWidget(true)
                                    .setLayoutParams(layoutParams);
        QMButtonWidget logonButtonWidget = new QMButtonWidget(context, mQMContext, mStyleSheet, "");
        // The label is the localized sign-in text, and a click goes to launchInternalLogin on the
        // activity.
        QMButtonWidgetDataMapper logonButtonDataMapper = new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_SIGN_IN));
        logonButtonDataMapper.setWidgetStyle(widgetStyle);
        logonButtonWidget.setDataMapper(logonButtonDataMapper);
        logonButtonWidget.setItemClick(getInternalLoginButtonAction(logonButtonWidget));

        section.addWidget(logonButtonWidget);
        return section;
    }

    protected QMWidgetSectionInterface getExternalLoginButton(Context context) {
        QMWidgetSection section = new QMWidgetSection(context);
        int width = (ActivityUtility.getWindowWidth(context) * context.getResources().getInteger(R.integer.percentage_width_of_screen)) / 100;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        QMWidgetStyle widgetStyle = new QMWidgetStyle()
                                    .setTextSize(context.getResources().getInteger(R.integer.subtitle_text_size))
                                    .setTextAlignment(1)
                                    .setTextColor(mStyleSheet.getBodyTextColor())
                                    .setIsNarrowWidget(true)
                                    .setLayoutParams(layoutParams);

        QMButtonWidget ssoLogonButtonWidget = new QMButtonWidget(context, mQMContext, mStyleSheet, "");

        // Unlike the in-app button, this label is the SSO button string taken from the logon
        // component's configuration.
        QMButtonWidgetDataMapper ssoLogonButtonDataMapper = new QMButtonWidgetDataMapper(mSSOComponent.getSSOButtonString());
        ssoLogonButtonDataMapper.setWidgetStyle(widgetStyle);
        ssoLogonButtonWidget.setDataMapper(ssoLogonButtonDataMapper);
        ssoLogonButtonWidget.setItemClick(getExternalLoginButtonAction(ssoLogonButtonWidget));
        section.addWidget(ssoLogonButtonWidget);
        return section;
    }

    protected QMWidgetSectionInterface getInstructionsSection(Context context) {
        QMWidgetSection section = new QMWidgetSection(context);
        QMWidgetStyle widgetStyle = new QMWidgetStyle()
                .setTextSize(context.getResources().getInteger(R.integer.subtitle_text_size))
                .setTextAlignment(1)
                .setTextColor(mStyleSheet.getBodyTextColor());

        // This shows the same instruction text that getWidgetSections checked for emptiness.
        QMTextBlockWidget textWidget = new QMTextBlockWidget(context, mQMContext, mStyleSheet, mSSOComponent.getInstructionText(), mQuickEvent.getQPicContext(), widgetStyle, "");
        section.addWidget(textWidget);
        return section;
    }

    protected QMWidgetSectionInterface getBackButton(Context context) {
        QMWidgetSection section = new QMWidgetSection(context);

        // A transparent theme gets the plain back icon with no background. Any other theme gets
        // the arrow icon on a background tinted with the stylesheet's background color.
        QMImageButtonWidget backButton = new QMImageButtonWidget(context, mQMContext, mStyleSheet, mStyleSheet.isThemeTransparent() ? R.drawable.icon_login_back : R.drawable.icon_login_back_arrow, "");
        if (!mStyleSheet.isThemeTransparent()) {
            backButton.setBackgroundResource(R.drawable.icon_login_back_bg);
            backButton.setButtonBackgroundTintColor(mStyleSheet.getBackgroundColor());
        }
        backButton.setItemClick(getBackButtonAction(backButton));
        backButton.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        // The button wraps its content width and sits on the left.
        backButton.setGravity(Gravity.LEFT);
        section.addWidget(backButton);
        return section;
    }

    protected QMWidgetAction<QMWidget> getInternalLoginButtonAction(QMWidget qmWidget) {
        // The activity is looked up when the button is clicked, not when the action is built. It
        // must be a SingleSignOnFragmentActivity, or the cast throws.
        return new QMWidgetAction<QMWidget>(mContext, qmWidget) {
            @Override
            public void click(View view, QMWidget obj) throws Exception {
                ((SingleSignOnFragmentActivity)mSSOFragment.getActivity()).launchInternalLogin();
            }
        };
    }

    protected QMWidgetAction<QMWidget> getExternalLoginButtonAction(QMWidget qmWidget) {
        // This starts the web view route, whose result comes back to the activity under
        // INTENT_SSO_LOGON.
        return new QMWidgetAction<QMWidget>(mContext, qmWidget) {
            @Override
            public void click(View view, QMWidget obj) throws Exception {
                ((SingleSignOnFragmentActivity)mSSOFragment.getActivity()).launchExternalLogin();
            }
        };
    }

    protected QMWidgetAction<QMWidget> getBackButtonAction(QMWidget qmWidget) {
        // The back button cancels the login, and in the activity that also resets the quick event.
        return new QMWidgetAction<QMWidget>(mContext, qmWidget) {
            @Override
            public void click(View view, QMWidget obj) throws Exception {
                ((SingleSignOnFragmentActivity)mSSOFragment.getActivity()).cancelLogin();
            }
        };
    }
}
