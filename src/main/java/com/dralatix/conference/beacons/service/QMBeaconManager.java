/*
 * Runs beacon detection for the event on top of the AltBeacon library. The constructor injects the
 * navigator. start checks Bluetooth and location, sets scan timing and an iBeacon parser, and
 * binds this object as the BeaconConsumer. On connect, regions built from the beacon rows in the
 * database are monitored; entering a region starts ranging. Each ranged beacon is matched to
 * entity links, turned into a BeaconEvent by the owning component, and cached per Bluetooth
 * address in mFoundBeacons. The inner receiver handles notification answers and Bluetooth or
 * location changes, which can restart or stop scanning. Otto bus events reload regions and react
 * to session check-in outcomes.
 */
package com.dralatix.conference.beacons.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dralatix.conference.beacons.BeaconsComponent;
import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.beacons.event.QMBeaconUpdateRegionsEvent;
import com.dralatix.conference.beacons.model.BeaconAvailability;
import com.dralatix.conference.beacons.model.DetectionRange;
import com.dralatix.conference.beacons.model.QMBeacon;
import com.dralatix.conference.beacons.model.QMBeaconEntityLink;
import com.dralatix.conference.beacons.model.QMMyBeaconEntityLink;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInAlertEvent;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInSubmissionSuccessEvent;
import com.dralatix.conference.sessioncheckin.model.CheckInStatus;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.NotificationView;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.logging.LogManager;
import org.altbeacon.beacon.logging.Loggers;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

/**
 * One instance receives every library callback: it is the consumer, the monitor and range
 * notifier, and the range-change handler attached to each BeaconEvent it creates.
 */
