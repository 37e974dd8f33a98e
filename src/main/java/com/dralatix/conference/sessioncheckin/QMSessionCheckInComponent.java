/*
 * Session check-in is fitted into the pin-code component flow: setup builds and injects the
 * network helper, and onPostSetup takes the EventDAO from the events component and builds the
 * check-in DAO and the view helper, so those fields are null until onPostSetup has run. Codes are
 * checked locally against sessions and existing check-ins, then sent with a force flag through the
 * network helper. Server error strings become either a toast or a SessionCheckInAlertEvent posted
 * on QMEventBus, and a successful check-in posts a SessionCheckInSubmissionSuccessEvent. Notes and
 * the list of the user's own check-ins go through the same helper, and notes are also saved
 * locally.
 */
package com.dralatix.conference.sessioncheckin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.common.QMPinCodeArguments;
import com.dralatix.common.QMPinCodeComponent;
import com.dralatix.common.QMPinCodeFragmentViewHelper;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAO;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAOImpl;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInAlertEvent;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInSubmissionSuccessEvent;
import com.dralatix.conference.sessioncheckin.event.SessionMyCheckInsRefreshEvent;
import com.dralatix.conference.sessioncheckin.model.CheckInStatus;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.conference.sessioncheckin.service.SessionCheckInNetworkHelper;
import com.dralatix.conference.sessioncheckin.service.SessionCheckInNetworkHelperImpl;
import com.dralatix.conference.sessioncheckin.view.SessionCheckInDetailsFragment;
import com.dralatix.conference.sessioncheckin.view.SessionCheckInFragmentActivity;
import com.dralatix.conference.sessioncheckin.view.SessionCheckInViewFragmentHelper;
import com.dralatix.conference.sessioncheckin.view.details.SessionCheckInNotesActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * The generic Arguments type carries the pin plus the check-in status, an optional notification
 * intent and the force flag through every pin hook below.
 */
public class QMSessionCheckInComponent extends QMPinCodeComponent<QMSessionCheckInComponent.Arguments> {

    public static final String COMPONENT_NAME = "Session Check-In";

    /**
     * Key under which this component is found in the event's component map, the same way it looks
     * up the events component.
     */
    private static final String COMPONENT_KEY = "session-check-in";

    public static final String FIELD_ENABLE_NOTES = "enableNotes";

    /**
     * Stays null when no events component is registered at onPostSetup time, and the view helper
     * then receives that null.
     */
    private EventDAO mEventDAO;

    private MySessionCheckInDAO mMySessionCheckInDAO;

    private SessionCheckInViewFragmentHelper mDetailViewHelper;

    private SessionCheckInNetworkHelper mNetworkHelper;

