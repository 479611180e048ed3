/*
 * The defaults allow the whole sphere: horizontal -180..180, vertical -90..90, and fov 90 within
 * 30..120. Gyro is off and viewmode is null until set.
 */
package com.player.data.panoramas;

/**
 * The view of one scene in degrees: start direction, limits and field of view.
 */
public class ImageViewData {
    public float hlookat = 0;
    public float hlookatmin = -180;
    public float hlookatmax = 180;
    public float vlookat = 0;
    public float vlookatmin = -90;
    public float vlookatmax = 90;
    public float fov = 90;
    public float fovmin = 30;
    public float fovmax = 120;
    public float defovmax = 120;
    public float vrfov = 90;
    public float righteye = 0;
    public boolean gyroEnable = false;
    public String viewmode;
}
