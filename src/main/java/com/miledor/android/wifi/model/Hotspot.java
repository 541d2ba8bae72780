/*
 * Holds one hotspot's id, title, coordinates, four address parts and its opening-hours, phone,
 * link and info texts as plain get/set properties. HotspotXmlParser fills one object per location
 * element. joinAddress builds the full address from the address parts and skips the blank ones,
 * and HotspotPlace reuses it for its shorter street-and-city address.
 */
package com.miledor.android.wifi.model;

/**
 * One stored hotspot with all of its fields. Text fields start empty, so a field that the feed
 * leaves out is stored as an empty string.
 */
public class Hotspot {
    /**
     * HotspotXmlParser never sets this, so a parsed hotspot keeps 0 here unless setHotspotId is
     * called.
     */
    private long hotspotId;
    private String title = "";
    /**
     * Coordinates default to 0.0, so a location with no lat or lng element still gets a numeric
     * position of 0.
     */
    private double latitude;
    private double longitude;
    private String addrStreet = "";
    private String addrCity = "";
    private String addrCounty = "";
    private String addrCountry = "";
    private String open = "";
    private String phone = "";
    private String link = "";
    private String info = "";

    /**
     * Joins the parts that are not blank with ", ".
     */
    public static String joinAddress(String... parts) {
        // Returns an empty string when there are no parts or every part is null or blank.
        StringBuilder address = new StringBuilder();
        for (String part : parts) {
            if (part != null && part.trim().length() > 0) {
                // The separator goes only before the second and later kept parts, so the result
                // never starts or ends with ", ".
                if (address.length() > 0) {
                    address.append(", ");
                }
                // Each kept part is trimmed, so ("10 High St ", " ", null, "France") gives "10
                // High St, France".
                address.append(part.trim());
            }
        }
        return address.toString();
    }

    /**
     * Always in street, city, county, country order; empty fields drop out, so a hotspot with only
     * a city and a country gives "city, country".
     */
    public String getFullAddress() {
        return joinAddress(addrStreet, addrCity, addrCounty, addrCountry);
    }

    public long getHotspotId() {
        return hotspotId;
    }

    public void setHotspotId(long hotspotId) {
        this.hotspotId = hotspotId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddrStreet() {
        return addrStreet;
    }

    public void setAddrStreet(String addrStreet) {
        this.addrStreet = addrStreet;
    }

    public String getAddrCity() {
        return addrCity;
    }

    public void setAddrCity(String addrCity) {
        this.addrCity = addrCity;
    }

    public String getAddrCounty() {
        return addrCounty;
    }

    public void setAddrCounty(String addrCounty) {
        this.addrCounty = addrCounty;
    }

    public String getAddrCountry() {
        return addrCountry;
    }

    public void setAddrCountry(String addrCountry) {
        this.addrCountry = addrCountry;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
