/*
 * String constants naming the intent extras and fragment arguments, grouped by feature. Sender and
 * receiver must use the same constant. Each value is the camel-case form of its constant's name.
 */
package com.dralatix.common;

/**
 * Keys of the extras and arguments that screens hand each other.
 */
public final class QMBundleKeys {

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private QMBundleKeys() {
    }

    // Navigation and startup
    public static final String EVENT_TAB_INDEX = "eventTabIndex";
    /**
     * Values must stay distinct across the whole class, or two extras put into one Bundle would
     * overwrite each other.
     */
    public static final String STARTUP_SEQUENCE_STEP_NAME = "startupSequenceStepName";
    public static final String CONTAINER_LANGUAGE_SELECTION_STARTUP_EVENT = "containerLanguageSelectionStartupEvent";
    public static final String APPLICATION_START_EVENT_CHOSEN = "applicationStartEventChosen";
    public static final String DIALOG_TITLE = "dialogTitle";

    // Videos
    public static final String VIDEOS_URI = "videosUri";
    public static final String VIDEOS_SHOW_CONTROLS = "videosShowControls";

    // Web views (the last three are written by QMWebViewBundleBuilderImpl)
    public static final String QM_WEBVIEW_ENABLE_ZOOMING = "qmWebViewEnableZooming";
    public static final String QM_WEBVIEW_SHOW_NAVIGATION = "qmWebViewShowNavigation";
    public static final String QM_WEBVIEW_URL = "qmWebViewUrl";
    public static final String QM_WEBVIEW_LOAD_FROM_WEB = "qmWebViewLoadFromWeb";
    public static final String QM_WEBVIEW_TITLE_ACTIVITY = "qmWebViewTitleActivity";

    // Logon and single sign-on
    public static final String SSO_LOGON_PARSE_COOKIE = "ssoLogonParseCookie";
    public static final String SSO_QM_NAME = "ssoQmName";
    public static final String SSO_QM_TOKEN = "ssoQmToken";
    public static final String SILENT_EVENT_LOGON = "silentEventLogon";

    // Opt-in
    public static final String OPTIN_GET_DATA_FROM_WEBSERVICE = "optinGetDataFromWebservice";
    public static final String OPTIN_WEBSERVICE_REQUEST_RESULT = "optinWebserviceRequestResult";
    public static final String OPTIN_FIRST_TIME_LOAD = "optinFirstTimeLoad";
    public static final String OPTIN_GET_DATA_FROM_DATABASE = "optinGetDataFromDatabase";

    // Documents
    public static final String DOCUMENT_VIEWER_DOC_URL = "documentViewerDocUrl";

    // Social and photos
    public static final String SOCIAL_COMMENT_CONTENT = "socialCommentContent";
    public static final String SOCIAL_COMMENT_ID = "socialCommentId";
    public static final String PHOTO_IMAGE_PATH = "photoImagePath";
    /**
     * A new key belongs in the matching group, with a value that follows the same camel-case
     * pattern.
     */
    public static final String PHOTO_CAMERA = "photoCamera";

    // Events
    public static final String EVENT_TRACKS_TRACK_ID = "eventTracksTrackId";
}
