/*
 * A map of hotspots around the user. A LocationFinder reports fixes through the LocationCallback
 * methods; each fix is saved to WiFiApp and used to sort the shared hotspot list by distance, and
 * MapHelper draws the hotspots within the chosen radius. The toolbar spinner picks the radius:
 * all, 10, 5 or 1. The radius is kept in a field so restoreSpinnerSelection can put the spinner
 * back on resume. Tracking follows the lifecycle: the location is requested in onStart and
 * disconnected in onStop, and updates are stopped and restarted in onPause and onResume.
 */
package com.miledor.android.wifi.activities;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.miledor.android.wifi.R;
import com.miledor.android.wifi.WiFiApp;
import com.miledor.android.wifi.database.HotspotDbHelper;
import com.miledor.android.wifi.location.LocationCallback;
import com.miledor.android.wifi.location.LocationFinder;
import com.miledor.android.wifi.location.MapHelper;
import com.miledor.android.wifi.model.HotspotPlace;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NearmeActivity extends BaseNavigationActivity implements LocationCallback {
    private WiFiApp app;
    private MapHelper mapController;
    private LocationFinder locationTracker;
    private Location location;
    private Spinner spinner;
    /**
     * Set once finding the location fails, so the All option can draw the map even without a
     * location.
     */
    private boolean noLocationFound = false;
    /**
     * -1 means no limit (All); otherwise 10, 5 or 1 as chosen in the spinner.
     */
    private int radius = -1;
    private TextView messageView;

    /**
     * Location.distanceTo gives meters, which are written into each HotspotPlace before the list
     * is sorted in place. Because the list belongs to WiFiApp, anything that reads it later sees
     * the new order.
     */
    private void sortByDistance(Location location) {
        List<HotspotPlace> hotspots = app.getHotspots();
        if (hotspots != null) {
            for (HotspotPlace cur : hotspots) {
                // Copying the fix keeps its provider, and only the coordinates are overwritten
                // with the hotspot's.
                Location hotspotLocation = new Location(location);
                hotspotLocation.setLatitude(cur.getLatitude());
                hotspotLocation.setLongitude(cur.getLongitude());
                float distance = location.distanceTo(hotspotLocation);
                cur.setDistance(distance);
            }
            Collections.sort(hotspots, new Comparator<HotspotPlace>() {
                @Override
                public int compare(HotspotPlace p1, HotspotPlace p2) {
                    // Nearest hotspot first.
                    return Double.compare(p1.getDistance(), p2.getDistance());
                }
            });
        }
    }

    private void setupSpinner() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.nearest_options, R.layout.support_simple_spinner_dropdown_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner = (Spinner) findViewById(R.id.app_toolbar_spinner);
        spinner.setVisibility(View.VISIBLE);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Position 0 is All. It draws only once a location is known or has failed, so
                // choosing it before either result draws nothing.
                if (pos == 0 && (location != null || noLocationFound)) {
                    radius = -1;
                    mapController.clearMap();
                    mapController.showHotspots(app.getHotspots(), radius, location);
                } else if (location != null) {
                    // Position 1 gives 10, position 3 gives 1, and position 2 or any other gives
                    // 5. With no location, nothing is drawn and radius keeps its old value.
                    switch (pos) {
                        case 1:
                            radius = 10;
                            break;
                        case 3:
                            radius = 1;
                            break;
                        default:
                            radius = 5;
                            break;
                    }
                    mapController.clearMap();
                    mapController.showHotspots(app.getHotspots(), radius, location);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Inverse of the spinner mapping: for example, radius 5 selects position 2, and -1 or any
     * other value selects All.
     */
    private void restoreSpinnerSelection() {
        switch (radius) {
            case 1:
                spinner.setSelection(3);
                break;
            case 5:
                spinner.setSelection(2);
                break;
            case 10:
                spinner.setSelection(1);
                break;
            default:
                spinner.setSelection(0);
                break;
        }
    }

    @Override
    public void onLocationFound(Location location) {
        app.setLocation(location);
        // Only the first fix hides the message and draws the map; later fixes only update the
        // stored location and re-sort the list.
        boolean doUpdate = this.location == null;
        this.location = location;
        sortByDistance(this.location);
        if (doUpdate) {
            messageView.setVisibility(View.GONE);
            // If no radius has been chosen yet, the first fix defaults to 5 at position 2; a
            // radius the user already picked is kept.
            if (radius <= 0) {
                radius = 5;
                if (spinner != null) {
                    spinner.setSelection(2);
                }
            }
            mapController.showHotspots(app.getHotspots(), radius, this.location);
        }
    }

    @Override
    public void onLocationStart() {
        // Before any fix this does nothing; with an earlier fix it redraws the hotspots, passing
        // true as the extra MapHelper argument.
        if (location != null) {
            mapController.showHotspots(app.getHotspots(), radius, location, true);
        }
    }

    @Override
    public void onLocationError() {
        // Marks the failure so the All option can draw without a location, and falls back to
        // showing all hotspots.
        noLocationFound = true;
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(getText(R.string.no_location_found_msg));
        radius = -1;
        if (spinner != null) {
            ArrayAdapter adapter = (ArrayAdapter) spinner.getAdapter();
            // The All position is looked up by the option's text rather than by a fixed index.
            spinner.setSelection(adapter.getPosition(getString(R.string.spinner_option_all)));
        }
        // location is still null here if no fix ever arrived, and it is passed to MapHelper as it
        // is.
        mapController.showHotspots(app.getHotspots(), radius, location);
    }

    @Override
    protected void onActivityResult(final int request, final int result, final Intent data) {
        super.onActivityResult(request, result, data);
        // Only request code 1 with RESULT_OK retries the location request; any other code or
        // result is ignored.
        switch (request) {
            case 1:
                switch (result) {
                    case Activity.RESULT_OK:
                        locationTracker.requestLocation();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearme);
        setTitle("");
        messageView = (TextView) findViewById(R.id.msg_view);
        app = (WiFiApp) getApplication();
        // The database is read only when the shared list is null or empty, so a list already
        // loaded and sorted is reused.
        if (app.getHotspots() == null || app.getHotspots().isEmpty()) {
            HotspotDbHelper db = new HotspotDbHelper(this);
            app.setHotspots(db.getAllHotspots());
        }

        Toolbar toolbar = setupToolbar();

        checkedMenuItemId = R.id.menu_item_nearme;
        setupNavigationDrawer(toolbar);
        setupSpinner();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapController = new MapHelper(this, this, mapFragment);
        locationTracker = new LocationFinder(this, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nearme_toolbar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_list_nearme:
                Intent listIntent = new Intent(this, NearmeListActivity.class);
                // Brings an existing list screen to the front rather than creating another.
                startActivity(listIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationTracker.stopUpdatesIfConnected();
    }

    @Override
    protected void onResume() {
        super.onResume();
        locationTracker.startUpdatesIfConnected();
        // Puts the spinner back on the saved radius; while there is still no location, the
        // searching message is shown.
        restoreSpinnerSelection();
        if(location == null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getText(R.string.map_location_search_msg));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        locationTracker.requestLocation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationTracker.disconnect();
    }
}
