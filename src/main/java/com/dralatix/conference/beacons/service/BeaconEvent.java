/*
 * Tracks one beacon-to-entity link while it is being detected. It holds the link's identifiers and
 * turns distance readings into DetectionRange values. When the range changes, or after five
 * minutes without a reading, it calls the registered handlers. It also keeps permanent and timed
 * ignore flags. notify posts a notification through QMBeaconManager whose actions send broadcast
 * intents. Equality, hash code and ordering all depend on beaconEntityLinkId.
 */
package com.dralatix.conference.beacons.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dralatix.conference.beacons.model.DetectionRange;
import com.dralatix.core.view.NotificationView;
import com.dralatix.quickstart.localization.L;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class BeaconEvent implements Comparable<BeaconEvent> {
	/**
	 * Five minutes in milliseconds (5*60*1000 = 300000). If no reading arrives within this window,
	 * the next reading fires a range change even when the range is the same.
	 */
	private static final int EXPIRE_TIME = 5*60*1000;

	private String bluetoothAddress;
	private DetectionRange detectionRange;
	/**
	 * Zero means no notification id has been assigned yet.
	 */
	private int notificationId;
	private String beaconEntityLinkId;
	private String beaconId;
	private String attendeeId;
	private String targetObjectId;
	private String followUpMessage;

	private final Intent entityIntent;
	private final String notificationTitle;
	private final String notificationMessage;

	/**
	 * Stays null until the first updateDistance call. Because of this, the first reading always
	 * fires onRangeChanged, with null as the previous range.
	 */
	private DetectionRange lastMeasuredDetectionRange;
	private boolean ignored;
	/**
	 * Wall-clock time in milliseconds until which isIgnored reports true. Zero means no timed
	 * delay is active.
	 */
	private long delayedNotificationTime;
	private long lastSeen;
	/**
	 * Handlers are kept in a HashSet, so adding the same handler twice keeps only one copy, and
	 * the order in which handlers are called is not defined.
	 */
	private Set<BeaconRangeChangeEvent> mRangeEventHandlers;


	public BeaconEvent(Intent entityIntent, String title, String message) {
		this.entityIntent = entityIntent;
		this.notificationTitle = title;
		this.notificationMessage = message;

		notificationId = 0;
		lastMeasuredDetectionRange = null;
		ignored = false;
		delayedNotificationTime = 0;
		// lastSeen starts at construction time, so a new event does not count as expired until
		// five minutes have passed.
		lastSeen = System.currentTimeMillis();
		mRangeEventHandlers = new HashSet<BeaconRangeChangeEvent>();
	}

	public String getBluetoothAddress() {
		return bluetoothAddress;
	}

	public String getBeaconId() { return beaconId; }

	public String getBeaconEntityLinkId() {
		return beaconEntityLinkId;
	}

	public DetectionRange getDetectionRange() {
		return detectionRange;
	}

	public int getNotificationId() {
		return notificationId;
	}

	/**
	 * Assigns an id the first time it is called and keeps it until clearNotificationId resets it.
	 * nextInt(MAX-1000) returns 0 to MAX-1001, so adding 1000 gives 1000 to MAX-1 with no
	 * overflow.
	 */
	public int createNotificationId() {
		if (notificationId == 0) {
			//Offset without being too short
			notificationId = 1000 + new Random().nextInt(Integer.MAX_VALUE - 1000);
		}
		return notificationId;
	}

	public void clearNotificationId() {
		notificationId = 0;
	}

	public String getAttendeeId() {
		return attendeeId;
	}

	public String getTargetObjectId() {
		return targetObjectId;
	}

	public Intent getEntityIntent() {
		return entityIntent;
	}

	public String getNotificationTitle() { return this.notificationTitle; }

	public String getNotificationMessage() { return this.notificationMessage; }

	/**
	 * Builds a new Bundle on every call. Values are null for any field whose setter was never
	 * called. SessionCheckInEvent adds its PIN on top of these extras.
	 */
	public Bundle getExtras() {
		Bundle extras = new Bundle();
		extras.putString("beaconBeaconAddress", getBluetoothAddress());
		extras.putString("beaconEntityId", getBeaconEntityLinkId());
		extras.putString("beaconId", getBeaconId());
		return extras;
	}

	public void setBeaconId(String beaconId) {
		this.beaconId = beaconId;
	}

	public void setBeaconEntityLinkId(String beaconEntityLinkId) {
		this.beaconEntityLinkId = beaconEntityLinkId;
	}

	public void setAttendeeId(String attendeeId) {
		this.attendeeId = attendeeId;
	}

	public void setTargetObjectId(String objectId) {
		targetObjectId = objectId;
	}

	public void setFollowUpMessage(String message) {
		followUpMessage = message;
	}

	public String getFollowUpMessage() {
		return followUpMessage;
	}

	public void setDetectionRange(DetectionRange range) {
		detectionRange = range;
	}

	public void setBluetoothAddress(String bluetoothAddress) {
		this.bluetoothAddress = bluetoothAddress;
	}

	public void addRangeHandler(BeaconRangeChangeEvent handler) {
		mRangeEventHandlers.add(handler);
	}

	public void removeRangeHandler(BeaconRangeChangeEvent handler) {
		mRangeEventHandlers.remove(handler);
	}

	/**
	 * All handlers run before the log line. The log is skipped on the first detection, when there
	 * is no previous range.
	 */
	protected void onRangeChanged(DetectionRange previousValue, DetectionRange newValue) {
		for (BeaconRangeChangeEvent eventHandler : mRangeEventHandlers) {
			eventHandler.onBeaconRangeChange(this, previousValue, newValue);
		}

		if (previousValue != null)
			Log.d("BeaconRange", "*** Range changed from " + previousValue.name() + " to " + newValue.name() + " for " + beaconEntityLinkId);
	}

	/**
	 * Example: two readings in the same range one minute apart fire nothing. Two readings in the
	 * same range six minutes apart fire the handlers, with both arguments equal. lastSeen is
	 * updated only after the check, so expiry is measured from the previous reading.
	 */
	public void updateDistance(double distance) {
		DetectionRange distanceRange = DetectionRange.parse(distance);

		if (distanceRange != lastMeasuredDetectionRange || isExpired()) {
			onRangeChanged(lastMeasuredDetectionRange, distanceRange);
		}

		lastMeasuredDetectionRange = distanceRange;
		lastSeen = System.currentTimeMillis();
	}

	public boolean isExpired() {
		// The comparison is strict, so a reading exactly 300000 ms after lastSeen does not yet
		// count as expired.
		if ((System.currentTimeMillis() > (lastSeen + EXPIRE_TIME))) {
			return true;
		}
		return false;
	}

	public boolean isIgnored() {
		// Returns true if the event was ignored permanently, or if a timed delay still lies in the
		// future.
		return ignored || (delayedNotificationTime > System.currentTimeMillis());
	}

	public void setIgnorePermanently(boolean ignored) {
		this.ignored = ignored;
	}

	/**
	 * Each unit of the modifier adds 15 seconds; for example, 4 gives 60000 ms. Zero or a negative
	 * value clears the delay. The 1000L literal keeps the multiplication in long arithmetic.
	 */
	public void setIgnoreTemporarily(int distanceModifier) {
		if (distanceModifier > 0) {
			delayedNotificationTime = System.currentTimeMillis() + (15*1000L*distanceModifier);
		}
		else {
			delayedNotificationTime = 0;
		}
	}

	@Override
	public int compareTo(BeaconEvent another) {
		// Orders events by beaconEntityLinkId, so both events must have it set.
		return beaconEntityLinkId.compareTo(another.beaconEntityLinkId);
	}

	@Override
	public boolean equals(Object other) {
		boolean result = false;

		// If this event has no link id, the code falls back to identity equality. That matches
		// hashCode, which likewise uses the identity hash when the id is null.
		if ((other instanceof BeaconEvent) && (beaconEntityLinkId != null)) {
			BeaconEvent otherEvent = (BeaconEvent)other;
			result = beaconEntityLinkId.equals(otherEvent.beaconEntityLinkId);
		}
		else {
			result = super.equals(other);
		}

		return result;
	}

	@Override
	public int hashCode() {
		return beaconEntityLinkId == null ? super.hashCode() : beaconEntityLinkId.hashCode();
	}

	/**
	 * Returns false and does nothing if the manager, its qmQuickEvent or its mContext is null.
	 * Tapping the notification sends ACTION_BEACON_YES, with the entity intent attached.
	 * Dismissing it sends ACTION_BEACON_NO. The "don't show again" button sends
	 * ACTION_BEACON_IGNORE.
	 */
	public boolean notify(QMBeaconManager manager, boolean enteringRange) {
		boolean notified = false;

		if ((manager != null)
				&& (manager.qmQuickEvent != null)
				&& (manager.mContext != null)) {
			Intent checkInIntent = manager.createIntent(QMBeaconManager.ACTION_BEACON_YES, this);


			checkInIntent.putExtra("beaconIntent", getEntityIntent());
			// FLAG_UPDATE_CURRENT replaces the extras of any matching existing PendingIntent with
			// this event's extras.
			PendingIntent checkInPendingIntent = PendingIntent.getBroadcast(manager.mContext, 0, checkInIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent cancelIntent = manager.createIntent(QMBeaconManager.ACTION_BEACON_IGNORE, this);
			PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(manager.mContext, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent deleteIntent = manager.createIntent(QMBeaconManager.ACTION_BEACON_NO, this);
			PendingIntent deletePendingIntent = PendingIntent.getBroadcast(manager.mContext, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder builder = manager.buildDefaultNotification();
			builder.setContentIntent(checkInPendingIntent);
			builder.setDeleteIntent(deletePendingIntent);

			NotificationView view = new NotificationView.Builder(manager.mContext)
					.setMessage(getNotificationMessage())
					.setTitle(getNotificationTitle())
					.build();
			builder.setCustomContentView(view);


			NotificationView bigView = new NotificationView.BigBuilder(manager.mContext)
					.setPositiveAction(cancelPendingIntent, manager.qmQuickEvent.getLocaler().getString(L.BUTTON_DONT_SHOW_AGAIN))
					.setMessage(getNotificationMessage())
					.setTitle(getNotificationTitle())
					.build();
			builder.setCustomBigContentView(bigView);
			// The expanded view is also used as the heads-up view, so the "don't show again"
			// action appears there too.
			builder.setCustomHeadsUpContentView(bigView);

			// Posting clears both ignore states, so an earlier timed delay or permanent ignore
			// does not carry over past this notification.
			setIgnoreTemporarily(0);
			setIgnorePermanently(false);

			// The id stays on the event until it is cleared, so repeated calls post under the same
			// id.
			int notificationId = createNotificationId();
			manager.mNotificationManager.notify(notificationId, builder.build());

			notified = true;
		}

		return notified;
	}


	/**
	 * Callback invoked by onRangeChanged with the event, the previous range (null on first
	 * detection) and the new range.
	 */
	public static interface BeaconRangeChangeEvent {

		void onBeaconRangeChange(BeaconEvent beaconEvent, DetectionRange previousRange, DetectionRange newRange);

	}

}
