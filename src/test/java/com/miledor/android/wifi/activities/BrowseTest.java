/*
 * Exercises the browsing screens on the bundled hotspot data, loaded before each test:
 * DirectoryActivity through its country, county, district and hotspot levels,
 * HotspotDetailsActivity, SearchActivity and SupportActivity. The helpers read a screen's list
 * adapter as strings, tap an item and return the intent it started, and build the next
 * DirectoryActivity from that intent, so each level is a separate activity instance. The expected
 * titles and lists depend on the contents of res/raw/locations_info.
 */
package com.miledor.android.wifi.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.miledor.android.wifi.R;
import com.miledor.android.wifi.TestSupport;
import com.miledor.android.wifi.WiFiApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The directory, hotspot details, search and support screens, on the bundled data. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Extra key that carries a hotspot's title to the details screen; the details tests pass exact
     * titles.
     */
    private static final String TITLE = "com.miledor.android.wifi.location.title";
    /**
     * The application object, used to set the user's location for the directions check.
     */
    private final WiFiApp app = (WiFiApp) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.loadBundledData();
    }

    /**
     * Casts each adapter item to String, so it fits only lists whose items are plain strings, such
     * as the directory and search lists.
     */
    private static List<String> items(Activity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add((String) list.getAdapter().getItem(i));
        }
        return items;
    }

    /** Taps an item of the list and returns the intent that the tap starts. */
    private static Intent tap(Activity activity, String item) {
        ListView list = activity.findViewById(android.R.id.list);
        // The view argument is null and the position comes from indexOf, so an item that is not in
        // the list gives position -1.
        list.performItemClick(null, items(activity).indexOf(item), 0);
        // Robolectric's getNextStartedActivity removes the intent it returns; it returns null when
        // nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static DirectoryActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume before the test reads it.
        return Robolectric.buildActivity(DirectoryActivity.class, intent).setup().get();
    }

    private static ActivityController<HotspotDetailsActivity> details(String title) {
        return Robolectric.buildActivity(HotspotDetailsActivity.class, new Intent().putExtra(TITLE, title)).setup();
    }

    @Test
    public void directoryLeadsFromCountriesToHotspotDetails() {
        // A null intent carries no extras and opens the top level, which lists the countries.
        DirectoryActivity countries = open(null);
        assertEquals("Countries", countries.getTitle());
        // The expected lists at each level are alphabetical.
        assertEquals(asList("France", "Ireland", "United Kingdom"), items(countries));

        DirectoryActivity counties = open(tap(countries, "United Kingdom"));
        assertEquals("Counties", counties.getTitle());
        assertEquals(asList("Greater Manchester", "London"), items(counties));

        DirectoryActivity districts = open(tap(counties, "London"));
        assertEquals("Districts", districts.getTitle());
        assertEquals(asList("Camden", "Islington", "Westminster"), items(districts));

        // Picking a district leads to the Hotspots level, whose tap starts the details screen with
        // the title extra.
        DirectoryActivity hotspots = open(tap(districts, "Camden"));
        assertEquals("Hotspots", hotspots.getTitle());
        assertEquals(asList("Camden Lock Books", "Euston Station Lounge"), items(hotspots));
        assertEquals("Euston Station Lounge", tap(hotspots, "Euston Station Lounge").getStringExtra(TITLE));

        // The back arrow of a lower level goes back.
        Toolbar toolbar = hotspots.findViewById(R.id.app_toolbar);
        // The navigation arrow is found as the toolbar's ImageButton child and clicked; clicking
        // it finishes the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(hotspots.isFinishing());
    }

    @Test
    public void onlyLondonAndDublinAreSplitIntoDistricts() {
        DirectoryActivity counties = open(tap(open(null), "Ireland"));
        // Ireland's Dublin county opens a district level.
        assertEquals(asList("Dublin 1", "Dublin 2", "Dun Laoghaire"), items(open(tap(counties, "Dublin"))));
        DirectoryActivity cork = open(tap(counties, "Cork"));
        // Cork opens the Hotspots level directly, with no districts between.
        assertEquals("Hotspots", cork.getTitle());
        assertEquals(asList("English Market Deli"), items(cork));
        // Greater Manchester also goes straight to its single hotspot.
        assertEquals(asList("Piccadilly Gardens Cafe"), items(open(tap(open(tap(open(null), "United Kingdom")), "Greater Manchester"))));
    }

    @Test
    public void detailsShowTheHotspotWithLinksAndDirections() {
        // Phone numbers are read as the SIM's country writes them.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("gb");
        ActivityController<HotspotDetailsActivity> controller = details("Abbey Road Coffee House");
        HotspotDetailsActivity details = controller.get();
        assertEquals("Abbey Road Coffee House", details.getTitle());
        assertEquals("12 Grove End Road, Westminster, London, United Kingdom", ((TextView) details.findViewById(R.id.details_addr_txt)).getText().toString());
        assertEquals("Free WiFi for customers, ask at the counter for the code.", ((TextView) details.findViewById(R.id.details_info_txt)).getText().toString());
        assertEquals("tel:02079460101", link(details, R.id.details_phone_txt));
        assertEquals("http://www.abbeyroadcoffee.co.uk", link(details, R.id.details_web_txt));

        Location here = new Location("gps");
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        here.setTime(System.currentTimeMillis());
        // The app's location supplies saddr in the directions URL; daddr comes from the hotspot's
        // coordinates, here 51.5321,-0.1779.
        app.setLocation(here);
        details.onGetDirectionsButtonClick(null);
        Intent directions = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("http://maps.google.com/maps?saddr=51.5,-0.12&daddr=51.5321,-0.1779", directions.getDataString());

        // A new intent sent to the running controller switches the same activity instance to
        // another hotspot.
        controller.newIntent(new Intent().putExtra(TITLE, "Strand Library"));
        assertEquals("Strand Library", details.getTitle());
    }

    /**
     * Reads the first URLSpan in the view's text; it throws if the text is not Spanned or has no
     * link.
     */
    private static String link(Activity activity, int id) {
        CharSequence text = ((TextView) activity.findViewById(id)).getText();
        return ((Spanned) text).getSpans(0, text.length(), URLSpan.class)[0].getURL();
    }

    @Test
    public void blankDetailsAreHiddenAndDirectionsNeedALocation() {
        // Strand Library has an address but no phone, web link or info, so only the address row
        // stays visible.
        HotspotDetailsActivity details = details("Strand Library").get();
        assertEquals(View.VISIBLE, details.findViewById(R.id.details_addr_row).getVisibility());
        int[] hidden = {R.id.details_phone_row, R.id.details_phone_divider, R.id.details_web_row, R.id.details_web_divider, R.id.details_info_row};
        for (int id : hidden) {
            assertEquals(View.GONE, details.findViewById(id).getVisibility());
        }

        // No location has been set in this test, so asking for directions shows the no-location
        // dialog instead of starting an activity.
        details.onGetDirectionsButtonClick(null);
        assertEquals(app.getString(R.string.details_no_location_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void searchNarrowsTheTitlesIgnoringCase() {
        Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName());
        // Confirms that an ACTION_SEARCH intent limited to this package resolves to
        // SearchActivity.
        assertEquals(SearchActivity.class.getName(), app.getPackageManager().resolveActivity(search, 0).activityInfo.name);

        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity activity = controller.get();
        // Before any query, the search screen lists all 12 bundled hotspots.
        assertEquals(12, items(activity).size());

        // pause, newIntent, resume mimics a search delivered to a screen that is already running;
        // "CAFE" matches the titles containing "Cafe" despite the case.
        controller.pause().newIntent(new Intent(search).putExtra(SearchManager.QUERY, "CAFE")).resume();
        assertEquals(asList("Cafe du Marais", "Harbour View Cafe", "Piccadilly Gardens Cafe"), items(activity));
        assertEquals("Harbour View Cafe", tap(activity, "Harbour View Cafe").getStringExtra(TITLE));

        controller.pause().newIntent(new Intent(search).putExtra(SearchManager.QUERY, "no such place")).resume();
        // A query with no match shows the empty view and hides the list.
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(android.R.id.list).getVisibility());
    }

    @Test
    public void supportPhoneNumbersAreTelLinks() {
        SupportActivity support = Robolectric.setupActivity(SupportActivity.class);
        CharSequence text = ((TextView) support.findViewById(R.id.support_phone_details)).getText();
        List<String> links = new ArrayList<>();
        // Collects every URLSpan in the support text; each URL keeps the number's spaces after
        // "tel:".
        for (URLSpan span : ((Spanned) text).getSpans(0, text.length(), URLSpan.class)) {
            links.add(span.getURL());
        }
        assertEquals(asList("tel:0800 123 4567", "tel:0845 765 4321", "tel:1800 555 0100"), links);
    }
}
