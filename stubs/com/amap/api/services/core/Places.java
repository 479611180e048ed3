/*
 * Part of the stand-ins for the AMap search and location SDKs (not served): the places that stand
 * for the vendor's geo server. A run hands them over in the system property stubs.places, a JSON
 * array of {name, address, latitude, longitude, country, province, city, district, township,
 * street, number, citycode, adcode}; they are found by real distance and by keyword.
 */
package com.amap.api.services.core;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Places {

    public static List<JSONObject> all() {
        List<JSONObject> places = new ArrayList<>();
        String json = System.getProperty("stubs.places", "[]");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                places.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("stubs.places is not a JSON array of places", e);
        }
        return places;
    }

    public static double distance(JSONObject place, double latitude, double longitude) {
        return AMapUtils.calculateLineDistance(new LatLng(latitude, longitude),
                new LatLng(place.optDouble("latitude"), place.optDouble("longitude")));
    }

    /** The places within radius metres of the point, nearest first. */
    public static List<JSONObject> around(final double latitude, final double longitude, double radius) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject place : all()) {
            if (distance(place, latitude, longitude) <= radius) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude));
            }
        });
        return found;
    }

    /** The nearest place, or null when there is none. */
    public static JSONObject nearest(double latitude, double longitude) {
        List<JSONObject> found = around(latitude, longitude, Double.MAX_VALUE);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The places whose name or address holds the keyword, in the city (name or code) if one is given. */
    public static List<JSONObject> search(String keyword, String city) {
        List<JSONObject> found = new ArrayList<>();
        String key = keyword.toLowerCase(Locale.ROOT);
        for (JSONObject place : all()) {
            boolean inCity = city == null || city.isEmpty() || city.equals(place.optString("city"))
                    || city.equals(place.optString("citycode"));
            if (inCity && (place.optString("name").toLowerCase(Locale.ROOT).contains(key)
                    || place.optString("address").toLowerCase(Locale.ROOT).contains(key))) {
                found.add(place);
            }
        }
        return found;
    }

    public static String formatAddress(JSONObject place) {
        return place.optString("province") + place.optString("city") + place.optString("district")
                + place.optString("township") + place.optString("street") + place.optString("number");
    }

    public static PoiItem toPoiItem(JSONObject place) {
        return new PoiItem(place.optString("name"), new LatLonPoint(place.optDouble("latitude"),
                place.optDouble("longitude")), place.optString("name"), place.optString("address"));
    }

    /** Gives the fix the address of the nearest place. */
    public static void fillAddress(AMapLocation location) {
        JSONObject place = nearest(location.getLatitude(), location.getLongitude());
        if (place == null) {
            return;
        }
        location.setAddress(formatAddress(place));
        location.setCountry(place.optString("country"));
        location.setProvince(place.optString("province"));
        location.setCity(place.optString("city"));
        location.setDistrict(place.optString("district"));
        location.setCityCode(place.optString("citycode"));
        location.setAdCode(place.optString("adcode"));
        location.setStreet(place.optString("street"));
        location.setStreetNum(place.optString("number"));
    }
}
