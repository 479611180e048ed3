/*
 * Mutable hotspot record. All strings start empty rather than null, scale and alpha start at 1,
 * angles and yoffset at 0, and every flag false.
 */
package com.player.data.panoramas;

/**
 * One hotspot of a scene: where it sits (ath, atv in degrees), how it looks (style and its
 * argument) and what a tap does (eventtype and its argument).
 */
public class Hotspot {
    public String name = "";
    public String style = "";
    public String stylearg = "";
    public String eventtype = "";
    public String eventarg = "";
    public String locdata = "";
    public float ath;
    public float atv;
    public float scale = 1.0f;
    public float alpha = 1.0f;
    public float yoffset;
    public boolean hidden;
    public boolean copyhidden;
    public boolean checkrange;
    public boolean isvrtiles;
}
