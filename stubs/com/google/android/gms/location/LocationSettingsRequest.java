// Stand-in for Play services' LocationSettingsRequest; a() builds it. Not Google's code.
package com.google.android.gms.location;

public class LocationSettingsRequest {
    public static class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest a() {
            return new LocationSettingsRequest();
        }
    }
}
