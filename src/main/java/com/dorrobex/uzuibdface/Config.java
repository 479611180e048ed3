/*
 * Static values shared by the module; BaseModule reads the license fields when it starts the SDK.
 */
package com.dorrobex.uzuibdface;

public class Config {
    public static String apiKey = "替换为你的apiKey(ak)";
    public static String secretKey = "替换为你的secretKey(sk)";
    public static String groupID = "替换为你的人脸组groupID";
    public static String licenseID = "YOUR_LICENSE_ID";
    public static String licenseFileName = "idl-license.face-android";
}
