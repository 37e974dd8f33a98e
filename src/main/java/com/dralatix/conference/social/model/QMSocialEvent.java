/*
 * Assembles the four string-keyed sections of a "submitEvent" social event: base data, event
 * source, condition and extended data. Each getter fills its own instance-level map with device,
 * app and user details taken from the QMQuickEvent given to the constructor, putting empty strings
 * in place of nulls. It returns that same map rather than a copy. A caller building several events
 * from one instance therefore gets the same map objects back each time, with earlier values
 * overwritten. The component-name table turns a target component into the event's ComponentType.
 */
package com.dralatix.conference.social.model;

import android.os.Build;
import android.util.SparseArray;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.HashMap;

public class QMSocialEvent {

    // Category Values enum
    public enum CategoryValue {
        Social,
        Proximity;
    }

    /**
     * Top-level section keys; the getters below produce the value for each.
     */
    public static final String BASE_EVENT = "BaseEvent";
    public static final String EVENT_SOURCE = "EventSource";
    public static final String EVENT_CONDITION = "EventCondition";
    public static final String EXTENDED_DATA = "ExtendedData";

    public static final String METHOD_NAME = "submitEvent";

    private static final String SOCIAL_EVENT_VERSION_NUMBER = "2.0";
    private static final String DEVICE_VALUE = "Android";
    private static final String PLATFORM_VALUE = "MOBILEAPP";

    private static final String GALLERY_COMPONENT_TYPE = "Photo";
    private static final String CHECKIN_COMPONENT_TYPE = "SessionCheckIn";
    private static final String EVENT_COMPONENT_TYPE = "Session";
    private static final String SPEAKER_COMPONENT_TYPE = "Speaker";
    private static final String EXHIBITOR_COMPONENT_TYPE = "Exhibitor";
    private static final String DOCUMENT_COMPONENT_TYPE = "Document";

    // --- Base Event ---
    protected static final String EVENT_VERSION = "EventVersion";
    protected static final String EVENT_DATE_TIME = "EventDateTime";
    protected static final String SEQUENCE_NUMBER = "SequenceNumber";
    protected static final String PRIORITY = "Priority";
    protected static final String SESSION_ID = "SessionID";
    protected static final String APP_VERSION = "AppVersion";
    protected static final String NETWORK_TYPE = "NetworkType";
    protected static final String NETWORK_TYPE_DETAIL = "NetworkTypeDetail";
    protected static final String USER_ID = "UserID";
    protected static final String CATEGORY = "Category";
    protected static final String SEVERITY = "Severity";
    protected static final String RESOLUTION = "Resolution";

    // --- Event Source ---
    protected static final String DEVICE_MODEL = "DeviceModel";
    protected static final String DEVICE_OS = "DeviceOS";
    protected static final String EVENT_LOCALE = "EventLocale";
    protected static final String DEVICE_TYPE = "DeviceType";
    protected static final String PLATFORM = "Platform";
    protected static final String DEVICE_ID = "DeviceID";
    protected static final String USER_AGENT = "UserAgent";
    protected static final String APPLICATION = "Application";
    protected static final String QUICKEVENT = "QuickEvent";
    protected static final String COMPONENT_TYPE = "ComponentType";
    protected static final String COMPONENT_VERSION = "ComponentVersion";
    protected static final String COMPONENT_ID = "ComponentID";
    protected static final String SOURCE_ELEMENT = "SourceElement";
    protected static final String DEVICE_CARRIER = "DeviceCarrier";

    // --- Event Condition ---
    protected static final String CONDITION = "Condition";

    // --- Extended Data ---
    protected static final String NAME = "Name";
    protected static final String DATA_TYPE = "DataType";
    protected static final String VALUE = "Value";

    // --- Extended Data - For comments ---
    protected static final String VALUE_ID = "Id";
    protected static final String VALUE_ACTION = "Action";
    protected static final String VALUE_CONTENT = "Content";

    private final HashMap<String, String> baseEventMap = new HashMap<String, String>();
    private final HashMap<String, String> eventSource = new HashMap<String, String>();
    private final HashMap<String, String> eventCondition = new HashMap<String, String>();
    private final HashMap<String, String> extendedData = new HashMap<String, String>();
    private final HashMap<String, Object> extendedDataForComments = new HashMap<String, Object>();

    /**
     * Keyed by the hashCode of each component name, so the lookup in getEventSource hashes the
     * incoming name the same way; the table is built once per instance in the initializer block of
     * an anonymous SparseArray subclass.
     */
    private SparseArray<String> componentTypeMap = new SparseArray<String>() {{
        put(QMGalleryComponent.getComponentName().hashCode(), GALLERY_COMPONENT_TYPE);
        put(QMEventsComponent.getComponentName().hashCode(), EVENT_COMPONENT_TYPE);
        put(QMSpeakersComponent.getComponentName().hashCode(), SPEAKER_COMPONENT_TYPE);
        put(QMExhibitorsComponent.getComponentName().hashCode(), EXHIBITOR_COMPONENT_TYPE);
        put(QMDocumentsComponent.getComponentName().hashCode(), DOCUMENT_COMPONENT_TYPE);
        put(QMSessionCheckInComponent.getComponentName().hashCode(), CHECKIN_COMPONENT_TYPE);
    }};

    private QMQuickEvent qmQuickEvent;

    /**
     * The QMQuickEvent is the only source for the user, locale, analytics and app details the
     * getters read; it must be non-null, because the getters call it without checks.
     */
    public QMSocialEvent(QMQuickEvent qmQuickEvent) {
        this.qmQuickEvent = qmQuickEvent;
    }

