// Stand-in for Play services maps (a renderer). Not Google's code.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
