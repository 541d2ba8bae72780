/*
 * Robolectric tests of the app's launch-time data loading: each sets LoadPrefs keys, may seed the
 * database or add a trigger that drops one title, then launches through TestSupport and checks the
 * next activity, the stored titles, toasts and logs. Feeds come from StandInServer, or from DOWN,
 * where downloads fail.
 */
package com.miledor.android.wifi.activities;

import static com.miledor.android.wifi.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.miledor.android.wifi.TestSupport;
import com.miledor.android.wifi.WiFiApp;
import com.miledor.android.wifi.database.HotspotDbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Nothing serves localhost port 1, so downloads from here fail.
     */
    private static final String DOWN = "http://localhost:1/locationsInfo.xml";
    /**
     * 4 × 86,400,000 ms; fixed once, so stored refresh times can be compared with it exactly.
     */
    private static final long FOUR_DAYS_AGO = System.currentTimeMillis() - 4 * 86400000L;

    private final WiFiApp app = (WiFiApp) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("LoadPrefs", Context.MODE_PRIVATE);
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private List<String> titles() {
        // A new helper per call reads the table as the app left it.
        return new HotspotDbHelper(app).getAllTitles();
    }

    /** Makes the database store no row for Cafe du Marais, one of the bundled hotspots. */
    private void failInsertsOfCafeDuMarais() {
        HotspotDbHelper helper = new HotspotDbHelper(app);
        // RAISE(IGNORE) makes SQLite skip just that row with no error, so other rows still go in.
        helper.getWritableDatabase().execSQL("CREATE TRIGGER skip BEFORE INSERT ON hotspot WHEN NEW.title = 'Cafe du Marais' BEGIN SELECT RAISE(IGNORE); END");
        helper.close();
    }

    /** Launches the app past its first launch, on data refreshed four days ago, with this feed. */
    private void launchWithStaleData(String feedUrl) {
        // commit() writes synchronously, so launchApp sees these values.
        prefs.edit().putBoolean("FirstAppLaunch", false).putLong("HotspotsLastRefreshTime", FOUR_DAYS_AGO)
                .putString("FeedUrl", feedUrl).commit();
        TestSupport.launchApp();
    }

    @Test
    public void firstLaunchLoadsTheBundledDataAndOpensNearMe() {
        // No FirstAppLaunch key makes this a first launch; with the feed down, the 12 titles can
        // only be the bundled ones.
        prefs.edit().putString("FeedUrl", DOWN).commit();
        Intent next = TestSupport.launchApp();

        assertEquals(NearmeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, titles().size());
        assertTrue(titles().contains("Cafe du Marais"));
        // The Tracker stub logs "<id> <type>: <screen>".
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.endsWith(": App Launch"));
    }

    @Test
    public void staleDataIsReplacedFromTheFeed() throws Exception {
        TestSupport.loadBundledData();
        server = new StandInServer(0, new File("stubs/feed/locationsInfo.xml"));
        launchWithStaleData(server.url("locationsInfo.xml"));
        // Polls up to 20 × 500 ms, about 10 s, for the toast that ends the download.
        for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle(500);
        }

        assertEquals("Updated WiFi Location data has been downloaded.", ShadowToast.getTextOfLatestToast());
        assertEquals(14, titles().size());
        assertTrue(titles().contains("Galway Quay Coffee"));
        assertTrue(prefs.getLong("HotspotsLastRefreshTime", 0) > FOUR_DAYS_AGO);
    }

    @Test
    public void aFailedDownloadLeavesTheDataStale() throws Exception {
        TestSupport.loadBundledData();
        launchWithStaleData(DOWN);
        // Failure gives no signal to wait for, so a fixed second is allowed before checking that
        // nothing changed.
        idle(1000);

        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(12, titles().size());
        assertEquals(FOUR_DAYS_AGO, prefs.getLong("HotspotsLastRefreshTime", 0));
    }

    @Test
    public void aFeedThatFailsToSavePartwayKeepsTheOldDataAndStaysStale() throws Exception {
        TestSupport.loadBundledData();
        failInsertsOfCafeDuMarais();
        server = new StandInServer(0, new File("stubs/feed/locationsInfo.xml"));
        launchWithStaleData(server.url("locationsInfo.xml"));
        // Waits up to about 10 s for the DbHelper log of the failed save, then one more second for
        // the rest of the refresh.
        for (int i = 0; i < 20 && ShadowLog.getLogsForTag("DbHelper").isEmpty(); i++) {
            idle(500);
        }
        idle(1000);

        assertNull(ShadowToast.getTextOfLatestToast());
        // Still 12: rows saved before the dropped one were not kept.
        assertEquals(12, titles().size());
        assertEquals(FOUR_DAYS_AGO, prefs.getLong("HotspotsLastRefreshTime", 0));
    }

    @Test
    public void aFailedBundledLoadOpensNearMeOnceTheFeedIsSaved() throws Exception {
        // The bundled load now fails on the dropped row, so the data must come from this
        // one-location feed.
        failInsertsOfCafeDuMarais();
        File feed = File.createTempFile("feed", ".xml");
        Files.write(feed.toPath(), "<locations><location><title>Quay Cafe</title><lat>53.3</lat><lng>-6.2</lng></location></locations>".getBytes());
        server = new StandInServer(0, feed);
        prefs.edit().putString("FeedUrl", server.url("locationsInfo.xml")).commit();
        Intent next = TestSupport.launchApp();

        assertEquals(NearmeActivity.class.getName(), next.getComponent().getClassName());
        // Only the feed's title: nothing of the failed bundled load remains.
        assertEquals(Arrays.asList("Quay Cafe"), titles());
    }
}
