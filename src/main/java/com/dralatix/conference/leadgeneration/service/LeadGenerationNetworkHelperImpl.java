/*
 * Calls the event's RPC server for lead generation: it fetches the user's leads into the local
 * store, records a new lead from a code value and a note, and edits a lead's note. Each public
 * call builds a request whose first parameter is the user token and sends it through the injected
 * networkManager with a fresh NetworkContext. It then hands the reply to a matching completion
 * callback. The fetch reads the stored last-update time before sending and writes the server's
 * vintage timestamp only after every lead saved.
 */
package com.dralatix.conference.leadgeneration.service;

import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.leadgeneration.dao.MyLeadGenerationDAO;
import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.events.UnknownTableColumnEvent;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.events.QMInvalidStateEvent;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeadGenerationNetworkHelperImpl extends BaseNetworkHelper implements LeadGenerationNetworkHelper {
	/**
	 * Each name is used both to build the RPC URL and as the method name in the JSON request body.
	 */
	private final static String GENERATE_LEAD_RPC_METHOD_NAME = "leadGenerate";
	private final static String GET_MY_LEAD_GEN_RPC_METHOD_NAME = "getLeads";
	private final static String EDIT_MY_LEAD_GEN_NOTE_RPC_METHOD_NAME = "editLeadNote";

	/**
	 * Key of the leads array; a fetch reply without it counts as success with nothing saved.
	 */
	protected final static String JSONResponseArrayName = "leads";
	static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";

	QMContext mQMContext;

	@Inject
	NetworkManagerInterface networkManager;

	/**
	 * Store of per-attendee last-update times, keyed by lastServerUpdateType; read before each
	 * fetch and written only after a fully saved one.
	 */
	private LastServerUpdateDAO mLastServerUpdateDAO;
	private String lastServerUpdateType;

	public LeadGenerationNetworkHelperImpl(QMQuickEvent qmQuickEvent, LastServerUpdateDAO lastServerUpdateDAO, String lastServerUpdateType) {
		super(qmQuickEvent);
		mQMContext = qmQuickEvent.getQMContext();
		mLastServerUpdateDAO = lastServerUpdateDAO;
		this.lastServerUpdateType = lastServerUpdateType;
	}

	@Override
	public void getMyLeadGenerationContacts(QMCallback<Boolean> callback) {
		NetworkCompletionCallback networkCompletionCallback = getMyLeadGenerationContactsCallback(callback);
        String url = mQuickEvent.getRPCUrl(GET_MY_LEAD_GEN_RPC_METHOD_NAME);
		// Reads the stored time for this attendee and update type; it goes into the request as the
		// second parameter, formatted as a decimal string.
		long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(GET_MY_LEAD_GEN_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken()).redact()
                .add(""+lastServerUpdate).build();
        networkManager.callRPCMethodName(url,
				getCurrentContext(),
                requestBody,
				getBaseQPHeaders(),
				networkCompletionCallback);
	}

	@Override
	public void generateLeadContact(QMCallback<String> callback, String codeValue, String note) {
		NetworkCompletionCallback networkCompletionCallback = getGenerateLeadCallback(callback);
		String url = mQuickEvent.getRPCUrl(GENERATE_LEAD_RPC_METHOD_NAME);
		QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(GENERATE_LEAD_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken()).redact()
                .add(codeValue)
                .add(note).build();
		networkManager.callRPCMethodName(url,
				getCurrentContext(),
                requestBody,
				getBaseQPHeaders(),
				networkCompletionCallback);
	}

	@Override
	public void editMyLeadContactNote(QMCallback<Boolean> callback,
			String leadGenLogId, String note) {
		NetworkCompletionCallback networkCompletionCallback = getEditLeadNoteCallback(callback);
		String url = mQuickEvent.getRPCUrl(EDIT_MY_LEAD_GEN_NOTE_RPC_METHOD_NAME);
		// The reply body is never read for this call; only whether an exception arrived matters.
		QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(EDIT_MY_LEAD_GEN_NOTE_RPC_METHOD_NAME)
                .add(mUserManager.getUserAuthenticationToken()).redact()
                .add(leadGenLogId)
                .add(note).build();
		networkManager.callRPCMethodName(url,
				getCurrentContext(),
                requestBody,
				getBaseQPHeaders(),
				networkCompletionCallback);
	}

	/**
	 * A new context is built for every request, with an empty callback key and caching turned off.
	 */
	protected NetworkContext getCurrentContext(){
		NetworkContext currentContext = new NetworkContext();
		currentContext.setAppId(mQuickEvent.getAppId());
		currentContext.attendeeId = mUserManager.getUserAttendeeId();
		currentContext.callbackKey = "";
		currentContext.cacheRequired = false;
		return currentContext;
	}

	/**
	 * The base class sees every reply first; when it reports the error handled, the caller's
	 * callback is not invoked. On success, any parse, save or timestamp error is logged and
	 * reported to the callback as false with that exception. Returns true only when a callback is
	 * present and no exception occurred.
	 */
	public NetworkCompletionCallback getMyLeadGenerationContactsCallback(final QMCallback<Boolean> callback) {
		return new NetworkCompletionBaseCallback(mUserManager) { 
			@Override
			public boolean done(HashMap<String, String> headers, String result, NetworkManagerException networkManagerException) {
				boolean exceptionHandled = super.done(headers, result, networkManagerException);
				boolean returnValue = false;
				if (networkManagerException != null && !exceptionHandled) {
					if(callback != null){
						callback.done(false, networkManagerException);
					}
				} 
				else if (networkManagerException == null){
					Exception potentialJSONException = null;
					try {
						JSONObject response = getJsonObject(result);
						if(response.has(JSONResponseArrayName)){
							boolean savedAllSuccessfully = parseLeadGenerationContacts(response);

							// If any lead failed to save, the timestamp is left unchanged, so the
							// next fetch starts again from the older time.
							if(savedAllSuccessfully){
								updateVintageTime(response);							
							}
						}
					} catch (Exception ex) {
						potentialJSONException = ex;
						QL.with(mQMContext, this).e("Error parsing success response for Lead Generation ", ex);
					}
					if(callback != null){
						callback.done(potentialJSONException == null, potentialJSONException);
						returnValue = potentialJSONException == null;
					}
				}
				return returnValue;
			}
		};
	}

	/**
	 * On success the callback gets the attendee id, or an empty string when the key is missing or
	 * the body fails to parse; parse errors are only logged, so the caller still sees success. On
	 * an unhandled failure the callback gets the raw result with the exception. Returns true only
	 * after a successful reply reached a non-null callback.
	 */
	public NetworkCompletionCallback getGenerateLeadCallback(final QMCallback<String> callback) {
		return new NetworkCompletionBaseCallback(mUserManager) {
			@Override
			public boolean done(HashMap<String, String> headers, String result, NetworkManagerException networkManagerException) {
				boolean exceptionHandled = super.done(headers, result, networkManagerException); 
				if (networkManagerException != null && !exceptionHandled) {
					if(callback != null){
						callback.done(result, networkManagerException);
					}
				} else if (networkManagerException == null){
					String attendeeId = "";
					try {
						JSONObject response = getJsonObject(result);
						if(response.has("attendee")){
							attendeeId = response.getString("attendee");
						}
					} catch (JSONException ex) {
						QL.with(mQMContext, this).e("Error parsing response for Generated Lead Contact ", ex);
					}

					if(callback != null){
						callback.done(attendeeId, null);
						return true;
					}
				}
				return false;
			}
		};
	}

	/**
	 * The callback gets true or false from whether an exception arrived, unless the base class
	 * handled it; the return value depends only on the exception, so it can be true with no
	 * callback.
	 */
	public NetworkCompletionCallback getEditLeadNoteCallback(final QMCallback<Boolean> callback) {
		return new NetworkCompletionBaseCallback(mUserManager) {
			@Override
			public boolean done(HashMap<String, String> headers, String result, NetworkManagerException networkManagerException) {
				boolean exceptionHandled = super.done(headers, result, networkManagerException); 

				if(callback != null && !exceptionHandled){
					callback.done(networkManagerException == null, networkManagerException);					
				}
				return networkManagerException != null ? false : true;
			}
		};
	}

	/**
	 * Finds the lead generation component by its key, then walks the leads array. Each entry is
	 * keyed by requestee and requester identifiers; a missing identifier throws JSONException out
	 * of the loop, leaving earlier leads saved. New rows are filled from the whole entry, existing
	 * ones only get note and active flag. Returns false if any entry failed to fill or save.
	 */
	protected boolean parseLeadGenerationContacts(JSONObject response) throws JSONException{
		boolean savedAllSuccessfully = true;
		QMLeadGenerationComponent qpLeadGenerationComponent = (QMLeadGenerationComponent)mQuickEvent.getQMComponentsByKey().get(QMLeadGenerationComponent.getComponentKey());
		MyLeadGenerationDAO leadGenerationDAO = qpLeadGenerationComponent.getMyLeadGenerationDAO();
		JSONArray leadsArray = response.getJSONArray(JSONResponseArrayName);
		for (int i = 0; i < leadsArray.length(); i++) {
			JSONObject jsonObject = leadsArray.getJSONObject(i);
			String requesteeIdentifier = jsonObject.getString("requesteeIdentifier");
			String attendeeId = jsonObject.getString("requesterIdentifier");
			QMMyLeadGeneration leadGen = leadGenerationDAO.init(requesteeIdentifier, attendeeId);
			if(!leadGen.exists()){
				try{
					leadGen.setWithJSONObject(jsonObject);
				}catch(UnknownTableColumnException e){
					QL.with(mQMContext, this).e("Error saving MyLeadGeneration " + leadGen.toString());
					// An unknown column is also posted on the event bus as an invalid-state event;
					// the row is still saved below.
					savedAllSuccessfully = false;
					QMInvalidStateEvent event = new UnknownTableColumnEvent(mQMContext, e.getMessage());
					QMEventBus.getInstance().post(event);
				}
			} else {
				// optString gives an empty string when note is absent, so a missing note clears
				// the stored one.
				leadGen.setNote(jsonObject.optString("note"));
				// Only "1", compared ignoring case, counts as active. A missing "qmActive" key
				// throws and stops the loop, so the remaining leads are not saved.
				leadGen.setIsActive((jsonObject.getString("qmActive").equalsIgnoreCase("1")));
			}
			try{
				// A save failure is logged and flagged but does not stop the loop.
				leadGen.save();
			}catch(Exception e){
				QL.with(mQMContext, this).e("Error saving MyLeadGeneration " + leadGen.toString());
				savedAllSuccessfully = false;
			}
			if(leadGen != null){
				// Each row is invalidated after the save attempt, whether or not it worked.
				leadGen.invalidate();
			}
		}
		return savedAllSuccessfully;
	}

	/**
	 * A missing key or a non-numeric value throws, and the fetch callback reports that as failure
	 * even though the leads were already saved. For example "12345" is stored as 12345 for this
	 * attendee and update type.
	 */
	protected void updateVintageTime(JSONObject response) throws Exception{
		String vintageTime = response.getString(JSON_KEY_VINTAGE_TIMESTAMP);
		long messageUpdateVintageTimeStamp = Long.parseLong(vintageTime);
		mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null, messageUpdateVintageTimeStamp);
	}

	protected JSONObject getJsonObject(String result) throws JSONException{
		return new JSONObject(result);
	}

}
