/*
 * Manages beacon support for the event. setup builds three DAOs for beacons and their entity links
 * over the shared database manager, and onPostSetup creates and injects the network helper that
 * reports how users respond to beacon notifications. Beacon monitoring runs through a
 * QMBeaconManager: startService creates or restarts it only when the check-in or messaging prompt
 * is enabled in the component's fields, and stopService or tearDown stops and discards it.
 * checkAvailability and isLocationAvailable inspect Bluetooth and the location providers. The
 * report methods need onPostSetup to have run, since the helper is assigned there.
 */
package com.dralatix.conference.beacons;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;

import com.dralatix.conference.beacons.dao.BeaconDAO;
import com.dralatix.conference.beacons.dao.BeaconDAOImpl;
import com.dralatix.conference.beacons.dao.BeaconEntityLinkDAO;
import com.dralatix.conference.beacons.dao.BeaconEntityLinkDAOImpl;
import com.dralatix.conference.beacons.dao.MyBeaconEntityLinkDAO;
import com.dralatix.conference.beacons.dao.MyBeaconEntityLinkDAOImpl;
import com.dralatix.conference.beacons.model.BeaconAvailability;
import com.dralatix.conference.beacons.model.QMBeacon;
import com.dralatix.conference.beacons.service.BeaconManagerException;
import com.dralatix.conference.beacons.service.QMBeaconManager;
import com.dralatix.conference.beacons.service.QMBeaconNetworkHelper;
import com.dralatix.conference.beacons.service.QMBeaconNetworkHelperImpl;
import com.dralatix.conference.beacons.view.BeaconAvailabilityActivity;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BleNotAvailableException;

public class QMBeaconsComponent extends QMComponentBase {
    private final static String COMPONENT_NAME = "Beacons";
    private final static String COMPONENT_KEY = "beacons";

    public static String getComponentKey(){
        return COMPONENT_KEY;
    }

    public static String getComponentName(){
        return COMPONENT_NAME;
    }

    BeaconDAO beaconDAO;
    BeaconEntityLinkDAO beaconEntityLinkDAO;
    MyBeaconEntityLinkDAO myBeaconEntityLinkDAO;

    QMBeaconManager beaconManager;
    QMBeaconNetworkHelper mNetworkHelper;

    public QMBeaconsComponent(Context context, QMQuickEvent currentEvent, Injector injector) {
        super(context, currentEvent, injector);
    }

    @Override
    public void setup(Context context) {
        // All three DAOs share the event context, locale accessor and database manager; their
        // getters return null before setup.
        beaconDAO = new BeaconDAOImpl(
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMLocaleAccessor(),
                getDatabaseManager());
        beaconEntityLinkDAO = new BeaconEntityLinkDAOImpl(
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMLocaleAccessor(),
                getDatabaseManager());
        myBeaconEntityLinkDAO = new MyBeaconEntityLinkDAOImpl(
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMLocaleAccessor(),
                getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        mNetworkHelper = new QMBeaconNetworkHelperImpl(getQMQuickEvent());
        // The helper is built after the base class's post-setup step rather than in setup, and the
        // injector then fills its injected members.
        getInjector().inject(mNetworkHelper);
    }

    @Override
    public void tearDown() {
        // Stopping here also clears beaconManager, so a later startService builds a fresh manager.
        stopService();
    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }


    /**
     * Opens the beacon availability screen with this component's base bundle as extras.
     */
    public Intent getAvailabilityViewForStartUpEvent(Context context) {
        Intent intent = new Intent(context, BeaconAvailabilityActivity.class);
        intent.putExtras(createBaseIntentBundle());
        return intent;
    }

    public BeaconDAO getBeaconDAO() {
        return beaconDAO;
    }

    public BeaconEntityLinkDAO getBeaconEntityLinkDAO(){
        return beaconEntityLinkDAO;
    }

    public MyBeaconEntityLinkDAO getMyBeaconEntityLinkDAO(){
        return myBeaconEntityLinkDAO;
    }

    public void startService(Context context) throws BeaconManagerException {
        // With neither prompt enabled the call does nothing and no manager is created.
        if ((isCheckInEnabled())
                || (isMessagingEnabled())) {
            // An existing manager is stopped and started again rather than replaced, so repeated
            // calls reuse one instance.
            if (beaconManager != null)
                beaconManager.stop();
            else
                beaconManager =
                        new QMBeaconManager(this);
            beaconManager.start(context);
        }
    }

    public void stopService(){
        if (beaconManager != null){
            beaconManager.stop();
            // Nulling the field makes setBackgroundMode a no-op and lets the next startService
            // build a new manager.
            beaconManager = null;
        }
    }

    public void setBackgroundMode(boolean enabled){
        // Ignored when the service has not been started.
        if (beaconManager != null) beaconManager.setBackgroundMode(enabled);
    }

    public boolean isLocationAvailable(Context context){
        LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either the GPS or the network location provider is enabled.
        return locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public BeaconAvailability checkAvailability(Context context){
        // Fields not set below keep whatever defaults BeaconAvailability gives them.
        BeaconAvailability response = new BeaconAvailability();
        try {
            // If this throws BleNotAvailableException, the location check is skipped and only the
            // Bluetooth field changes, to Unsupported.
            if (!BeaconManager.getInstanceForApplication(context).checkAvailability())
                response.bluetooth = BeaconAvailability.Bluetooth.Unavailable;
            if (!isLocationAvailable(context))
                response.location = false;
        } catch (BleNotAvailableException e) {
            response.bluetooth = BeaconAvailability.Bluetooth.Unsupported;
        }
        return response;
    }

    public boolean isCheckInEnabled(){
        // The match ignores case, so TRUE or True enable the prompt; any other value, or a missing
        // field giving null, disables it.
        return "true".equalsIgnoreCase(getField("promptCheckIn"));
    }

    public boolean isMessagingEnabled(){
        return "true".equalsIgnoreCase(getField("promptMessaging"));
    }

    public void reportDocumentNotification(final String documentId, final QMBeacon beaconResponse, final QMBeaconNetworkHelper.BeaconAction action) {
        // Tags the report with the documents component's name so the response is attributed to a
        // document; the check-in variant below does the same with the session check-in component's
        // name.
        mNetworkHelper.reportResponseOfNotification(QMDocumentsComponent.getComponentName(), documentId, beaconResponse, action);
    }

    public void reportCheckinNotification(final String sessionId, final QMBeacon beaconResponse, final QMBeaconNetworkHelper.BeaconAction action) {
        mNetworkHelper.reportResponseOfNotification(QMSessionCheckInComponent.getComponentName(), sessionId, beaconResponse, action);
    }
}
