/*
 * Builds the widget sections for a speaker's detail screen. The first section holds a circular
 * profile image, first and last name and, when enabled, a social widget. The second holds the
 * speaker's non-empty text fields in a fixed order, and a third, headed section lists the
 * speaker's events only when there are any. getWidgetSections has to run first, because it stores
 * the context, style sheet and speaker in fields that the section builders, getSocialStatusObject
 * and the click actions read later. Event cursors that stay open are added to the inherited
 * mCursorList.
 */
package com.dralatix.conference.speakers.view.details;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMBaseListWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMProfileImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;

import java.util.ArrayList;

public class SpeakerDetailViewFragmentHelper extends QMDetailViewFragmentHelper implements QMSocialWidgetInterface {


    /**
     * Set by getWidgetSections and read by addImage, setWidgetAction and the click actions at
     * click time, even where a context parameter is also passed in.
     */
    private Context mContext;

    private QMStyleSheet mStyleSheet;

    private ArrayList<QMWidgetSectionInterface> mSections;

    /**
     * Null until getWidgetSections casts the incoming QMObject to QMSpeaker; getSocialStatusObject
     * dereferences it.
     */
    private QMSpeaker mDetailObject;

    private QMQuickEvent mQuickEvent;

    private QMContext mQMContext;

    /**
     * Read from the quick event's component map once, in the constructor; addImage only reaches it
     * after mSocialComponent has tested non-null.
     */
    private QMSpeakersComponent mSpeakersComponent;

    /**
     * Later code tests this for null before every use, so the social widget and social status are
     * both skipped when it is absent.
     */
    private QMSocialComponent mSocialComponent;

    public SpeakerDetailViewFragmentHelper(QMQuickEvent quickEvent){
        mQuickEvent = quickEvent;
        mQMContext = quickEvent.getQMContext();
        mSpeakersComponent =
                (QMSpeakersComponent)mQuickEvent.getQMComponentsByKey().get(QMSpeakersComponent
                        .getComponentKey());

        mSocialComponent =
                (QMSocialComponent)mQuickEvent.getQMComponentsByKey().get(QMSocialComponent
                        .getComponentKey());
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager fm) {

        mContext = context;
        mStyleSheet = styleSheet;
        mDetailObject = (QMSpeaker)detailObject;

        // A new list on each call, so calling getWidgetSections again rebuilds the sections
        // instead of appending to the old ones.
        mSections = new ArrayList<>();
        mSections.add(addImage(mContext, mDetailObject));
        mSections.add(addFields(mContext, mDetailObject));

        // Looked up on every call rather than cached, and passed straight to getEvents.
        QMEventsComponent eventsComponent = ((QMEventsComponent) mQuickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey()));
        QMWidgetSectionInterface eventsSection = getEvents(mContext, eventsComponent, mDetailObject);
        // getEvents returns null when the speaker has no events, so the list then holds only the
        // image and field sections, in that order.
        if(eventsSection != null){
            mSections.add(eventsSection);
        }


