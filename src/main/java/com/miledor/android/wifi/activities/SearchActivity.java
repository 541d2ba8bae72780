/*
 * Lists all hotspot titles from the database; for an ACTION_SEARCH intent it narrows them to
 * titles containing the query, ignoring case, and a tap on a title opens its details. Each
 * onResume reloads the titles, rebuilds the adapter over filteredItems and reapplies the current
 * intent's query. A search delivered through onNewIntent is therefore shown when the screen
 * resumes. filterItems edits filteredItems in place because the adapter holds that list, and it
 * swaps the list for the empty view when nothing matches. Ads follow the same resume/pause pairing
 * as the other screens.
 */
package com.miledor.android.wifi.activities;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.miledor.android.wifi.R;
import com.miledor.android.wifi.WiFiApp;
import com.miledor.android.wifi.ads.AdInfo;
import com.miledor.android.wifi.database.HotspotDbHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseNavigationActivity {
	private ListView listView;
	private View emptyView;
	private WiFiApp app;
	/**
	 * The adapter is backed by this same list object, so filtering must change it in place rather
	 * than assign a new list.
	 */
	private List<String> filteredItems = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/**
	 * Full title set from the database, refreshed on each onResume; filterItems reads it and needs
	 * it loaded first.
	 */
	private List<String> allItems;

	private ImageView adImage;
	private String adUrl;
	private BroadcastReceiver adUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateAd(app.getAdData());
		}
	};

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

	private ListView getListView() {
		if (listView == null) {
			listView = (ListView) findViewById(android.R.id.list);
		}
		return listView;
	}

	private void filterItems(String query) {
		// Both sides are upper-cased with the default locale, so the query "cafe" matches "Central
		// CAFE"; an empty query matches every title.
		String uQuery = query.toUpperCase();
		filteredItems.clear();

		for (String item : allItems) {
			if (item.toUpperCase().contains(uQuery)) {
				filteredItems.add(item);
			}
		}

		// Notifies after the in-place update so the ArrayAdapter rereads filteredItems.
		adapter.notifyDataSetChanged();
		// Exactly one of the list and the empty view is left visible.
		if (filteredItems.isEmpty()) {
			getEmptyView().setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
		} else {
			getEmptyView().setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looked up once and cached, like the list view.
	 */
	private View getEmptyView() {
		if (emptyView == null) {
			emptyView = findViewById(android.R.id.empty);
		}
		return emptyView;
	}

	public void onAdClick(View view) {
		app.onAdClick(this, adUrl);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		setTitle(R.string.search_results_title);
		app = (WiFiApp) getApplication();
		adImage = (ImageView) findViewById(R.id.ads);

		// Unlike the list screen, search gets the drawer; checkedMenuItemId stays null, so no
		// drawer item is marked.
		setupNavigationDrawer(setupToolbar());

		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is stored and filtered in onResume, which runs after onNewIntent.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		app.setActive(false);
		unregisterReceiver(adUpdateReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloaded on every resume, so titles changed by a background download appear on return to
		// this screen.
		allItems = new HotspotDbHelper(this).getAllTitles();
		// A copy, so filtering never removes entries from allItems.
		filteredItems = new ArrayList<String>(allItems);
		adapter = new ArrayAdapter<String>(this, R.layout.single_line_dir_list_item, R.id.text1, filteredItems);
		getListView().setAdapter(adapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String item = (String) parent.getAdapter().getItem(position);
				openHotspotDetails(item);
			}
		});

		Intent intent = getIntent();
		// Any other action, such as a plain launch, leaves the full unfiltered list.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			filterItems(query);
		}

		app.setActive(true);
		updateAd(app.getAdData());
		registerReceiver(adUpdateReceiver, new IntentFilter("com.miledor.android.wifi.AdUpdateEvent"));
	}
}
