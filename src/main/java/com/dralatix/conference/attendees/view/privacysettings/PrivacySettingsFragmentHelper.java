/*
 * Builds the widgets of the privacy settings screen and saves the user's choices.
 * getWidgetSections loads the current user's attendee and adds a description block. It then adds
 * one toggle for each privacy field that appears among the attendee's parsed list items, and
 * records every editable toggle with its starting value. The footer's continue button compares the
 * toggles against those starting values. Changed fields are sent to the settings component's
 * saveMyProfile and, once that succeeds, written to the local attendee before the screen exits.
 * getWidgetSections must run before the button is clicked, because it sets the shared fields that
 * the footer action and callbacks read.
 */
package com.dralatix.conference.attendees.view.privacysettings;

import android.content.Context;
import android.graphics.Typeface;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.conference.attendees.AttendeeViewHelper;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttribute;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper2;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMBooleanDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMToggleWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PrivacySettingsFragmentHelper extends QMDetailViewFragmentHelper2 {

    /**
     * Holds only the editable toggles, added by addToggleWidget; getAttendeeFieldMap reads their
     * current state when the button is clicked.
     */
    private ArrayList<QMWidget> mEditableItemList;
    private AttendeeViewHelper mAttendeeHelper;
    private QMAttendeesComponent mQMAttendeesComponent;
    private Localer mLocaler;
    private QMContext mQMContext;
    private QMQuickEvent mQuickEvent;
    /**
     * Starting value of each editable toggle, keyed by its list item name; this is the baseline
     * for detecting changes.
     */
    private Map<String, Boolean> mPreviousValues;
    @Override
    public QMObject getQMObject(long id) {
        return null;
    }


    @Override
    public boolean hasOptionsMenu() {
        return false;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {

        // These shared fields are set here and read later by getFooterSection, addToggleWidget and
        // the save callback.
        mQMContext = mFragment.getQMQuickEvent().getQMContext();
        mQuickEvent = mFragment.getQMQuickEvent();
        mLocaler = mQuickEvent.getLocaler();

        mQMAttendeesComponent = (QMAttendeesComponent) mQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());

        mAttendeeHelper = mQMAttendeesComponent.getAttendeeViewHelper();

        // Both collections are recreated on each call, so building the sections again discards the
        // earlier toggles and baselines.
        mEditableItemList = new ArrayList<QMWidget>();
        mPreviousValues = new HashMap<String, Boolean>();

        // Loads the attendee for the current user's attendee id. It is invalidated at the end,
        // after its values have been copied into the toggles.
        QMAttendee attendee  = mQMAttendeesComponent.getQPAttendeeDAO().init(mQuickEvent.getQMUserManager().getUserAttendeeId());

        ArrayList<QMWidgetSectionInterface> widgets = new ArrayList<QMWidgetSectionInterface>();

        QMWidgetSection section = new QMWidgetSection(context);


        QMSmartTextBlockWidget description = new QMSmartTextBlockWidget(context, mQMContext, styleSheet, mQuickEvent.getQPicContext(), context.getString(R.string.PRIVACY_SETTINGS_DESCRIPTION));
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper<Object>(styleSheet);

        mapper.setTextView1Data(mLocaler.getString(L.LABEL_PRIVACY_SETTINGS_DESCRIPTION));

        QMWidgetStyle style = new QMWidgetStyle()
                .setTextColor(styleSheet.getTitleColor())
                .setTextTypeface(Typeface.BOLD)
                .setTextSize((int) styleSheet.getDefaultTextSize());

        mapper.setTextView1Style(style);

        description.setDataMapper(mapper);

        section.addWidget(description);

        // Keyed by list item name. A privacy toggle is shown only when its field appears in this
        // map.
        HashMap<String, QMListItem> fieldMap = mAttendeeHelper.parseAttendeeListItems(attendee);

        if(fieldMap.containsKey(AttendeeDetailsAttributeTitle.publish.name())) {
            QMListItem listItem = fieldMap.get(AttendeeDetailsAttributeTitle.publish.name());
            addToggleWidget(context, styleSheet, section, listItem, attendee.getPublish());
        }

        if(fieldMap.containsKey(AttendeeDetailsAttributeTitle.allowMessage.name())) {
            // allowMessage also needs the messaging component to be registered and visible;
            // otherwise no toggle is shown and that value cannot be changed here.
            QMComponent messagingComponent = (QMComponent) mQuickEvent.getQMComponentsByKey().get(QMMessagingComponent.getComponentKey());
            if(messagingComponent != null && messagingComponent.isVisible()) {
                QMListItem listItem = fieldMap.get(AttendeeDetailsAttributeTitle.allowMessage.name());
                addToggleWidget(context, styleSheet, section, listItem, attendee.getAllowMessage());
            }
        }

        if(fieldMap.containsKey(AttendeeDetailsAttributeTitle.allowEmail.name())) {
            QMListItem listItem = fieldMap.get(AttendeeDetailsAttributeTitle.allowEmail.name());
            addToggleWidget(context, styleSheet, section, listItem, attendee.getAllowEmail());
        }

        if(fieldMap.containsKey(AttendeeDetailsAttributeTitle.allowPhone.name())) {
            QMListItem listItem = fieldMap.get(AttendeeDetailsAttributeTitle.allowPhone.name());
            addToggleWidget(context, styleSheet, section, listItem, attendee.getAllowPhone());
        }

        attendee.invalidate();

        widgets.add(section);

        return widgets;
    }

    @Override
    public QMWidgetSectionInterface getFooterSection(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        QMWidgetSection section = new QMWidgetSection(context);

        QMButtonWidgetDataMapper acceptDataMapper = new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_CONTINUE));

        // Sends only the fields that changed. When none changed, it exits right away, with no
        // progress dialog and no server call.
        QMWidgetAction<QMWidget> acceptButtonClick = new QMWidgetAction<QMWidget>(context, null) {
            @Override
            public void click(View view, QMWidget obj) {

                QMSettingsComponent settingsComponent = (QMSettingsComponent) mQuickEvent.getQMComponentsByKey().get(QMSettingsComponent.getComponentKey());
                Map<String, String> myProfileInfo =  getAttendeeFieldMap();

                if(myProfileInfo.size() > 0) {

                    // The dialog is shown in the fragment's child fragment manager, and the save
                    // callback dismisses it there on both success and failure.
                    ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(), mLocaler.getString(L.ALERT_SAVING));
                    settingsComponent.saveMyProfile(getSaveMyProfileCallback(myProfileInfo), myProfileInfo, null);
                } else {
                    exitPrivacySettings();
                }

            }
        };

        QMButtonWidget button = new QMButtonWidget<Object>(context, mQMContext, styleSheet, context.getString(R.string.PRIVACY_SETTINGS_CONTINUE_BUTTON));
        button.setDataMapper(acceptDataMapper);
        button.setItemClick(acceptButtonClick);

        section.addWidget(button);

        return section;
    }


    /**
     * The title comes from localizing the item's title key, and editability from its isEditable
     * attribute. Read-only toggles are shown but not tracked, so they never reach the save map.
     */
    private void addToggleWidget(Context context, QMStyleSheet styleSheet, QMWidgetSection section, QMListItem listItem, boolean value) {

        String title = mLocaler.getString(listItem.getTitleStringKey());
        boolean isEditable = mAttendeeHelper.getListItemAttributeBooleanValue(listItem, AttendeeDetailsAttribute.isEditable);

        QMToggleWidget widget = new QMToggleWidget(context, mQMContext, styleSheet, title, "", isEditable, value);
        // The mapper is given the list item name as its id and the starting value; this is the
        // same name used as the key in mPreviousValues.
        QMBooleanDataMapper mapper = new QMBooleanDataMapper(listItem.getName(), value);

        widget.setDataMapper(mapper);

        if(isEditable) {
            mEditableItemList.add(widget);
            mPreviousValues.put(listItem.getName(), value);
        }

        section.addWidget(widget);
    }


    /**
     * Runs after saveMyProfile finishes. If the server save failed, the dialog is dismissed and the
     * screen stays open. Otherwise the changed fields are written to the local attendee before the
     * screen is exited.
     */
    private QMCallback<Boolean> getSaveMyProfileCallback(final Map<String, String> myProfileInfo) {
         return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, Exception e) {
                // Boolean.TRUE.equals also treats a null result as a failure, the same as an
                // exception.
                if (e != null || !Boolean.TRUE.equals(aBoolean)) {
                    QL.with(mQMContext, this).e("Failed to save profile to server.");
                    ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                    return;
                }
                // Loads the attendee again rather than reusing the one from getWidgetSections,
                // which was invalidated after the sections were built.
                QMAttendee attendee  = mQMAttendeesComponent.getQPAttendeeDAO().init(mQuickEvent.getQMUserManager().getUserAttendeeId());

                Set<Map.Entry<String, String>> set = myProfileInfo.entrySet();
                Iterator<Map.Entry<String, String>> iterator = set.iterator();

                while(iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    // Values are the strings made by getAttendeeFieldMap, so "1" becomes true and
                    // "0" becomes false.
                    mAttendeeHelper.setAttendeeField(entry.getKey(), "1".equals(entry.getValue()), attendee);
                }
                // A local database failure is only logged; the server save has already succeeded,
                // so the dialog still closes and the screen still exits.
                try {
                    attendee.save();
                } catch (Exception ex) {
                    QL.with(mQMContext, this).e("Failed to save attendee to database.");
                }

                attendee.invalidate();
                ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                exitPrivacySettings();
            }
        };
    }

    /**
     * Example: a toggle whose baseline is true and which is now off adds its id mapped to "0";
     * toggles left unchanged add nothing, so an empty map means nothing changed.
     */
    private Map<String, String> getAttendeeFieldMap() {
        Map<String, String> myProfileInfo = new HashMap<String, String>();
        for(QMWidget widget : mEditableItemList) {

            QMToggleWidget toggleWidget = (QMToggleWidget) widget;
            QMBooleanDataMapper dataMapper = toggleWidget.getDataMapper();
            boolean value = toggleWidget.getToggledStatus();

            if(dataMapper != null) {
                String id = dataMapper.getId();

                // The baseline is looked up under the mapper's id and unboxed for the comparison.
                if(value != mPreviousValues.get(id)) {
                    myProfileInfo.put(id, value ? "1" : "0");
                }
            }
        }

        return myProfileInfo;
    }

    /**
     * Marks privacy settings as submitted. If the fragment arguments carry a ResultReceiver under
     * "activityIsCalledForReturn", it is sent result code 0 before the fragment returns to the
     * previous state.
     */
    private void exitPrivacySettings() {
        mQuickEvent.getQMUserManager().setUserHasSubmittedPrivacySettings(true);

        ResultReceiver rc = mFragment.getArguments().getParcelable("activityIsCalledForReturn");
        if (rc != null) {
            rc.send(0, null);
        }
        mFragment.requestReturnToPreviousState();
    }

}
