/*
 * Application-wide state that the screens share: the cached hotspot list, the last known location,
 * the current ad and the active and visible flags. The directory and details screens set active in
 * onResume and clear it in onPause, and AdUpdateTask fetches only while it is set. The task stores
 * its result here with setAdData, and each screen's showAd reads it back through getAdData.
 * onCreate assigns the static tracker, so trackScreen, and onAdClick, which calls it, must not run
 * before the application is created.
 */
package com.miledor.android.wifi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.miledor.android.wifi.ads.AdInfo;
import com.miledor.android.wifi.model.HotspotPlace;
import com.google.android.gms.analytics.c;
import com.google.android.gms.analytics.d;
import com.google.android.gms.analytics.f;

import java.util.ArrayList;
import java.util.List;

public class WiFiApp extends Application {
    /**
     * setHotspots replaces this list outright; NearmeActivity fills it from the database when it
     * is empty and sorts it in place.
     */
    private List<HotspotPlace> hotspots = new ArrayList<>();
    private boolean active;
    private boolean visible;
    private boolean adTimerStarted;
    private Location location;

    /**
     * Static and null until onCreate assigns it.
     */
    private static f tracker;

    private AdInfo adData;

    public List<HotspotPlace> getHotspots() {
        return hotspots;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setAdData(AdInfo adData) {
        this.adData = adData;
    }

    public void trackScreen(String screenName) {
        tracker.a(screenName);
        tracker.a(new d.b().a());
    }

    public void setHotspots(List<HotspotPlace> hotspots) {
        this.hotspots = hotspots;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Example: a fix taken 25 hours ago is 90,000,000 ms old, which exceeds 86,400,000 ms (24
     * hours), so it is cleared and null is returned until setLocation stores a newer one.
     */
    public Location getLocation() {
        // a stored location older than one day is discarded
        if (location != null && (System.currentTimeMillis() - location.getTime()) > 86400000L) {
            location = null;
        }
        return location;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public AdInfo getAdData() {
        return adData;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isAdTimerStarted() {
        return adTimerStarted;
    }

    public void setAdTimerStarted(boolean adTimerStarted) {
        this.adTimerStarted = adTimerStarted;
    }

    public void onAdClick(Context context, String url) {
        // A null, empty or whitespace-only URL is only logged, so clicking an ad with no
        // destination does nothing.
        if (url != null && url.trim().length() > 0) {
            trackScreen(getString(R.string.analytics_adclick_event));
            Uri linkURI = Uri.parse(url);
            Intent linkIntent = new Intent(Intent.ACTION_VIEW, linkURI);
            context.startActivity(linkIntent);
        } else {
            Log.w("WiFiApp", "No target URL specified for ad click.");
        }
    }

    @Override
    public void onCreate() {
        // The tracker is assigned before super.onCreate, ahead of any screen that calls
        // trackScreen.
        tracker = c.a(this).a(getString(R.string.analytics_user_agent));
        super.onCreate();
    }
}
