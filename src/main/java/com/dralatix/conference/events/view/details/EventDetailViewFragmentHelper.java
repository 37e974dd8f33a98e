/*
 * Builds the widget sections shown on an event's detail screen and supplies the event's social
 * status to the social widget. The constructor looks up optional feature components in the quick
 * event's component map and then gets DAOs from the components that are present; an absent
 * component leaves both its component field and its DAO field null. getWidgetSections stores the
 * context, stylesheet, event and fragment manager in fields, then calls the section builders in a
 * fixed order, and each builder reads those fields. A section is added only when its component is
 * configured and, for speaker, survey and document lists, when the event has linked rows. Several
 * check methods set fields as a side effect (event landmark, attendee seat landmark, live insight)
 * that click handlers and header titles read later, so each check must run before the code that
 * reads its field.
 */
package com.dralatix.conference.events.view.details;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.liveinsights.QMLiveInsightsComponent;
import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.DocumentsWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.MyNotesWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.SpeakersWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.SurveysWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMTextFieldWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMHorizontalLayoutWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMBaseListWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMMyNotesListWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventDateWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventTimeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleItemIconAndTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTitleBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Map;

/**
 * Implements QMSocialWidgetInterface so that the social widget built in addEventInfo can call back
 * into getSocialStatusObject for this event.
 */
public class EventDetailViewFragmentHelper extends QMDetailViewFragmentHelper implements QMSocialWidgetInterface {

    /**
     * Event being shown; getWidgetSections or setDetailObject sets it, and every builder and check
     * reads it, so none of them can run before it is set.
     */
    private QMEvent mDetailObject;
    /**
     * Landmark linked to the event; filled as a side effect of isLandmarkConfigured or by
     * setEventLandmark, and read again later when the location row is tapped.
     */
    private QMLandmark mEventLandmark;
    /**
     * Landmark for the current attendee's seat at this event; filled by
     * isAttendeeSeatLandmarkConfigured and read by the seat row's click handler. It is never reset
     * to null, so a value from an earlier call survives a later call that finds no row.
     */
    private QMLandmark mAttendeeSeatLandmark;
    private QMQuickEvent mQuickEvent;
    private FragmentManager mFragmentManager;
    private Localer mLocaler;
    private QMContext mQMContext;
    /**
     * Live insight for the event, set by isLumiDiscussionsEnabled; getDiscussionHeaderTitle
     * dereferences it, so it must be set before the discussion section is built.
     */
    private QMLiveInsight mLiveInsights;

    /**
     * Optional feature components; each is null when the component map has no entry for its key,
     * and every use in getWidgetSections checks for null first.
     */
    private QMSpeakersComponent mSpeakersComponent;
    private QMSurveysComponent mSurveysComponent;
    private QMDocumentsComponent mDocumentsComponent;
    private QMSessionQAComponent mSessionQAComponent;
    private QMMyNotesComponent mNotesComponent;
    private QMInteractiveMapsComponent mInteractiveMapsComponent;
    private QMLiveInsightsComponent mJoinInComponent;
    private QMEventsComponent mEventsComponent;
    private QMVenuesComponent mVenuesComponent;
    private QMSocialComponent mSocialComponent;

    /**
     * DAOs taken from the components above; each is null exactly when its component is null.
     */
    private SpeakerDAO mSpeakerDAO;
    private SurveySessionDAO mSurveySessionDAO;
    private DocumentDAO mDocumentDAO;
    private MyNoteDAO mMyNoteDAO;
    private VenueDAO mVenueDAO;

    /**
     * Rendering inputs copied in by getWidgetSections; null until that method has run.
     */
    private QMStyleSheet mStyleSheet;
    private Context mContext;

    /**
     * Caches the localizer and context from the quick event, then resolves components before DAOs,
     * because initializeDAOs reads the component fields that initializeComponents fills.
     */
    public EventDetailViewFragmentHelper(QMQuickEvent quickEvent, QMEventsComponent eventsComponent){
        this.mQuickEvent = quickEvent;
        this.mLocaler = quickEvent.getLocaler();
        this.mQMContext = quickEvent.getQMContext();
        this.mEventsComponent = eventsComponent;

        initializeComponents();
        initializeDAOs();
    }

