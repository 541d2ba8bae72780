// Stand-in for Play services maps (a renderer): a pin on the map; a() is its title. Not Google's
// code.
package com.google.android.gms.maps.model;

public class Marker {
    private final String title;

    public Marker(String title) {
        this.title = title;
    }

    public String a() {
        return title;
    }
}
