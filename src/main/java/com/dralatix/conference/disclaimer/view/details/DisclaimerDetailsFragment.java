/*
 * Fills the disclaimer screen from the component's active disclaimer and turns the user's choice
 * into the host activity's result. initUI runs setupFragment first, which looks up the four views,
 * then styleViews and bindContents, so the views exist before they are styled or filled. The click
 * listeners close over the component captured in bindContents.
 */
package com.dralatix.conference.disclaimer.view.details;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

/**
 * Shows the active disclaimer of its component (title and body) with Accept and Decline. Accept
 * records that the user has seen the disclaimer and finishes the host with RESULT_OK; Decline
 * finishes it with RESULT_CANCELED.
 */
public class DisclaimerDetailsFragment extends QMFragment {

    private TextView mTitleTV;
    private TextView mBodyTV;
    private Button mAcceptButton;
    private Button mDeclineButton;

    public DisclaimerDetailsFragment() {
    }

    @Override
    protected void initUI() {
        super.initUI();
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        mTitleTV = (TextView) view.findViewById(R.id.disclaimerTitle);
        mBodyTV = (TextView) view.findViewById(R.id.disclaimerBody);
        mAcceptButton = (Button) view.findViewById(R.id.disclaimerAcceptButton);
        mDeclineButton = (Button) view.findViewById(R.id.disclaimerDeclineButton);
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        // The component may be null. The texts then stay empty, but the buttons are still labelled
        // and wired, so the user can still leave with either result.
        final QMDisclaimerComponent component = (QMDisclaimerComponent) qmComponent;
        if (component != null) {
            QMDisclaimer disclaimer = component.getActiveDisclaimer();
            TextUtility.setText(mTitleTV, disclaimer.getTitle());
            String body = disclaimer.getBody();
            // A null body becomes an empty string before it is handed to the HTML setter.
            TextUtility.setHtmlTextInTextView(mBodyTV, body != null ? body : "");
            // Called only after both texts have been copied into the views; the disclaimer object
            // is not used again in this method.
            disclaimer.invalidate();
        }
        mAcceptButton.setText(localer.getString(L.BUTTON_ACCEPT));
        mDeclineButton.setText(localer.getString(L.BUTTON_DECLINE));
        mAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (component != null) {
                    // Stored before the host finishes, so the flag is set by the time the caller
                    // receives RESULT_OK.
                    component.setUserHasSeenDisclaimer(true);
                }
                finishHost(Activity.RESULT_OK);
            }
        });
        mDeclineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decline stores nothing on the component; it only sets the result.
                finishHost(Activity.RESULT_CANCELED);
            }
        });
    }

    /**
     * The fragment may already be detached. getActivity then returns null and the click does
     * nothing.
     */
    private void finishHost(int resultCode) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode);
            activity.finish();
        }
    }

    @Override
    protected void styleViews() {
        TextUtility.setTextStylePrimary(mBodyTV, styleSheet);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.disclaimer_details_fragment;
    }
}
