/*
 * Stand-in for Google Maps' map (a map renderer that cannot be had here): it keeps the markers,
 * camera and my-location flag it is given and writes them into the text view that stands for
 * the map.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final TextView view;
    private final List<LatLng> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private float zoom;
    private boolean myLocationEnabled;

    GoogleMap(TextView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        show();
    }

    public MarkerOptions addMarker(MarkerOptions options) {
        markers.add(options.getPosition());
        show();
        return options;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        zoom = update.zoom;
        show();
    }

    private void show() {
        if (view != null) {
            view.setText("Map" + (cameraTarget == null ? "" : " at " + cameraTarget + " zoom " + zoom)
                    + ", markers " + markers.size() + (myLocationEnabled ? ", my location on" : ""));
        }
    }
}
