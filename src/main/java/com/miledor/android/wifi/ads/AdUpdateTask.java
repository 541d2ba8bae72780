/*
 * A timer task that refreshes the app's ad. Each run checks that WiFiApp is active, asks the ad
 * server for an XML reply sized to the screen, and downloads the image that reply names. It then
 * stores the result in WiFiApp and broadcasts the update action that resumed screens listen for.
 * Any failure, or a reply without an ad element, stores null.
 */
package com.miledor.android.wifi.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.miledor.android.wifi.WiFiApp;
import com.miledor.android.wifi.xml.XmlUtils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class AdUpdateTask extends TimerTask {

    private WiFiApp app;
    private Context context;
    private Intent updateIntent = new Intent("com.miledor.android.wifi.AdUpdateEvent");
    private int adWidth;

    public AdUpdateTask(WiFiApp app, Context context) {
        this.context = context;
        this.app = app;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The shorter screen side, so 1080×1920 gives 1080 in either orientation.
        adWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    private AdInfo fetchAd(int width) {
        AdInfo ad = null;
        InputStream in = null;
        try {
            // The server address comes from the "AdServerUrl" preference in "LoadPrefs", with the
            // built-in default when it is unset; the width is appended to the end.
            URL apiUrl = new URL(context.getSharedPreferences("LoadPrefs", Context.MODE_PRIVATE)
                    .getString("AdServerUrl", "http://wapsbt.momac.net/pl/app/gosell3rd_api?user=demo_user&password=YOUR_PASSWORD&zoneid=YOUR_ZONE_ID&rmode=w&width=") + width);
            URLConnection con = apiUrl.openConnection();
            in = con.getInputStream();
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            // Entity references are not expanded while the server's reply is parsed.
            builderFactory.setExpandEntityReferences(false);
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            Document doc = builder.parse(in);
            // Closed here because in is reassigned to the image stream next; the finally block
            // closes only whichever stream in holds last.
            in.close();
            // A reply without an ad element leaves ad null, which hides the banners.
            if (XmlUtils.hasElement(doc, "ad")) {
                ad = new AdInfo();
                ad.destUrl = XmlUtils.getElementText(doc, "desturl");
                apiUrl = new URL(XmlUtils.getElementText(doc, "imgurl"));
                in = apiUrl.openStream();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // inScaled false keeps the downloaded image at its own pixel size rather than
                // scaling it to the screen density.
                opts.inScaled = false;
                ad.image = BitmapFactory.decodeStream(in, new Rect(), opts);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            // Any exception throws away a partly built ad.
            ad = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception exc) {
                }
            }
        }
        return ad;
    }

    @Override
    public void run() {
        // Nothing is fetched or broadcast while the app is not marked active.
        if (app.isActive()) {
            AdInfo ad = fetchAd(adWidth);
            // Stored and broadcast even when null, so the screens hide the old ad after a failed
            // fetch.
            app.setAdData(ad);
            context.sendBroadcast(updateIntent);
        }
    }
}
