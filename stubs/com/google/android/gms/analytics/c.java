// Stand-in for Play services analytics (a tracking service), in the shrunk form that the app calls:
// c.a(Context) gives the analytics entry point, a(String) a tracker for that id. Not Google's code.
package com.google.android.gms.analytics;

import android.content.Context;

public class c {
    private static c instance;

    public static c a(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    public f a(String trackingId) {
        return new f(trackingId);
    }
}
