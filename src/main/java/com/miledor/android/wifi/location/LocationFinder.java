/*
 * Obtains the device location through Google Play services and reports it to a LocationCallback.
 * requestLocation calls client.b() and posts a 60-second timeout on a Handler. Once the client
 * reports onConnected, a cached fix under a day old is passed on at once and the location settings
 * are checked. If they pass, fused location updates start, the timeout is cancelled, and every
 * onLocationChanged goes to the callback. The updating flag and the handler's pending timeout are
 * the shared state that startUpdatesIfConnected, stopUpdatesIfConnected and disconnect consult or
 * reset.
 */
package com.miledor.android.wifi.location;

import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class LocationFinder implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * True once a requestLocationUpdates call has succeeded, false after removal or disconnect; it
     * stops startUpdatesIfConnected from registering the listener twice.
     */
    private boolean updating = false;
    /**
     * Bound to the constructing thread's Looper, so the constructor must run on a thread that has
     * one, and the timeout runs there; only requestLocation posts to it, so
     * removeCallbacksAndMessages(null) cancels just that timeout.
     */
    private final Handler handler = new Handler();

    private final Activity activity;
    private final LocationCallback callback;

    private final GoogleApiClient client;
    private final LocationRequest request;
    private final LocationSettingsRequest settingsRequest;

    public LocationFinder(Activity activity, LocationCallback callback) {
        this.activity = activity;
        this.callback = callback;

        client = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .b();
        request = new LocationRequest()
                .a(10 * 1000L)
                .b(5 * 1000L)
                .a(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Built from the same request, so the check tests the settings that these updates need.
        settingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(request).a();
    }


    private void checkLocationSettings() {
        // The check completes asynchronously; onResult then starts updates, asks the user to
        // change settings, or reports failure.
        PendingResult<LocationSettingsResult> settingsResult =
                LocationServices.SettingsApi.checkLocationSettings(client, settingsRequest);
        settingsResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.a();
                switch (status.g()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("LocationManager", "Location settings okay, starting location lookup.");
                        startLocationUpdates();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("LocationManager", "Location settings invalid, prompt user to update.");
                        try {
                            // The outcome arrives in the activity's onActivityResult with request
                            // code 1; this class does nothing further on this path, so continuing
                            // depends on the activity handling that code.
                            status.startResolutionForResult(activity, 1);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("LocationManager", "PendingIntent unable to execute request.");
                            callback.onLocationError();
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("LocationManager", "Location settings invalid, and cannot be fixed.");
                        // The error is reported here, so the 60-second timeout is cancelled.
                        handler.removeCallbacksAndMessages(null);
                        callback.onLocationError();
                        break;
                }
            }
        });
    }

    private void startLocationUpdates() {
        // Registers this object as the listener, so fixes arrive through onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(client, request, this).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                // Once updates are running, the pending 60-second timeout posted in
                // requestLocation is cancelled; a failed request leaves it to report the error.
                if (status.g() == LocationSettingsStatusCodes.SUCCESS) {
                    updating = true;
                    handler.removeCallbacksAndMessages(null);
                }
            }
        });
    }

    private void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(client, this).setResultCallback(new ResultCallback<Status>() {
        @Override
        public void onResult(@NonNull Status status) {
            // Cleared whatever the status, so a later startUpdatesIfConnected requests updates
            // again.
            updating = false;
        }
    });
    }

    public void requestLocation() {
        client.b();
        // Each call posts its own runnable, so two calls leave two pending; if nothing cancels it
        // first, after 60000 ms it reports onLocationError, but only when client.d() is true.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (client.d()) {
                    client.c();
                    callback.onLocationError();
                }
            }
        }, 60000);
    }


    @Override
    public void onConnectionSuspended(int i) {
        Log.i("NearmeActivity", "Connection suspended");
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix is forwarded as it arrives, with no filtering by accuracy or age.
        callback.onLocationFound(location);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.i("LocationManager", "Connected to GoogleApiClient");

        // Null just means no cached fix; the settings check below still runs.
        Location location = LocationServices.FusedLocationApi.getLastLocation(client);
        if (location != null) {
            // only use a last known location that is less than a day old
            if (System.currentTimeMillis() - location.getTime() < 86400000L) {
                callback.onLocationFound(location);
            }
        } else {
            Log.i("LocationManager", "Location not available on connect. Will attempt to enable location updates.");
        }

        // Runs whether or not a cached fix was reported, so fresh updates follow a recent fix as
        // well as a stale or missing one.
        checkLocationSettings();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e("LocationManager", "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.c());
        callback.onLocationError();
    }



    public void startUpdatesIfConnected() {
        // Does nothing unless client.d() is true; updating skips a second registration while
        // updates already run.
        if (client.d()) {
            if (!updating) {
                startLocationUpdates();
            }
        }
    }

    public void stopUpdatesIfConnected() {
        // Unlike startUpdatesIfConnected, this ignores the updating flag; the removal result
        // clears it.
        if (client.d()) {
            stopLocationUpdates();
        }
    }

    public void disconnect() {
        if (client.d()) {
            client.c();
            // Disconnecting ends the updates, so a later connection requests them again.
            updating = false;
        }
    }
}
