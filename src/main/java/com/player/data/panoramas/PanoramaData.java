/*
 * Mutable scene record. Image, preview, view data and hotspot list are created up front, so only
 * name and backmp3 start null.
 */
package com.player.data.panoramas;

import java.util.ArrayList;
import java.util.List;

/**
 * One scene: its image, preview, view limits, music and hotspots.
 */
public class PanoramaData {
    public String name;
    public Image image = new Image();
    public Preview preview = new Preview();
    public ImageViewData imageViewData = new ImageViewData();
    public BackMusic backmp3;
    public List<Hotspot> hotspotList = new ArrayList<Hotspot>();
}
