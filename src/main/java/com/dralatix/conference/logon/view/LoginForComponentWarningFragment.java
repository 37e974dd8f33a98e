/*
 * Tells the user that a component needs a login and passes the request to the host activity.
 * newInstance stores the component id and the event app id in the arguments, and initData turns
 * the id back into the component. initUI finds the views, styles the text and binds the message
 * and the login button. A button click sends the component and the same arguments to the activity,
 * which must implement LoginPromptFragmentListener.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class LoginForComponentWarningFragment extends QMFragment {
	
	private LoginPromptFragmentListener mLoginPromptFragListener;
	private TextView mInstructionTV;
	private Button mLoginButton;
	private QMComponent mComponentToLogin;
	

	/**
	 * Only ids go into the bundle, so it holds plain strings and the component is looked up again
	 * in initData.
	 */
	public static LoginForComponentWarningFragment newInstance(QMComponent qmComponent) {
		LoginForComponentWarningFragment frag = new LoginForComponentWarningFragment();
		Bundle bundle = new Bundle();
		bundle.putString("component_id", qmComponent.getComponentId());
		bundle.putString("snapEventAppId", qmComponent.getQMQuickEvent().getAppId());
		frag.setArguments(bundle);
		return frag;
	}
	
	/**
	 * The host activity must implement this; onAttach enforces it.
	 */
	public interface LoginPromptFragmentListener {
		public void requestLoginForComponent(QMComponent qmComponent, Bundle bundle);
	}
	
	public static LoginForComponentWarningFragment newInstance(Bundle bundle){
		LoginForComponentWarningFragment frag = new LoginForComponentWarningFragment();
		if (bundle != null) {
			frag.setArguments(bundle);
		}
		return frag;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A failed cast becomes an IllegalArgumentException naming the activity, so a wrong
			// host fails as soon as the fragment attaches.
			mLoginPromptFragListener = ((LoginPromptFragmentListener) activity);
		} catch (Exception e) {
			throw new IllegalArgumentException(ActivityUtility.getObjectTag(activity) + " must implement " + LoginPromptFragmentListener.class.getSimpleName());
		}		
	}
	
	@Override
	protected void initData() {
		super.initData();
		// Without "component_id", or with an id the event does not know, mComponentToLogin stays
		// null and the message stays empty.
		if(getArguments().containsKey("component_id")){
			String componentId = getArguments().getString("component_id");
			mComponentToLogin = qmQuickEvent.getQMComponentsById().get(componentId);
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		// The views must be found first, because styleViews and bindContents use them.
		setupFragment(mView);
		styleViews();
		bindContents();
	}
	
	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mInstructionTV = (TextView) view.findViewById(R.id.loginPromptInstructionTV);
		mLoginButton = (Button) view.findViewById(R.id.loginPromptButton);
	}

	@Override
	protected void bindContents() {
		super.bindContents();
		mLoginButton.setOnClickListener(getLoginRequestOnClickListener());
		mLoginButton.setText(localer.getString(L.BUTTON_LOGIN));
		String message = "";
		if(mComponentToLogin!=null){
			// The component title is inserted into the localized message, and a question mark is
			// added if the text lacks one, so "...Agenda" becomes "...Agenda?".
			message = localer.getString(L.ALERT_LOGIN_REQUIRED_MESSAGE, mComponentToLogin.getTitle());
			if(!message.endsWith("?")){
				message = message + "?";
			}
		}
		TextUtility.setText(mInstructionTV, message);
	}

	private View.OnClickListener getLoginRequestOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener gets mComponentToLogin as it is, which is null when initData found
				// no component.
				mLoginPromptFragListener.requestLoginForComponent(mComponentToLogin, getArguments());
			}
		};
	}

	@Override
	protected void styleViews() {
		TextUtility.setTextStylePrimary(mInstructionTV, styleSheet);		
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.login_component_warning;
	}
}
