/*
 * Push vendor kinds, reported alongside a token in onResultToken.
 */
package com.galnovex.pushlib;

public enum DeviceType {
    honor,huawei,xiaomi,vivo,oppo,meizu
}
