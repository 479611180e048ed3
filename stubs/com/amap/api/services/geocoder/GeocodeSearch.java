/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not served): reverse geocoding answered
 * on the main thread from the places the run hands over (stubs.places): the address is the
 * nearest place's; with extensions "all" the places within the radius come along, nearest first.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Computes the answer on the main thread and always passes the success code, whereas the
     * search SDK runs the lookup off the main thread and can report an error code.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result = getFromLocation(query);
                if (listener != null) {
                    listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private static RegeocodeResult getFromLocation(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        List<PoiItem> pois = new ArrayList<>();
        if ("all".equals(query.getExtensions())) {
            for (JSONObject place : Places.around(point.getLatitude(), point.getLongitude(), query.getRadius())) {
                pois.add(Places.toPoiItem(place));
            }
        }
        JSONObject nearest = Places.nearest(point.getLatitude(), point.getLongitude());
        if (nearest == null) {
            nearest = new JSONObject();
        }
        RegeocodeAddress address = new RegeocodeAddress(Places.formatAddress(nearest), nearest.optString("province"),
                nearest.optString("city"), nearest.optString("district"), nearest.optString("township"),
                new StreetNumber(nearest.optString("street"), nearest.optString("number")), pois);
        return new RegeocodeResult(query, address);
    }
}
