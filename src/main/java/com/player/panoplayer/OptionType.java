/*
 * Four categories: format, codec, SWS and player.
 */
package com.player.panoplayer;

/**
 * The option category of the video player that an OptionValue sets.
 */
public enum OptionType {
    OPT_CATEGORY_FORMAT,
    OPT_CATEGORY_CODEC,
    OPT_CATEGORY_SWS,
    OPT_CATEGORY_PLAYER
}
