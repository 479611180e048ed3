/*
 * Stand-in for the face SDK (camera, native detector and licence; no registry serves it).
 * One image the detector cropped or took, as base64.
 */
package com.baidu.idl.face.platform.model;

public class ImageInfo {

    private final String base64;

    public ImageInfo(String base64) {
        this.base64 = base64;
    }

    public String getBase64() {
        return base64;
    }
}
