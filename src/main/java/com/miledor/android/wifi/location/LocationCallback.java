/*
 * Receives location lookup events: a start, a found location, or a failure.
 */
package com.miledor.android.wifi.location;

import android.location.Location;

public interface LocationCallback {
    public void onLocationStart();
    public void onLocationFound(Location location);
    public void onLocationError();
}
