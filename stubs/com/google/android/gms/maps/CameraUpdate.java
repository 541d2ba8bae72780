// Stand-in for Play services maps (a renderer): where the camera goes, in words. Not Google's code.
package com.google.android.gms.maps;

public class CameraUpdate {
    final String target;

    CameraUpdate(String target) {
        this.target = target;
    }
}
