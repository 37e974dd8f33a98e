/*
 * Fetches the signed-in user's attendee privacy flags from the REST "attendees" endpoint and
 * copies them into the locally stored attendee record. getPrivacySettings builds the request, and
 * the callback from getPrivacySettingsCallback parses the JSON reply, updates and saves the record
 * through the attendee DAO, and reports the outcome to the caller's QMCallback. networkManager is
 * filled by injection after construction, so getPrivacySettings cannot run before injection has
 * finished.
 */
package com.dralatix.conference.attendees.service;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import javax.inject.Inject;

import org.json.JSONObject;

public class AttendeesNetworkHelperImpl extends ComponentNetworkRESTHelper implements AttendeesNetworkHelper {
	@Inject NetworkManagerInterface networkManager;
	
	QMContext mQMContext;
	private AttendeeDAO mAttendeesDAO;
	
	@Override
	public String getRESTComponentPath() {
		return "attendees";
	}
    
    public AttendeesNetworkHelperImpl(QMQuickEvent quickEvent, QMAttendeesComponent component) {
    	// The component is passed to super as null and stored in qmComponent afterwards; the DAO
    	// is taken from the same component.
    	super(quickEvent, null);
    	this.mQMContext = mQuickEvent.getQMContext();
    	this.qmComponent = component;
     	mAttendeesDAO = component.getQPAttendeeDAO();
    }

	@Override
	public void getPrivacySettings(QMCallback<Boolean> callback) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = getPrivacySettingsCallback(callback);
        String baseComponentUrl = getFullComponentRESTURL();
        // With an attendee id of "42" the path becomes "attendees/42", which is resolved against
        // the full component URL.
        String componentUrl = getRESTComponentPath() + "/" + mQuickEvent.getQMUserManager().getUserAttendeeId();
        // A GET request with no body, using the shared base headers and a network context that
        // turns caching off.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, baseComponentUrl, componentUrl, getNetworkContext(), null, getBaseQPHeaders(), null, networkRESTCompletionCallback);
	}

	protected NetworkRESTCompletionCallback getPrivacySettingsCallback(final QMCallback<Boolean> callback){
		return new NetworkRESTCompletionBaseCallback(mUserManager){
			
			@Override
			public boolean done(String result, QPRESTRequestResponse response,
					NetworkManagerException networkManagerException) {
				boolean wasSuccessful = super.done(result, response, networkManagerException);
				
				// A transport failure that the base callback did not count as success is reported
				// as false with the exception, and the JSON is not parsed.
				if (networkManagerException != null && wasSuccessful == false) {
					if (callback != null) {
						callback.done(false, networkManagerException);
					}
					return false;
				} else if (networkManagerException == null) {
					// Any exception thrown while parsing or loading the record is caught and
					// passed to the callback as the error, with success set to false.
					Exception error = null;
					boolean parseSucceeded = true;
					try {
						JSONObject obj = new JSONObject(result);
						String attendeeId = obj.getString("attendeeId");
						QMAttendee attendee = (QMAttendee) mAttendeesDAO.init(attendeeId);
						// Only an attendee that already exists locally is updated and saved.
						// invalidate runs in every case where parsing gets this far.
						if (attendee.exists()) {
							// Update the attendee's privacy flags
							if (obj.has("publish")) {
								// Each flag arrives as an integer, and only 1 means true, so 0 or
								// any other number clears the flag. A key that is missing leaves
								// the stored value as it is.
								attendee.setPublish(obj.getInt("publish") == 1);
							}
							if (obj.has("allowEmail")) {
								attendee.setAllowEmail(obj.getInt("allowEmail") == 1);
							}
							if (obj.has("allowMessage")) {
								attendee.setAllowMessage(obj.getInt("allowMessage") == 1);
							}
							if (obj.has("allowPhone")) {
								attendee.setAllowPhone(obj.getInt("allowPhone") == 1);
							}
							attendee.save();
						}
						attendee.invalidate();
					} catch (Exception e) {
						parseSucceeded = false;
						error = e;
					}
					if (callback != null) {
						callback.done(parseSucceeded, error);
						QL.with(mQMContext, this).d(error == null ? "Parsing the body from QP was successful: " + parseSucceeded : "Exception: " + error.getMessage());
						// The method returns true only when a callback was supplied and no error
						// occurred. A null callback gives false even after a successful save, and
						// an exception that the base callback treated as success also ends in
						// false without calling the callback.
						return (error == null);
					}
				}
				return false;
			}
		};
	};

	private NetworkContext getNetworkContext() {
		// Each request gets a new context with the event's app id, an empty callback key and
		// caching disabled.
		NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;
		return currentContext;
	}
   
}