    private void initializeComponents(){
        // Map.get returns null for a missing key, so a feature absent from configuration gives a
        // null field rather than an error; each cast assumes the map holds the matching component
        // type under that key.
        Map<String, QMComponent> components = mQuickEvent.getQMComponentsByKey();

        mDocumentsComponent = (QMDocumentsComponent)components.get(QMDocumentsComponent.getComponentKey());
        mInteractiveMapsComponent = (QMInteractiveMapsComponent)components.get(QMInteractiveMapsComponent.getComponentKey());
        mJoinInComponent = (QMLiveInsightsComponent)components.get(QMLiveInsightsComponent.getComponentKey());
        mNotesComponent = (QMMyNotesComponent)components.get(QMMyNotesComponent.getComponentKey());
        mSessionQAComponent = (QMSessionQAComponent)components.get(QMSessionQAComponent.getComponentKey());
        mSpeakersComponent = (QMSpeakersComponent)components.get(QMSpeakersComponent.getComponentKey());
        mSurveysComponent = (QMSurveysComponent)components.get(QMSurveysComponent.getComponentKey());
        mVenuesComponent = (QMVenuesComponent)components.get(QMVenuesComponent.getComponentKey());
        mSocialComponent = (QMSocialComponent)components.get(QMSocialComponent.getComponentKey());

    }

    private void initializeDAOs(){
        // Each DAO is fetched only when its component exists; otherwise the DAO field stays null.
        mSpeakerDAO = mSpeakersComponent != null ? mSpeakersComponent.getSpeakerDAO() : null;
        mSurveySessionDAO = mSurveysComponent != null ? mSurveysComponent.getSurveySessionDAO() : null;
        mDocumentDAO = mDocumentsComponent != null ? mDocumentsComponent.getDocumentDAO() : null;
        mMyNoteDAO = mNotesComponent != null ? mNotesComponent.getMyNoteDAO() : null;
        mVenueDAO = mVenuesComponent != null ? mVenuesComponent.getVenueDAO() : null;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject object, FragmentManager fragMgr) {

        // Fields are assigned first because every builder called below reads them instead of
        // taking parameters. The cast throws ClassCastException if the object is not a QMEvent.
        mContext = context;
        mStyleSheet = styleSheet;
        mDetailObject = (QMEvent)object;
        mFragmentManager = fragMgr;

        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();

        // The info section is always added and always comes first; the sections after it keep the
        // order in which they are added here.
        sections.add(addEventInfo());

        //description section
        if(!TextUtils.isEmpty(mDetailObject.getDescription())){
            sections.add(addEventDescription());
        }

        //additional field sections
        QMWidgetSectionInterface additionalFields1 = getAdditionalFields1List(mDetailObject);
        // Both additional-field sections are always built and then dropped when no non-empty field
        // produced a widget. For example, if only field 5 is set, section 1 has size 0 and is
        // skipped, while section 2 has one widget and is added. Field 1 is not part of either
        // section because addEventInfo shows it.
        if(additionalFields1.getSize() != 0){
            sections.add(additionalFields1);
        }
        QMWidgetSectionInterface additionalFields2 = getAdditionalFields2List(mDetailObject);
        if(additionalFields2.getSize() != 0){
            sections.add(additionalFields2);
        }

        //speakers section
        if(mSpeakersComponent != null && isComponentConfiguredWithData(mSpeakersComponent, mDetailObject)){
            // Reached only when the speakers component is configured and the event has at least
            // one linked speaker row, as isComponentConfiguredWithData reports.
            sections.add(addEventSpeakersList());
        }

        //session QA section
        if(mSessionQAComponent != null && mSessionQAComponent.isConfigured() && mDetailObject.getAllowSessionQA()){
            // The QA section appears whenever QA is configured and the event allows it. The branch
            // only passes on the value of isLoginRequired(), which changes the field's hint and
            // login handling.
            if(mSessionQAComponent.isLoginRequired()){
                sections.add(addEventSessionQA(true));
            }else{
                sections.add(addEventSessionQA(false));
            }
        }

        //surveys section
        if(mSurveysComponent != null && isComponentConfiguredWithData(mSurveysComponent, mDetailObject)){
            sections.add(addEventSurveysList());
        }

        //documents section
        if(mDocumentsComponent != null && isComponentConfiguredWithData(mDocumentsComponent, mDetailObject)){
            sections.add(addEventDocumentsList());
        }

        //notes section
        if(mNotesComponent != null && mNotesComponent.isConfigured()){
            // Notes appear for every event once the notes component is configured, with no
            // per-event data check; when login is required, a prompt field takes the place of the
            // note list.
            if(mNotesComponent.isLoginRequired()){
                sections.add(addEventNote(true));
            }else{
                sections.add(addEventNote(false));
            }
        }

        // isLumiDiscussionsEnabled stores mLiveInsights, which addLumiDiscussionBoards needs for
        // its header, so the check must stay ahead of the build call in this condition.
        if(mJoinInComponent != null && isLumiDiscussionsEnabled(mJoinInComponent, mDetailObject)){
            sections.add(addLumiDiscussionBoards());
        }

        return sections;
    }

