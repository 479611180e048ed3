/*
 * Ten display modes: default, fisheye, two VR layouts, plane, little planet, front-back, sphere,
 * line-flat and wide angle.
 */
package com.player.panoplayer;

/**
 * How the panorama is shown; setImageViewData maps the scene's viewmode string to one of these.
 */
public enum ViewMode {
    VIEWMODE_DEF,
    VIEWMODE_FISHEYE,
    VIEWMODE_VR_HORIZONTAL,
    VIEWMODE_VR_VERTICAL,
    VIEWMODE_PLANE,
    VIEWMODE_LITTLEPLANET,
    VIEWMODE_FRONTBACK,
    VIEWMODEL_SPHERE,
    VIEWMODEL_LINEFLAT,
    VIEWMODEL_WIDE_ANGLE
}
