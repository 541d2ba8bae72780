/*
 * Turns an XML stream into a list of Hotspot objects. parse builds a DOM of the whole stream,
 * walks each location element in document order, and passes every child element's tag name and
 * trimmed text to setField. setField maps the known tag names onto the matching setters. Unknown
 * tags are ignored, missing tags leave the Hotspot defaults, and a repeated tag overwrites the
 * earlier value.
 */
package com.miledor.android.wifi.parser;

import com.miledor.android.wifi.model.Hotspot;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the hotspot data (the bundled res/raw/locations_info and the downloaded feed): one
 * "location" element for each hotspot, with a child element for each field.
 */
public class HotspotXmlParser {

    public List<Hotspot> parse(InputStream stream) throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        // Entity references are not replaced by their text; every other parser setting stays at
        // the factory default.
        builderFactory.setExpandEntityReferences(false);
        DocumentBuilder builder = builderFactory.newDocumentBuilder();
        // Malformed XML throws SAXException out of this method, so callers get either the whole
        // list or an exception.
        Document doc = builder.parse(stream);

        List<Hotspot> hotspots = new ArrayList<>();
        // Matches location elements at any depth, in document order, so the returned list follows
        // the file's order; a document with none gives an empty list.
        NodeList locations = doc.getElementsByTagName("location");
        for (int i = 0; i < locations.getLength(); i++) {
            Hotspot hotspot = new Hotspot();
            // Only the direct children of a location are read as fields.
            NodeList fields = locations.item(i).getChildNodes();
            for (int j = 0; j < fields.getLength(); j++) {
                Node field = fields.item(j);
                // This check skips the whitespace text and comment nodes between the field
                // elements.
                if (field.getNodeType() == Node.ELEMENT_NODE) {
                    // The text includes any nested elements' text and is trimmed, so "  Cafe \n"
                    // is stored as "Cafe".
                    setField(hotspot, ((Element) field).getTagName(), field.getTextContent().trim());
                }
            }
            // Every location adds one Hotspot, even one with no known fields, which then has all
            // default values.
            hotspots.add(hotspot);
        }
        return hotspots;
    }

    private void setField(Hotspot hotspot, String name, String value) {
        // There is no default branch, so a tag that is not listed changes nothing.
        switch (name) {
            case "title":
                hotspot.setTitle(value);
                break;
            case "lat":
                // parseDouble throws NumberFormatException on an empty or non-numeric lat or lng.
                // The exception is unchecked and ends the whole parse.
                hotspot.setLatitude(Double.parseDouble(value));
                break;
            case "lng":
                hotspot.setLongitude(Double.parseDouble(value));
                break;
            case "addr_street":
                hotspot.setAddrStreet(value);
                break;
            case "addr_city":
                hotspot.setAddrCity(value);
                break;
            case "addr_county":
                hotspot.setAddrCounty(value);
                break;
            case "addr_country":
                hotspot.setAddrCountry(value);
                break;
            case "open":
                hotspot.setOpen(value);
                break;
            case "phone":
                hotspot.setPhone(value);
                break;
            case "link":
                hotspot.setLink(value);
                break;
            case "info":
                hotspot.setInfo(value);
                break;
        }
    }
}