    /**
     * Keys with no data here are still written as empty strings, so every key is present in the
     * returned map. Without a user manager the session id becomes "0" and the user id "".
     */
    public HashMap<String, String> getBaseEvent(CategoryValue categoryValue) {
        baseEventMap.put(EVENT_VERSION, SOCIAL_EVENT_VERSION_NUMBER);
        // Milliseconds are divided by 1000, so formatTime receives whole seconds along with the
        // ISO-style pattern.
        baseEventMap.put(EVENT_DATE_TIME, DateTimeExtensions.formatTime(System.currentTimeMillis() / 1000L, "yyyy-MM-dd'T'HH:mm:ssZ"));
        baseEventMap.put(SEQUENCE_NUMBER, "");
        baseEventMap.put(PRIORITY, "");
        baseEventMap.put(SESSION_ID, qmQuickEvent.getQMUserManager() != null ? qmQuickEvent.getQMUserManager().getUserSessionToken() : "0");
        baseEventMap.put(APP_VERSION, String.valueOf(qmQuickEvent.getVersion()));
        baseEventMap.put(NETWORK_TYPE, "");
        baseEventMap.put(NETWORK_TYPE_DETAIL, "");

        baseEventMap.put(USER_ID, qmQuickEvent.getQMUserManager() != null ? qmQuickEvent.getQMUserManager().getUserAttendeeId() : "");
        // The category is sent as its constant name, "Social" or "Proximity".
        baseEventMap.put(CATEGORY, categoryValue.name());
        baseEventMap.put(SEVERITY, "");
        baseEventMap.put(RESOLUTION, "");

        return baseEventMap;
    }

    /**
     * Fills the Event Source section.
     * @param objectId (nullable)
     * @param srcElement  (nullable)
     */
    public HashMap<String, String> getEventSource(String targetComponent, String objectId, String srcElement) {
        // Slashes and backslashes are stripped after joining, including the separator just added,
        // so manufacturer "acme" with model "X/1" is stored as "acmeX1".
        eventSource.put(DEVICE_MODEL, (Build.MANUFACTURER + "/" + Build.MODEL).replace("\\", "").replace("/", ""));
        eventSource.put(DEVICE_OS, Build.VERSION.RELEASE);
        // the locale manager can be null.
        eventSource.put(EVENT_LOCALE, qmQuickEvent.getQMEventLocaleManager() != null? qmQuickEvent.getQMEventLocaleManager().getSelectedLocale(): "");
        eventSource.put(DEVICE_TYPE, DEVICE_VALUE);
        eventSource.put(PLATFORM, PLATFORM_VALUE);
        // the analytics helper can be null.
        eventSource.put(DEVICE_ID, qmQuickEvent.getQMAnalyticsHelper() != null ? qmQuickEvent.getQMAnalyticsHelper().getUDID() : "");
        eventSource.put(USER_AGENT, DEVICE_VALUE);
        // Application and QuickEvent come straight from the QMQuickEvent with no null
        // substitution, unlike the locale and device id.
        eventSource.put(APPLICATION, qmQuickEvent.getAppShortName());
        eventSource.put(QUICKEVENT, qmQuickEvent.getAppId());

        // targetComponent must not be null, because its hashCode is taken; a name missing from the
        // table gives an empty ComponentType instead of null.
        String objectType = componentTypeMap.get(targetComponent.hashCode());
        if (objectType == null) {
            objectType = "";
        }

        eventSource.put(COMPONENT_TYPE, objectType);

        eventSource.put(COMPONENT_VERSION, "");

        eventSource.put(COMPONENT_ID, objectId != null ? objectId : "");

        eventSource.put(SOURCE_ELEMENT, srcElement != null ? srcElement : "");
        eventSource.put(DEVICE_CARRIER, "");

        return eventSource;
    }

    /**
     * Only the single Condition key is used; null becomes an empty string.
     */
    public HashMap<String, String> getEventCondition(String condition) {
        eventCondition.put(CONDITION, condition != null ? condition : "");

        return eventCondition;
    }

    /**
     * Nulls become empty strings; calling again overwrites the three entries in the same map that
     * earlier callers were given.
     */
    public HashMap<String, String> getExtendedData(String name, String dataType, String value) {
        extendedData.put(NAME, name != null ? name : "");
        extendedData.put(DATA_TYPE, dataType != null ? dataType : "");
        extendedData.put(VALUE, value != null ? value : "");

        return extendedData;
    }

    /**
     * Fills the Extended Data section for comments; the value holds the comment id, action and content.
     */
    public HashMap<String, Object> getExtendedDataForComments(String name, String dataType, String id,
                                                             String content, QMSocialNetworkHelper.SocialAction socialAction) {

        // Unlike the other sections, the Value entry here is a nested map, which is why this map
        // holds Object values.
        extendedDataForComments.put(NAME, name != null ? name : "");
        extendedDataForComments.put(DATA_TYPE, dataType != null ? dataType : "");

        // A fresh nested map is made on each call, so a comment value held by an earlier caller is
        // not altered, though the outer map's Value entry is replaced.
        HashMap<String, String> commentValue = new HashMap<String, String>();

        // A missing id falls back to generateId(); socialAction must be non-null because its
        // name() is taken, while content is stored as given, null included.
        commentValue.put(VALUE_ID, id != null ? id : generateId());
        commentValue.put(VALUE_ACTION, socialAction.name());
        commentValue.put(VALUE_CONTENT, content);

        extendedDataForComments.put(VALUE, commentValue);

        return extendedDataForComments;
    }

    private String generateId() {
        return "";
    }
}