    /**
     * Builds the top section in this order: title, date/time row, location, seat, additionalField1
     * and social widget; every part after the date/time row is optional.
     */
    protected QMWidgetSectionInterface addEventInfo(){
        QMWidgetSection section1 = new QMWidgetSection(mContext);
        QMTitleBlockWidget titleBlockWidget = new QMTitleBlockWidget(mContext,
                mQMContext,
                mStyleSheet,
                mDetailObject.getTitle(),
                "");

        // The date and time widgets sit side by side in this one horizontal layout row.
        QMHorizontalLayoutWidget eventDateTimeWidget = new QMHorizontalLayoutWidget(mContext,
                mQMContext,
                mStyleSheet,
                null);

        QMEventDateWidget dateWidget = new QMEventDateWidget(mContext,
                mQMContext,
                mStyleSheet,
                mQuickEvent.getQMEventLocaleManager().getSelectedLanguage(),
                mDetailObject.getEventDate(),
                "");
        eventDateTimeWidget.addWidget(dateWidget);

        QMSmartTextBlockWidget timeWidget =new QMEventTimeWidget(mContext,
                mQMContext,
                mStyleSheet,
                mDetailObject.getStartTime(),
                mDetailObject.getEndTime(),
                "");
        eventDateTimeWidget.addWidget(timeWidget);

        QMSingleItemIconAndTextWidget locationWidget = null;
        // This call is what loads mEventLandmark, so it must run before that field is read below.
        boolean isLandmarkConfigured = isLandmarkConfigured();
        String locationWidgetValue = mVenueDAO.getEventLocationWithVenue(mDetailObject);

        // Venue text is preferred, and the landmark name is used only when that text is empty. For
        // example, empty venue text with a landmark named Hall B shows Hall B, while venue text
        // Room 3 keeps Room 3 even when a landmark exists.
        if (TextUtility.isEmpty(locationWidgetValue) && isLandmarkConfigured){
            locationWidgetValue = mEventLandmark.getName();
        }

        // The row is shown when there is text or a landmark; with a landmark it is shown even if
        // both the venue text and the landmark name are empty.
        if (!TextUtility.isEmpty(locationWidgetValue) || isLandmarkConfigured) {
            locationWidget = new QMSingleItemIconAndTextWidget(mContext,
                    mQMContext,
                    mStyleSheet,
                    locationWidgetValue,
                    getLocationPinGraphicResource(),
                    getLocationPinGraphicResource(),
                    mQuickEvent.getQPicContext(),
                    "",
                    null);
            locationWidget.setShouldTintLeftImage(true);
            // The click target is chosen in priority order: a landmark opens the map; failing
            // that, a venue found by event id opens the venue details; failing both, the row gets
            // a disabled background and no click action.
            if (isLandmarkConfigured){
                locationWidget.setBackgroundResource(locationWidget.getActionBackgroundDrawableResource());
                locationWidget.setItemClick(new QMWidgetAction<QMWidget>(mContext, locationWidget) {
                    @Override
                    public void click(View view, QMWidget obj) {
                        // When maps need login, the log-on screen is opened with a ResultReceiver
                        // in its extras, and the map is launched on any result, whatever
                        // resultCode is. Because the Handler is null, onReceiveResult runs on
                        // whichever thread sends the result.
                        if(mInteractiveMapsComponent.isLoginRequired()) {
                            Intent logOnIntent = mQuickEvent.getQMUserManager().getLogOnView();
                            logOnIntent.putExtra("loginCallback", new ResultReceiver(null) {
                                @Override
                                protected void onReceiveResult(int resultCode, Bundle resultData) {
                                    mContext.startActivity(mInteractiveMapsComponent.launchMapWithLandmark(mContext, mEventLandmark));
                                }
                            });
                            mContext.startActivity(logOnIntent);
                        } else {
                            mContext.startActivity(mInteractiveMapsComponent.launchMapWithLandmark(mContext, mEventLandmark));
                        }
                    }
                });
            }else{
                // Declared final so that the anonymous click handler can capture it; the row
                // becomes clickable only if the venue is non-null and exists() returns true.
                final QMVenue linkedVenue = mVenueDAO.findByEventId(mDetailObject.getEventId());
                if(linkedVenue !=null && linkedVenue.exists()){
                    locationWidget.setBackgroundResource(locationWidget.getActionBackgroundDrawableResource());
                    locationWidget.setItemClick(new QMWidgetAction<QMWidget>(mContext,locationWidget){

                        @Override
                        public void click(View view, QMWidget obj) throws Exception {
                            Intent detailsIntent = mVenuesComponent.getDetailIntent(mContext, linkedVenue);
                            mContext.startActivity(detailsIntent);
                        }
                    });
                }else{
                    // The disabled background follows the theme: opaque themes get the opaque
                    // variant and transparent themes get the transparent one.
                    locationWidget.setBackgroundResource(!mStyleSheet.isThemeTransparent() ? R.drawable.bg_opaque_rounded_bottom_disabled : R.drawable.bg_transparent_rounded_bottom_disabled);
                }
            }
        }

        QMSingleItemIconAndTextWidget seatLocationWidget = null;
        // The call loads mAttendeeSeatLandmark as a side effect; when it returns true that field
        // is non-null, so the name read below has a landmark behind it.
        if(isAttendeeSeatLandmarkConfigured()){
            seatLocationWidget = new QMSingleItemIconAndTextWidget(mContext,
                    mQMContext,
                    mStyleSheet,
                    mAttendeeSeatLandmark.getName(),
                    getLocationSeatGraphicResource(),
                    getLocationSeatGraphicResource(),
                    mQuickEvent.getQPicContext(),
                    "",
                    null);
            seatLocationWidget.setShouldTintLeftImage(true);
            seatLocationWidget.setBackgroundResource(seatLocationWidget.getActionBackgroundDrawableResource());
            // Uses the same login gate as the event landmark row, but opens the map at the seat
            // landmark. This row is always clickable.
            seatLocationWidget.setItemClick(new QMWidgetAction<QMWidget>(mContext, seatLocationWidget) {
                @Override
                public void click(View view, QMWidget obj) {
                    if(mInteractiveMapsComponent.isLoginRequired()) {
                        Intent logOnIntent = mQuickEvent.getQMUserManager().getLogOnView();
                        logOnIntent.putExtra("loginCallback", new ResultReceiver(null) {
                            @Override
                            protected void onReceiveResult(int resultCode, Bundle resultData) {
                                mContext.startActivity(mInteractiveMapsComponent.launchMapWithLandmark(mContext, mAttendeeSeatLandmark));
                            }
                        });
                        mContext.startActivity(logOnIntent);
                    } else {
                        mContext.startActivity(mInteractiveMapsComponent.launchMapWithLandmark(mContext, mAttendeeSeatLandmark));
                    }
                }
            });
        }

        section1.addWidget(titleBlockWidget);
        section1.addWidget(eventDateTimeWidget);
        if (locationWidget != null) {
            section1.addWidget(locationWidget);
        }
        if(seatLocationWidget != null) {
            section1.addWidget(seatLocationWidget);
        }

        // additionalField1 is shown in this top section, as a plain text block, rather than in the
        // additional-field sections.
        String additionalField1 = mDetailObject.getAdditionalField1();
        if(!TextUtility.isEmpty(additionalField1)){
            QMWidget widget1 = getAdditionalFieldWidget("additionalField1", additionalField1);
            section1.addWidget(widget1);
        }

        // The social widget needs both a social component and social being enabled on the events
        // component; this helper is passed in as its QMSocialWidgetInterface.
        if(mSocialComponent != null && mEventsComponent.isSocialEnabled()){
            QMSocialWidget socialWidget = new QMSocialWidget(mContext,mQMContext,mStyleSheet,mStyleSheet.getTitleColor(),mStyleSheet.getBackgroundColor(),mSocialComponent,this,"",true,true,mSocialComponent.isSessionLikesEnabled(),mSocialComponent.isSessionCommentsEnabled());
            section1.addWidget(socialWidget);
        }
        return section1;
    }

