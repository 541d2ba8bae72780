/*
 * Checks the ad banner against a local HTTP server built by StandInServer from the feed file.
 * setUp loads the bundled hotspots and points the FeedUrl and AdServerUrl preferences at that
 * server, and tearDown stops it. One test launches the app and waits for it to store an ad. The
 * other runs AdUpdateTask by hand to show that a fetch happens only while a screen is resumed, and
 * that a failed fetch leaves no ad and hides the banner.
 */
package com.miledor.android.wifi.activities;

import static com.miledor.android.wifi.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.miledor.android.wifi.R;
import com.miledor.android.wifi.TestSupport;
import com.miledor.android.wifi.WiFiApp;
import com.miledor.android.wifi.ads.AdUpdateTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final WiFiApp app = (WiFiApp) RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.loadBundledData();
        server = new StandInServer(0, new File("stubs/feed/locationsInfo.xml"));
        app.getSharedPreferences("LoadPrefs", Context.MODE_PRIVATE).edit()
                .putString("FeedUrl", server.url("locationsInfo.xml")).putString("AdServerUrl", server.url("ad?width=")).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theStartedTimerFetchesAnAdThatTheBannerShowsAndOpens() {
        TestSupport.launchApp();
        // Waits up to 20 rounds of 500 ms of looper time for an ad to be stored. The loop ends
        // early once getAdData is non-null; if no ad arrives, the banner check below fails.
        for (int i = 0; i < 20 && app.getAdData() == null; i++) {
            idle(500);
        }
        // The screen is opened after the ad has arrived, so the banner's state comes from the ad
        // already held by the app.
        SupportActivity support = Robolectric.setupActivity(SupportActivity.class);
        View banner = support.findViewById(R.id.ads);
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.performClick();
        Intent link = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://ads.example/offer", link.getDataString());
        // The assertion expects the ad click to be the second Tracker log entry, at index 1.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(1).msg.endsWith(": Ad Click"));
    }

    @Test
    public void adsAreFetchedOnlyWhileAScreenIsInFront() {
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
        View banner = search.get().findViewById(R.id.ads);
        // Building the task directly lets the test call run() without any timer, once per step.
        AdUpdateTask task = new AdUpdateTask(app, search.get());
        assertEquals(View.GONE, banner.getVisibility());

        task.run();
        // idle(0) runs the main-looper work posted by the fetch, so the banner update is applied
        // before the check.
        idle(0);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // A banner with no link only logs a warning.
        app.getAdData().destUrl = null;
        // Pausing and resuming makes the screen rebind to the ad, whose link is now null.
        search.pause().resume();
        banner.performClick();
        assertNull(shadowOf(search.get()).getNextStartedActivity());
        assertEquals("No target URL specified for ad click.", ShadowLog.getLogsForTag("WiFiApp").get(0).msg);

        // While the only screen is paused, run() leaves the stored ad null.
        search.pause();
        app.setAdData(null);
        task.run();
        assertNull(app.getAdData());

        // The server is down: no ad, and the banner hides.
        search.resume();
        // With the server stopped the fetch fails, so no ad is stored and the resumed screen hides
        // its banner.
        server.stop();
        task.run();
        idle(0);
        assertNull(app.getAdData());
        assertEquals(View.GONE, banner.getVisibility());
    }
}
