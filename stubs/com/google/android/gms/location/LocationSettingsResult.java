// Stand-in for Play services' LocationSettingsResult; a() is its status. Not Google's code.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public class LocationSettingsResult {
    private final Status status;

    LocationSettingsResult(Status status) {
        this.status = status;
    }

    public Status a() {
        return status;
    }
}
