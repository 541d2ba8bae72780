/*
 * Splash screen that starts the periodic ad refresh once per process, makes sure hotspot data is
 * stored, then opens NearmeActivity. When the data is older than three days, it either loads the
 * bundled XML and then downloads the feed (first launch) or downloads directly. Both paths parse
 * XML through saveLocations into the database. The FirstAppLaunch preference links the background
 * threads and the handler: the handler polls it on the main thread and moves on once it reads
 * false. The first check runs one second after onCreate, and onDestroy cancels pending checks.
 */
package com.miledor.android.wifi.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.miledor.android.wifi.R;
import com.miledor.android.wifi.WiFiApp;
import com.miledor.android.wifi.ads.AdUpdateTask;
import com.miledor.android.wifi.database.HotspotDbHelper;
import com.miledor.android.wifi.model.Hotspot;
import com.miledor.android.wifi.parser.HotspotXmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Timer;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class StartActivity extends Activity {
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 0:
					// While the bundled data is still being loaded, check again later.
					if (prefs.getBoolean("FirstAppLaunch", true)) {
						Message message = new Message();
						message.what = 0;
						// Polls every 500 ms until LocalDataLoadThread clears the flag; if that
						// load fails, a successful download clears it instead.
						sendMessageDelayed(message, 500);
					}
					// Otherwise start NearmeActivity.
					else {
						// The splash finishes itself, so Back from the next screen does not return
						// here.
						startActivity(new Intent(StartActivity.this, NearmeActivity.class));
						StartActivity.this.finish();
					}
			}
			
			super.handleMessage(msg);
		}
	};
	/**
	 * Set in onCreate before the first handler check and before either thread starts, since all of
	 * them read it.
	 */
	private SharedPreferences prefs;

	/**
	 * Parses the whole stream, then replaces the stored set; a parse or IO error propagates to the
	 * calling thread before the database is touched.
	 */
	private void saveLocations(InputStream stream) throws IOException, ParserConfigurationException, SAXException {
		HotspotXmlParser parser = new HotspotXmlParser();
		List<Hotspot> hotspots = parser.parse(stream);
		HotspotDbHelper hotspotDb = new HotspotDbHelper(this);

		hotspotDb.replaceAll(hotspots);
	}

	private boolean isDataStale() {
		// A missing timestamp defaults to 0, so a fresh install always counts as stale.
		long lastRefreshTime = prefs.getLong("HotspotsLastRefreshTime", 0);
		// 259200000 ms = 3 × 24 × 60 × 60 × 1000.
		return (System.currentTimeMillis() - lastRefreshTime) > 259200000; // 3 days
	}

	private void showUpdateToast() {
		Toast.makeText(this, "Updated WiFi Location data has been downloaded.", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		WiFiApp app = (WiFiApp) getApplication();
		app.setActive(true);

		if (!app.isAdTimerStarted()) {
			// Start the ad update timer task.
			Timer timer = new Timer("AdUpdateTimer");
			// The first run is immediate, then every 60000 ms (1 × 60 × 1000); the flag on the app
			// object stops later splash launches in the same process from adding timers.
			timer.schedule(new AdUpdateTask(app, this), 0, 1 * 60 * 1000);

			app.setAdTimerStarted(true);
		}

		prefs = getSharedPreferences("LoadPrefs", Context.MODE_PRIVATE);
		
		Message message = new Message();
		message.what = 0;
		// The first check comes after one second, so the splash shows at least that long even when
		// data is ready.
		handler.sendMessageDelayed(message, 1000);

		// If the application data is stale, load the bundled data on the first app launch,
		// otherwise start the download from the server.
		if (isDataStale()) {
			if (prefs.getBoolean("FirstAppLaunch", true)) {
				new LocalDataLoadThread().start();
			} else {
				new DataDownloadThread().start();
			}
		}

		// Recorded each time the splash is created.
		app.trackScreen(getString(R.string.analytics_applaunch_event));
	}

	@Override
	protected void onDestroy() {
		// A splash left before loading completes opens no next screen.
		handler.removeMessages(0);
		super.onDestroy();
	}
	
	/**
	 * Loads the raw locations_info resource into the database, then starts a download whether or
	 * not the local load succeeded.
	 */
	private class LocalDataLoadThread extends Thread {
		@Override
		public void run() {
			InputStream inputStream = null;

			try {
				inputStream = getResources().openRawResource(R.raw.locations_info);
				saveLocations(inputStream);

				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("FirstAppLaunch", false);
				// commit writes synchronously, so the polling handler reads false only after the
				// data is saved.
				editor.commit();
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {}
				}
			}
			
			new DataDownloadThread().start();
		}
	}

	private class DataDownloadThread extends Thread {
		@Override
		public void run() {
			InputStream inputStream = null;

			try {
				// The FeedUrl preference, when set, replaces the built-in feed address.
				URL url = new URL(prefs.getString("FeedUrl", "https://datafeeds.hotspot-feed.example/locationsInfo.xml"));
				URLConnection urlConnection = url.openConnection();
				inputStream = urlConnection.getInputStream();

				saveLocations(inputStream);
				
				SharedPreferences.Editor editor = prefs.edit();
				// Only a successful download refreshes the timestamp, so after a failed one the
				// data stays stale and is fetched again on the next launch.
				editor.putLong("HotspotsLastRefreshTime", System.currentTimeMillis());
				// Saved data also releases the splash when the bundled load failed.
				editor.putBoolean("FirstAppLaunch", false);
				
				// Toasts must be shown from the UI thread, hence runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showUpdateToast();
					}
				});
				
				// A failure before this point stores neither the timestamp nor the flag.
				editor.commit();
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {}
				}
			}
		}
	}
}
