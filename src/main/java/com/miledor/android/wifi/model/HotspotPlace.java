package com.miledor.android.wifi.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A hotspot as the map and the Near Me list show it: title, position, short address and the
 * distance from the user's last location.
 */
public class HotspotPlace {
    private long id;
    private String title;
    private String snippet;
    private double latitude;
    private double longitude;
    private double distance;

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only the street and city go into the short address that the marker shows.
     */
    public void setAddressParts(String street, String city, String county, String country) {
        snippet = Hotspot.joinAddress(street, city);
    }

    public String getSnippet() {
        return snippet;
    }

    public void setLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
