/*
 * Delivers a single AMap fix to the JavaScript caller exactly once. setCallBack stores the
 * caller's context and its requested type, and onLocationChanged builds a JSON result and sends
 * it. The stored context is then dropped, so later fixes are ignored until a new callback is set.
 * Passing null cancels a pending reply.
 */
package com.dorrobex.mtlmaplib;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleAddressLocListener implements AMapLocationListener {

    private UZModuleContext mModuleContext;
    private String type;

    public void setCallBack(UZModuleContext moduleContext) {
        // null clears the pending callback
        if (moduleContext != null) {
            // type defaults to wgs84 and is kept from the last non-null context.
            type = moduleContext.optString("type", "wgs84");
        }
        mModuleContext = moduleContext;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        singleLocationCallBack(location);
    }

    private void singleLocationCallBack(AMapLocation location) {
        JSONObject ret = new JSONObject();
        try {
            // Error code 0 marks a good fix; otherwise the reply carries status false and the
            // SDK's error info.
            if (location != null && location.getErrorCode() == 0) {
                double latitude = location.getLatitude();//获取纬度
                double longitude = location.getLongitude();//获取经度
                ret.put("status", true);
                ret.put("latitude", latitude);
                ret.put("longitude", longitude);
                ret.put("adcode", location.getAdCode());
                ret.put("address", location.getAddress());
                ret.put("province", location.getProvince());
                ret.put("city", location.getCity());
                ret.put("district", location.getDistrict());
                // These three keys end with a space, so JavaScript readers must use them exactly
                // as written.
                ret.put("citycode ", location.getCityCode());
                ret.put("country ", location.getCountry());
                ret.put("accuracy ", location.getAccuracy());
                ret.put("street", location.getStreet());
                ret.put("number", location.getStreetNum());

            } else {
                ret.put("status", false);
                ret.put("message", location != null ? location.getErrorInfo() : "location is null");
            }
            // Sending at most once per stored context: it is cleared right after success, so a
            // second fix finds null and sends nothing.
            if (mModuleContext != null) {
                mModuleContext.success(ret, false);
                mModuleContext = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
