/*
 * Stores hotspots in one SQLite table and answers the queries behind a drill-down from country to
 * county to city to hotspot title, plus a full-detail read and a read for the map list. Each
 * method opens the database through the helper and runs one query or one transaction. It then
 * closes both the cursor and the database in a finally block, so no connection is held between
 * calls. replaceAll is the only method that writes rows: it deletes every row and inserts the
 * given list in one transaction, so readers see either the old set or the new one. Cursor columns
 * are read by position, so the column arrays fix each index.
 */
package com.miledor.android.wifi.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.miledor.android.wifi.model.Hotspot;
import com.miledor.android.wifi.model.HotspotPlace;

import java.util.ArrayList;
import java.util.List;

public class HotspotDbHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper, which calls onCreate the first time the file is opened and calls
     * onUpgrade only when this number rises above the stored version.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "hotspot_db";
    private static final String HOTSPOT_TABLE = "hotspot";

    /**
     * Column names shared by the schema in onCreate, the insert in replaceAll and every query;
     * being public, other classes can name the same columns.
     */
    public static final String HOTSPOT_TITLE = "title";
    public static final String HOTSPOT_STREET = "addr_street";
    public static final String HOTSPOT_LAT = "lat";
    public static final String HOTSPOT_LNG = "lng";
    public static final String HOTSPOT_CITY = "addr_city";
    public static final String HOTSPOT_COUNTY = "addr_county";
    public static final String HOTSPOT_COUNTRY = "addr_country";
    public static final String HOTSPOT_OPEN = "open";
    public static final String HOTSPOT_PHONE = "phone";
    public static final String HOTSPOT_LINK = "link";
    public static final String HOTSPOT_INFO = "info";

    // Define columns to request
    private static final String[] countryColumns = {HOTSPOT_COUNTRY};
    private static final String[] countyColumns = {HOTSPOT_COUNTY};
    private static final String[] cityColumns = {HOTSPOT_CITY};
    private static final String[] titleColumns = {HOTSPOT_TITLE};
    /**
     * Order matters: getAllHotspots reads index 0 as _id, 1 as title, 2 to 5 as street, city,
     * county and country, and 6 and 7 as lat and lng.
     */
    private static final String[] listColumns = {"_id", HOTSPOT_TITLE, HOTSPOT_STREET, HOTSPOT_CITY, HOTSPOT_COUNTY, HOTSPOT_COUNTRY, HOTSPOT_LAT, HOTSPOT_LNG};
    /**
     * Same prefix as listColumns, then phone, link and info at indexes 8 to 10; the open column is
     * not requested, so getHotspot never sets it.
     */
    private static final String[] detailColumns = {"_id", HOTSPOT_TITLE, HOTSPOT_STREET, HOTSPOT_CITY, HOTSPOT_COUNTY, HOTSPOT_COUNTRY, HOTSPOT_LAT, HOTSPOT_LNG, HOTSPOT_PHONE, HOTSPOT_LINK, HOTSPOT_INFO};

    /**
     * Opening is lazy: the database file is created or opened only when getReadableDatabase or
     * getWritableDatabase is first called.
     */
    public HotspotDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public List<String> getCountries() {
        Cursor countryCursor = null;
        SQLiteDatabase db = null;
        List<String> list = new ArrayList<>();
        try {
            db = getReadableDatabase();
            // The leading true adds DISTINCT, so each country appears once, sorted by name.
            countryCursor = db.query(true, HOTSPOT_TABLE, countryColumns, null, null, null, null, HOTSPOT_COUNTRY, null);
            boolean hasData = countryCursor.moveToFirst();
            while (hasData) {
                String item = countryCursor.getString(0);
                // Null, empty and whitespace-only values are skipped, so rows with no country add
                // nothing; an empty table gives an empty list.
                if (item != null && item.trim().length() > 0) {
                    list.add(countryCursor.getString(0));
                }
                hasData = countryCursor.moveToNext();
            }
        } finally {
            if (countryCursor != null) {
                countryCursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    public List<String> getCounties(String countrySelected) {
        Cursor countyCursor = null;
        SQLiteDatabase db = null;
        List<String> list = new ArrayList<>();
        try {
            db = getReadableDatabase();
            // Only counties within the given country, distinct and sorted; the ? placeholder binds
            // countrySelected as an argument instead of splicing it into the SQL.
            countyCursor = db.query(true, HOTSPOT_TABLE, countyColumns, HOTSPOT_COUNTRY + "=?", new String[]{countrySelected}, null, null, HOTSPOT_COUNTY, null);
            boolean hasData = countyCursor.moveToFirst();
            while (hasData) {
                String item = countyCursor.getString(0);
                if (item != null && item.trim().length() > 0) {
                    list.add(item);
                }
                hasData = countyCursor.moveToNext();
            }
        } finally {
            if (countyCursor != null) {
                countyCursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    public List<String> getCities(String countrySelected, String countySelected) {
        Cursor cityCursor = null;
        SQLiteDatabase db = null;
        List<String> list = new ArrayList<>();
        try {
            db = getReadableDatabase();
            // Both must match: with country UK and county Kent the selection is addr_country=? AND
            // addr_county=?, bound to those two values in that order.
            cityCursor = db.query(true, HOTSPOT_TABLE, cityColumns, HOTSPOT_COUNTRY + "=? AND " + HOTSPOT_COUNTY + "=?", new String[]{countrySelected, countySelected}, null, null, HOTSPOT_CITY, null);
            boolean hasData = cityCursor.moveToFirst();
            while (hasData) {
                String item = cityCursor.getString(0);
                if (item != null && item.trim().length() > 0) {
                    list.add(item);
                }
                hasData = cityCursor.moveToNext();
            }
        } finally {
            if (cityCursor != null) {
                cityCursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    public List<String> getTitles(String countrySelected, String countySelected, String citySelected) {
        Cursor titleCursor = null;
        SQLiteDatabase db = null;
        List<String> list = new ArrayList<>();
        try {
            db = getReadableDatabase();
            // A null city drops the third condition, so titles cover the whole county; the where
            // string and the params array below must keep the same number of placeholders and
            // values, two or three.
            String where = citySelected != null ? HOTSPOT_COUNTRY + "=? AND " + HOTSPOT_COUNTY + "=? AND " + HOTSPOT_CITY + "=?" : HOTSPOT_COUNTRY + "=? AND " + HOTSPOT_COUNTY + "=?";
            String[] params = citySelected != null ? new String[]{countrySelected, countySelected, citySelected} : new String[]{countrySelected, countySelected};
            // This query has no DISTINCT, unlike the other lookups, so two hotspots sharing a
            // title both appear.
            titleCursor = db.query(HOTSPOT_TABLE, titleColumns, where, params, null, null, HOTSPOT_TITLE);
            boolean hasData = titleCursor.moveToFirst();
            while (hasData) {
                String item = titleCursor.getString(0);
                if (item != null && item.trim().length() > 0) {
                    list.add(titleCursor.getString(0));
                }
                hasData = titleCursor.moveToNext();
            }
        } finally {
            if (titleCursor != null) {
                titleCursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * Swaps the whole table contents inside one transaction. If anything throws, endTransaction
     * runs without setTransactionSuccessful, so the old rows stay and no partial load is visible;
     * the exception is then passed on to the caller.
     */
    public void replaceAll(List<Hotspot> hotspots) {
        SQLiteDatabase db = null;
        SQLiteStatement hotspotInsert = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            db.delete(HOTSPOT_TABLE, null, null); // null wipes the whole table
            // Compiled once and reused for every row; each pass rebinds all 11 placeholders, so no
            // value carries over from the previous hotspot.
            hotspotInsert = db.compileStatement("INSERT INTO " + HOTSPOT_TABLE + " (" + HOTSPOT_TITLE + ", " + HOTSPOT_LAT + ", " + HOTSPOT_LNG + ", " + HOTSPOT_STREET + ", " + HOTSPOT_CITY + ", " + HOTSPOT_COUNTY + ", " + HOTSPOT_COUNTRY + ", " + HOTSPOT_OPEN + ", " + HOTSPOT_PHONE + ", " + HOTSPOT_LINK + ", " + HOTSPOT_INFO + ") " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
            // An empty list still commits, leaving the table empty.
            for (Hotspot hotspot : hotspots) {
                // SQLiteStatement.bindString throws on null. A hotspot with any null text field
                // therefore aborts and rolls back the whole load, and the exception is passed on.
                hotspotInsert.bindString(1, hotspot.getTitle());
                hotspotInsert.bindDouble(2, hotspot.getLatitude());
                hotspotInsert.bindDouble(3, hotspot.getLongitude());
                hotspotInsert.bindString(4, hotspot.getAddrStreet());
                hotspotInsert.bindString(5, hotspot.getAddrCity());
                hotspotInsert.bindString(6, hotspot.getAddrCounty());
                hotspotInsert.bindString(7, hotspot.getAddrCountry());
                hotspotInsert.bindString(8, hotspot.getOpen());
                hotspotInsert.bindString(9, hotspot.getPhone());
                hotspotInsert.bindString(10, hotspot.getLink());
                hotspotInsert.bindString(11, hotspot.getInfo());
                // executeInsert returns the new rowid, which equals _id because _id is INTEGER
                // PRIMARY KEY, or -1 on failure; the id is written back onto the caller's Hotspot
                // object.
                hotspot.setHotspotId(hotspotInsert.executeInsert());
                // Throwing here skips setTransactionSuccessful, so the delete and all earlier
                // inserts are rolled back.
                if (hotspot.getHotspotId() < 0) {
                    Log.e("DbHelper", "Error inserting hotspot: " + hotspot);
                    throw new SQLException("Error inserting hotspot: " + hotspot);
                }
            }
            // Only marks the work for commit; the commit happens in endTransaction in the finally
            // block.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing after logging keeps the failure visible to the caller; the finally block
            // still runs.
            throw e;
        } finally {
            // The statement is closed first, and endTransaction must run before db.close.
            if (hotspotInsert != null) {
                hotspotInsert.close();
            }
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    public Hotspot getHotspot(String title) {
        Cursor hotspotCursor = null;
        SQLiteDatabase db = null;
        Hotspot hotspot = null;
        try {
            db = getReadableDatabase();
            String[] args = {title};
            // Matches the title exactly; if several rows share it, only the first row the cursor
            // returns is used, and no match leaves the result null.
            hotspotCursor = db.query(HOTSPOT_TABLE, detailColumns, HOTSPOT_TITLE + " = ?", args, null, null, null);
            boolean hasData = hotspotCursor.moveToFirst();
            if (hasData) {
                hotspot = new Hotspot();
                hotspot.setHotspotId(hotspotCursor.getLong(0));
                hotspot.setTitle(hotspotCursor.getString(1));
                hotspot.setAddrStreet(hotspotCursor.getString(2));
                hotspot.setAddrCity(hotspotCursor.getString(3));
                hotspot.setAddrCounty(hotspotCursor.getString(4));
                hotspot.setAddrCountry(hotspotCursor.getString(5));
                hotspot.setLatitude(hotspotCursor.getDouble(6));
                hotspot.setLongitude(hotspotCursor.getDouble(7));
                hotspot.setPhone(hotspotCursor.getString(8));
                hotspot.setLink(hotspotCursor.getString(9));
                hotspot.setInfo(hotspotCursor.getString(10));
            }
        } finally {
            if (hotspotCursor != null) {
                hotspotCursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return hotspot;
    }

    public List<String> getAllTitles() {
        Cursor hotspotCursor = null;
        SQLiteDatabase db = null;
        List<String> list = new ArrayList<>();
        try {
            db = getReadableDatabase();
            // Every title, sorted, with no DISTINCT and no blank filter, so duplicates and null or
            // empty titles are kept, unlike getTitles.
            hotspotCursor = db.query(HOTSPOT_TABLE, titleColumns, null, null, null, null, HOTSPOT_TITLE);
            boolean hasData = hotspotCursor.moveToFirst();
            while (hasData) {
                list.add(hotspotCursor.getString(0));
                hasData = hotspotCursor.moveToNext();
            }
        } finally {
            if (hotspotCursor != null) {
                hotspotCursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    public List<HotspotPlace> getAllHotspots() {
        Cursor hotspotCursor = null;
        SQLiteDatabase db = null;
        List<HotspotPlace> list = new ArrayList<>();
        try {
            db = getReadableDatabase();
            // No ORDER BY is given, so the list keeps whatever order SQLite returns.
            hotspotCursor = db.query(HOTSPOT_TABLE, listColumns, null, null, null, null, null);
            boolean hasData = hotspotCursor.moveToFirst();
            while (hasData) {
                HotspotPlace hotspot = new HotspotPlace();
                hotspot.setId(hotspotCursor.getLong(0));
                hotspot.setTitle(hotspotCursor.getString(1));
                hotspot.setAddressParts(hotspotCursor.getString(2), hotspotCursor.getString(3), hotspotCursor.getString(4), hotspotCursor.getString(5));
                hotspot.setLatLng(hotspotCursor.getDouble(6), hotspotCursor.getDouble(7));
                // Distance starts at 0.0 because this method has no location to measure from.
                hotspot.setDistance(0.0);
                list.add(hotspot);
                hasData = hotspotCursor.moveToNext();
            }
        } finally {
            if (hotspotCursor != null) {
                hotspotCursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id INTEGER PRIMARY KEY makes _id the rowid, so SQLite assigns it when replaceAll leaves
        // it out of the insert; lat and lng get NUMERIC affinity and every other column is TEXT.
        String CREATE_HOTSPOT_TABLE = "CREATE TABLE " + HOTSPOT_TABLE + "("
                + " _id INTEGER PRIMARY KEY, " + HOTSPOT_TITLE + " TEXT, "
                + HOTSPOT_LAT + " NUMERIC, "
                + HOTSPOT_LNG + " NUMERIC, "
                + HOTSPOT_STREET + " TEXT, "
                + HOTSPOT_CITY + " TEXT, "
                + HOTSPOT_COUNTY + " TEXT, "
                + HOTSPOT_COUNTRY + " TEXT, "
                + HOTSPOT_OPEN + " TEXT, "
                + HOTSPOT_PHONE + " TEXT, "
                + HOTSPOT_LINK + " TEXT, "
                + HOTSPOT_INFO + " TEXT)";
        db.execSQL(CREATE_HOTSPOT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
