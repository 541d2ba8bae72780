/*
 * Shows the hotspot list held by WiFiApp as title and distance rows and opens the details screen
 * for a tapped row, with an ad banner kept current from broadcast ad updates. The list is built
 * once in onCreate from app.getHotspots(); each row is a map with the keys title and distance,
 * bound to text1 and text2. While resumed, the screen marks the app active and listens for the
 * AdUpdateEvent broadcast. onPause reverses both, so registration and unregistration must stay
 * paired.
 */
package com.miledor.android.wifi.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.miledor.android.wifi.R;
import com.miledor.android.wifi.WiFiApp;
import com.miledor.android.wifi.ads.AdInfo;
import com.miledor.android.wifi.model.HotspotPlace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearmeListActivity extends BaseNavigationActivity {
	private ListView listView;
	private WiFiApp app;
	private ImageView adImage;
	/**
	 * Destination of the ad shown now; it is null whenever no ad image is shown and is passed as
	 * is to app.onAdClick.
	 */
	private String adUrl;
	private BroadcastReceiver adUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateAd(app.getAdData());
		}
	};

	/**
	 * Clears adUrl first so that a click after the image is hidden never points at a previous ad.
	 */
	private void updateAd(AdInfo ad) {
		adUrl = null;
		if (ad != null && ad.image != null) {
			adImage.setImageBitmap(ad.image);
			adImage.setVisibility(View.VISIBLE);
			adUrl = ad.destUrl;
		} else {
			adImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up the list once and caches it; valid only after setContentView.
	 */
	private ListView getListView() {
		if (listView == null) {
			listView = (ListView) findViewById(android.R.id.list);
		}
		return listView;
	}

	/**
	 * Forwards the current adUrl, which may be null.
	 */
	public void onAdClick(View view) {
		app.onAdClick(this, adUrl);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearme_list);
		app = (WiFiApp) getApplication();
		adImage = (ImageView) findViewById(R.id.ads);
		setTitle(R.string.nearme_list_title);

		// Only the toolbar is set up here; no drawer is created, so the base class's drawer toggle
		// stays null.
		setupToolbar();

		// Key presses that nothing else handles start a local search with the typed text as the
		// query.
		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

		List<HotspotPlace> locations = app.getHotspots();
		List<Map<String, String>> locationMapList = new ArrayList<Map<String, String>>(locations.size());
		Map<String, String> locationMap;
		for (HotspotPlace location : locations) {
			locationMap = new HashMap<String, String>();
			locationMap.put("title", location.getTitle());
			// The distance is divided by 1000 and printed with two decimals, e.g. 1234 gives "1.23
			// km"; the decimal sign follows the default locale.
			locationMap.put("distance", String.format("%.2f km", location.getDistance() / 1000.0));

			locationMapList.add(locationMap);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, locationMapList, R.layout.two_line_list_item, new String[] { "title", "distance" }, new int[] {
				R.id.text1, R.id.text2 });
		getListView().setAdapter(adapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are the maps built above, so the cast holds; only the title is passed on,
				// so the details screen finds the hotspot by its title.
				Map<String, String> item = (Map<String, String>) parent.getAdapter().getItem(position);
				String locationTitle = item.get("title");

				openHotspotDetails(locationTitle);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up goes to the parent declared for this activity, within the same task.
			NavUtils.navigateUpFromSameTask(this);
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
		}

		return returnValue;
	}

	@Override
	protected void onPause() {
		super.onPause();
		app.setActive(false);
		// Must match the registration in onResume; unregistering a receiver that is not registered
		// throws.
		unregisterReceiver(adUpdateReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		app.setActive(true);
		// Shows the current ad at once, since the receiver only hears updates broadcast after
		// registration.
		updateAd(app.getAdData());
		registerReceiver(adUpdateReceiver, new IntentFilter("com.miledor.android.wifi.AdUpdateEvent"));
	}
}
