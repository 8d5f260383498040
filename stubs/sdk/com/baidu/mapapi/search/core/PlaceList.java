/*
 * Stand-in for the Baidu search SDK, which no registry serves: it answers from the place list in
 * stubs/places.json, on the main thread.
 */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The places every search of this stand-in looks in. */
public class PlaceList {
    private static List<Place> places;

    public static class Place {
        public String name, address, city, district, uid, phone, tag;
        public LatLng location;
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            places = new ArrayList<>();
            try {
                JSONArray list = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/places.json")), StandardCharsets.UTF_8));
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    Place p = new Place();
                    p.name = o.getString("name");
                    p.address = o.getString("address");
                    p.city = o.getString("city");
                    p.district = o.getString("district");
                    p.uid = o.getString("uid");
                    p.phone = o.optString("phone");
                    p.tag = o.optString("tag");
                    p.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
                    places.add(p);
                }
            } catch (Exception e) {
                throw new IllegalStateException("stubs/places.json", e);
            }
        }
        return places;
    }

    /** Places in the city (any city when it is empty) whose name or address holds the keyword. */
    public static List<Place> search(String keyword, String city) {
        List<Place> found = new ArrayList<>();
        for (Place p : all()) {
            if (inCity(p, city) && keyword != null && !keyword.isEmpty()
                    && (p.name.contains(keyword) || p.address.contains(keyword)))
                found.add(p);
        }
        return found;
    }

    public static boolean inCity(Place p, String city) {
        return city == null || city.isEmpty() || p.city.startsWith(city.replace("市", ""));
    }

    public static Place byUid(String uid) {
        for (Place p : all()) {
            if (p.uid.equals(uid))
                return p;
        }
        return null;
    }

    /** The place nearest the point, or null when none lies within the given metres. */
    public static Place nearest(LatLng point, double metres) {
        Place nearest = null;
        for (Place p : all()) {
            double d = DistanceUtil.getDistance(point, p.location);
            if (d <= metres && (nearest == null || d < DistanceUtil.getDistance(point, nearest.location)))
                nearest = p;
        }
        return nearest;
    }

    public static MapPoi poiNear(LatLng point, double metres) {
        Place p = nearest(point, metres);
        return p == null ? null : new MapPoi(p.name, p.location);
    }

    /** Callbacks reach the app on the main thread, as the SDK's do. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
