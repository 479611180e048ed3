/*
 * Holds static reverse-geocoding helpers that take a latitude and longitude as decimal text.
 * getAddress formats a JSON geocoding request URL from the pair. geoCoder asks the platform
 * Geocoder, with an English locale, for at most one address and logs what comes back. A failed
 * lookup and an empty result are logged and go no further.
 */
package com.dorrobex.mtlmaplib.manage;

import android.location.Address;
import android.location.Geocoder;

import com.dorrobex.mtlmaplib.ICallback;
import com.dorrobex.mtlmaplib.application.ESNBaseApplication;
import com.dorrobex.mtlmaplib.utils.LogUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MapApiManager {
    private static final String TAG = MapApiManager.class.getSimpleName();

    public static void getAddress(final String lat, final String lon, final ICallback callback) {
        final String  apiKey  ="YOUR_GOOGLE_MAPS_API_KEY";
        // the request URL is built but no request is sent
        String url = String.format("https://maps.google.cn/maps/api/geocode/json?latlng=%s,%s&sensor=false&language=en_us&key=%s", lat, lon,apiKey);
    }

    private static void geoCoder(String lat, String lon, ICallback callback){
        Geocoder geocoder = new Geocoder(ESNBaseApplication.getContext(), Locale.ENGLISH);
        List<Address> addresses;
        try {
            // Double.valueOf throws NumberFormatException for non-numeric text, and that escapes
            // this method because only IOException is caught below; maxResults 1 caps the list at
            // one entry.
            addresses = geocoder.getFromLocation(Double.valueOf(lat), Double.valueOf(lon), 1);
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException, such as when no geocoding backend is reachable, is treated like no
            // answer: null skips every later step.
            addresses = null;
        }
        if (addresses != null) {
            // An empty list means the backend answered but had no address for the point, so only a
            // failure line is logged.
            if (addresses.size() <= 0) {
                LogUtil.log(TAG, "geoCoder  获取地址失败!");
            } else {
                // The full list is logged before any entry is read, so the raw result shows up
                // even when the first entry is null.
                LogUtil.log(TAG, "geoCoder  addresses:" + Arrays.toString(addresses.toArray()));
                if (addresses.get(0) != null) {
                    addresses.get(0).getAddressLine(0);
                } else if (addresses.size() > 1 && addresses.get(1) != null) {
                    addresses.get(0).getAddressLine(1);
                }
            }
        }
    }
}
