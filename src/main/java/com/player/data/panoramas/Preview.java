/*
 * Holds the preview address; url is null until set.
 */
package com.player.data.panoramas;

public class Preview {
    public String url;
}
