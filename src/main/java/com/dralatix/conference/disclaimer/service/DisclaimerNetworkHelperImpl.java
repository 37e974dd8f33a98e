/*
 * Fetches the event's disclaimer from the server and stores it locally. getDisclaimer sends a GET
 * to the "disclaimer/" path with the last-update timestamp and the selected locale. The completion
 * callback reads disclaimerId, body, title and required from the JSON reply, updates or creates
 * the matching record through the DAO, and saves it. It then reports the outcome to the optional
 * QMCallback. networkManager is injected after construction, so injection must happen before
 * getDisclaimer.
 */
package com.dralatix.conference.disclaimer.service;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.dao.DisclaimerDAO;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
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

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

public class DisclaimerNetworkHelperImpl extends ComponentNetworkRESTHelper
		implements DisclaimerNetworkHelper {

	@Override
	public String getRESTComponentPath() {
		// Resolves to "disclaimer", which is used as the path segment of the request URL.
		return QMDisclaimerComponent.getComponentKey();
	}
	
	@Inject
	NetworkManagerInterface networkManager;

	/**
	 * This field initializer runs right after the superclass constructor returns, before the
	 * constructor body below.
	 */
	QMContext mQMContext = mQuickEvent.getQMContext();

	private DisclaimerDAO mDisclaimerDAO;
	private LastServerUpdateDAO mLastServerUpdateDAO;
	private String mLastServerUpdateType;

	public DisclaimerNetworkHelperImpl(QMQuickEvent quickEvent,
			QMDisclaimerComponent qmComponent, LastServerUpdateDAO lastServerUpdateDAO, String lastServerUpdateType) {
		super(quickEvent, null);
		this.qmComponent = qmComponent;
		// The component's DAO is copied now, so the component must set it before building this
		// helper.
		mDisclaimerDAO = qmComponent.getDisclaimerDAO();
		mLastServerUpdateDAO = lastServerUpdateDAO;
		mLastServerUpdateType = lastServerUpdateType;
	}

	@Override
	public void getDisclaimer(final QMCallback<Boolean> callback) {
		NetworkRESTCompletionCallback networkRESTCompletionCallback = getDisclaimerCallback(callback);
		String baseComponentUrl = getFullComponentRESTURL();		
		String componentUrl = getRESTComponentPath() + "/";
		// Last stored update time for this user and type, sent as a decimal string in the
		// timestamp parameter.
		long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), mLastServerUpdateType, null);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("timestamp", String.valueOf(lastServerUpdate));
		parameters.put("locale", mQuickEvent.getQMEventLocaleManager().getSelectedLocale());
		// A GET with no body; the request carries the QP base headers and the two query
		// parameters.
		networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, baseComponentUrl,
				componentUrl, getNetworkContext(), null, getBaseQPHeaders(), parameters,
				networkRESTCompletionCallback);
	}

	@SuppressWarnings("rawtypes")
	protected NetworkRESTCompletionCallback getDisclaimerCallback(
			final QMCallback<Boolean> callback) {
		return new NetworkRESTCompletionBaseCallback(mUserManager) {
			@Override
			public boolean done(String result,
					QPRESTRequestResponse response,
					NetworkManagerException networkManagerException) {
				// The base callback handles the result first. If it handled a network error,
				// control reaches the else branch, which skips all work because the exception is
				// non-null, and false is returned.
				boolean exceptionHandled = super.done(result, response,
						networkManagerException);
				// An unhandled network error gives the callback false plus the exception.
				if (networkManagerException != null && !exceptionHandled) {
					if (callback != null) {
						callback.done(false, networkManagerException);
					}
				} else {
					if (networkManagerException == null) {
						boolean parsingSuccess = true;
						Exception parseException = null;
						try {
							// A missing key or a wrong type throws JSONException, which lands in
							// the catch together with any DAO or save failure.
							JSONObject obj = new JSONObject(result);
							String disclaimerId = obj.getString("disclaimerId");

							// Reuses the stored row for this id. If none exists, the lookup is
							// released and a fresh record that carries the id is created instead.
							QMDisclaimer disclaimer = (QMDisclaimer) mDisclaimerDAO
									.init(disclaimerId);
							if (!disclaimer.exists()) {
								disclaimer.invalidate();
								disclaimer = (QMDisclaimer) mDisclaimerDAO
										.init();
								// Writes the server id into the new record's object id column
								// before the field values are set.
								disclaimer.getDataMapper().setValue(disclaimer.getObjectIdColumnName(), disclaimerId);
							}
							String body = obj.getString("body");
							String title = obj.getString("title");
							boolean required = obj.getBoolean("required");
							disclaimer.setBody(body);
							disclaimer.setTitle(title);
							disclaimer.setRequired(required);
							disclaimer.save();
							// The record is invalidated only after a successful save.
							disclaimer.invalidate();

						} catch (Exception e) {
							parsingSuccess = false;
							parseException = e;
						}
						// With no callback the result is not reported and false is returned, even
						// when parsing succeeded.
						if(callback != null) {
							callback.done(parsingSuccess, parseException);
							// Logs after notifying the callback, for example "Parsing the body
							// from QP was successful: true", or the exception's message.
							QL.with(mQMContext, this).d((parseException == null) ? "Parsing the body from QP was successful: " + parsingSuccess : "Exception: " + parseException.getMessage());
							// True only when the parsing and the save both succeeded.
							return parseException == null;
						}
					}
				}
				// Reached on a handled network error, or when there is no callback.
				return false;
			}
		};
	}

	/**
	 * Request context with the event's app id, an empty callback key and caching turned off.
	 */
	private NetworkContext getNetworkContext() {
		NetworkContext context = new NetworkContext();
		context.setAppId(mQuickEvent.getAppId());
		context.callbackKey = "";
		context.cacheRequired = false;
		return context;
	}
}