public final class QMBeaconManager implements MonitorNotifier, RangeNotifier,
        BeaconEvent.BeaconRangeChangeEvent, BeaconConsumer {

    /**
     * Intent actions of the notification answer broadcasts; the receiver's filter registers all
     * four, and onReceive dispatches on them.
     */
    static final String ACTION_BEACON_YES = "com.dralatix.dowjones16.beacon.yes";

    static final String ACTION_BEACON_NO = "com.dralatix.dowjones16.beacon.no";

    static final String ACTION_BEACON_IGNORE = "com.dralatix.dowjones16.beacon.ignore";

    static final String ACTION_BEACON_CHECKIN = "com.dralatix.dowjones16.beacon.checkin";

    /**
     * Extra keys used to find the way back to a cached event: the address and the entity link id
     * (EXTRA_BEACON_ENTITY_ID holds the link id, not an entity id) pick the BeaconEvent, and the
     * beacon id loads the beacon row for reporting.
     */
    static final String EXTRA_BEACON_INTENT = "beaconIntent";

    static final String EXTRA_BEACON_CHECKIN_CODE = "beaconCheckInCode";

    static final String EXTRA_BEACON_ADDRESS = "beaconBeaconAddress";

    static final String EXTRA_BEACON_ENTITY_ID = "beaconEntityId";

    static final String EXTRA_BEACON_ID = "beaconId";

    /**
     * Offsets added to beaconEvent.hashCode() to form PendingIntent request codes, so the yes and
     * no intents of one event do not overwrite each other under FLAG_UPDATE_CURRENT.
     */
    static final int BROADCAST_BEACON_YES = 1293393;

    static final int BROADCAST_BEACON_NO = 193884;

    static final int BROADCAST_BEACON_IGNORE = 85497;

    private static final String TAG = "BeaconManager";

    static final long NOTIFICATION_DELAY = 15 * 1000;

    /**
     * In background mode each scan lasts 10 s with 10 s between scans; in foreground mode both are
     * 1000 + 100 = 1100 ms, so ranging updates about nine times as often.
     */
    private static final long SCAN_PERIOD_BG = 1000 * 10;// 10 seconds

    private static final long SCAN_PERIOD_FG = 1000 + 100; // 1.1 seconds

    private static final long BETWEEN_SCAN_PERIOD_BG = 1000 * 10; // 10 seconds

    private static final long BETWEEN_SCAN_PERIOD_FG = 1000 + 100; // 1.1 seconds

    /**
     * Layout in AltBeacon BeaconParser syntax, used for the parser that start adds.
     */
    private static final String IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

    /**
     * Filled through qmQuickEvent.inject(this) in the constructor and handed to each component
     * when it builds a BeaconEvent.
     */
    @Inject
    QMComponentNavigator mComponentNavigator;

    /**
     * Set by start, not by the constructor, so receiver registration, notifications and service
     * binding all need start to have run first.
     */
    Context mContext;
    QMQuickEvent qmQuickEvent;
    QMSessionCheckInComponent qmSessionCheckInComponent;
    final QMBeaconsComponent qmBeaconsComponent;

    /**
     * Stays null until start gets past its availability checks; most methods test it and quietly
     * do nothing before then.
     */
    BeaconManager mBeaconManager;

    NotificationManager mNotificationManager;

    BackgroundPowerSaver mBackgroundPowerSaver;

    /**
     * Cached BeaconEvents keyed by the beacon's Bluetooth address. One address can map to several
     * events, one per matching entity link; each inner set is a synchronized set created in
     * addBeaconEvent.
     */
    final Map<String, Set<BeaconEvent>> mFoundBeacons;
    final BeaconBroadcastReceiver mReceiver;
    /**
     * Regions currently monitored; null before the first startMonitoringBeaconRegions, then
     * replaced on each reload.
     */
    List<Region> mCurrentRegions;
    /**
     * Keeps mReceiver from being registered twice, because the receiver itself can call start
     * again.
     */
    boolean mReceiverRegistered;

    /**
     * Throws unless the component supplies a QMQuickEvent. Injection happens here, so
     * mComponentNavigator is set before any event is built. qmSessionCheckInComponent is null when
     * the event has no check-in component, and the receiver then skips PIN submission.
     */
    public QMBeaconManager(QMBeaconsComponent qmBeaconsComponent) throws BeaconManagerException {
        assert (qmBeaconsComponent != null);
        this.qmBeaconsComponent = qmBeaconsComponent;
        mCurrentRegions = null;
        mBeaconManager = null;
        qmQuickEvent = this.qmBeaconsComponent.getQMQuickEvent();
        if (qmQuickEvent == null) {
            throw new BeaconManagerException("no quick event for proximity manager");
        }
        mFoundBeacons = Collections.synchronizedMap(new HashMap<String, Set<BeaconEvent>>());
        mReceiver = new BeaconBroadcastReceiver();
        qmQuickEvent.inject(this);
        qmSessionCheckInComponent = (QMSessionCheckInComponent) qmQuickEvent
                .getQMComponentsByKey().get(QMSessionCheckInComponent.getComponentKey());
    }

    /**
     * Can be called repeatedly: the receiver flag, the single power saver and the isScanning check
     * each stop duplicate setup. The receiver is registered before the availability checks throw
     * for Bluetooth off, unsupported, or location off. That way the Bluetooth and location
     * broadcasts can still call start again when the user turns them on.
     */
    public void start(Context context) throws BeaconManagerException {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        registerBroadcastReceivers();
        if (mBackgroundPowerSaver == null) {
            mBackgroundPowerSaver = new BackgroundPowerSaver(mContext);
        }
        BeaconAvailability availability = qmBeaconsComponent.checkAvailability(mContext);
        switch (availability.bluetooth) {
            case Unavailable:
                throw new BeaconManagerException("Bluetooth turned off");
            case Unsupported:
                throw new BeaconManagerException("Bluetooth low energy not available");
            default:
                if (!availability.location) {
                    throw new BeaconManagerException("Location service turned off");
                }
                // Already bound; skipping keeps a second start from adding another parser or
                // binding again.
                if (isScanning()) {
                    break;
                }
                // Logging is verbose only when the beaconScanLogging resource is true and the app
                // runs in debug mode; otherwise the library gets an empty logger.
                mBeaconManager = BeaconManager.getInstanceForApplication(mContext);
                //enable logging
                if (mContext.getResources().getBoolean(R.bool.beaconScanLogging) &&
                        ActivityUtility.isRunningDebugMode(mContext)) {
                    LogManager.setLogger(Loggers.verboseLogger());
                    LogManager.setVerboseLoggingEnabled(true);
                } else {
                    LogManager.setLogger(Loggers.empty());
                    LogManager.setVerboseLoggingEnabled(false);
                }
                // Both mode periods are set now; setBackgroundMode later picks which pair the
                // library uses.
                mBeaconManager.setBackgroundBetweenScanPeriod(BETWEEN_SCAN_PERIOD_BG);
                mBeaconManager.setForegroundBetweenScanPeriod(BETWEEN_SCAN_PERIOD_FG);
                mBeaconManager.setBackgroundScanPeriod(SCAN_PERIOD_BG);
                mBeaconManager.setForegroundScanPeriod(SCAN_PERIOD_FG);

                //use iBeacon format
                final BeaconParser iBeaconParser = new BeaconParser().setBeaconLayout(IBEACON_LAYOUT);
                //register the new parser alongside any existing ones.
                mBeaconManager.getBeaconParsers().add(iBeaconParser);

                // bind leads to onBeaconServiceConnect, where the notifiers are attached and
                // region monitoring starts.
                mBeaconManager.bind(this);

                QL.tag(qmQuickEvent.getQMContext(), TAG).i("Started Beacon Manager");
                // Registering on the bus only here means region updates and check-in events reach
                // only a manager that has started scanning, and by then mNotificationManager is
                // set.
                QMEventBus.getInstance().register(this);
                break;
        }
    }

    /**
     * Stops monitoring, then unbinds and leaves the bus only if bound. It then cancels each
     * notification still shown for a cached event (id above zero) and empties the cache. The
     * broadcast receiver stays registered, so Bluetooth or location coming back can restart
     * scanning. mBeaconManager keeps its reference; isScanning turns false through isBound.
     */
    protected void stopBeacons() {
        stopMonitoringBeaconRegions();
        if (isScanning()) {
            mBeaconManager.unbind(this);
            // Clearing parsers undoes the add in start, so the next start does not stack a second
            // iBeacon parser.
            mBeaconManager.getBeaconParsers().clear();
            QMEventBus.getInstance().unregister(this);
            QL.tag(qmQuickEvent.getQMContext(), TAG).i("Stopped Beacon Manager");
        }
        // Null when start never ran, in which case no notifications can have been shown.
        if (mNotificationManager != null) {
            for (Set<BeaconEvent> beacons : mFoundBeacons.values()) {
                for (BeaconEvent beacon : beacons) {
                    if (beacon.getNotificationId() > 0) {
                        mNotificationManager.cancel(beacon.getNotificationId());
                    }
                }
            }
        }
        mFoundBeacons.clear();
    }

    /**
     * Full shutdown: after stopBeacons the receiver is unregistered, so state broadcasts can no
     * longer restart scanning.
     */
    public void stop() {
        stopBeacons();
        unregisterBroadcastReceiver();
    }

    /**
     * True only after start created the library manager and bound this consumer, and false again
     * once stopBeacons unbinds.
     */
    public boolean isScanning() {
        return (mBeaconManager != null) && (mBeaconManager.isBound(this));
    }

    private void registerBroadcastReceivers() {
        if (mReceiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_BEACON_YES);
        filter.addAction(ACTION_BEACON_NO);
        filter.addAction(ACTION_BEACON_IGNORE);
        filter.addAction(ACTION_BEACON_CHECKIN);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // The beacon answers come only from this app's own notifications, so other apps may not
        // send them (the system's Bluetooth and location broadcasts still arrive).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        mReceiverRegistered = true;
    }

    /**
     * The flag is cleared first. Any exception, such as unregistering a receiver that was never
     * registered or a null context before start, is logged and swallowed.
     */
    private void unregisterBroadcastReceiver() {
        mReceiverRegistered = false;
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            QL.tag(qmQuickEvent.getQMContext(), TAG).e(e.getMessage(), e);
        }
    }

    /**
     * Does nothing before start has set the library manager.
     */
    void addBeaconNotifiers(MonitorNotifier monitorNotifier, RangeNotifier rangeNotifier) {
        if (mBeaconManager != null) {
            mBeaconManager.addMonitorNotifier(monitorNotifier);
            mBeaconManager.addRangeNotifier(rangeNotifier);
        }
    }

    /**
     * Called by the library once binding completes; notifiers and monitoring wait for this because
     * the service is not usable earlier.
     */
    @Override
    public void onBeaconServiceConnect() {
        addBeaconNotifiers(this, this);
        //fire up beacon monitoring for all beacons
        startMonitoringBeaconRegions();
        QL.tag(qmQuickEvent.getQMContext(), TAG).i("Beacon Manager Connected");
    }

    /**
     * Builds one region per beacon row, named by the beacon id and matching the UUID only, since
     * null second and third identifiers act as wildcards. A row that fails to load or parse is
     * logged and skipped, so three rows with one malformed UUID give two regions. The cursor is
     * closed in finally.
     */
    List<Region> getBeaconRegions() {
        List<Region> results = new ArrayList<Region>();
        Cursor data = null;
        try {
            data = qmBeaconsComponent.getBeaconDAO().getListingData();
            for (int i = 0; i < data.getCount(); i++) {
                QMBeacon beacon = null;
                try {
                    beacon = qmBeaconsComponent.getBeaconDAO().init(data, i);
                    Region region = new Region(beacon.getBeaconId(), Identifier.parse(beacon.getUuid()), null, null);
                    results.add(region);
                } catch (Exception e) {
                    QL.tag(qmQuickEvent.getQMContext(), TAG).e("error adding region for beacon " + (beacon != null ? beacon.getName() : String.valueOf(i)), e);
                }
            }
        } finally {
            if (data != null) {
                data.close();
            }
        }
        return results;
    }

    /**
     * Does nothing before the first reload or without a library manager. mCurrentRegions is
     * cleared only after every region stopped without a RemoteException.
     */
    public void stopMonitoringBeaconRegions() {
        if (mCurrentRegions != null) {
            if (mBeaconManager != null) {
                try {
                    for (Region region : mCurrentRegions) {
                        mBeaconManager.stopMonitoringBeaconsInRegion(region);
                    }
                    mCurrentRegions.clear();
                } catch (RemoteException e) {
                    QL.tag(qmQuickEvent.getQMContext(), TAG).e("Unable to unregister beacon ranges", e);
                }
            }
        }
    }

    /**
     * Reloads regions from the database each time, stopping the old ones first so no outdated
     * region stays monitored. If a RemoteException hits part way, the regions already started stay
     * monitored and listed in mCurrentRegions.
     */
    public void startMonitoringBeaconRegions() {
        if (mBeaconManager != null) {
            try {
                stopMonitoringBeaconRegions();
                mCurrentRegions = getBeaconRegions();
                for (Region region : mCurrentRegions) {
                    mBeaconManager.startMonitoringBeaconsInRegion(region);
                }
                QL.tag(qmQuickEvent.getQMContext(), TAG).d("Beacon Regions Registered");
            } catch (RemoteException e) {
                QL.tag(qmQuickEvent.getQMContext(), TAG).e("unable to register beacon ranges", e);
            }
        }
    }

    /**
     * Emptying the cache first makes each beacon go back through the database lookup on its next
     * range, so events are rebuilt from the updated links rather than reused.
     */
    @Subscribe
    public void onBeaconUpdateRegions(QMBeaconUpdateRegionsEvent event) {
        //clear out local beacon events
        mFoundBeacons.clear();
        //re-enable monitoring of beacons
        startMonitoringBeaconRegions();
    }

    /**
     * Switches the library between the background and foreground periods set in start; ignored
     * before start.
     */
    public void setBackgroundMode(boolean value) {
        if (mBeaconManager != null) {
            mBeaconManager.setBackgroundMode(value);
        }
    }

    /**
     * BeaconConsumer callbacks through which the library binds its service, using the context
     * stored by start.
     */
    @Override
    public Context getApplicationContext() {
        return mContext;
    }

    /**
     * Failures are logged, not thrown, so the library's unbind never fails here.
     */
    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        if (serviceConnection != null) {
            try {
                mContext.unbindService(serviceConnection);
            } catch (Exception e) {
                QL.tag(qmQuickEvent.getQMContext(), TAG).e(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns false when the connection is null or binding throws; otherwise returns what
     * Context.bindService reports.
     */
    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {
        boolean result = false;
        if (serviceConnection != null) {
            try {
                result = mContext.bindService(intent, serviceConnection, i);
            } catch (Exception e) {
                QL.tag(qmQuickEvent.getQMContext(), TAG).e(e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * Entry point for ranged beacons. All beacons in one callback share the attendee id read once,
     * and a failure on one beacon is logged without stopping the rest.
     */
    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {
        if (qmBeaconsComponent != null && qmQuickEvent != null) {
            String attendeeId = qmQuickEvent.getQMUserManager().getUserAttendeeId();
            for (Beacon beacon : collection) {
                try {
                    handleBeacon(attendeeId, beacon);
                } catch (BeaconManagerException bme) {
                    QL.tag(qmQuickEvent.getQMContext(), TAG).e(bme.getMessage(), bme);
                }
            }
        }
    }

    /**
     * Called back by events that createBeaconEvent registered this manager on. Only transitions
     * the event's detection range treats as entering trigger notify; moving away or staying in
     * range does nothing.
     */
    @Override
    public void onBeaconRangeChange(BeaconEvent beaconEvent, DetectionRange oldRange, DetectionRange newRange) {
        if (beaconEvent != null) {
            //only handle range enters for now.
            if (beaconEvent.getDetectionRange().isEntering(oldRange, newRange)) {
                beaconEvent.notify(this, true);
                QL.tag(qmQuickEvent.getQMContext(), TAG).i("Beacon Enter Event");
            }
        }
    }

    /**
     * We have 2 cases that can apply:
     * 1. Beacon was previously found
     * 2. Beacon is new to the list
     * We want to update the distance for found beacons, but we should not bother with new beacons.
     * <p/>
     * We've chosen at this stage to create BeaconEvents instead of managing our own list of beacons, this gives
     * us access to all of our required data, and these will float inbetween various components.
     * <p/>
     * Not all components will support beacon checkins, or even beacon event actions,
     * so we can skip new beacons for a component
     *
     * @param beacon beacon to be searched for in found beacons.
     * @return true if beacon was already found and handled.
     */
    boolean handleCachedBeacon(Beacon beacon) {
        if (beacon != null) {
            if (mFoundBeacons.containsKey(beacon.getBluetoothAddress())) {
                Set<BeaconEvent> foundBeacons = mFoundBeacons.get(beacon.getBluetoothAddress());
                // Each event under this address gets the new distance unless it is ignored or
                // already has a notification shown (id above zero), so shown or ignored events
                // keep their state.
                for (BeaconEvent event : foundBeacons) {
                    //this looks weird because we want these events to represent the current beacon.
                    if (!event.isIgnored() && event.getNotificationId() <= 0) {//handle anything that isn't ignored and does not have an active notification.
                        event.updateDistance(beacon.getDistance());
                    }
                }
                return true; //we do not want to handle the beacon as new
            }
        }
        return false;
    }

    /**
     * Only beacons with no cached events reach the database. Entity links are found by the three
     * identifiers, and each link the attendee has not permanently dismissed becomes an event. Any
     * lookup failure is wrapped in BeaconManagerException for didRangeBeaconsInRegion to log, and
     * the cursor is closed either way. A beacon whose links were all dismissed gets no cache
     * entry, so it is looked up again on every range.
     */
    void handleBeacon(String attendeeId, Beacon beacon) throws BeaconManagerException {
        if (qmBeaconsComponent != null && beacon != null) {
            //attempt to search for a beacon
            if (!handleCachedBeacon(beacon)) {
                Cursor links = null;
                try {
                    links = qmBeaconsComponent.getBeaconEntityLinkDAO().getBeaconEntitiesForIdentifiers(beacon.getId1(), beacon.getId2(), beacon.getId3());
                    for (int i = 0; i < links.getCount(); i++) {
                        QMBeaconEntityLink qmBeaconEntityLink = qmBeaconsComponent.getBeaconEntityLinkDAO().init(links, i);
                        if (!isPermanentlyIgnoringBeacon(attendeeId, qmBeaconEntityLink.getBeaconEntityLinkId())) {
                            handleBeaconEntity(attendeeId, beacon, qmBeaconEntityLink);
                        }
                    }
                } catch (Exception e) {
                    throw new BeaconManagerException(e);
                } finally {
                    if (links != null) {
                        links.close();
                    }
                }
            }

        }
    }

    /**
     * The event is cached before its distance is set, so anything the update triggers already
     * finds it in mFoundBeacons. An exception for one link is only logged, so the beacon's other
     * links are still handled.
     */
    private void handleBeaconEntity(String attendeeId, Beacon beacon, QMBeaconEntityLink qmBeaconEntityLink) {
        try {
            BeaconEvent beaconEvent = createBeaconEvent(attendeeId, beacon, qmBeaconEntityLink);
            if (beaconEvent != null) {
                addBeaconEvent(beaconEvent);
                beaconEvent.updateDistance(beacon.getDistance());
                //hint to the VM to attempt to clear up memory before triggering more intents/notifications
                System.gc();
            }
        } catch (Exception e) {
            QL.tag(qmQuickEvent.getQMContext(), TAG).e(e.getMessage(), e);
            //do not propogate
        }
    }

    /**
     * Creates the address's set on first use. An equal event is removed before adding, because
     * Set.add keeps the existing element; this way the newest instance, with current data, is the
     * one stored. Equality is whatever BeaconEvent.equals defines.
     */
    private void addBeaconEvent(BeaconEvent beaconEvent) {
        Set<BeaconEvent> beacons;
        if (mFoundBeacons.containsKey(beaconEvent.getBluetoothAddress())) {
            beacons = mFoundBeacons.get(beaconEvent.getBluetoothAddress());
        } else {
            beacons = Collections.synchronizedSet(new HashSet<BeaconEvent>());
            mFoundBeacons.put(beaconEvent.getBluetoothAddress(), beacons);
        }
        //check for any old events, ensure we only have 1 beacon per id in our map, but we want to ensure
        //we update the beacon data to avoid different distance values in all beacons.
        if (beacons.contains(beaconEvent)) {
            beacons.remove(beaconEvent);
        }
        beacons.add(beaconEvent);
    }

    /**
     * Useful to allow individual components to handle the customization on their events.
     *
     * @param attendeeId
     * @param beacon
     * @param qmBeaconEntityLink
     * @return beacon event for component
     * @throws BeaconManagerException
     */
    BeaconEvent createBeaconEvent(String attendeeId, Beacon beacon, QMBeaconEntityLink qmBeaconEntityLink) throws BeaconManagerException {
        // Returns null without throwing when the link is null or the event has no components. It
        // throws when the linked component is not a BeaconsComponent or returns no event. The
        // beacon row is read only for its detection range and is invalidated in finally.
        BeaconEvent beaconEvent = null;
        if ((qmBeaconsComponent != null)
                && (qmBeaconEntityLink != null)) {
            if (qmQuickEvent != null && qmQuickEvent.getQMComponentsByName().size() != 0) {
                QMBeacon qmBeacon = null;
                try {
                    qmBeacon = qmBeaconsComponent.getBeaconDAO().getBeaconFromId(qmBeaconEntityLink.getBeaconId());
                    DetectionRange detectionRange = DetectionRange.parse(qmBeacon.getDetectionRange());
                    QMComponent qmComponent = qmQuickEvent.getQMComponentsByName().get(qmBeaconEntityLink.getEntityName());
                    if (qmComponent instanceof BeaconsComponent) {
                        BeaconsComponent beaconsComponent = (BeaconsComponent) qmComponent;
                        beaconEvent = beaconsComponent.getBeaconEvent(mContext, qmBeaconsComponent, qmBeaconEntityLink.getEntityId(), mComponentNavigator);
                        if (beaconEvent == null) {
                            throw new BeaconManagerException(qmBeaconEntityLink.getEntityName() + " does not have an beacon event " + qmBeaconEntityLink.getEntityId());
                        }
                        // The address and entity link id set here are the keys
                        // getCachedBeaconNotification matches on when notification answers and
                        // check-in results come back.
                        beaconEvent.setBluetoothAddress(beacon.getBluetoothAddress());
                        beaconEvent.setAttendeeId(attendeeId);
                        beaconEvent.setBeaconId(qmBeaconEntityLink.getBeaconId());
                        beaconEvent.setBeaconEntityLinkId(qmBeaconEntityLink.getBeaconEntityLinkId());
                        beaconEvent.setDetectionRange(detectionRange);
                        // Range changes of this event now arrive in onBeaconRangeChange.
                        beaconEvent.addRangeHandler(this);
                    } else {
                        throw new BeaconManagerException("component '" + qmBeaconEntityLink.getEntityName() + "' is not a beacon component");
                    }
                } finally {
                    if (qmBeacon != null) {
                        qmBeacon.invalidate();
                    }
                }
            }
        }
        return beaconEvent;
    }

    /**
     * This is used to determine if a beacon notification should be ignored due to an existing report to checkin,
     * or an existing instruction to not show future notifications for that beacon.
     *
     * @param attendeeId
     * @param beaconEntityLinkId
     * @return true if this item should be ignored, false otherwise
     */
    boolean isPermanentlyIgnoringBeacon(String attendeeId, String beaconEntityLinkId) {
        // True when a stored record exists for this attendee and link; ignoreBeaconEvent writes
        // such records. An empty or null link id is never treated as ignored.
        boolean result = false;
        if (qmQuickEvent != null && !TextUtils.isEmpty(beaconEntityLinkId)) {
            QMMyBeaconEntityLink myBeaconEntityLink = null;
            try {
                myBeaconEntityLink = qmBeaconsComponent.getMyBeaconEntityLinkDAO().getMyBeaconEntityLink(attendeeId, beaconEntityLinkId);
                result = myBeaconEntityLink.exists();
            } finally {
                if (myBeaconEntityLink != null) {
                    myBeaconEntityLink.invalidate();
                }
            }
        }
        return result;
    }

    /**
     * Monitoring only decides when to range: ranging, and so didRangeBeaconsInRegion, runs only
     * between entering and exiting a region.
     */
    @Override
    public void didEnterRegion(Region region) {
        if (mBeaconManager != null && region != null) {
            try {
                mBeaconManager.startRangingBeaconsInRegion(region);
            } catch (RemoteException e) {
                QL.tag(qmQuickEvent.getQMContext(), TAG).e("unable to start ranging beacons in region", e);
            }
        }
    }

    /**
     * After exit, cached events get no distance updates until the region is entered again.
     */
    @Override
    public void didExitRegion(Region region) {
        if (mBeaconManager != null && region != null) {
            try {
                mBeaconManager.stopRangingBeaconsInRegion(region);
            } catch (RemoteException e) {
                QL.tag(qmQuickEvent.getQMContext(), TAG).e("unable to stop ranging beacons in region", e);
            }
        }
    }

    @Override
    public void didDetermineStateForRegion(int i, Region region) {
        //we only care about the ranging notifications for this tool.
    }

    /**
     * Saves the dismissal for this attendee and link with the current time in epoch seconds; for
     * example, 1234567890123 ms becomes 1234567890 s. isPermanentlyIgnoringBeacon later finds this
     * record. The in-memory flag also covers the event while it stays cached. If loading or saving
     * throws, the error is logged and the flag is not set.
     */
    void ignoreBeaconEvent(BeaconEvent beacon) {
        try {
            QMMyBeaconEntityLink myBeacon = qmBeaconsComponent.getMyBeaconEntityLinkDAO()
                    .getMyBeaconEntityLink(beacon.getAttendeeId(), beacon.getBeaconEntityLinkId());
            myBeacon.setAttendeeId(beacon.getAttendeeId());
            myBeacon.setMyBeaconEntityLinksId(beacon.getBeaconEntityLinkId());
            myBeacon.setTimestamp((int) (System.currentTimeMillis() / 1000));//epoch time in seconds
            myBeacon.save();
            //we need to ensure this gets cleared up if we have duplicate beacon entity links.
            beacon.setIgnorePermanently(true);
        } catch (Exception e) {
            QL.tag(qmQuickEvent.getQMContext(), TAG).e("Unable to set beacon displayed", e);
        }
    }

    /**
     * Returns the event with this address and entity link id, or null when the address is not
     * cached or no event matches; TextUtils.equals counts two nulls as equal.
     */
    BeaconEvent getCachedBeaconNotification(String bluetoothAddress, String beaconEntityLinkId) {
        if (mFoundBeacons.containsKey(bluetoothAddress)) {
            for (BeaconEvent event : mFoundBeacons.get(bluetoothAddress)) {
                if (TextUtils.equals(event.getBeaconEntityLinkId(), beaconEntityLinkId)) {
                    return event;
                }
            }
        }
        return null;
    }

    /**
     * Shared settings: maximum priority, one alert only, cancel on tap, no timestamp, grouped
     * under the beacons component key, and kept on this device rather than bridged to others.
     */
    NotificationCompat.Builder buildDefaultNotification() {
        return new NotificationCompat.Builder(mContext)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(0)
                .setShowWhen(false)
                .setSmallIcon(R.drawable.icon_notification)
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setGroup(QMBeaconsComponent.getComponentKey())
                .setLocalOnly(true)
                .setOnlyAlertOnce(true);
    }

    /**
     * A check-in that started from a beacon notification carries that notification's intent, whose
     * extras lead back to the cached event. The event is marked permanently ignored in memory
     * only; unlike ignoreBeaconEvent, nothing is saved.
     */
    @Subscribe
    public void onSessionCheckInSuccess(SessionCheckInSubmissionSuccessEvent event) {
        if (event != null) {
            QMSessionCheckInComponent.Arguments arguments = event.getArguments();
            if (arguments != null) {
                if (arguments.notificationIntent != null) {
                    String address = arguments.notificationIntent.getStringExtra(EXTRA_BEACON_ADDRESS);
                    String entityId = arguments.notificationIntent.getStringExtra(EXTRA_BEACON_ENTITY_ID);
                    BeaconEvent beacon = getCachedBeaconNotification(address, entityId);
                    if (beacon != null) {
                        beacon.setIgnorePermanently(true);//force the change
                    }
                }
            }
        }
    }

    /**
     * Turns a check-in alert tied to a cached beacon event into a notification; an alert whose
     * intent matches no cached event shows nothing. Dismissing always broadcasts ACTION_BEACON_NO.
     * Request codes are the event hash plus a per-action offset, so repeated alerts for one event
     * update the same pending intents.
     */
    @Subscribe
    public void onSessionCheckInAlert(SessionCheckInAlertEvent event) {
        if (event != null) {
            QMSessionCheckInComponent.Arguments arguments = event.getArguments();
            //abandoned check-ins show no message
            if (arguments != null && arguments.status != CheckInStatus.ABANDON && arguments.notificationIntent != null) {
                //gather notification data
                String address = arguments.notificationIntent.getStringExtra(EXTRA_BEACON_ADDRESS);
                String entityId = arguments.notificationIntent.getStringExtra(EXTRA_BEACON_ENTITY_ID);
                BeaconEvent beaconEvent = getCachedBeaconNotification(address, entityId);
                if (beaconEvent != null) {
                    NotificationCompat.Builder builder = buildDefaultNotification();

                    //attach the delete intent
                    Intent no = createIntent(ACTION_BEACON_NO, beaconEvent);
                    PendingIntent deleteIntent = PendingIntent.getBroadcast(
                            mContext,
                            beaconEvent.hashCode() + BROADCAST_BEACON_NO,
                            no, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setDeleteIntent(deleteIntent);

                    // Only PROCEED gets a yes action: an ACTION_BEACON_CHECKIN intent is nested
                    // inside the ACTION_BEACON_YES broadcast, and the receiver reads it as a
                    // check-in. The custom views reuse contentIntent and deleteIntent for their
                    // buttons, so tapping, swiping and the buttons all go through the same
                    // broadcasts.
                    if (arguments.status == CheckInStatus.PROCEED) {
                        //content intent is the yes action
                        Intent intent = createIntent(ACTION_BEACON_CHECKIN, null);
                        Intent yes = createIntent(ACTION_BEACON_YES, beaconEvent);
                        yes.putExtra(EXTRA_BEACON_INTENT, intent);
                        PendingIntent contentIntent = PendingIntent.getBroadcast(
                                mContext,
                                beaconEvent.hashCode() + BROADCAST_BEACON_YES,
                                yes,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(contentIntent);

                        NotificationView notificationView = new NotificationView.Builder(mContext)
                                .setMessage(event.getMessage())
                                .setTitle(event.getTitle())
                                .build();
                        builder.setCustomContentView(notificationView);

                        //add in the response actions
                        NotificationView bigView = new NotificationView.BigBuilder(mContext)
                                .setPositiveAction(contentIntent, event.getOk())
                                .setNegativeAction(deleteIntent, event.getCancel())
                                .setTitle(event.getTitle())
                                .setMessage(event.getMessage())
                                .build();
                        builder.setCustomBigContentView(bigView);
                        //defaults to same content as before
                        builder.setCustomHeadsUpContentView(bigView);
                    } else {
                        //any other status just dismisses the event
                        builder.setContentIntent(deleteIntent);
                    }
                    // mNotificationManager is set here because bus events only arrive after start
                    // has registered this object.
                    mNotificationManager.notify(beaconEvent.createNotificationId(), builder.build());
                }
            }
        }
    }

    private void showAlertMessage(String message) {
        ActivityUtility.showLongToastMessage(mContext, message);
    }

    /**
     * With a null event the intent carries only its action, as for the check-in marker nested
     * inside the yes broadcast.
     */
    Intent createIntent(String action, BeaconEvent beaconEvent) {
        Intent intent = new Intent(action);
        if (beaconEvent != null) {
            //this will add all of the event's required extras
            intent.putExtras(beaconEvent.getExtras());
        }
        return intent;
    }

    /**
     * Handles three kinds of broadcast: location provider changes, Bluetooth state changes, and
     * anything else, which is read as a notification answer.
     */
    private class BeaconBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, LocationManager.PROVIDERS_CHANGED_ACTION)) {
                // Location is back on, so start runs again; it still throws while Bluetooth is
                // off, and that error is only logged.
                if (qmBeaconsComponent.isLocationAvailable(context)) {
                    showAlertMessage(qmQuickEvent.getLocaler().getString(L.ALERT_LOCATION_ENABLED));
                    try {
                        QMBeaconManager.this.start(mContext);
                    } catch (BeaconManagerException e) {
                        QL.tag(qmQuickEvent.getQMContext(), qmBeaconsComponent.getName()).e(e.getMessage(), e);
                    }
                } else {
                    showAlertMessage(qmQuickEvent.getLocaler().getString(L.ALERT_LOCATION_DISABLED));
                    // Turning location off only stops scanning; the receiver stays registered to
                    // hear when it returns.
                    QMBeaconManager.this.stopBeacons();
                }
            } else if (TextUtils.equals(action, BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // With the default of -1, an intent without the state extra falls to the ignore
                // branch, and so do the turning-on and turning-off states.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                    case BluetoothAdapter.STATE_OFF:
                        showAlertMessage(qmQuickEvent.getLocaler().getString(L.ALERT_BEACON_DISABLED));
                        QMBeaconManager.this.stopBeacons();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        showAlertMessage(qmQuickEvent.getLocaler().getString(L.ALERT_BEACON_ENABLED));
                        try {
                            QMBeaconManager.this.start(mContext);
                        } catch (BeaconManagerException e) {
                            QL.tag(qmQuickEvent.getQMContext(), qmBeaconsComponent.getName()).e(e.getMessage(), e);
                        }
                        break;
                    default:
                        //ignore
                        break;
                }
            } else {
                // If the event is no longer cached, for example after stopBeacons or a region
                // update cleared the cache, the answer is dropped.
                String bluetoothAddress = intent.getStringExtra(EXTRA_BEACON_ADDRESS);
                String beaconEntityLinkId = intent.getStringExtra(EXTRA_BEACON_ENTITY_ID);
                String beaconId = intent.getStringExtra(EXTRA_BEACON_ID);
                BeaconEvent beaconEvent = getCachedBeaconNotification(bluetoothAddress, beaconEntityLinkId);
                if (beaconEvent != null) {
                    // Whatever the answer, the shown notification is cancelled, its id cleared and
                    // the event muted temporarily before the action-specific handling.
                    if (beaconEvent.getNotificationId() > 0) {
                        mNotificationManager.cancel(beaconEvent.getNotificationId());
                    }
                    //clear notification id as we no longer have anything still shown
                    beaconEvent.clearNotificationId();
                    beaconEvent.setIgnoreTemporarily(1);
                    // The beacon row is loaded only for the reports below and is invalidated after
                    // them.
                    QMBeacon qmBeacon = qmBeaconsComponent.getBeaconDAO().getBeaconFromId(beaconId);
                    if (TextUtils.equals(action, ACTION_BEACON_IGNORE)) {
                        qmBeaconsComponent.reportDocumentNotification(beaconEvent.getTargetObjectId(), qmBeacon, QMBeaconNetworkHelper.BeaconAction.DontShowAgainButton);
                        //ignore event post notification
                        ignoreBeaconEvent(beaconEvent);
                        ActivityUtility.showSmartToastMessage(mContext, beaconEvent.getFollowUpMessage());
                    } else if (TextUtils.equals(action, ACTION_BEACON_YES)) {
                        // The nested intent decides what yes means: a check-in marker submits the
                        // PIN from the extras with forced check-in, and any other intent is opened
                        // as an activity.
                        Intent beaconIntent = intent.getParcelableExtra(EXTRA_BEACON_INTENT);
                        //do whatever the beacon event requests here.
                        if (TextUtils.equals(beaconIntent.getAction(), ACTION_BEACON_CHECKIN)) {
                            qmBeaconsComponent.reportCheckinNotification(beaconEvent.getTargetObjectId(), qmBeacon, QMBeaconNetworkHelper.BeaconAction.CheckInButton);
                            if (qmSessionCheckInComponent != null) {
                                String pin = intent.getStringExtra(EXTRA_BEACON_CHECKIN_CODE);
                                qmSessionCheckInComponent.submitPinRemotely(mContext, new QMSessionCheckInComponent.Arguments(pin, beaconIntent).forceCheckIn(true));
                            }
                        } else {
                            qmBeaconsComponent.reportDocumentNotification(beaconEvent.getTargetObjectId(), qmBeacon, QMBeaconNetworkHelper.BeaconAction.YesButton);
                            // Launched only if it resolves to an activity of this package. The
                            // resolved component is pinned and the URI grant flags are removed, so
                            // the intent can open nothing outside this app and passes no URI
                            // permissions.
                            ComponentName target = beaconIntent.resolveActivity(mContext.getPackageManager());
                            if (target != null && TextUtils.equals(target.getPackageName(), mContext.getPackageName())) {
                                beaconIntent.setComponent(target);
                                beaconIntent.setFlags(beaconIntent.getFlags()
                                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                                mContext.startActivity(beaconIntent);
                            } else {
                                QL.tag(qmQuickEvent.getQMContext(), TAG).e("beacon intent does not resolve to an activity of this application");
                            }
                        }
                    } else if (TextUtils.equals(action, ACTION_BEACON_NO)) {
                        // Session check-in events record the refusal as a check-in cancel; all
                        // other events report a plain no.
                        if (beaconEvent instanceof SessionCheckInEvent) {
                            qmBeaconsComponent.reportCheckinNotification(beaconEvent.getTargetObjectId(), qmBeacon, QMBeaconNetworkHelper.BeaconAction.CancelButton);
                            ActivityUtility.showSmartToastMessage(mContext, beaconEvent.getFollowUpMessage());
                        } else {
                            qmBeaconsComponent.reportDocumentNotification(beaconEvent.getTargetObjectId(), qmBeacon, QMBeaconNetworkHelper.BeaconAction.NoButton);
                            ActivityUtility.showSmartToastMessage(mContext, beaconEvent.getFollowUpMessage());
                        }
                    }
                    qmBeacon.invalidate();
                }
            }
        }
    }

}
