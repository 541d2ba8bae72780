// Stand-in for Play services' LocationServices (location comes from a device): its settings check and
// fused location hand on to Android's own LocationManager. Not Google's code.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api();
    public static final SettingsApi SettingsApi = new SettingsApi();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
