/*
 * Stand-in for the host engine's in-memory resource: the bytes and the path they stand for, which
 * gives the MIME type.
 */
package com.deepe.sdk;

import android.webkit.MimeTypeMap;

import java.io.ByteArrayInputStream;

public class StringStream extends ByteArrayInputStream {

    private final String path;

    public StringStream(byte[] data, String path) {
        super(data);
        this.path = path;
    }

    public String getMimeType() {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
        return type == null ? "text/plain" : type;
    }
}
