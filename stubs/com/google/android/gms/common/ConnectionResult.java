// Stand-in for Play services' ConnectionResult. Connecting can't fail here (location comes from
// the device), so none is ever made. Not Google's code.
package com.google.android.gms.common;

public class ConnectionResult {
    private int errorCode;

    public int c() {
        return errorCode;
    }
}
