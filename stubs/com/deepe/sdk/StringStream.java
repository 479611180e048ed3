/*
 * Stand-in for the host engine's in-memory resource body (the host is not in this tree and no
 * registry serves it): the bytes to serve and the path of the resource they stand for.
 */
package com.deepe.sdk;

import java.io.ByteArrayInputStream;

public class StringStream extends ByteArrayInputStream {

    private final String path;

    public StringStream(byte[] data, String path) {
        super(data);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