        return mSections;
    }

    @Override
    public String getTargetComponentName() {
        // Used as the target component name in the social status init event.
        return "Speakers";
    }

    @Override
    public void updateView() {
    }

    @Override
    public QMSocialStatusObject getSocialStatusObject() {
        // Stays null when there is no social component, so callers get null rather than a status.
        QMSocialStatusObject socialStatusObject = null;
        if(mSocialComponent != null){
            // The init event goes onto the bus before the status is read, and it carries the same
            // component name and speaker id used in the lookup below.
            QMEventBus.getInstance().post(new QMSocialStatusInitEvent(getTargetComponentName(), mDetailObject.getObjectId(), true));

            socialStatusObject = mSocialComponent.getSocialStatusForResource("Speakers", mDetailObject.getObjectId());
        }
        return socialStatusObject;
    }

    protected  QMWidgetSectionInterface addImage(Context context, QMSpeaker detailObject){

        QMWidgetSection section = new QMWidgetSection(context);

        QMProfileImageWidget imageWidget =new QMProfileImageWidget(
                mContext,
                mQuickEvent.getQMContext(),
                mStyleSheet,
                mQuickEvent.getQPicContext(),
                true,
                "");


        QMPresentationWidgetWithListenersDataMapper imageMapper = new
                QMPresentationWidgetWithListenersDataMapper<QMSpeaker>(mStyleSheet);

        String smallUrl = detailObject.getSmallImageUrl();
        String mediumUrl = detailObject.getMediumImageUrl();
        String largeUrl = detailObject.getLargeImageUrl();

        // Picks the largest non-empty URL. For example, with an empty large URL and medium
        // "m.jpg", the medium one is used. With all three empty, "" is passed along with the
        // default attendee drawable.
        String imageUrl = !TextUtils.isEmpty(largeUrl) ?
                largeUrl :
                !TextUtils.isEmpty(mediumUrl) ?
                        mediumUrl : !TextUtils.isEmpty(smallUrl) ?
                        smallUrl : "";

        imageMapper.setImageView1(
                imageUrl,
                R.drawable.image_attendee_default,
                null,
                new CropCircleTransformation()
        );

        imageMapper.setTextView1Data(
                detailObject.getFirstName()
        );

        imageMapper.setTextView2Data(
                detailObject.getLastName()
        );

        imageWidget.setDataMapper(imageMapper);
        section.addWidget(imageWidget);

        // Both conditions must hold: the social component exists and the speakers component has
        // social enabled. This helper is passed in as the QMSocialWidgetInterface it implements,
        // and the likes and comments flags come from the social component.
        if(mSocialComponent != null && mSpeakersComponent.isSocialEnabled()) {
            QMSocialWidget socialWidget = new QMSocialWidget(
                                    mContext,
                                    mQMContext,
                                    mStyleSheet,
                                    mStyleSheet.getTitleColor(),
                                    mStyleSheet.getBackgroundColor(),
                                    mSocialComponent,
                                    this,
                                    "",
                                    true,
                                    true,
                                    mSocialComponent.isSpeakerLikesEnabled(),
                                    mSocialComponent.isSpeakerCommentsEnabled()
                            );
            section.addWidget(socialWidget);
        }
        return section;
    }

    /**
     * Walks getVisibleFieldOrder and drops fields that shouldShowItem rejects. description,
     * additionalField4 and additionalField5 get expandable widgets; every other field gets a plain
     * text block that may carry a click action.
     */
    protected QMWidgetSectionInterface addFields(Context context, QMSpeaker detailObject){

        QMWidgetSection section = new QMWidgetSection(context);

        for( String fieldName : getVisibleFieldOrder() ){

            String field = getFieldData(fieldName, detailObject);

            // A fresh style is built for each field: normal text size, alignment 3 and the style
            // sheet's title colour.
            QMWidgetStyle widgetStyle = new QMWidgetStyle()
                    .setTextSize(context.getResources().getInteger(R.integer.normal_text_size))
                    .setTextAlignment(3)
                    .setTextColor(mStyleSheet.getTitleColor());

            boolean shouldShowField = shouldShowItem(field);
            // Both branches require shouldShowField, so an empty field adds no widget at all.
            if (shouldShowField && !TextUtils.equals(fieldName, "description")
                    && !TextUtils.equals(fieldName, "additionalField4") && !TextUtils.equals(fieldName, "additionalField5")) {

                QMTextBlockWidget fieldWidget = new QMTextBlockWidget(
                        context,
                        mQuickEvent.getQMContext(),
                        mStyleSheet,
                        field,
                        mQuickEvent.getQPicContext(),
                        widgetStyle,
                        "");

                // The cast holds because setWidgetAction returns the same widget instance it was
                // given.
                fieldWidget = (QMTextBlockWidget) setWidgetAction(fieldName, field, fieldWidget);
                section.addWidget(fieldWidget);
            } else if (shouldShowField && (TextUtils.equals(fieldName, "description")
                    || TextUtils.equals(fieldName, "additionalField4") || TextUtils.equals(fieldName, "additionalField5"))) {

                // Typed as QMWidget because either expandable widget may be assigned. The (?s)
                // pattern matches any '<...>' pair, even across line breaks: "Line<br>two" goes to
                // the web view, while "3 < 5" has no '>' and stays plain text.
                QMWidget fieldWidget;

                // Fields containing HTML markup are shown in a web view
                if(field.matches("(?s:.*<[^>]*>.*)")){
                    fieldWidget = new QMExpandableWebViewWidget(
                            context,
                            mQMContext,
                            mStyleSheet,
                            field,
                            mQuickEvent.getQPicContext(),
                            mQuickEvent.getLocaler(),
                            "",
                            "");
                }else{
                    fieldWidget = new QMExpandableTextBlockWidget(
                            context,
                            mQuickEvent.getQMContext(),
                            mStyleSheet,
                            field,
                            mQuickEvent.getQPicContext(),
                            mQuickEvent.getLocaler(),
                            "",
                            "");
                }

                // These three field names get no click action, so setWidgetAction hands back the
                // widget unchanged.
                fieldWidget = setWidgetAction(fieldName, field, fieldWidget);

                section.addWidget(fieldWidget);
            }
        }
        return section;
    }

    /**
     * Queries the speaker's events by object id. An empty result closes the cursor and returns
     * null; otherwise the cursor feeds a list widget under a header titled with the events
     * component's title.
     */
    protected QMWidgetSectionInterface getEvents(Context context, QMEventsComponent eventsComponent, QMSpeaker detailObject){

        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(
                context,
                mStyleSheet,
                eventsComponent.getTitle(),
                ""
        );

        EventDAO eventDao = eventsComponent.getEventDAO();
        Cursor eventsCursor = eventDao.getEventsListBySpeakerId(detailObject.getObjectId());

        //If we don't have events for this speaker then return null so this section will be hidden
        if(eventsCursor.getCount() == 0){

            // Closed here because no adapter will take it, and the section is dropped.
            eventsCursor.close();
            section = null;

        }else{

            // Kept open and registered in the inherited list, because the adapter keeps reading
            // from it after this method returns.
            mCursorList.add(eventsCursor);

            EventsWidgetCursorAdapter eventsData = new EventsWidgetCursorAdapter(
                    context,
                    eventsCursor,
                    mQuickEvent,
                    mStyleSheet,
                    eventDao,
                    QMEventWidget.EventWidgetViewType.DETAIL,
                    false);

            QMBaseListWidget listWidget = new QMBaseListWidget<>(
                    context,
                    mQMContext,
                    eventsData,
                    mStyleSheet,
                    mQuickEvent.getLocaler(),
                    "",
                    "");

            section.addWidget(listWidget);
        }
        return section;
    }

    /**
     * This order is the display order, so the three expandable fields always come after the plain
     * ones.
     */
    protected ArrayList<String> getVisibleFieldOrder(){

        ArrayList<String> list = new ArrayList<>();

        list.add("title");
        list.add("company");
        list.add("phone");
        list.add("email");
        list.add("additionalField1");
        list.add("additionalField2");
        list.add("additionalField3");
        list.add("description");
        list.add("additionalField4");
        list.add("additionalField5");

        return list;
    }

    protected boolean shouldShowItem(String field){
        // A field is shown only when TextUtility.isEmpty rejects it as non-empty.
        return !TextUtility.isEmpty(field);
    }

    protected String getFieldData(String fieldName, QMSpeaker speaker){
        // Maps each name from getVisibleFieldOrder to its speaker getter; any other name yields an
        // empty string.
        return TextUtils.equals(fieldName, "title") ? speaker.getTitle() :
                TextUtils.equals(fieldName, "company") ? speaker.getCompany() :
                        TextUtils.equals(fieldName, "phone") ? speaker.getPhone() :
                                TextUtils.equals(fieldName, "email") ? speaker.getEmail() :
                                        TextUtils.equals(fieldName, "additionalField1") ? speaker.getAdditionalField1() :
                                                TextUtils.equals(fieldName, "additionalField2") ? speaker.getAdditionalField2() :
                                                        TextUtils.equals(fieldName, "additionalField3") ? speaker.getAdditionalField3() :
                                                                TextUtils.equals(fieldName, "description") ? speaker.getDescription() :
                                                                        TextUtils.equals(fieldName, "additionalField4") ? speaker.getAdditionalField4() :
                                                                                TextUtils.equals(fieldName, "additionalField5") ? speaker.getAdditionalField5() : "";
    }

    /**
     * Adds a click action for email and phone fields only. The field value is captured as final
     * for the anonymous actions. For example, phone "+1 555 0100" becomes the URI "tel:+1 555
     * 0100" handed to dialNumber, and an email value is used to build a composer intent.
     */
    protected QMWidget setWidgetAction(String fieldName, final String fieldData, QMWidget fieldWidget){

        if(TextUtils.equals(fieldName, "email")) {
            QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, fieldWidget) {
                @Override
                public void click(View view, QMWidget obj) {
                    Intent emailIntent = ActivityUtility.getEmailComposerIntent(mContext, fieldData, "", "");
                    mContext.startActivity(emailIntent);
                }
            };
            fieldWidget.setItemClick(action);
        } else if(TextUtils.equals(fieldName, "phone")){
            QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, fieldWidget) {
                @Override
                public void click(View view, QMWidget obj) {
                    Uri number = Uri.parse("tel:" + fieldData);
                    ActivityUtility.dialNumber(mContext, number);
                }
            };
            fieldWidget.setItemClick(action);
        }

        return fieldWidget;
    }
}
