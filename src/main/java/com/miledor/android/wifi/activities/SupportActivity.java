/*
 * Support screen: the drawer marks the Support entry, and phone numbers in the support text become
 * dial links. Ads work as on the other screens: the current ad is shown on resume, refreshed on
 * AdUpdateEvent broadcasts, and the receiver is removed on pause.
 */
package com.miledor.android.wifi.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miledor.android.wifi.R;
import com.miledor.android.wifi.WiFiApp;
import com.miledor.android.wifi.ads.AdInfo;

import java.util.regex.Pattern;

public class SupportActivity extends BaseNavigationActivity {
	
	/**
	 * Matches four digits, a space, three digits, a space and one or more digits, e.g. "1234 567
	 * 890".
	 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("([0-9]{4}) ([0-9]{3}) ([0-9]+)");
	
	private WiFiApp app;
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

	public void onAdClick(View view) {
		app.onAdClick(this, adUrl);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		setTitle(getString(R.string.title_activity_support));
		app = (WiFiApp) getApplication();
		adImage = (ImageView) findViewById(R.id.ads);
		
		Toolbar appToolbar = setupToolbar();
		// Set before setupNavigationDrawer, which is where the base class reads it.
		checkedMenuItemId = R.id.menu_item_support;
		setupNavigationDrawer(appToolbar);

		// The whole matched text, spaces included, is appended to "tel:" to form each link.
		Linkify.addLinks((TextView)findViewById(R.id.support_phone_details), PHONE_PATTERN, "tel:");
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
		app.setActive(true);
		updateAd(app.getAdData());
		// Registered last and removed in onPause, keeping the pair balanced.
		registerReceiver(adUpdateReceiver, new IntentFilter("com.miledor.android.wifi.AdUpdateEvent"));
	}
}
