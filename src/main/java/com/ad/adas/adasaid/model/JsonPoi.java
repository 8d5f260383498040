/*
 * Point of interest with a title, latitude and longitude that converts to an org.json JSONObject.
 * The raw doubles keep full precision. Both lat/lng getters and toJsonObject pass them through the
 * instance's formatter, so only reads and JSON output are rounded to six decimals.
 */
package com.ad.adas.adasaid.model;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPoi {
    /**
     * Six fixed decimals with a point in every locale, rounded half-even by default, so
     * 31.2345678 becomes 31.234568.
     */
    DecimalFormat df = new DecimalFormat("#.000000", DecimalFormatSymbols.getInstance(Locale.US));

    private String title;
    private double lat;
    private double lng;

    public JsonPoi(String title, double lat, double lng) {
        this.title = title;
        this.lat = lat;
        this.lng = lng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getLat() {
        // Formats and then parses back. The pattern requires no integer digit, so 0.5 becomes
        // ".500000", which parseDouble still reads as 0.5.
        return Double.parseDouble(df.format(lat));
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return Double.parseDouble(df.format(lng));
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * Goes through the getters, so lat and lng are written rounded. If put throws JSONException,
     * the trace is printed and the object comes back holding only the keys added before the
     * failure.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", getTitle());
            jsonObject.put("lat", getLat());
            jsonObject.put("lng", getLng());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
