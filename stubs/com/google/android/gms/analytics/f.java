// Stand-in for Play services analytics (a tracking service): a plain tracker that logs, under the
// tag "Tracker", each screen or event name that it is sent. Not Google's code.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class f {
    private final String trackingId;
    private String screenName;

    f(String trackingId) {
        this.trackingId = trackingId;
    }

    public void a(String screenName) {
        this.screenName = screenName;
    }

    public void a(Map<String, String> hit) {
        Log.i("Tracker", trackingId + " " + hit.get("type") + ": " + screenName);
    }
}