    /**
     * Maps a column name to a kind of widget: fields 1 to 3 become plain text blocks, fields 4 and
     * 5 become expandable web views, and any other name returns null. The callers in this class
     * pass only those five names.
     */
    private QMWidget getAdditionalFieldWidget(String column, String data) {
        QMWidget widget = null;

        if ("additionalField1".equals(column) || "additionalField2".equals(column) || "additionalField3".equals(column) ) {
            widget = new QMTextBlockWidget(mContext,
                    mQuickEvent.getQMContext(),
                    mStyleSheet,
                    data,
                    mQuickEvent.getQPicContext(),
                    null,
                    "");
        } else if ("additionalField4".equals(column) || "additionalField5".equals(column) ) {
            widget = new QMExpandableWebViewWidget(mContext,
                    mQMContext,
                    mStyleSheet,
                    data,
                    mQuickEvent.getQPicContext(),
                    mLocaler,
                    "",
                    "");
        }

        return widget;
    }

    /**
     * Transparent themes use the transparent pin and all other themes use the opaque pin; the seat
     * icon below follows the same rule.
     */
    private int getLocationPinGraphicResource(){
        return mStyleSheet.isThemeTransparent() ? R.drawable.icon_location_pin_transparent : R.drawable.icon_location_pin_opaque;
    }

