package com.miledor.android.wifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miledor.android.wifi.activities.StartActivity;
import com.miledor.android.wifi.database.HotspotDbHelper;
import com.miledor.android.wifi.parser.HotspotXmlParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the tests: the bundled data, a device fix, letting the app run, and what a view shows. */
public class TestSupport {
    public static void loadBundledData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new HotspotDbHelper(context).replaceAll(new HotspotXmlParser().parse(context.getResources().openRawResource(R.raw.locations_info)));
    }

    /**
     * Launches the app as its launcher does, with no ad server unless a test names one, and lets it
     * run until the splash moves on; returns the intent that it then starts.
     */
    public static Intent launchApp() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("LoadPrefs", Context.MODE_PRIVATE);
        if (!prefs.contains("AdServerUrl")) {
            prefs.edit().putString("AdServerUrl", "http://localhost:1/ad?width=").commit();
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            idle(500);
            next = shadowOf(start).getNextStartedActivity();
        }
        return next;
    }

    public static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle(0);
    }

    /** Lets the app's threads run for a while, and the main looper for this many milliseconds. */
    public static void idle(long millis) {
        try {
            Thread.sleep(Math.min(millis, 300));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The shown texts of a view's shown children, from the first'th on. */
    public static List<String> texts(View view, int first) {
        List<String> texts = new ArrayList<>();
        ViewGroup group = (ViewGroup) view;
        for (int i = first; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) child).getText().toString());
            }
        }
        return texts;
    }
}
