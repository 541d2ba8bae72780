/*
 * Draws hotspots as markers on a Google map and turns map actions into app actions. The map
 * arrives asynchronously: the constructor asks the fragment for it, and onMapReady stores it, sets
 * up the UI and enables the my-location layer. Until then map is null, so showHotspots and
 * clearMap do nothing and hotspots passed earlier are not drawn. Pressing the my-location button
 * calls onLocationStart on the callback, and a(Marker) opens HotspotDetailsActivity.
 */
package com.miledor.android.wifi.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.miledor.android.wifi.R;
import com.miledor.android.wifi.activities.HotspotDetailsActivity;
import com.miledor.android.wifi.model.HotspotPlace;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class MapHelper implements GoogleMap.a, GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback {
    private Context context;
    private GoogleMap map;
    private LocationCallback callback;

    public MapHelper(Context context, LocationCallback callback, SupportMapFragment mapFragment) {
        this.context = context;
        this.callback = callback;
        mapFragment.getMapAsync(this);
    }

    private Marker addMarker(HotspotPlace place, BitmapDescriptor resource) {
        return map.addMarker(new MarkerOptions()
                .position(place.getLatLng())
                .a(place.getTitle())
                .b(place.getSnippet())
                .icon(resource));
    }

    private void configureMap() {
        UiSettings settings = map.b();
        settings.b(false);
        settings.f(false);
        settings.e(false);
        settings.a(true);
        settings.d(true);

        map.a(CameraUpdateFactory.newLatLngZoom(new LatLng(54.5, -4.5), 5.4f));
        map.a((GoogleMap.a) this);
        // Top padding of 40 pixels shifts the map controls and any camera fit down by that amount.
        map.setPadding(0, 40, 0, 0);
    }

    private void enableMyLocation() {
        map.a(true);
        map.b().c(true);
        map.setOnMyLocationButtonClickListener(this);
    }

    // Map methods

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // map is set before configureMap and enableMyLocation run, since both use it.
        this.map = googleMap;
        configureMap();
        enableMyLocation();
    }

    @Override
    public boolean onMyLocationButtonClick() {
        callback.onLocationStart();
        // Returning true consumes the click, so the map does not move the camera itself; the
        // callback drives the lookup instead.
        return true;
    }

    @Override
    public void a(Marker marker) {
        Intent intent = new Intent(context, HotspotDetailsActivity.class)
                .putExtra("com.miledor.android.wifi.location.title", marker.a())
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    // Custom helper methods

    public void showHotspots(List<HotspotPlace> hotspots, int max, Location location) {
        showHotspots(hotspots, max, location, false);
    }

    public void showHotspots(List<HotspotPlace> hotspots, int max, Location location, boolean animate) {
        if (map == null || hotspots == null || hotspots.isEmpty()) {
            return;
        }
        BitmapDescriptor resource = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin);
        // Only the first max entries get markers, and the camera fits them; max must not exceed
        // hotspots.size(), since get(i) runs for every i below max. With max 3 and a location, the
        // bounds cover the first three hotspots plus the user's point.
        if (max > 0) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (int i = 0; i < max; i++) {
                HotspotPlace hotspot = hotspots.get(i);
                addMarker(hotspot, resource);
                boundsBuilder.include(hotspot.getLatLng());
            }
            if (location != null) {
                boundsBuilder.include(new LatLng(location.getLatitude(), location.getLongitude()));
            }
            // 50 pixels of padding keeps markers at the edge of the bounds off the map border.
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(boundsBuilder.a(), 50);
            if (animate) {
                map.b(update);
            } else {
                map.a(update);
            }
        } else {
            // With max zero or less every hotspot gets a marker and the camera stays where it is.
            for (HotspotPlace place : hotspots) {
                addMarker(place, resource);
            }
        }
    }

    public void clearMap() {
        if (map != null) {
            map.a();
        }
    }
}
