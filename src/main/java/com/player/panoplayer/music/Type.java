/*
 * Tells a hotspot's music apart from background music.
 */
package com.player.panoplayer.music;

/**
 * What a music player plays for.
 */
public enum Type {
    HotMusic,
    BackgroundMusic
}
