/*
 * Robolectric tests of HotspotXmlParser on XML built in memory: one checks that each location
 * element's fields reach the Hotspot getters, the other that missing elements read as empty
 * strings and still store and query through HotspotDbHelper.
 */
package com.miledor.android.wifi.parser;

import static org.junit.Assert.assertEquals;

import com.miledor.android.wifi.database.HotspotDbHelper;
import com.miledor.android.wifi.model.Hotspot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HotspotXmlParserTest {
    private static List<Hotspot> parse(String xml) throws Exception {
        // Encoded as UTF-8 bytes, since the parser reads a stream.
        return new HotspotXmlParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void everyFieldIsRead() throws Exception {
        Hotspot hotspot = parse("<locations><location><title> Quay Cafe </title><lat>53.27</lat><lng>-9.05</lng>"
                + "<addr_street>2 Quay St</addr_street><addr_city>Galway</addr_city><addr_county>Galway</addr_county>"
                + "<addr_country>Ireland</addr_country><open>8-19</open><phone>091 555 0101</phone>"
                + "<link>http://quay.example</link><info>Free</info></location></locations>").get(0);

        // Surrounding spaces in the title element are trimmed.
        assertEquals("Quay Cafe", hotspot.getTitle());
        // Delta 0 demands the exact double parsed from the text.
        assertEquals(53.27, hotspot.getLatitude(), 0);
        assertEquals(-9.05, hotspot.getLongitude(), 0);
        // Street, city, county and country are joined with ", ".
        assertEquals("2 Quay St, Galway, Galway, Ireland", hotspot.getFullAddress());
        assertEquals("8-19", hotspot.getOpen());
        assertEquals("091 555 0101", hotspot.getPhone());
        assertEquals("http://quay.example", hotspot.getLink());
        assertEquals("Free", hotspot.getInfo());
    }

    @Test
    public void aMissingFieldIsReadAsEmptyAndStillStored() throws Exception {
        List<Hotspot> hotspots = parse("<locations><location><title>Bare</title><addr_city>Cork</addr_city></location>"
                + "<location><title>Second</title></location></locations>");
        assertEquals(2, hotspots.size());
        assertEquals("", hotspots.get(0).getPhone());
        // With only the city present, the address is just "Cork", with no separators from the
        // empty parts.
        assertEquals("Cork", hotspots.get(0).getFullAddress());

        HotspotDbHelper db = new HotspotDbHelper(RuntimeEnvironment.getApplication());
        db.replaceAll(hotspots);
        // A missing info element survives a store and reload as "", not null.
        assertEquals("", db.getHotspot("Bare").getInfo());
        // Second has no city, so only Bare comes back for Cork as third argument.
        assertEquals(Collections.singletonList("Bare"), db.getTitles("", "", "Cork"));
    }
}
