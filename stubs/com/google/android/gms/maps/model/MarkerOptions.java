// Stand-in for Play services maps (a renderer), in the shrunk form that the app calls: a(String) is
// the title, b(String) the snippet that an info window would show. Not Google's code.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    private String title;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions b(String snippet) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
