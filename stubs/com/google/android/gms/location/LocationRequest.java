// Stand-in for Play services' LocationRequest, in the shrunk form that the app calls: a(long) is
// the update interval, b(long) the fastest interval, a(int) the priority. The device's providers
// give what they have, so only the interval is handed on. Not Google's code.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;

    public LocationRequest a(long interval) {
        this.interval = interval;
        return this;
    }

    public LocationRequest b(long fastestInterval) {
        return this;
    }

    public LocationRequest a(int priority) {
        return this;
    }
}
