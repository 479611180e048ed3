/*
 * Holds one image file path as a Serializable entry for the thumbnail list.
 */
package com.dorrobex.customCamera.recycleView;

import java.io.Serializable;

public class ImageInfo implements Serializable {

    public String imgPath;

    public ImageInfo(String imgPath)
    {
        this.imgPath = imgPath;
    }
}
