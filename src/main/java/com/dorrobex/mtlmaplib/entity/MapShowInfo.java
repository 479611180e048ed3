/*
 * Fields have only getters, so values arrive through reflection-based JSON reading such as
 * GsonUtils.fromJson; the field names are the JSON keys, also in toString's output, so renaming
 * one changes the format.
 */
package com.dorrobex.mtlmaplib.entity;

import android.text.TextUtils;

import com.dorrobex.mtlmaplib.utils.GsonUtils;

/**
 * The place markAndNavigationDestination shows, read from the call's JSON.
 */
public class MapShowInfo {

    /**
     * Keys missing from the JSON keep Java defaults: null strings, 0.0 coordinates, navigation
     * false.
     */
    private String address;
    private String subAddress;
    private double latitude;
    private double longitude;
    private boolean navigation;
    /**
     * Starts as an empty UserInfo, so with no user key in the JSON getUserInfo still returns an
     * object whose toString is "".
     */
    private UserInfo userInfo = new UserInfo();
    private String infomation;

    public String getAddress() {
        return address;
    }

    public String getSubAddress() {
        return subAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isNavigation() {
        return navigation;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getInfomation() {
        return infomation;
    }

    @Override
    public String toString() {
        // Gson omits null strings but always writes the coordinates and the navigation flag.
        return GsonUtils.toJson(this);
    }

    public static class UserInfo {

        private String userName;
        private String userId;
        private String header;

        public String getUserName() {
            return userName;
        }

        public String getUserId() {
            return userId;
        }

        public String getHeader() {
            return header;
        }

        /**
         * "" when the caller gave no user.
         */
        @Override
        public String toString() {
            if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(userId) && TextUtils.isEmpty(header)) {
                return "";
            }
            return GsonUtils.toJson(this);
        }
    }
}
