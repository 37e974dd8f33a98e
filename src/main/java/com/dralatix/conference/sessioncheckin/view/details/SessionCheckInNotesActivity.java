package com.dralatix.conference.sessioncheckin.view.details;

import com.dralatix.common.QMPinCodeNotesActivity;

/**
 * Screen for the note of a check-in.
 */
public class SessionCheckInNotesActivity extends QMPinCodeNotesActivity {
}
