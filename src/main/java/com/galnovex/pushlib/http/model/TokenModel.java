/*
 * Gson turns these fields into the JSON keys of the token request body.
 */
package com.galnovex.pushlib.http.model;

public class TokenModel {
    public String appkey;
    public String appSecret;
    public long timestamp;
    public String userid;
}
