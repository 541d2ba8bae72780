// Stand-in for Play services maps (a renderer): the map's controls. Only c(boolean), the "My
// location" button, is drawn here; a(), b(), d(), e() and f() set gestures and controls that a
// renderer draws, which this stand-in has not. Not Google's code.
package com.google.android.gms.maps;

public class UiSettings {
    private final GoogleMap map;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
        map.myLocationButtonEnabled = enabled;
        map.showMyLocationButton();
    }

    public void d(boolean enabled) {
    }

    public void e(boolean enabled) {
    }

    public void f(boolean enabled) {
    }
}
