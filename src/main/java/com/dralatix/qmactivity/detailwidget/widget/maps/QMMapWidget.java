/*
 * Displays a map with one marker for a venue. Binding first asks for the fine-location permission.
 * Only when the permission callback reports true is the map fragment looked up in the activity and
 * its map requested asynchronously, with this widget as the ready callback. onMapReady then picks
 * a position, from the venue's coordinates when they pass validation or otherwise by geocoding its
 * formatted address. It places a marker there, turns on the user's location layer and centres the
 * camera at a fixed zoom.
 */
package com.dralatix.qmactivity.detailwidget.widget.maps;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.RuntimePermissionUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.List;

/**
 * Shows a Google Map with a marker at the venue's location, taken from its
 * coordinates or, if those are invalid, geocoded from its address.
 */
public class QMMapWidget extends QMWidget implements OnMapReadyCallback {
    /**
     * Venue whose coordinates or address fields are read in onMapReady; it must not be null by the
     * time the map is ready.
     */
    private QMVenue mDetailObject;
    private SupportMapFragment mMapFragment;
    private FragmentManager mFragmentManager;
    /**
     * Set only in onMapReady, so it stays null until the asynchronous map request completes.
     */
    private GoogleMap mMap;
    private Localer mLocaler;

    public QMMapWidget(Context context, QMContext qmContext, Localer localer, QMStyleSheet mStyleSheet,
                       QPicQMContext mQPic, FragmentManager fm, QMVenue venue, String contentDescriptor) {
        super(context, qmContext, mStyleSheet, contentDescriptor);
        mDetailObject = venue;
        // The fragment manager comes from the hosting activity, so the context must be a
        // FragmentActivity or this cast throws ClassCastException.
        mFragmentManager = ((FragmentActivity)mContext).getSupportFragmentManager();
        mLocaler = localer;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_map_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        return viewHolder;
    }

    /**
     * No views are looked up here; the check only logs an error when the holder tag is missing.
     */
    @Override
    public void setupView(View view) {
        super.setupView(view);

        View thisView = this.getView();
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        if (viewHolder == null) {
            QL.with(qmContext, this).e("ViewHolder should not be null at this " +
                    "point. Please verify createWidgetViewHolder() is " +
                    "implemented and correctly fills the viewHolder " +
                    "in this widget");
        }
    }

    @Override
    public void styleView() {

    }

    @Override
    public void bindView(View v) {
        QMCallback<Boolean> callback = new QMCallback<Boolean>() {
            @Override
            public void done(Boolean isRequested, Exception e) {
                // The map is requested only after the permission utility reports true, which keeps
                // setMyLocationEnabled in onMapReady behind the location permission.
                if (isRequested) {
                    // The fragment with id mapWidgetFragment must already be attached to the
                    // activity's fragment manager; otherwise the lookup gives null and getMapAsync
                    // throws.
                    mMapFragment = (SupportMapFragment)
                            mFragmentManager.findFragmentById(R.id.mapWidgetFragment);
                    mMapFragment.getMapAsync(QMMapWidget.this);
                }
            }
        };
        RuntimePermissionUtility.requestIfNeeded(mContext, mLocaler,
                Manifest.permission.ACCESS_FINE_LOCATION, callback);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        LatLng latLngForMapWidget;
        String addressDisplay = "[Empty]";
        double latitude = mDetailObject.getLatitude();
        double longitude = mDetailObject.getLongitude();

        // Valid coordinates are used directly; the address is formatted and geocoded only when
        // they fail validation, and that formatted address is what the log below reports.
        if (TextUtility.isValidCoordinates(latitude, longitude)) {
            latLngForMapWidget = new LatLng(latitude, longitude);
        } else {
            addressDisplay = TextUtility.getFormattedAddress(mDetailObject.getAddress(),
                    mDetailObject.getCity(),
                    mDetailObject.getState(),
                    mDetailObject.getZip(),
                    mDetailObject.getCountry());
            latLngForMapWidget = this.getLocationFromAddress(mContext, addressDisplay);
        }

        // A null position from failed geocoding leaves the map without a marker and only logs the
        // address that was tried.
        if (latLngForMapWidget != null) {
            // allow users to see where they are
            MarkerOptions marker = new MarkerOptions().position(latLngForMapWidget);
            mMap.setMyLocationEnabled(true);
            mMap.addMarker(marker);
            // The zoom level is an integer resource, so it is the same for every venue.
            mMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(latLngForMapWidget, mContext.getResources()
                            .getInteger(R.integer.map_default_zoom)));
        } else {
            QL.with(qmContext, this).d("can't located address : " + addressDisplay);
        }
    }

    /**
     * Asks the platform Geocoder for at most one match and returns its position. Any exception,
     * such as a geocoder IO failure or get(0) on an empty result list, is caught and printed, and
     * the method returns null.
     */
    private LatLng getLocationFromAddress(Context context, String strAddress) {
        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng latLng = null;

        try {
            address = coder.getFromLocationName(strAddress,1);
            if (address == null) {
                latLng = null;
            } else {
                Address location = address.get(0);
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return latLng;
    }
}
