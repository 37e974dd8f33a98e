/*
 * Stand-in for Google Maps' ready callback (part of a map renderer that cannot be had here).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
