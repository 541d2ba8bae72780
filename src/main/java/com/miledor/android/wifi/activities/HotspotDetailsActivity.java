/*
 * Shows one hotspot, looked up by the title in the intent extra, with address, phone, web and info
 * rows that appear only when the field is not blank. The screen also has a directions button and
 * the same ad banner as the directory. showHotspot runs from onCreate and again from onNewIntent,
 * so an existing instance can be redrawn for another hotspot. The directions button joins the
 * app's last location and the hotspot's coordinates into a maps link. As in the directory, active
 * is set and the ad receiver is registered only while the screen is resumed.
 */
package com.miledor.android.wifi.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miledor.android.wifi.R;
import com.miledor.android.wifi.WiFiApp;
import com.miledor.android.wifi.ads.AdInfo;
import com.miledor.android.wifi.database.HotspotDbHelper;
import com.miledor.android.wifi.model.Hotspot;

public class HotspotDetailsActivity extends BaseNavigationActivity {
    private WiFiApp app;
    /**
     * Set by showHotspot and read later by the directions button for the destination coordinates.
     */
    private Hotspot hotspot;
    private ImageView adView;
    private String adUrl;

    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showAd(app.getAdData());
        }
    };

    private void showHotspot(Intent params) {
        // The extras bundle must be present, because getExtras() is used directly; HotspotDbHelper
        // then looks the hotspot up by this title.
        String title = (String) params.getExtras().get("com.miledor.android.wifi.location.title");
        HotspotDbHelper db = new HotspotDbHelper(this);
        hotspot = db.getHotspot(title);
        setTitle(hotspot.getTitle());
        // Each section starts from GONE and always sets its row and divider. When the screen is
        // reused for a hotspot without, say, a phone number, the previous hotspot's phone row is
        // hidden rather than left showing.
        int hotspotAttrVisibility = View.GONE;
        String fullAddress = hotspot.getFullAddress();
        String phone = hotspot.getPhone();
        TextView textView;
        if (fullAddress != null && fullAddress.trim().length() > 0) {
            textView = (TextView) findViewById(R.id.details_addr_txt);
            textView.setText(fullAddress);
            hotspotAttrVisibility = View.VISIBLE;
        }
        findViewById(R.id.details_addr_row).setVisibility(hotspotAttrVisibility);
        findViewById(R.id.details_addr_divider).setVisibility(hotspotAttrVisibility);
        hotspotAttrVisibility = View.GONE;
        if (phone != null && phone.trim().length() > 0) {
            textView = (TextView) findViewById(R.id.details_phone_txt);
            textView.setText(phone);
            // Linkify makes the number tappable, and the web section below does the same for URLs.
            Linkify.addLinks(textView, Linkify.PHONE_NUMBERS);
            hotspotAttrVisibility = View.VISIBLE;
        }
        findViewById(R.id.details_phone_row).setVisibility(hotspotAttrVisibility);
        findViewById(R.id.details_phone_divider).setVisibility(hotspotAttrVisibility);
        hotspotAttrVisibility = View.GONE;
        String webAddress = hotspot.getLink();
        if (webAddress != null && webAddress.trim().length() > 0) {
            textView = (TextView) findViewById(R.id.details_web_txt);
            textView.setText(webAddress);
            Linkify.addLinks(textView, Linkify.WEB_URLS);
            hotspotAttrVisibility = View.VISIBLE;
        }
        findViewById(R.id.details_web_row).setVisibility(hotspotAttrVisibility);
        findViewById(R.id.details_web_divider).setVisibility(hotspotAttrVisibility);
        hotspotAttrVisibility = View.GONE;
        String info = hotspot.getInfo();
        if (info != null && info.trim().length() > 0) {
            textView = (TextView) findViewById(R.id.details_info_txt);
            textView.setText(info);
            hotspotAttrVisibility = View.VISIBLE;
        }
        // The info row has no divider to toggle.
        findViewById(R.id.details_info_row).setVisibility(hotspotAttrVisibility);
    }

    private void showAd(AdInfo ad) {
        // Same banner logic as in DirectoryActivity: adUrl is cleared first so a hidden ad leaves
        // no click target.
        adUrl = null;
        if (ad != null && ad.image != null) {
            adView.setImageBitmap(ad.image);
            adView.setVisibility(View.VISIBLE);
            adUrl = ad.destUrl;
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unused")
    public void onAdClick(View view) {
        app.onAdClick(this, adUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotspot_details);
        app = (WiFiApp) getApplication();
        adView = (ImageView) findViewById(R.id.ads);

        Toolbar toolbar = setupToolbar();

        setupBackNavigation(toolbar);
        showHotspot(getIntent());
    }

    public void onGetDirectionsButtonClick(View view) {
        // getLocation returns null when no fix was stored or the stored fix is over a day old, so
        // a stale fix also brings up the dialog.
        final Location location = app.getLocation();
        if (location == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(HotspotDetailsActivity.this);
            builder.setMessage(R.string.details_no_location_msg);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // The start point is the user's stored fix and the destination is the hotspot; each is
            // latitude and longitude joined by a comma.
            String uri = "http://maps.google.com/maps?saddr=" + location.getLatitude() + "," + location.getLongitude()
                    + "&daddr=" + hotspot.getLatitude() + "," + hotspot.getLongitude();
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the handling activity
            // forward instead of stacking a new one.
            startActivity(mapIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showHotspot(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        app.setActive(false);
        unregisterReceiver(adReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.setActive(true);
        showAd(app.getAdData());
        registerReceiver(adReceiver, new IntentFilter("com.miledor.android.wifi.AdUpdateEvent"));
    }
}