    public static final int DIALOG_ALERT_CHECK_IN_ERRORS = 500;

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return QMSessionCheckInComponent.COMPONENT_KEY;
    }

    public QMSessionCheckInComponent(Context context, QMQuickEvent snapEvent, Injector injector) {
        super(context, snapEvent, injector);
    }

    @Override
    public QMPinCodeFragmentViewHelper<Arguments> getPinCodeFragmentViewHelper() {
        return mDetailViewHelper;
    }

    @Override
    public void setup(Context context) {
        QMQuickEvent event = getQMQuickEvent();
        // The last-server-update record is keyed by getLastServerUpdateType, which is the
        // component name unless a subclass overrides it; injection follows construction so the
        // helper's dependencies are filled before any sync or check-in call.
        mNetworkHelper = new SessionCheckInNetworkHelperImpl(event, event.getLastServerUpdateDAO(), getLastServerUpdateType());
        getInjector().inject(mNetworkHelper);
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // The events component is declared in getDependentComponentKeys, and both its key and its
        // DAO are reused here because check-ins point at sessions stored by that component.
        QMEventsComponent eventsComponent = (QMEventsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
        if (eventsComponent != null) {
            mEventDAO = eventsComponent.getEventDAO();
        }
        // The check-in DAO is built here rather than in setup, so getMySessionCheckInDAO returns
        // null before post-setup.
        mMySessionCheckInDAO = new MySessionCheckInDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mDetailViewHelper = new SessionCheckInViewFragmentHelper(context, getQMQuickEvent(), this, mEventDAO);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // Declaring the events component as a dependency is what lets onPostSetup and
        // getDetailIntent rely on finding it in the component map.
        Set<String> dependentComponents = new HashSet<>();
        dependentComponents.add(QMEventsComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
    public void tearDown() {
        // do nothing
    }

    @Override
    public void refresh() {
        // NO OP
    }

    @Override
    public void refresh(QMCallback callback) {
        // NO OP
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qpObject) {
        // A check-in has no detail screen of its own; the events component builds the intent, so
        // the session's detail view opens.
        QMComponent eventsComponent = (QMComponent) getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
        Intent intent = eventsComponent.getDetailIntent(context, qpObject);
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qpObject) {
        // Not supported yet
        QL.with(getQMQuickEvent().getQMContext(), this)
                .w("Detail fragment for Session Check in is currently unsupported. Please use getDetailIntent() instead");
        // Callers get null here and must use getDetailIntent for details.
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, SessionCheckInFragmentActivity.class);
        // component_id and snapEventAppId are the extras the check-in screens use to find this
        // component and its event; getMainFragment and getEditNotesIntent put the same keys.
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        // A non-null bundle from the caller is written into directly, so the caller's extras gain
        // the two keys; a null one is replaced by an empty bundle.
        Bundle bundle = extras;
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = new SessionCheckInDetailsFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this)
                .d("Search fragment for Session Check In is currently unsupported. Please use getDetailIntent() instead");
        // Search is not offered, so a null intent comes back.
        return null;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return mDetailViewHelper;
    }

    public MySessionCheckInDAO getMySessionCheckInDAO() {
        return mMySessionCheckInDAO;
    }

    public EventDAO getEventDAO() {
        return mEventDAO;
    }

    @Override
    public void syncMyPinCodeEntitiesWebService(Context context, QMCallback<Boolean> callback) {
        // Syncing the user's own pin-code entities means fetching the sessions they are checked
        // into; the callback reports success as a Boolean.
        mNetworkHelper.getCheckedInEvents(callback);
    }

    @Override
    public void submitPinWebService(Context context, Arguments argument, QMCallback<String> callback) {
        // The force flag is set through Arguments.forceCheckIn and is false unless a caller sets
        // it.
        mNetworkHelper.checkIn(callback, argument.pin, argument.force);
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    /**
     * Protected so a subclass can store its last-update record under another name; here it gives
     * "Session Check-In".
     */
    protected String getLastServerUpdateType() {
        return getComponentName();
    }

    /**
     * Only three exact server messages are swapped for localized text; any other string comes back
     * unchanged, so "You have already checked in" becomes the localized duplicate message while an
     * unknown message such as "Timeout" stays "Timeout".
     */
    public String getLocalizedErrorMessage(Context context, String rpcMessage) {
        String message = rpcMessage;
        Localer localer = getLocaler();
        if ("You have already checked in".equals(rpcMessage)) {
            message = localer.getString(L.ALERT_DUPLICATE_CHECK_IN_MESSAGE);
        } else if ("No event found that corresponds to the checkin code".equals(rpcMessage)) {
            message = localer.getString(L.ALERT_INVALID_CODE);
        } else if ("This event does not allow Session Check In".equals(rpcMessage)) {
            message = localer.getString(L.ALERT_SESSION_CHECK_IN_NOT_ALLOWED);
        }
        return message;
    }

    @Override
    public boolean isSync() {
        return true;
    }

    public void setShouldSync(boolean shouldSync) {
        // Works only after onPostSetup, because the view helper is created there.
        mDetailViewHelper.setShouldSync(shouldSync);
    }

    @Override
    public void submitPinRemotely(Context context, Arguments argument) {
        // Adds nothing to the base behaviour; it only forwards to the superclass.
        super.submitPinRemotely(context, argument);
    }

    public Intent getEditNotesIntent(Context context) {
        Intent intent = new Intent(context, SessionCheckInNotesActivity.class);
        intent.putExtra("component_id", getComponentId());
        // The notes screen title is the localized check-in note label.
        intent.putExtra("activity_title",
                getQMQuickEvent().getLocaler().getString(L.LABEL_CHECK_IN_NOTE));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    public void editSessionCheckInNote(QMCallback<Boolean> callback, String sessionCheckinId, String note) {
        // entityId from the note hooks is used as the session check-in id on the server.
        mNetworkHelper
                .editSessionCheckInNote(callback, sessionCheckinId, note);
    }

    @Override
    protected void editMyPinCodeEntityNoteWebService(Context context, String entityId, String note, QMCallback<Boolean> callback) {
        // Remote note edits for the generic pin-code entity map straight to the session check-in
        // note call.
        editSessionCheckInNote(callback, entityId, note);
    }

    @Override
    protected void saveMyPinCodeEntityNote(String entityId, String note) {
        // The record is loaded by its id, only an existing one gets the note, and it is
        // invalidated whether or not it existed; an exception from save is caught here and never
        // reaches the caller.
        QMMySessionCheckIn checkIn = getMySessionCheckInDAO().init(entityId);
        if (checkIn.exists()) {
            checkIn.setNote(note);
            try {
                checkIn.save();
            } catch (Exception e) {
                QL.with(getQMQuickEvent().getQMContext(), this)
                        .e("Error saving the note of Session Check In " + entityId);
            }
        }
        checkIn.invalidate();
    }

    public void submitPin(Context context, String pin) {
        // Without a notification intent, error results of the toast kind are shown with
        // displayMessage.
        submitPin(context, new Arguments(pin));
    }

    public void submitPin(Context context, String pin, Intent notificationIntent) {
        // With a notification intent, processCheckInErrorResult posts every error as an alert
        // event, even the ones that would otherwise be a toast.
        submitPin(context, new Arguments(pin, notificationIntent));
    }

    // Ensures the code matches a session and that the user isn't already checked into it
    // before the submission goes to the server.
    @Override
    protected boolean validateSubmittedPin(Context context, Arguments argument) {
        boolean validSessionCheckIn = false;
        EventDAO eventDAO = getEventDAO();
        // The lookup always yields an object; exists() tells whether a session has this check-in
        // code, and the object is invalidated on every branch before returning.
        QMEvent session = eventDAO.getEventWithCheckInCode(argument.pin);
        if (!session.exists()) {
            displayMessage(context, L.getString(L.ALERT_INVALID_CODE));
            session.invalidate();
        } else {
            // The existing check-in is looked up by the session id paired with the current user's
            // attendee id, the same two values saveMyEntityForPin writes.
            QMMySessionCheckIn checkIn = getMySessionCheckInDAO().init(session.getEventId(), getQMQuickEvent().getQMUserManager().getUserAttendeeId());
            if (checkIn.exists()) {
                // The duplicate message includes the session title, so the user sees which session
                // they already joined.
                displayMessage(context, L.getString(L.ALERT_DUPLICATE_CHECK_IN_MESSAGE, session.getTitle()));
                session.invalidate();
                checkIn.invalidate();
            } else {
                validSessionCheckIn = true;
                if (session != null) {
                    session.invalidate();
                }

                if (checkIn != null) {
                    checkIn.invalidate();
                }
            }
        }
        return validSessionCheckIn;
    }

    /**
     * TOAST shows only the title through displayMessage; ALERT posts an event carrying title,
     * message and buttons.
     */
    private enum MessageKind {TOAST, ALERT}

    /**
     * result is the server's error string and the switch key; messageBody is a JSON text expected
     * to hold "eventId". Defaults are a generic title, the application-error message, an OK
     * button, no negative button and status ABANDON, and each case overrides only some of these. A
     * null argument does nothing at all.
     */
    private void processCheckInErrorResult(Context context, String result, String messageBody, Arguments argument) {
        if (argument != null) {
            MessageKind messageKind = MessageKind.TOAST;
            String title = L.getString(L.ALERT_CHECK_IN_TITLE);
            String message = L.getString(L.ALERT_APPLICATION_ERROR);
            String positiveButton = L.getString(L.BUTTON_OK);
            String negativeButton = null;
            // ABANDON is the default for every result; only "Sessions conflict" and "No Conflicts"
            // change it to PROCEED.
            argument.status = CheckInStatus.ABANDON;
            switch (result) {
                // Shown as a toast whose text is the invalid-code string.
                case "Invalid check-In code":
                    title = L.getString(L.ALERT_INVALID_CODE);
                    break;
                case "Check-In closed":
                    messageKind = MessageKind.ALERT;
                    title = L.getString(L.ALERT_CHECK_IN_CLOSED_TITLE);
                    try {
                        // A malformed body or a missing "eventId" throws inside this try, so the
                        // closed title stays and the message keeps the application-error default.
                        JSONObject mData = new JSONObject(messageBody);
                        String eventId = mData.getString("eventId");
                        QMEvent event = mEventDAO.init(eventId);
                        // If the session is not stored locally, title and message ask for a
                        // refresh instead of naming the session.
                        if (event.exists()) {
                            // The localized pattern is filled with the session title.
                            message = MessageFormat.format(L.getString(L.ALERT_CHECK_IN_CLOSED_MESSAGE), event.getTitle());
                        } else {
                            title = L.getString(L.ALERT_CHECK_IN_REFRESH_TITLE);
                            message = L.getString(L.ALERT_CHECK_IN_REFRESH_MESSAGE);
                        }
                        event.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "Check-In not open yet":
                    messageKind = MessageKind.ALERT;
                    title = L.getString(L.ALERT_CHECK_IN_NOT_OPENED_TITLE);
                    try {
                        JSONObject mData = new JSONObject(messageBody);
                        String eventId = mData.getString("eventId");
                        QMEvent event = mEventDAO.init(eventId);
                        if (event.exists()) {
                            // The pattern receives the title and the formatted start time, so the
                            // user learns when check-in can start.
                            message = MessageFormat.format(L.getString(L.ALERT_CHECK_IN_NOT_OPENED_MESSAGE), event.getTitle(), DateTimeExtensions.formatTime(event.getStartTime()));
                        } else {
                            title = L.getString(L.ALERT_CHECK_IN_REFRESH_TITLE);
                            message = L.getString(L.ALERT_CHECK_IN_REFRESH_MESSAGE);
                        }
                        event.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The server's "not allowed" answer is reported as a toast with the invalid-code
                // text.
                case "This event does not allow Session Check In":
                    title = L.getString(L.ALERT_INVALID_CODE);
                    break;
                case "You have already checked in":
                    title = L.getString(L.ALERT_DUPLICATE_CHECK_IN_MESSAGE);
                    break;
                // These results keep all defaults, so they show as a toast with the generic
                // check-in title.
                case "Missing check-in code":
                    // no op
                    break;
                case "Missing authentication token":
                    // no op
                    break;
                case "Unknown user":
                    // no op
                    break;
                case "Integration Service Attendees 2.1 does not exist":
                    // no op
                    break;
                case "Integration Service Events 2.3 does not exist":
                    // no op
                    break;
                // A conflict turns into a confirmation alert; PROCEED is set before parsing, so it
                // holds even if the body cannot be read and the defaults stay.
                case "Sessions conflict":
                    messageKind = MessageKind.ALERT;
                    argument.status = CheckInStatus.PROCEED;
                    title = L.getString(L.LABEL_SWITCH_SESSIONS_ALERT_TITLE);
                    try {
                        JSONObject mData = new JSONObject(messageBody);
                        String eventId = mData.getString("eventId");
                        QMEvent event = mEventDAO.init(eventId);
                        if (event.exists()) {
                            positiveButton = L.getString(L.BUTTON_YES_CHECK_IN);
                            negativeButton = L.getString(L.BUTTON_CANCEL);
                            // Five lines joined by CRLF: the switch intro, the title, the
                            // locale-formatted date, the time range such as "09:00 - 10:00", and
                            // the location or an empty line when it is null.
                            message = MessageFormat.format(
                                    "{0}\r\n{1}\r\n{2}\r\n{3}\r\n{4}",
                                    L.getString(L.LABEL_SWITCH_SESSIONS_ALERT_MESSAGE),
                                    event.getTitle(),
                                    DateTimeExtensions.formatLocaleDate(event.getEventDate(), 0,
                                            getQMQuickEvent().getQMEventLocaleManager().getSelectedLanguage()),
                                    DateTimeExtensions.formatTime(event.getStartTime()) + " - " + DateTimeExtensions.formatTime(event.getEndTime()),
                                    event.getLocation() != null ? event.getLocation() : "");
                        } else {
                            title = L.getString(L.ALERT_CHECK_IN_REFRESH_TITLE);
                            message = L.getString(L.ALERT_CHECK_IN_REFRESH_MESSAGE);
                        }
                        event.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Same confirmation flow as a conflict but with the plain check-in title and Check
                // In / Cancel buttons.
                case "No Conflicts":
                    messageKind = MessageKind.ALERT;
                    argument.status = CheckInStatus.PROCEED;
                    title = L.getString(L.ALERT_CHECK_IN_TITLE);
                    try {
                        JSONObject mData = new JSONObject(messageBody);
                        String eventId = mData.getString("eventId");
                        QMEvent event = mEventDAO.init(eventId);
                        if (event.exists()) {
                            positiveButton = L.getString(L.BUTTON_CHECK_IN);
                            negativeButton = L.getString(L.BUTTON_CANCEL);
                            // Four CRLF-joined lines: title, date, start-end time range and
                            // location, without the conflict intro line.
                            message = MessageFormat.format(
                                    "{0}\r\n{1}\r\n{2}\r\n{3}",
                                    event.getTitle(),
                                    DateTimeExtensions.formatLocaleDate(event.getEventDate(), 0,
                                            getQMQuickEvent().getQMEventLocaleManager().getSelectedLanguage()),
                                    DateTimeExtensions.formatTime(event.getStartTime()) + " - " + DateTimeExtensions.formatTime(event.getEndTime()),
                                    event.getLocation() != null ? event.getLocation() : "");
                        } else {
                            title = L.getString(L.ALERT_CHECK_IN_REFRESH_TITLE);
                            message = L.getString(L.ALERT_CHECK_IN_REFRESH_MESSAGE);
                        }
                        event.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "Application error":
                    // no op
                    break;
                // Unrecognized results fall through to the defaults, so the user gets a toast with
                // the generic title.
                default:
                    QL.with(getQMQuickEvent().getQMContext(), this)
                            .d("Unrecognized response: " + result);
                    break;
            }
            // For a toast only the title is shown and the message is dropped; the alert event
            // carries the whole argument so a listener can read its status and notification
            // intent.
            if (messageKind == MessageKind.ALERT || argument.notificationIntent != null) {
                SessionCheckInAlertEvent event = new SessionCheckInAlertEvent(argument, title, message, positiveButton, negativeButton);
                QMEventBus.getInstance().post(event);
            } else {
                displayMessage(context, title);
            }
        }
    }

    @Override
    protected void onSubmitPinError(Context context, Arguments argument, NetworkManagerException e) {
        // The response data is the error key matched in processCheckInErrorResult, for example
        // "Sessions conflict".
        String result = e.getResponseData();
        Object[] paramObjects = e.getParams();
            // The first error parameter, if any, is passed on as the JSON body. Errors without
            // response data or a parameter list (no answer from the server) are ignored.
            if (!TextUtils.isEmpty(result) && paramObjects != null) {
                // An empty parameter array gives a null body, so cases that need "eventId" fall
                // back to their defaults.
                processCheckInErrorResult(context, result, paramObjects.length > 0 ? paramObjects[0].toString() : null, argument);
            }
    }

    @Override
    protected void onSubmitPinSuccess(Context context, Arguments argument, String entityId) {
        // Empty when entityId is empty, so the checked-in message then has no title.
        String eventTitle = getEventTitleFromId(entityId);
        displayMessage(
                context,
                L.getString(L.LABEL_CHECKED_IN, eventTitle));
        // The same success event as a local save is posted after the toast.
        sendOnSubmitEvents(context, argument);
    }

    @Override
    protected void onMyPinCodeEntitiesRefreshSuccess(Context context) {
        // Listeners can reload the user's check-in list once the sync finishes.
        SessionMyCheckInsRefreshEvent event = new SessionMyCheckInsRefreshEvent();
        QMEventBus.getInstance().post(event);
    }

    @Override
    protected void onMyPinCodeEntitiesRefreshError(Context context, Exception e) {
        // Errors whose message contains "X-QM-Session" are not shown; any other message is
        // localized when it matches one of the three known server texts.
        if (!e.getMessage().contains("X-QM-Session")) {
            String message = getLocalizedErrorMessage(context, e.getMessage());
            displayMessage(context, message);
        }
    }

    private void sendOnSubmitEvents(Context context, Arguments argument) {
        // Each successful path, local or remote, posts this one event type with the context and
        // the submitted arguments.
        SessionCheckInSubmissionSuccessEvent event = new SessionCheckInSubmissionSuccessEvent(context, argument);
        QMEventBus.getInstance().post(event);
    }

    @Override
    protected void saveMyEntityForPin(Context context, Arguments argument) {
        // A null context or argument means nothing is saved, posted or shown.
        if (context != null && argument != null) {
            QMEvent event = mEventDAO.getEventWithCheckInCode(argument.pin);
            QMMySessionCheckIn checkin = getMySessionCheckInDAO().init();
            // The id joins the session id and attendee id without a separator, so session "E1" and
            // attendee "A7" give "E1A7".
            checkin.setMySessionCheckInId(event.getEventId() + getQMQuickEvent().getQMUserManager().getUserAttendeeId());
            checkin.setEventObjectId(event.getEventId());
            checkin.setAttendeeId(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
            try {
                checkin.save();
                // The success event is posted only when save succeeds, but the checked-in message
                // below is shown either way.
                sendOnSubmitEvents(context, argument);
            } catch (Exception e) {
                QL.with(getQMQuickEvent().getQMContext(), this)
                        .e("Error saving Session Check In " + checkin.toString());
            }

            displayMessage(
                    context,
                    L.getString(L.LABEL_CHECKED_IN,
                            event.getTitle()));

            if (event != null) {
                event.invalidate();
            }

            if (checkin != null) {
                checkin.invalidate();
            }
        }
    }

    /**
     * Returns an empty string when the id is empty or the DAO gives null, so callers can put it
     * straight into a message.
     */
    protected String getEventTitleFromId(String eventId) {
        String eventTitle = "";
        if (!TextUtility.isEmpty(eventId)) {
            QMEvent event = mEventDAO.init(eventId);
            if (event != null) {
                eventTitle = event.getTitle();
                event.invalidate();
            }
        }
        return eventTitle;
    }

    /**
     * status starts at CHECK and is set to ABANDON or PROCEED by processCheckInErrorResult before
     * any alert event is posted.
     */
    public static class Arguments extends QMPinCodeArguments implements Serializable {

        public CheckInStatus status = CheckInStatus.CHECK;

        public Intent notificationIntent = null;

        public boolean force = false;

        public Arguments(String pin) {
            super(pin);
        }

        public Arguments(String pin, Intent notificationIntent) {
            super(pin);
            this.notificationIntent = notificationIntent;
        }

        /**
         * Returns the same object so the call can be chained, as in new
         * Arguments(pin).forceCheckIn(true).
         */
        public Arguments forceCheckIn(boolean shouldForce) {
            force = shouldForce;
            return this;
        }
    }
}
