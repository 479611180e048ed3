/*
 * Holds the player's version string and a global, mutable logging switch.
 */
package com.player.panoplayer;

/**
 * 播放器相关信息
 */
public class DePlayInfo {
    /**
     * 版本号
     */
    public static final String VERSION = "2.0.9";
    public static boolean LogEnable = true;

}
