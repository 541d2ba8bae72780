/*
 * Drives NearmeActivity and NearmeListActivity with the location permission granted and positions
 * supplied through TestSupport.fix. In the map view, child 0 is the my-location button and the
 * later children are the pins, and the view's content description records the camera bounds. pins
 * reads the titles of the visible pins. The tests cover nearest-first ordering, the spinner that
 * sets how many pins show, the fallback when location is off, the list with distances, and the
 * navigation drawer.
 */
package com.miledor.android.wifi.activities;

import static com.miledor.android.wifi.TestSupport.fix;
import static com.miledor.android.wifi.TestSupport.idle;
import static com.miledor.android.wifi.TestSupport.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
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

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NearmeTest {
    private final WiFiApp app = (WiFiApp) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.loadBundledData();
        // The permission is granted before any screen is built, so the screens can ask for
        // location updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private NearmeActivity openNearMe() {
        NearmeActivity activity = Robolectric.setupActivity(NearmeActivity.class);
        // idle(0) runs the main-looper work queued during setup, so the map's pins are in place
        // before the checks.
        idle(0);
        return activity;
    }

    private List<String> pins(NearmeActivity activity) {
        // Starts at child 1 to skip the my-location button at child 0.
        return texts(activity.findViewById(R.id.map), 1);
    }

    @Test
    public void mapPinsTheNearestAndTheSpinnerChoosesHowMany() {
        // The fix is given before the screen opens, so a location is already known when it asks.
        fix(51.5074, -0.1278);
        NearmeActivity activity = openNearMe();

        assertEquals(View.GONE, activity.findViewById(R.id.msg_view).getVisibility());
        // The default spinner position, 2, pins the five nearest hotspots, nearest first.
        assertEquals(asList("Strand Library", "Euston Station Lounge", "Angel Tea Rooms", "Camden Lock Books", "Abbey Road Coffee House"), pins(activity));
        Spinner spinner = activity.findViewById(R.id.app_toolbar_spinner);
        assertEquals(2, spinner.getSelectedItemPosition());
        // Each pair is {spinner position, pins expected}: position 0 pins all 12, position 1 pins
        // 10 and position 3 pins 1.
        int[][] choices = {{0, 12}, {1, 10}, {3, 1}};
        for (int[] choice : choices) {
            spinner.setSelection(choice[0]);
            idle(0);
            assertEquals(choice[1], pins(activity).size());
        }

        // A new fix re-sorts the hotspots; the my-location button re-fits the camera around it.
        View map = activity.findViewById(R.id.map);
        // The camera state is saved to show that a new fix alone does not move the camera.
        String camera = map.getContentDescription().toString();
        fix(53.3473, -6.2591);
        // The Dublin fix re-sorts the app's hotspots by distance, so the nearest Dublin hotspot
        // comes first.
        assertEquals("O'Connell Street Hotel", app.getHotspots().get(0).getTitle());
        assertEquals(camera, map.getContentDescription().toString());
        ((ViewGroup) map).getChildAt(0).performClick();
        // After the button is clicked, the bounds take their lowest latitude and highest longitude
        // from the fix (53.3473, -6.2591), and the camera update uses padding 50.
        assertEquals("(53.3473, -6.2603) to (53.3498, -6.2591) padding 50", map.getContentDescription().toString());
    }

    @Test
    public void withoutLocationAllHotspotsArePinned() {
        fix(51.5074, -0.1278);
        ActivityController<NearmeActivity> controller = Robolectric.buildActivity(NearmeActivity.class).setup();
        idle(0);
        // The user turns location off, leaves the screen and comes back.
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off, and then the full lifecycle back to resume makes the
        // screen check for location again.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        controller.pause().stop().restart().start().resume();
        idle(0);

        NearmeActivity activity = controller.get();
        TextView message = activity.findViewById(R.id.msg_view);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(app.getString(R.string.no_location_found_msg), message.getText().toString());
        // Without a location the spinner falls back to position 0, and all 12 hotspots are pinned.
        assertEquals(0, ((Spinner) activity.findViewById(R.id.app_toolbar_spinner)).getSelectedItemPosition());
        assertEquals(12, pins(activity).size());

        // Back from the location settings with location on, it asks again.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fix(53.3473, -6.2591);
        // Simulates coming back from the location settings with request code 1, which makes the
        // screen ask for location again.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        idle(0);
        assertEquals("O'Connell Street Hotel", app.getHotspots().get(0).getTitle());
    }

    @Test
    public void aPinOpensItsDetails() {
        fix(51.5074, -0.1278);
        NearmeActivity activity = openNearMe();
        ((ViewGroup) activity.findViewById(R.id.map)).getChildAt(1).performClick();

        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotspotDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Strand Library", details.getStringExtra("com.miledor.android.wifi.location.title"));
    }

    @Test
    public void listShowsDistancesAndOpensDetails() {
        fix(51.5074, -0.1278);
        NearmeActivity nearMe = openNearMe();
        Toolbar toolbar = nearMe.findViewById(R.id.app_toolbar);
        // The search menu item's action view is a SearchView.
        assertTrue(toolbar.getMenu().findItem(R.id.action_search).getActionView() instanceof SearchView);
        nearMe.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_list_nearme));
        Intent listIntent = shadowOf(nearMe).getNextStartedActivity();
        NearmeListActivity list = Robolectric.buildActivity(NearmeListActivity.class, listIntent).setup().get();

        ListView listView = list.findViewById(android.R.id.list);
        // Each list row is a map with "title" and "distance" keys; the distance is shown with two
        // decimals and " km", 0.70 km from the London fix to Strand Library.
        Map<?, ?> first = (Map<?, ?>) listView.getAdapter().getItem(0);
        assertEquals("Strand Library", first.get("title"));
        assertEquals("0.70 km", first.get("distance"));
        listView.performItemClick(null, 1, 0);
        assertEquals("Euston Station Lounge", shadowOf(list).getNextStartedActivity().getStringExtra("com.miledor.android.wifi.location.title"));
        // The list's declared parent is NearmeActivity, which is where up navigation leads.
        assertEquals(NearmeActivity.class.getName(), NavUtils.getParentActivityIntent(list).getComponent().getClassName());
    }

    @Test
    public void drawerOpensScreensAndChecksTheCurrentOne() {
        SupportActivity support = Robolectric.setupActivity(SupportActivity.class);
        android.support.design.widget.NavigationView nav = support.findViewById(R.id.navView);
        // On the support screen, the drawer marks the support item as checked.
        assertTrue(nav.getMenu().findItem(R.id.menu_item_support).isChecked());

        int[] items = {R.id.menu_item_nearme, R.id.menu_item_directory, R.id.menu_item_support};
        Class<?>[] screens = {NearmeActivity.class, DirectoryActivity.class, SupportActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Each drawer item starts its screen, including the support item on the support screen
            // itself.
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(support).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
