package com.dralatix.conference.sessioncheckin.view;

import com.dralatix.common.QMPinCodeFragmentActivity;

/**
 * Hosts the main (code entry) fragment of the session check-in component.
 */
public class SessionCheckInFragmentActivity extends QMPinCodeFragmentActivity {
}
