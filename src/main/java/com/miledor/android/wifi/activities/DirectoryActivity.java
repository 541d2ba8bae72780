/*
 * A drill-down browser over the hotspot database, with levels for countries, counties, optional
 * districts and hotspot titles. Each level is a new instance of this same activity, which
 * openDirectory launches with the level and the names chosen so far as intent extras. onCreate
 * reads those extras to pick the level and loads that level's names from HotspotDbHelper into the
 * list. A tap then opens either the next level or the hotspot details. An ad banner follows the
 * app's current AdInfo: it is redrawn in onResume and on each update broadcast while the screen is
 * resumed.
 */
package com.miledor.android.wifi.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.miledor.android.wifi.R;
import com.miledor.android.wifi.WiFiApp;
import com.miledor.android.wifi.ads.AdInfo;
import com.miledor.android.wifi.database.HotspotDbHelper;

import java.util.List;

public class DirectoryActivity extends BaseNavigationActivity {
    /**
     * These extra keys carry the level and the accumulated choices from one instance of this
     * activity to the next.
     */
    public static final String PROP_MODE = "com.miledor.android.wifi.directory.mode";
    public static final String PROP_COUNTRY = "com.miledor.android.wifi.directory.country";
    public static final String PROP_COUNTY = "com.miledor.android.wifi.directory.county";
    public static final String PROP_DISTRICT = "com.miledor.android.wifi.directory.district";
    /**
     * The level codes are the values stored under PROP_MODE and held in the mode field.
     */
    private static final int LEVEL_COUNTRY = 0;
    private static final int LEVEL_COUNTY = 1;
    private static final int LEVEL_DISTRICT = 2;
    private static final int LEVEL_HOTSPOT = 3;

    private WiFiApp app;
    private ImageView adView;
    private String adUrl;
    private ListView listView;
    private String country;
    private String county;
    private int mode;

    /**
     * Registered only between onResume and onPause; on each update broadcast it redraws the banner
     * from the app's latest AdInfo.
     */
    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showAd(app.getAdData());
        }
    };


    /**
     * adUrl is cleared first, so a null ad or an ad without an image hides the banner and leaves
     * no stale click target; a click then reaches WiFiApp.onAdClick with null.
     */
    private void showAd(AdInfo ad) {
        adUrl = null;
        if (ad != null && ad.image != null) {
            adView.setImageBitmap(ad.image);
            adView.setVisibility(View.VISIBLE);
            adUrl = ad.destUrl;
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the next level from how many names are given: none gives countries, a country gives
     * counties, and all three give hotspots. With a country and county, only "London" or "Dublin"
     * (any case) leads to districts; for example ("Ireland", "Dublin", null) gives LEVEL_DISTRICT,
     * while ("Ireland", "Cork", null) goes straight to LEVEL_HOTSPOT.
     */
    private void openDirectory(String country, String county, String district) {
        Intent intent = new Intent(this, getClass());
        int level = LEVEL_HOTSPOT;
        if (country != null && county != null && district != null) {
            level = LEVEL_HOTSPOT;
        } else if (country != null && county != null) {
            // only these counties are split into districts
            level = (county.equalsIgnoreCase("London")||county.equalsIgnoreCase("Dublin"))? LEVEL_DISTRICT : LEVEL_HOTSPOT;
        } else if (country != null) {
            level = LEVEL_COUNTY;
        } else {
            level = LEVEL_COUNTRY;
        }
        // Null names are left out of the intent, so getString in the new instance returns null for
        // them.
        intent.putExtra(PROP_MODE, level);
        if (country != null) {
            intent.putExtra(PROP_COUNTRY, country);
        }
        if (county != null) {
            intent.putExtra(PROP_COUNTY, county);
        }
        if (district != null) {
            intent.putExtra(PROP_DISTRICT, district);
        }
        startActivity(intent);
    }

    /**
     * Finds the list view once and caches it for later calls.
     */
    private ListView getListView() {
        if (listView == null) {
            listView = (ListView) findViewById(android.R.id.list);
        }
        return listView;
    }

    @SuppressWarnings("unused")
    public void onAdClick(View view) {
        app.onAdClick(this, adUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_list);
        app = (WiFiApp) getApplication();
        adView = (ImageView) findViewById(R.id.ads);

        Toolbar toolbar = setupToolbar();

        setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);
        HotspotDbHelper db = new HotspotDbHelper(this);
        List<String> items = null;
        // With no extras this is the root screen, so it shows countries and gets the navigation
        // drawer; screens launched by openDirectory always carry extras and get back navigation
        // instead.
        Bundle params = getIntent().getExtras();
        if (params == null) {
            mode = LEVEL_COUNTRY;
            checkedMenuItemId = R.id.menu_item_directory;
            setupNavigationDrawer(toolbar);
        } else {
            // openDirectory always puts the mode, so the level here is the one the previous screen
            // chose.
            mode = params.getInt(PROP_MODE);
            setupBackNavigation(toolbar);
        }
        switch (mode) {
            case LEVEL_COUNTRY:
                setTitle(R.string.dir_countries_title);
                items = db.getCountries();
                break;
            case LEVEL_COUNTY:
                country = params.getString(PROP_COUNTRY);
                setTitle(R.string.dir_counties_title);
                items = db.getCounties(country);
                break;
            case LEVEL_DISTRICT:
                country = params.getString(PROP_COUNTRY);
                county = params.getString(PROP_COUNTY);
                setTitle(R.string.dir_districts_title);
                items = db.getCities(country, county);
                break;
            case LEVEL_HOTSPOT:
                country = params.getString(PROP_COUNTRY);
                county = params.getString(PROP_COUNTY);
                // The district is null when the county had no district level, and the title query
                // receives that null.
                String district = params.getString(PROP_DISTRICT);
                setTitle(R.string.dir_hotspots_title);
                items = db.getTitles(country, county, district);
                break;
        }
        // A mode outside the four levels leaves items null, so no adapter or click handler is
        // installed.
        if (items != null) {
            ArrayAdapter listAdapter = new ArrayAdapter<>(this, R.layout.single_line_dir_list_item, R.id.text1, items);
            getListView().setAdapter(listAdapter);
            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    String selectedItem;
                    // The handler reads the mode, country and county fields set above, so each tap
                    // passes all earlier choices plus the tapped name on to the next level.
                    switch (mode) {
                        case LEVEL_COUNTRY:
                            selectedItem = (String) adapterView.getAdapter().getItem(pos);
                            openDirectory(selectedItem, null, null);
                            break;
                        case LEVEL_COUNTY:
                            selectedItem = (String) adapterView.getAdapter().getItem(pos);
                            openDirectory(country, selectedItem, null);
                            break;
                        case LEVEL_DISTRICT:
                            selectedItem = (String) adapterView.getAdapter().getItem(pos);
                            openDirectory(country, county, selectedItem);
                            break;
                        case LEVEL_HOTSPOT:
                            selectedItem = (String) adapterView.getAdapter().getItem(pos);
                            // At the last level the tapped title goes to openHotspotDetails from
                            // the base class.
                            openHotspotDetails(selectedItem);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.directory_toolbar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing active stops AdUpdateTask from fetching; the receiver must be unregistered here
        // because onResume registers it again each time.
        app.setActive(false);
        unregisterReceiver(adReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.setActive(true);
        // The stored ad is shown before the receiver is registered, so an ad fetched while the
        // screen was paused appears at once.
        showAd(app.getAdData());
        registerReceiver(adReceiver, new IntentFilter("com.miledor.android.wifi.AdUpdateEvent"));
    }
}
