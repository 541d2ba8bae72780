package com.miledor.android.wifi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.StandInServer;

/**
 * The host's part of a start, with Robolectric as the host: it starts the stand-in server and
 * points the app's two server settings at it, grants the location permission and gives the device
 * a fix in central London, launches the app from its launcher intent, lets the splash run, and
 * prints the screen that the user reaches and what it shows. Run it with the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(0, new File("stubs/feed/locationsInfo.xml"));
        WiFiApp app = (WiFiApp) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("LoadPrefs", Context.MODE_PRIVATE).edit()
                .putString("FeedUrl", server.url("locationsInfo.xml"))
                .putString("AdServerUrl", server.url("ad?width="))
                .commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5074);
        fix.setLongitude(-0.1278);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(launch);
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            run(500);
            next = shadowOf(screen).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("The splash did not move on.");
            return;
        }
        screen = start(next);
        for (int i = 0; i < 40 && (ShadowToast.getTextOfLatestToast() == null || app.getAdData() == null); i++) {
            run(500);
        }

        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Ad: " + (app.getAdData() == null ? "none" : app.getAdData().image.getWidth() + "x"
                + app.getAdData().image.getHeight() + " image, linking to " + app.getAdData().destUrl));
        server.stop();
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /**
     * Lets the app's threads and the main looper run for this many milliseconds.
     */
    private static void run(long millis) throws InterruptedException {
        Thread.sleep(millis / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
