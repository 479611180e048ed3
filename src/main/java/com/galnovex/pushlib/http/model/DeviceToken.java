/*
 * Turns an AppCertificate into the JSON strings HttpUtils sends to the push info endpoint, one for
 * adding a device token and one for removing it.
 */
package com.galnovex.pushlib.http.model;

import com.galnovex.pushlib.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceToken {
    /**
     * Keys must stay "appkey", "userid" and "devicetoken", because HttpUtils.request reads exactly
     * these back into the DELETE query; a null value leaves its key out.
     */
    public static String buildDeleteRequest(AppCertificate appCertificate) {
        JSONObject deleteRequest = new JSONObject();
        try {
            deleteRequest.put("appkey", appCertificate.getAppKey());
            deleteRequest.put("userid", appCertificate.getUserId());
            deleteRequest.put("devicetoken", appCertificate.getDeviceToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.logd("[deleteDeviceToken] buildDeleteRequest ===" + deleteRequest.toString());
        return deleteRequest.toString();
    }

    /**
     * Uses camel-case "deviceToken" and adds the device type and certificate name; any null value
     * is left out of the output.
     */
    public static String buildAddRequest(AppCertificate appCertificate) {
        JSONObject deleteRequest = new JSONObject();
        try {
            deleteRequest.put("appkey", appCertificate.getAppKey());
            deleteRequest.put("userid", appCertificate.getUserId());
            deleteRequest.put("deviceToken", appCertificate.getDeviceToken());
            deleteRequest.put("deviceType", appCertificate.getAndroidType());
            deleteRequest.put("certificateName", appCertificate.getCertificateName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deleteRequest.toString();
    }
}