    private int getLocationSeatGraphicResource(){
        return mStyleSheet.isThemeTransparent() ? R.drawable.icon_seat_location_pin_transparent : R.drawable.icon_seat_location_pin_opaque;
    }

    /**
     * The empty check repeats the caller's guard; called with no description, it returns a section
     * with a header and no widget.
     */
    protected QMWidgetSectionInterface addEventDescription(){
        QMWidgetSectionInterface section2 = new QMWidgetSectionWithBuiltInHeader(mContext,mStyleSheet,mLocaler.getString(L.LABEL_DESCRIPTION),"");
        QMWidget widget;

        String description = mDetailObject.getDescription();
        if(!TextUtility.isEmpty(description)){
            // descriptions containing markup are rendered in a web view
            if(description.matches("(?s:.*<[^>]*>.*)")){
                widget = new QMExpandableWebViewWidget(mContext,
                        mQMContext,
                        mStyleSheet,
                        description,
                        mQuickEvent.getQPicContext(),
                        mLocaler,
                        "",
                        "");
            }else{
                widget = new QMExpandableTextBlockWidget(mContext,
                        mQMContext,
                        mStyleSheet,
                        description,
                        true,
                        mQuickEvent.getQPicContext(),
                        mLocaler,
                        "",
                        "");
            }
            section2.addWidget(widget);
        }
        return section2;
    }

    /**
     * Collects fields 2, 3 and 4, in that order, under the first additional-section header and
     * skips empty ones; fields 2 and 3 are shown as text and field 4 as an expandable web view.
     */
    protected QMWidgetSectionInterface getAdditionalFields1List(QMEvent object){
        QMWidgetSectionInterface additionalSection = new QMWidgetSectionWithBuiltInHeader(mContext,
                mStyleSheet,
                mLocaler.getString(L.LABEL_EVENT_ADDITIONAL_SECTION1),
                "");

        String additionalField2 = object.getAdditionalField2();
        String additionalField3 = object.getAdditionalField3();
        String additionalField4 = object.getAdditionalField4();

        if(!TextUtility.isEmpty( additionalField2)){
            QMWidget widget2 = getAdditionalFieldWidget("additionalField2", additionalField2);
            additionalSection.addWidget(widget2);
        }

        if(!TextUtility.isEmpty( additionalField3)){
            QMWidget widget3 = getAdditionalFieldWidget("additionalField3", additionalField3);
            additionalSection.addWidget(widget3);
        }

        if(!TextUtility.isEmpty( additionalField4)){
            QMWidget widget4 = getAdditionalFieldWidget("additionalField4", additionalField4);
            additionalSection.addWidget(widget4);
        }

        return additionalSection;
    }

