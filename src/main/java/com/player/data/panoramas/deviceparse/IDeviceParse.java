/*
 * One method fills the given Image from a device string and returns a boolean; bad input may raise
 * ParseException.
 */
package com.player.data.panoramas.deviceparse;

import com.player.data.panoramas.Image;

import java.text.ParseException;

/**
 * Reads one device's calibration string into the image's lens parameters.
 */
public interface IDeviceParse {
    boolean parse(Image pImageInfo, String infoData) throws ParseException;
}
