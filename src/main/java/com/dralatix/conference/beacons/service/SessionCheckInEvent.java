/*
 * A beacon event that, on entering range, submits a session check-in PIN through the manager's
 * check-in component instead of posting a notification. It has no entity intent, title or message.
 * Its extras add the PIN to the base beacon fields.
 */
package com.dralatix.conference.beacons.service;

import android.content.Intent;
import android.os.Bundle;

public class SessionCheckInEvent extends BeaconEvent {
	String mPin;

	public SessionCheckInEvent(String pin) {
		super(null, null, null);
		mPin = pin;
	}

	public String getPin() {
		return mPin;
	}

	@Override
	public Bundle getExtras() {
		Bundle extras = super.getExtras();
		extras.putString("beaconCheckInCode", getPin());
		return extras;
	}

	@Override
	public boolean notify(QMBeaconManager manager, boolean enteringRange) {
		boolean notified = false;

		// Leaving range, or a missing check-in component, returns false and leaves the ignore
		// state unchanged.
		if ((manager.qmSessionCheckInComponent != null) && enteringRange) {
			Intent intent = manager.createIntent(QMBeaconManager.ACTION_BEACON_CHECKIN, this);
			setIgnoreTemporarily(0);
			setIgnorePermanently(false);

			manager.qmSessionCheckInComponent.submitPin(manager.mContext, getPin(), intent);
			notified = true;
		}

		return notified;
	}
}