    /**
     * Holds only field 5, shown as an expandable web view; the section may be empty, which
     * getWidgetSections checks by its size.
     */
    protected QMWidgetSectionInterface getAdditionalFields2List(QMEvent object){
        QMWidgetSectionInterface additionalSection = new QMWidgetSectionWithBuiltInHeader(mContext,
                mStyleSheet,
                mLocaler.getString(L.LABEL_EVENT_ADDITIONAL_SECTION2),
                "");

        String additionalField5 = object.getAdditionalField5();

        if(!TextUtility.isEmpty( additionalField5)){
            QMWidget widget5 = getAdditionalFieldWidget("additionalField5", additionalField5);
            additionalSection.addWidget(widget5);
        }
        return additionalSection;
    }

    /**
     * The cursor stays open because the cursor adapter reads rows from it while the list is shown;
     * it is added to the inherited mCursorList instead of being closed here. The query is keyed by
     * the event's object id.
     */
    protected QMWidgetSectionInterface addEventSpeakersList(){
        QMWidgetSectionInterface speakersSection = new QMWidgetSectionWithBuiltInHeader(mContext,mStyleSheet,mSpeakersComponent.getTitle(),"");
        Cursor cursor = mSpeakerDAO.getSpeakersByEventId( mDetailObject.getObjectId());
        mCursorList.add(cursor);
        SpeakersWidgetCursorAdapter speakerData = new SpeakersWidgetCursorAdapter(mContext, cursor, mQuickEvent, mStyleSheet, mSpeakerDAO, false);
        QMBaseListWidget listWidget = new QMBaseListWidget(mContext, mQMContext, speakerData, mStyleSheet, mLocaler, "", "");
        speakersSection.addWidget(listWidget);

        return speakersSection;
    }

    /**
     * The cursor's rows are converted into a list that the array adapter uses, and the cursor
     * itself is added to mCursorList.
     */
    protected QMWidgetSectionInterface addEventSurveysList(){
        QMWidgetSectionInterface surveysSection = new QMWidgetSectionWithBuiltInHeader(mContext,mStyleSheet,mSurveysComponent.getTitle(),"");
        Cursor cursor = mSurveySessionDAO.getSurveyEventLinksByEventId(mDetailObject.getObjectId());
        ArrayList<QMSurveySession> surveys = mSurveySessionDAO.convertToList(cursor);
        mCursorList.add(cursor);
        SurveysWidgetListAdapter surveyData = new SurveysWidgetListAdapter(mQuickEvent, mContext, 0, 0, surveys, mStyleSheet);
        QMBaseListWidget listWidget = new QMBaseListWidget(mContext, mQMContext, surveyData, mStyleSheet, mLocaler, "", "");
        surveysSection.addWidget(listWidget);

        return surveysSection;
    }

    /**
     * Follows the surveys pattern: query documents by object id, convert the rows to a list for
     * the adapter, and add the cursor to mCursorList.
     */
    protected QMWidgetSectionInterface addEventDocumentsList(){

        QMWidgetSectionInterface documentsSection = new QMWidgetSectionWithBuiltInHeader(mContext,mStyleSheet,mDocumentsComponent.getTitle(),"");
        Cursor cursor = mDocumentDAO.getDocumentsByEventId(mDetailObject.getObjectId());
        ArrayList<QMDocument> documents = mDocumentDAO.convertToList(cursor);
        mCursorList.add(cursor);
        DocumentsWidgetListAdapter documentsData = new DocumentsWidgetListAdapter(mQuickEvent, mContext, 0, 0, documents, mStyleSheet);
        QMBaseListWidget listWidget = new QMBaseListWidget(mContext, mQMContext, documentsData, mStyleSheet, mLocaler, "", "");
        documentsSection.addWidget(listWidget);

        return documentsSection;

    }

    /**
     * The login flag selects the hint text, either the login-required label or the type-a-question
     * label, and is also passed to the text field along with the QA component key and the event
     * id.
     */
    protected QMWidgetSectionInterface addEventSessionQA(boolean isLoginRequired){
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext,mStyleSheet,mSessionQAComponent.getTitle(),"");

        QMTextFieldWidget sessionQAWidget = new QMTextFieldWidget(mContext,
                mQMContext,
                isLoginRequired ? mLocaler.getString(L.LABEL_LOGIN_REQUIRED) : mLocaler.getString(L.LABEL_TYPE_A_QUESTION),
                mStyleSheet,
                mFragmentManager,
                QMSessionQAComponent.getComponentKey(),
                null,
                mDetailObject.getId(),
                "",
                isLoginRequired,
                mSessionQAComponent);

