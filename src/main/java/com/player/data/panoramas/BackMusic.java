/*
 * Public fields with defaults: full volume and autoplay on, while url starts null.
 */
package com.player.data.panoramas;

/**
 * A music track: its address, volume (0 to 1) and whether it starts by itself.
 */
public class BackMusic {
    public String url;
    public float volume = 1.0f;
    public boolean isautoplay = true;
}
