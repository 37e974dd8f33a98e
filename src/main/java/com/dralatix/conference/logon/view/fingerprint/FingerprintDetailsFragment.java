/*
 * Shows the fingerprint opt-in page: a web-view body followed by accept and decline buttons.
 * Accept starts a fingerprint scan through FingerprintLogonFragment, and decline finishes at once.
 * Both paths return to the previous state. When the arguments carry a ResultReceiver under
 * "activityIsCalledForReturn", they also report RESULT_OK or RESULT_CANCELED to the launcher.
 * Create the fragment through newInstance so that getArguments() is set, since both handlers read
 * from it.
 */
package com.dralatix.conference.logon.view.fingerprint;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;

import com.dralatix.qmactivity.detailwidget.QMPageDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMTwoButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMWebviewWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;
import java.util.List;

public class FingerprintDetailsFragment extends QMPageDetailsViewFragment {


	public static FingerprintDetailsFragment newInstance(Bundle bundle)
	{
		FingerprintDetailsFragment frag = new FingerprintDetailsFragment();
		frag.setArguments(bundle);

		return frag;
	}


	/**
	 * The scan's outcome drives the result code. A true success sends RESULT_OK, and anything else
	 * sends RESULT_CANCELED.
	 */
	public QMCallback<Boolean> getOptinConfirmCallback() {
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean success, Exception e) {
				//Go back to the main state
				FingerprintDetailsFragment.this.requestReturnToPreviousState();
				// The receiver is optional. When the launcher passed none, the null check skips
				// reporting and only the state change happens.
				ResultReceiver rec = (ResultReceiver) FingerprintDetailsFragment.this.getArguments().getParcelable("activityIsCalledForReturn");  
		        if(rec != null){
		          rec.send((success) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
		        }
			}
		};
	}

	public QMWidgetAction getAcceptWidgetAction(){
		return new QMWidgetAction<QMWidget>(mContext, null) {
			@Override
			public void click(View v, QMWidget obj) {
				// Hands the scan this fragment, the logon component, the localized opt-in prompt
				// and the confirmation callback above. The reply therefore comes through
				// getOptinConfirmCallback, not through this handler.
				FingerprintLogonFragment.scanFingerprint(FingerprintDetailsFragment.this,
						getQMQuickEvent().getQMUserManager().getLogOnComponent(),
						localer,
						localer.getString(L.ALERT_FINGERPRINT_CONFIRM_ANDROID_OPTIN),
						getOptinConfirmCallback());
			}
		};
	}

	public QMWidgetAction getDeclineWidgetAction(){
		return new QMWidgetAction<QMWidget>(mContext, null) {
			@Override
			public void click(View v, QMWidget obj) {
				// Declining needs no scan, so it leaves right away and always reports
				// cancellation.
				FingerprintDetailsFragment.this.requestReturnToPreviousState();
				ResultReceiver rec = (ResultReceiver) FingerprintDetailsFragment.this.getArguments().getParcelable("activityIsCalledForReturn");  
		        if(rec != null){
		          rec.send(Activity.RESULT_CANCELED, null);
		        }
			}
		};
	}

	@Override
	protected List<QMWidget> getWidgets() {
		List<QMWidget> widgets = new ArrayList<QMWidget>();
		String body = getLocaler().getString(L.CONTENT_FINGERPRINT_ACTIVATION_BODY);
		QMWebviewWidget webViewWidget = new QMWebviewWidget(mContext,
				getQMQuickEvent().getQMContext(),
				getQMQuickEvent().getStyleSheet(),
				body, "");
		// Relative references in the localized body resolve against the app's bundled assets.
		webViewWidget.setBaseUrl("file:///android_asset/");
		widgets.add(webViewWidget);
		QMButtonWidgetDataMapper acceptDataMapper = new QMButtonWidgetDataMapper(getQMQuickEvent().getLocaler().getString((L.BUTTON_ACCEPT)));
		QMButtonWidgetDataMapper declineDataMapper = new QMButtonWidgetDataMapper(getQMQuickEvent().getLocaler().getString((L.BUTTON_DECLINE)));
		// ButtonMode.BOTH shows accept and decline together. Each button is tied to the matching
		// action built above.
		QMTwoButtonWidget button = new QMTwoButtonWidget(mContext, getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(), getLocaler(),
				acceptDataMapper, declineDataMapper,
				QMTwoButtonWidget.ButtonMode.BOTH,
				getAcceptWidgetAction(),
				getDeclineWidgetAction(),
				null);
		widgets.add(button);
		return widgets;
	}

}