        sessionQAWidget.setBackgroundResource(sessionQAWidget.getActionBackgroundDrawableResource());
        section.addWidget(sessionQAWidget);

        return section;
    }

    /**
     * When login is required, only a login prompt field is shown and no notes are queried.
     * Otherwise the current attendee's notes for this event, of type EVENT_TYPE, are loaded into a
     * list widget that also receives the event.
     */
    protected QMWidgetSectionInterface addEventNote(boolean isLoginRequired){
        QMWidgetSectionInterface notesSection = new QMWidgetSectionWithBuiltInHeader(mContext,mStyleSheet,mNotesComponent.getTitle(),"");

        if(isLoginRequired){
            QMTextFieldWidget myNotesWidget = new QMTextFieldWidget(mContext,mQMContext,mLocaler.getString(L.LABEL_LOGIN_REQUIRED),mStyleSheet,mFragmentManager,QMMyNotesComponent.getComponentKey(),null,mDetailObject.getId(),"",isLoginRequired,mNotesComponent);
            myNotesWidget.setBackgroundResource(myNotesWidget.getActionBackgroundDrawableResource());
            notesSection.addWidget(myNotesWidget);
        }else{
            Cursor cursor = mMyNoteDAO.getListingDataForAttendeeAndObject(mQuickEvent.getQMUserManager().getUserAttendeeId(),
                    mDetailObject.getObjectId(),
                    QMMyNotesComponent.NoteType.EVENT_TYPE);
            ArrayList<QMMyNote> notes = mMyNoteDAO.convertToList(cursor);
            mCursorList.add(cursor);
            MyNotesWidgetListAdapter notesData = new MyNotesWidgetListAdapter(mQuickEvent, mContext, 0, 0, notes, mStyleSheet);
            QMMyNotesListWidget listWidget = new QMMyNotesListWidget(mContext, notesData, mStyleSheet, mQuickEvent, mDetailObject, QMMyNotesComponent.NoteType.EVENT_TYPE, "", "");
            notesSection.addWidget(listWidget);
        }
        return notesSection;
    }

    /**
     * Must run after isLumiDiscussionsEnabled has set mLiveInsights, because the header title
     * reads it.
     */
    protected QMWidgetSectionInterface addLumiDiscussionBoards(){
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, getDiscussionHeaderTitle(), "");

        View.OnClickListener onClickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The tap casts the inherited mFragment to EventDetailsFragment, so this helper
                // must belong to that fragment type or a ClassCastException is thrown on tap.
                EventDetailsFragment eventDetailsFragment = (EventDetailsFragment)mFragment;
                eventDetailsFragment.joinLumiDiscussionBoards();
            }
        };

        // The login-required argument is always false here, and the listener defined above is
        // handed to the field.
        QMTextFieldWidget lumiDiscussionBoardWidget = new QMTextFieldWidget(mContext,
                mQMContext,
                mLocaler.getString(L.LABEL_LUMI_SHARE_YOUR_THOUGHTS),
                mStyleSheet,
                mFragmentManager,
                QMLiveInsightsComponent.getComponentKey(),
                null,
                mDetailObject.getId(),
                "",
                false,
                mJoinInComponent,
                onClickListener);

        lumiDiscussionBoardWidget.setBackgroundResource(lumiDiscussionBoardWidget.getActionBackgroundDrawableResource());
        section.addWidget(lumiDiscussionBoardWidget);
        return section;
    }

    /**
     * Side effect: stores the first landmark linked to this event on the configured landmark map
     * in mEventLandmark and adds it to mObjectList. When maps are absent or unconfigured the field
     * is left unchanged, so the result reflects any landmark set earlier, for example by
     * setEventLandmark.
     */
    protected boolean isLandmarkConfigured(){
        String objectId = mDetailObject.getObjectId();
        if(mInteractiveMapsComponent != null && mInteractiveMapsComponent.isConfigured()){
            LandmarkDAO landmarkDAO = mInteractiveMapsComponent.getLandmarkDAO();
            mEventLandmark = landmarkDAO.getFirstLandmarkForObject(QMEventsComponent.getComponentName(),objectId,mInteractiveMapsComponent.getLandmarkMap());
            mObjectList.add(mEventLandmark);
        }
        return mEventLandmark != null;
    }

    /**
     * Takes the first row of the attendee-event landmark query and builds the landmark from its
     * column 0 with init; with no row, the field keeps any earlier value. The cursor is added to
     * mCursorList and also closed here, since only its first value is needed.
     */
    protected boolean isAttendeeSeatLandmarkConfigured(){
        boolean isConfigured = false;
        String objectId = mDetailObject.getObjectId();

        if(mInteractiveMapsComponent != null && mInteractiveMapsComponent.isConfigured()){
            LandmarkDAO landmarkDAO = mInteractiveMapsComponent.getLandmarkDAO();
            Cursor landmarkCursor = landmarkDAO.getLandmarkAssociatedWithAttendeeEvent(mQuickEvent.getQMUserManager().getUserAttendeeId(), objectId);
            mCursorList.add(landmarkCursor);
            if(landmarkCursor.moveToFirst()) {
                mAttendeeSeatLandmark = landmarkDAO.init(landmarkCursor.getString(0));
            }
            landmarkCursor.close();
        }
        if(mAttendeeSeatLandmark != null) {
            isConfigured = true;
        }
        return isConfigured;
    }

    /**
     * Returns true only when a live insight exists for the event and is flagged as a discussion; a
     * null component leaves mLiveInsights at its earlier value.
     */
    protected boolean isLumiDiscussionsEnabled(QMLiveInsightsComponent joinInComponent, QMEvent object){
        if(joinInComponent != null){
            String objectId = object.getObjectId();
            mLiveInsights = joinInComponent.getLiveInsightsForEvent(objectId);
            mObjectList.add(mLiveInsights);
        }
        return mLiveInsights != null ? mLiveInsights.getIsDiscussion() : false;
    }

    /**
     * Only the documents, speakers and surveys components are recognised; any other component
     * leaves the cursor null and returns false. Data is checked by row count, so a count of 2
     * gives true and 0 gives false, and the cursor is closed at once because no rows are read.
     * These queries use getEventId.
     */
    protected boolean isComponentConfiguredWithData(QMComponent component, QMEvent detailObject){

        boolean componentHasData = false;
        Cursor cursor = null;

        if(component.isConfigured()){

            String eventId = detailObject.getEventId();

            if(component.equals(mDocumentsComponent)){
                cursor = mDocumentDAO.getDocumentsByEventId(eventId);
            }else if(component.equals(mSpeakersComponent)){
                cursor = mSpeakerDAO.getSpeakersByEventId(eventId);
            }else if(component.equals(mSurveysComponent)){
                cursor = mSurveySessionDAO.getSurveyEventLinksByEventId(eventId);
            }

            mCursorList.add(cursor);
            componentHasData = cursor != null && cursor.getCount() > 0;
            if(cursor != null){
                cursor.close();
            }
        }
        return componentHasData;
    }

    /**
     * Package-private setters let code in the same package supply the state that builders and
     * checks read, without going through getWidgetSections.
     */
    void setDetailObject(QMEvent object){
        mDetailObject = object;
    }

    void setEventLandmark(QMLandmark eventLandmark){
        mEventLandmark = eventLandmark;
    }

    /**
     * Requires mLiveInsights to be non-null; an insight with polls gets the discussions-and-polls
     * header, and any other insight gets the discussions-only header.
     */
    String getDiscussionHeaderTitle(){
        return mLiveInsights.getIsPoll() ? mLocaler.getString(L.LABEL_LUMI_DISCUSSIONS_AND_POLLS_HEADER) : mLocaler.getString(L.LABEL_LUMI_DISCUSSIONS_ONLY_HEADER);
    }

    @Override
    public void updateView() {

    }

    /**
     * The same name is used as the resource type in getSocialStatusObject and in the status init
     * event posted there.
     */
    @Override
    public String getTargetComponentName() {
        return "Events";
    }

    /**
     * Posts a status init event on the shared event bus, then reads the social status for this
     * event under the Events resource; returns null when there is no social component.
     */
    @Override
    public QMSocialStatusObject getSocialStatusObject() {
        QMSocialStatusObject socialStatusObject = null;
        if(mSocialComponent != null){
            QMEventBus.getInstance().post(new QMSocialStatusInitEvent(getTargetComponentName(),mDetailObject.getObjectId(),true));
            socialStatusObject = mSocialComponent.getSocialStatusForResource("Events",mDetailObject.getObjectId());
        }
        return socialStatusObject;
    }
}
