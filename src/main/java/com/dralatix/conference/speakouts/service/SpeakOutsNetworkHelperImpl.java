/*
 * Sends the speak-out RPC calls (fetch, submit, delete and flag) through the injected network
 * manager and turns their responses into QMCallback results. Each request method builds a
 * NetworkContext holding the app and attendee ids. It builds a JSON body whose first argument is
 * the user's auth token, marked with redact(), followed by arguments specific to the call. It then
 * passes a completion callback from one of the factory methods. Fetch and delete responses that
 * carry a "SpeakOuts" array are parsed into DAO objects and saved, and the response's
 * vintageTimestamp is stored in shared preferences. networkManager must be injected before any
 * request method runs.
 */
package com.dralatix.conference.speakouts.service;

import android.content.Context;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.dao.SpeakOutDAO;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.core.QMContext;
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
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakOutsNetworkHelperImpl extends BaseNetworkHelper implements SpeakOutsNetworkHelper {
	private static final String GET_RPC_METHOD_NAME = "getSpeakOuts";
	public static final String SUBMIT_RPC_METHOD_NAME = "submitSpeakOut";
	private static final String DELETE_RPC_METHOD_NAME = "deleteSpeakOut";
	protected static final String FLAG_RPC_METHOD_NAME = "flagContent";
	protected static final String SPEAKOUTS_FLAG_TYPE = "SpeakOuts";

	private Context mContext;
	QMContext mQMContext;
	/**
	 * Shared preferences wrapper that parseSpeakOuts uses to record the vintage timestamp of the
	 * last successful parse.
	 */
	private QMSharedPreferenceManager qpSharedPref;

	/**
	 * Package-visible so the inject adapter can assign it directly.
	 */
	@Inject
	NetworkManagerInterface networkManager;

	public SpeakOutsNetworkHelperImpl(QMQuickEvent event, Context ctx) {
		super(event);
		this.mContext = ctx;
		mQMContext = event.getQMContext();
		qpSharedPref = new QMSPManagerImpl(ctx);
	}

	@Override
	public void getSpeakOuts(QMCallback<Boolean> callback, String tableId, String primaryKey, long vintageTimestamp, int numTake) {
		NetworkCompletionCallback networkCompletionCallback = getUpdateSpeakOutsCallback(callback);
		String url = mQuickEvent.getRPCUrl(GET_RPC_METHOD_NAME);

		NetworkContext currentContext = new NetworkContext();
		currentContext.setAppId(mQuickEvent.getAppId());
		currentContext.attendeeId = mUserManager.getUserAttendeeId();
		currentContext.callbackKey = "";
		// The fetch call sets cacheRequired to false, while submit and delete set it to true.
		currentContext.cacheRequired = false;


		QPJsonRequestBody.Builder requestBuilder = new QPJsonRequestBody.Builder(GET_RPC_METHOD_NAME);
		requestBuilder.add(mUserManager.getUserAuthenticationToken()).redact();
		// Positional arguments after the token, in order: table id, primary key, vintage timestamp
		// and numTake.
		requestBuilder.add(tableId).add(primaryKey).add(vintageTimestamp).add(numTake);
		QPJsonRequestBody requestBody = requestBuilder.build();
		networkManager.callRPCMethodName(url, currentContext, requestBody, getBaseQPHeaders(), networkCompletionCallback);
	}

	@Override
	public void submitSpeakOut(QMCallback<Boolean> callback, String message, String tableId, String primaryKey) {
		NetworkCompletionCallback networkCompletionCallback = getSubmitSpeakOutCallback(callback);
		String url = mQuickEvent.getRPCUrl(SUBMIT_RPC_METHOD_NAME);

		NetworkContext currentContext = new NetworkContext();
		currentContext.setAppId(mQuickEvent.getAppId());
		currentContext.attendeeId = mUserManager.getUserAttendeeId();
		currentContext.callbackKey = "";
		currentContext.cacheRequired = true;


		QPJsonRequestBody.Builder requestBuilder = new QPJsonRequestBody.Builder(SUBMIT_RPC_METHOD_NAME);
		requestBuilder.add(mUserManager.getUserAuthenticationToken()).redact();
		requestBuilder.add(message).add(tableId).add(primaryKey);
		QPJsonRequestBody requestBody = requestBuilder.build();
		networkManager.callRPCMethodName(url, currentContext, requestBody, getBaseQPHeaders(), networkCompletionCallback);
	}

	@Override
	public void deleteSpeakOut(QMCallback<Boolean> callback, String speakoutId) {
		// Delete reuses the fetch callback, so a delete response that contains a "SpeakOuts" array
		// also updates the stored speak-outs.
		NetworkCompletionCallback networkCompletionCallback = getUpdateSpeakOutsCallback(callback);
		String url = mQuickEvent.getRPCUrl(DELETE_RPC_METHOD_NAME);

		NetworkContext currentContext = new NetworkContext();
		currentContext.setAppId(mQuickEvent.getAppId());
		currentContext.attendeeId = mUserManager.getUserAttendeeId();
		currentContext.callbackKey = "";
		currentContext.cacheRequired = true;


		QPJsonRequestBody.Builder requestBuilder = new QPJsonRequestBody.Builder(DELETE_RPC_METHOD_NAME);
		requestBuilder.add(mUserManager.getUserAuthenticationToken()).redact();
		requestBuilder.add(speakoutId);
		QPJsonRequestBody requestBody = requestBuilder.build();
		networkManager.callRPCMethodName(url, currentContext, requestBody, getBaseQPHeaders(), networkCompletionCallback);
	}


	@Override
	public void reportPost(String speakOutId, QMCallback<String> callback) {
		NetworkCompletionCallback networkCompletionCallback = getReportSpeakOutCallback(speakOutId, callback);
		String url = mQuickEvent.getRPCUrl(FLAG_RPC_METHOD_NAME);
		NetworkContext networkContext = new NetworkContext();
		networkContext.setAppId(mQuickEvent.getAppId());
		// Unlike the other three calls, callbackKey is left at its default here.
		networkContext.cacheRequired = false;
		networkContext.attendeeId = mUserManager.getUserAttendeeId();

		QPJsonRequestBody.Builder requestBuilder = new QPJsonRequestBody.Builder(FLAG_RPC_METHOD_NAME);
		requestBuilder.add(mUserManager.getUserAuthenticationToken()).redact();
		// Positional arguments: the "SpeakOuts" flag type, the speak-out id and an empty string as
		// the third argument.
		requestBuilder.add(SPEAKOUTS_FLAG_TYPE).add(speakOutId).add("");

		QPJsonRequestBody requestBody = requestBuilder.build();

		networkManager.callRPCMethodName(url, networkContext, requestBody, getBaseQPHeaders(), networkCompletionCallback);
	}

	/**
	 * Protected factory, so a subclass can supply a different completion callback for reports.
	 */
	protected NetworkCompletionCallback getReportSpeakOutCallback(String speakOutId, QMCallback<String> callback) {
		return new SpeakOutNetworkCompletionCallback(mUserManager, speakOutId, callback);
	}

	public NetworkCompletionCallback getUpdateSpeakOutsCallback(final QMCallback<Boolean> callback) {
		return new NetworkCompletionBaseCallback(this.mUserManager) {
			@Override
			public boolean done(HashMap<String, String> responseHeader, String jsonResponse, NetworkManagerException exception) {
				// The caller is told about failure here only when the base callback returned false
				// and an exception is present. When the base handled the exception (returned
				// true), the else branch runs and returns false at the final else without
				// notifying the caller.
				if (!super.done(responseHeader, jsonResponse, exception) && exception != null) {
					if (callback != null) {
						callback.done(false, exception);
					}
					return false;
				} else {
					if (exception == null) {
						Exception potentialJSONException = null;
						try {
							JSONObject jsonResult = new JSONObject(jsonResponse);
							// A response without "SpeakOuts" skips parsing but still reports
							// success to the caller.
							if (jsonResult.has("SpeakOuts")) {
								parseSpeakOuts(jsonResult);
							}
						} catch (JSONException e) {
							// Catches JSONExceptions from both the top-level parse and
							// parseSpeakOuts, for example a missing vintageTimestamp. The caller
							// then gets done(false, e).
							potentialJSONException = e;
							QL.with(mQMContext, this).e("Error parsing success response for speak outs ", e);
						}

						if (callback != null) {
							// Returns true only when a caller was actually notified; a null
							// callback yields false even after a successful parse.
							callback.done((potentialJSONException == null), potentialJSONException);
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				}
			}
		};

	}

	public NetworkCompletionCallback getSubmitSpeakOutCallback(final QMCallback<Boolean> callback) {
		return new NetworkCompletionBaseCallback(this.mUserManager) {
			@Override
			public boolean done(HashMap<String, String> responseHeader, String jsonResponse, NetworkManagerException networkManagerException) {
				// Outcomes: on success the caller gets done(true, null) and true is returned. On a
				// failure the base did not handle, the caller gets done(false, exception) and
				// false is returned. On a failure the base handled, the caller is not called at
				// all.
				boolean exceptionHandled = super.done(responseHeader, jsonResponse, networkManagerException);
				boolean success = networkManagerException == null;
				if (callback != null) {
					if (!success && !exceptionHandled) {
						callback.done(false, networkManagerException);
					} else if (success) {
						callback.done(true, null);
						return true;
					}
				}
				return false;
			}
		};
	}

	private void parseSpeakOuts(JSONObject json) throws JSONException {
		// Looks up the speak-outs component by its key in the event's component map; the DAO it
		// returns creates every object that is saved below.
		QMSpeakoutsComponent qmSpeakOutsComponent = (QMSpeakoutsComponent) mQuickEvent.getQMComponentsByKey().get(QMSpeakoutsComponent.getComponentKey());
		SpeakOutDAO speakOutsDAO = qmSpeakOutsComponent.getSpeakOutDAO();

		JSONArray jSpeakouts = json.getJSONArray("SpeakOuts");
		ArrayList<QMSpeakOut> listOfSpeakOuts = new ArrayList<>();

		// Read before any row is parsed, so a missing timestamp throws JSONException before
		// anything is saved.
		String speakoutVintageTimeStamp = json.getString("vintageTimestamp");
		//parse all the speakouts into its own object
		for (int i = 0; i < jSpeakouts.length(); i++) {
			// Gets a new DAO-backed object for each JSON row.
			QMSpeakOut eachSpeakOut = speakOutsDAO.init();
			try {
				eachSpeakOut.setWithJSONObject(jSpeakouts.getJSONObject(i));
				listOfSpeakOuts.add(eachSpeakOut);
			} catch (UnknownTableColumnException unknownTitleEx) {
				QMInvalidStateEvent error = new UnknownTableColumnEvent(mQMContext, unknownTitleEx.getMessage());
				QMEventBus.getInstance().post(error);
			}
		}

		//Save the parsed speakouts to the datastore
		for (QMSpeakOut eachSpeakOut : listOfSpeakOuts) {
			try {
				eachSpeakOut.save();
			} catch (Exception e) {
				QL.with(mQMContext, this).e("Errors saving this SpeakOut " + eachSpeakOut.toString());
			}
		}

		// Written after the saves. A string such as "1700000000" is stored as the long 1700000000.
		qpSharedPref.putLongSharedPreferences("speakoutLastpUpdateTimeStamp", Long.parseLong(speakoutVintageTimeStamp));
	}

	public void setQMQuickEvent(QMQuickEvent quickEvent) {
		// Replaces the inherited event, which every request method reads for its RPC URL and app
		// id.
		mQuickEvent = quickEvent;
	}

	public void setUserManager(QMUserManager dralaTixUserManager) {
		// Replaces the inherited user manager, which supplies the attendee id and auth token for
		// each request and is passed to each completion callback.
		mUserManager = dralaTixUserManager;
	}

}
