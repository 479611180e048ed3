/*
 * Holds the UTF-8 bytes of the given HTML in memory so they can be read as an input stream.
 */
package com.galnovex.mipm.sdk.util;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * A page's HTML as a UTF-8 stream, for a WebResourceResponse.
 */
public final class TextStream extends ByteArrayInputStream {
    public TextStream(String html, String url) {
        super(html.getBytes(StandardCharsets.UTF_8));
    }
}
