/*
 * Serializable path and media-type pair that jsmethod_openPreview sends to the preview activity
 * inside an Intent.
 */
package com.galnovex.youcamera.data;

import java.io.Serializable;

public class MediaData implements Serializable {

    public String path;

    public MediaType mediaType;

    public enum MediaType {
        VIDEO, IMAGE
    }
}
